/*
 * Keeps a MaterialButton's styling values and pushes shape and stroke changes into the drawables
 * held by layerDrawable. The getters read a fixed layer layout: layer 0 is an InsetDrawable
 * wrapping a LayerDrawable whose layer 0 is the inner shape and layer 1 the background shape. The
 * ripple is at layer 2 when there are more than two layers, else at layer 1. Until layerDrawable
 * is assigned and non-empty, the getters return null, so updateShapeAppearance only stores the
 * model and updateStroke does nothing.
 */
package app.button;

import themes.ThemeColors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import com.callaza.impulse.free.R;
import com.google.android.material.button.MaterialButton;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceModel;
import shape.Shapeable;

public class MaterialButtonHelper {
  public Drawable checkedIcon;
  public int insetLeft;
  public int insetRight;

  public final MaterialButton button;

  public int insetTop;
  public int insetBottom;
  public int cornerRadius;
  public PorterDuff.Mode backgroundTintMode;
  public ColorStateList backgroundTint;
  public ColorStateList strokeColor;
  public int strokeWidth;
  public ColorStateList rippleColor;
  /**
   * Set by the constructor and replaced by updateShapeAppearance, which also copies it into
   * whichever drawables are present.
   */
  public ShapeAppearanceModel shapeAppearance;

  /**
   * Picks the inner shape's stroke colour in updateStroke: the theme's colorSurface when true,
   * transparent when false.
   */
  public boolean useSurfaceColor = false;
  public boolean checkable;
  public boolean isBackgroundSet = false;
  public boolean isStrokeSet = false;
  public LayerDrawable layerDrawable;

  public MaterialButtonHelper(
      MaterialButton button,
      ShapeAppearanceModel shapeAppearance) {
    this.button = button;
    this.shapeAppearance = shapeAppearance;
  }

  /**
   * With exactly two layers the ripple is layer 1, and with three or more it is layer 2; a layer
   * there that is not Shapeable makes the cast throw.
   */
  public Shapeable getRippleDrawable() {
    return layerDrawable != null && layerDrawable.getNumberOfLayers() > 1
        ? (Shapeable) (layerDrawable.getNumberOfLayers() > 2
            ? this.layerDrawable.getDrawable(2)
            : this.layerDrawable.getDrawable(1))
        : null;
  }

  public MaterialShapeDrawable getBackgroundShape() {
    return getShape(false);
  }

  /**
   * The casts fail if layer 0 is not an InsetDrawable wrapping a LayerDrawable.
   */
  public final MaterialShapeDrawable getShape(boolean forInnerShape) {
    if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
      LayerDrawable innerDrawable = (LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0))
          .getDrawable();
      return (MaterialShapeDrawable) innerDrawable.getDrawable(forInnerShape ? 0 : 1);
    } else {
      return null;
    }
  }

  public final MaterialShapeDrawable getInnerShape() {
    return getShape(true);
  }

  public void updateShapeAppearance(ShapeAppearanceModel shapeAppearance) {
    this.shapeAppearance = shapeAppearance;
    if (getBackgroundShape() != null) {
      MaterialShapeDrawable backgroundShape = getBackgroundShape();
      backgroundShape.state.shapeAppearance = shapeAppearance;
      backgroundShape.invalidateSelf();
    }
    if (getInnerShape() != null) {
      MaterialShapeDrawable innerShape = getInnerShape();
      innerShape.state.shapeAppearance = shapeAppearance;
      innerShape.invalidateSelf();
    }
    if (getRippleDrawable() != null) {
      getRippleDrawable().setShapeAppearanceModel(shapeAppearance);
    }
  }

  public final void updateStroke() {
    MaterialShapeDrawable shape = getBackgroundShape();
    MaterialShapeDrawable innerShape = getInnerShape();
    if (shape != null) {
      shape.setStroke(strokeWidth, strokeColor);
      // The inner shape is only touched when a background shape exists; both come from the same
      // nested LayerDrawable, and it gets a single-colour stroke of the same width as the outer
      // one.
      if (innerShape != null) {
        int parentBackgroundColor = useSurfaceColor ? ThemeColors.getColor(
            button, R.attr.colorSurface) : Color.TRANSPARENT;
        innerShape.setSolidStroke(strokeWidth, parentBackgroundColor);
      }
    }
  }
}
