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
import navigation.TabType as ViewPagerFragmentType

/**
 * Pairs a fragment type with its optional arguments bundle.
 */
data class ViewPagerFragment(
    val type: ViewPagerFragmentType,
    val bundle: Bundle?
) {
    /** The page's fragment, with the bundle as its arguments. */
    fun createFragment(): Fragment {
        val fragment = when (type) {
            ViewPagerFragmentType.GENRE -> GenreFragment()
            ViewPagerFragmentType.ARTISTS -> ArtistsFragment()
            ViewPagerFragmentType.ALBUMS -> AlbumsFragment()
            ViewPagerFragmentType.ALL_SONGS -> AllSongsFragment()
            ViewPagerFragmentType.PLAYLIST -> PlayListFragment()
            ViewPagerFragmentType.FOLDER -> FolderFragment()
            ViewPagerFragmentType.ALBUM_DETAIL -> AlbumDetailFragment()
            ViewPagerFragmentType.ARTISTS_DETAIL -> ArtistDetailFragment()
            ViewPagerFragmentType.GENRE_DETAIL -> GenreDetailFragment()
        }
        fragment.arguments = bundle
        return fragment
    }
}
