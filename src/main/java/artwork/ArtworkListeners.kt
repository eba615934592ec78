package artwork

import android.content.DialogInterface
import android.view.View
import app.media2.MusicUtils
import app.model.Album
import com.callaza.horizon.ui.album.AlbumsFragment

/**
 * Buttons of the albums tab's change-artwork dialog. A picked image is kept in the preferences
 * under the album title (AlbumsFragment.onActivityResult); these settle or undo it.
 */

/** Reset: drops the album's picked image, so its own art (or the placeholder) shows again. */
class ArtworkResetListener(private val fragment: AlbumsFragment, private val album: Album?) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Removing the key makes loadAlbumArt fall back to the saved file, the MediaStore art or
        // the placeholder.
        fragment.preferences.edit().remove(album?.title).apply()
        fragment.artworkPicked = false
        MusicUtils.loadAlbumArt(fragment.fragmentContext, fragment.artworkView, album?.title, album?.albumArt)
        // Redraws the grid so the album's cell drops the picked image.
        fragment.adapter?.notifyDataSetChanged()
    }
}

/** Set: keeps the picked image and shows it in the grid. */
class ArtworkSetListener(private val fragment: AlbumsFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Cleared so a later Cancel does not drop the image kept here.
        fragment.artworkPicked = false
        fragment.adapter?.notifyDataSetChanged()
    }
}

/** Cancel: an image picked in this dialog is dropped again. */
class ArtworkCancelListener(private val fragment: AlbumsFragment, private val album: Album?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Only a pick made in this dialog is removed; an image set earlier stays.
        if (fragment.artworkPicked) fragment.preferences.edit().remove(album?.title).apply()
        fragment.artworkPicked = false
    }
}
