/*
 * Describes one pager page by tab type and optional arguments, and builds a brand-new fragment for
 * that page on every createFragment call.
 */
package app.model

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.callaza.horizon.ui.FolderFragment
import com.callaza.horizon.ui.GenreDetailFragment
import com.callaza.horizon.ui.GenreFragment
import com.callaza.horizon.ui.album.AlbumDetailFragment
import com.callaza.horizon.ui.album.AlbumsFragment
import com.callaza.horizon.ui.allsongs.AllSongsFragment
import com.callaza.horizon.ui.artist.ArtistDetailFragment
import com.callaza.horizon.ui.artist.ArtistsFragment
import com.callaza.horizon.ui.playlist.PlayListFragment
import navigation.TabType

data class ViewPagerFragment(
    val type: TabType,
    val bundle: Bundle?
) {
    /** The page's fragment, with the bundle as its arguments. */
    fun createFragment(): Fragment {
        // Because this when is used as an expression, it must cover every TabType value, so adding
        // a tab type requires a branch here or the code will not compile.
        val fragment = when (type) {
            TabType.GENRE -> GenreFragment()
            TabType.ARTISTS -> ArtistsFragment()
            TabType.ALBUMS -> AlbumsFragment()
            TabType.ALL_SONGS -> AllSongsFragment()
            TabType.PLAYLIST -> PlayListFragment()
            TabType.FOLDER -> FolderFragment()
            TabType.ALBUM_DETAIL -> AlbumDetailFragment()
            TabType.ARTISTS_DETAIL -> ArtistDetailFragment()
            TabType.GENRE_DETAIL -> GenreDetailFragment()
        }
        // A null bundle leaves the fragment with no arguments.
        fragment.arguments = bundle
        return fragment
    }
}
