/*
 * Checks three MusicUtils helpers: the duration text, building a Song from a cursor with a
 * playlist's columns, and the BitmapFactory sample size.
 */
package app.media2

import android.database.MatrixCursor
import android.graphics.BitmapFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicUtilsTest {

    @Test
    fun formatDurationShowsMinutesOrHours() {
        // 5999 ms gives 0:05, so partial seconds are dropped. 754000 ms is 754 s, shown as 12:34.
        // 3723000 ms is 3723 s, shown as 1:02:03 once an hour is reached.
        assertEquals("0:05", MusicUtils.formatDuration(null, 5_999L))
        assertEquals("12:34", MusicUtils.formatDuration(null, 754_000))
        assertEquals("1:02:03", MusicUtils.formatDuration(null, 3_723_000L))
    }

    @Test
    fun cursorToSongsMapsPlaylistProjection() {
        val c = MatrixCursor(arrayOf("_id", "artist", "_data", "title", "duration", "album", "album_id"))
        c.addRow(arrayOf<Any?>(7L, "Art", "/m/a.mp3", "Title", 1000L, "Alb", 42L))
        val song = MusicUtils.cursorToSongs(c).single()
        // The cursor has no artist_id column, so artistId comes out as 0.
        assertEquals(listOf(7L, "Title", 0L, "Art", 42L, "Alb", 1000L),
            listOf(song.id, song.title, song.artistId, song.artist, song.albumId, song.album, song.duration))
        assertEquals("content://media/external/audio/albumart/42", song.albumArt)
        assertNull(song.trackNumber)
    }

    @Test
    fun inSampleSizeHalvesDownToRequestAndKeepsFullSizeForNoRequest() {
        val o = BitmapFactory.Options().apply { outWidth = 1000; outHeight = 800 }
        // Halving 1000x800 twice gives 250x200, which still covers 200x200. One more halving would
        // fall below it, so the result is 4.
        assertEquals(4, MusicUtils.calculateInSampleSize(o, 200, 200))
        // Negative requested sizes keep 1, the full size.
        assertEquals(1, MusicUtils.calculateInSampleSize(o, -1, -1))
    }
}
