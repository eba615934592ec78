package transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * The home pager's page change: a page leaving or entering the centre shrinks to 90% and fades to
 * half opacity at one page away.
 */
class HomePageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Capped at 1, so farther pages stay at 90% size and half opacity; half a page away gives
        // scale 0.95 and alpha 0.75.
        val distance = abs(position).coerceAtMost(1f)
        val scale = 1f - 0.1f * distance
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - 0.5f * distance
    }
}
