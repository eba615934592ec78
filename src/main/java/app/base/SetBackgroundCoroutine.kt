package app.base

import android.graphics.drawable.BitmapDrawable
import com.callaza.horizon.base.BaseFragment

/**
 * Shows artwork as the fragment view's background, otherwise defaultBackground; skipped when the
 * view is null.
 */
fun BaseFragment.setBackground(artwork: BitmapDrawable?, defaultBackground: Int) {
    if (artwork == null) view?.setBackgroundResource(defaultBackground) else view?.background =
        artwork
}
