package app.media2

import android.content.Context
import android.graphics.Bitmap

/**
 * Blurs a bitmap for backgrounds: it is scaled down, box-blurred three times and returned at
 * the reduced size (the views stretch it). High quality keeps more pixels and blurs less.
 */
object BitmapBlurHelper {
    /** High quality for the next blurs; callers set it around a blur and reset it after. */
    @JvmField
    var highQuality = false

    /** Whether the source bitmap is recycled once the blurred copy is made (off unless set). */
    @JvmField
    var recycleSource = false

    var isHighQuality: Boolean
        get() = highQuality
        set(value) { highQuality = value }

    @JvmStatic
    fun setIsHighQuality(value: Boolean) {
        highQuality = value
    }

    @JvmStatic
    fun blur(context: Context?, source: Bitmap?): Bitmap? {
        // A null, recycled or zero-sized source gives null rather than an error.
        if (source == null || source.isRecycled || source.width == 0 || source.height == 0) return null
        // For example, 400×300 becomes 100×75 normally and 200×150 in high quality.
        val scale = if (highQuality) 0.5f else 0.25f
        val radius = if (highQuality) 4 else 8
        // At least one pixel, so a tiny source still yields a bitmap.
        val w = Math.max(1, (source.width * scale).toInt())
        val h = Math.max(1, (source.height * scale).toInt())
        val small = Bitmap.createScaledBitmap(source, w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val rowBlurred = IntArray(w * h)
        // Three box passes approximate a Gaussian blur. Each pass blurs rows into rowBlurred, then
        // columns back into pixels.
        repeat(3) {
            boxBlur(pixels, rowBlurred, w, h, radius, true)
            boxBlur(rowBlurred, pixels, w, h, radius, false)
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        // createScaledBitmap can return the source itself when the size is unchanged; that one
        // must not be recycled here.
        if (small !== source) small.recycle()
        if (recycleSource) source.recycle()
        return out
    }

    /** One pass of a running-sum box blur along rows (horizontal) or columns into dst. */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        for (line in 0 until lines) {
            var alpha = 0; var red = 0; var green = 0; var blue = 0
            fun at(i: Int): Int {
                // Edges are clamped, so positions past either end repeat the edge pixel.
                val c = Math.min(len - 1, Math.max(0, i))
                return if (horizontal) src[line * w + c] else src[c * w + line]
            }
            // The window starts centred on pixel 0, its left half filled by the clamped pixel 0.
            for (i in -r..r) {
                val p = at(i)
                // ushr for alpha, since shr would sign-extend when alpha is 128 or more.
                alpha += p ushr 24; red += (p shr 16) and 0xff; green += (p shr 8) and 0xff; blue += p and 0xff
            }
            val n = 2 * r + 1
            for (i in 0 until len) {
                val idx = if (horizontal) line * w + i else i * w + line
                // Each channel sum is divided by 2r+1; for example, r = 8 averages 17 pixels.
                dst[idx] = ((alpha / n) shl 24) or ((red / n) shl 16) or ((green / n) shl 8) or (blue / n)
                val entering = at(i + r + 1)
                val leaving = at(i - r)
                // Slides the window by adding pixel i+r+1 and dropping pixel i-r, so each sum
                // stays over 2r+1 pixels.
                alpha += (entering ushr 24) - (leaving ushr 24)
                red += ((entering shr 16) and 0xff) - ((leaving shr 16) and 0xff)
                green += ((entering shr 8) and 0xff) - ((leaving shr 8) and 0xff)
                blue += (entering and 0xff) - (leaving and 0xff)
            }
        }
    }
}
