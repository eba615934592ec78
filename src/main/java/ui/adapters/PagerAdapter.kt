package ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.model.ViewPagerFragment
import com.callaza.impulse.free.R
import com.viewpagerindicator.TitlePageIndicator
import navigation.TabType

class PagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity), TitlePageIndicator.TitleProvider {

    /**
     * Tab order is fixed; pager position is the index into this list.
     */
    val pages: MutableList<ViewPagerFragment> = mutableListOf(
        ViewPagerFragment(TabType.GENRE, null),
        ViewPagerFragment(TabType.ARTISTS, null),
        ViewPagerFragment(TabType.ALBUMS, null),
        ViewPagerFragment(TabType.ALL_SONGS, null),
        ViewPagerFragment(TabType.PLAYLIST, null),
        ViewPagerFragment(TabType.FOLDER, null)
    )

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        return pages[position].createFragment()
    }

    /**
     * Ids come from TabType, so restored fragments match their tab; containsItem must accept
     * exactly the ids getItemId returns.
     */
    override fun getItemId(position: Int): Long {
        return pages[position].type.id.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return pages.any { it.type.id.toLong() == itemId }
    }

    fun hasPage(type: TabType): Boolean {
        return pages.any { it.type == type }
    }

    /** A detail page keeps the title of the tab it stands in. */
    override fun getPageTitle(position: Int): CharSequence = activity.resources.getStringArray(R.array.home_tab_titles)[position]
}
