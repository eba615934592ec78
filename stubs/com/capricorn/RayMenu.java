// Stand-in for the RayMenu widget of the Capricorn ArcMenu library (not served): a hint button that
// opens and closes a row of item buttons beside it. A tap on an item closes the row and then runs
// the item's listener, as the library's menu does.
package com.capricorn;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RayMenu extends RelativeLayout {
    /** The row of items; its flag {@link RayLayout#expanded} tells whether the row is open. */
    public final RayLayout rayLayout;

    public RayMenu(Context context) {
        this(context, null);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TextView hint = new TextView(context);
        hint.setId(View.generateViewId());
        hint.setText("Menu");
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        hint.setMinWidth((int) (56 * density));
        hint.setMinHeight((int) (48 * density));
        hint.setOnClickListener(v -> switchState());
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(CENTER_VERTICAL);
        addView(hint, hintParams);
        rayLayout = new RayLayout(context);
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RIGHT_OF, hint.getId());
        rowParams.addRule(CENTER_VERTICAL);
        addView(rayLayout, rowParams);
    }

    /** Adds an item button to the row. */
    public void addItem(View item, OnClickListener listener) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        item.setOnClickListener(v -> {
            rayLayout.setExpanded(false);
            if (listener != null) {
                listener.onClick(v);
            }
        });
        rayLayout.addView(item, new LinearLayout.LayoutParams(size, size));
    }

    /** Switches the row: opens it when closed, closes it when open. */
    public void switchState() {
        // The row appears and disappears at once; the library's menu animates its items.
        rayLayout.setExpanded(!rayLayout.expanded);
    }

    /** Opens the row (it stays open when it already is). */
    public void expand() {
        rayLayout.setExpanded(true);
    }

    /** The row of item buttons; shown only while open. */
    public static class RayLayout extends LinearLayout {
        /** Whether the row is open. */
        public boolean expanded;

        public RayLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setVisibility(GONE);
        }

        void setExpanded(boolean expanded) {
            this.expanded = expanded;
            setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
