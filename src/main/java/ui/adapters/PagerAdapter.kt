package ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.model.ViewPagerFragment
import navigation.TabType

class PagerAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * Tab order is fixed; pager position is the index into this list.
     */
    private var tabs: List<ViewPagerFragment> = listOf(
        ViewPagerFragment(TabType.GENRE, null),
        ViewPagerFragment(TabType.ARTISTS, null),
        ViewPagerFragment(TabType.ALBUMS, null),
        ViewPagerFragment(TabType.ALL_SONGS, null),
        ViewPagerFragment(TabType.PLAYLIST, null),
        ViewPagerFragment(TabType.FOLDER, null)
    )

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        return tabs[position].createFragment()
    }

    /**
     * Ids come from TabType, so restored fragments match their tab; containsItemId must accept
     * exactly the ids getItemId returns.
     */
    override fun getItemId(position: Int): Long {
        return tabs[position].type.id.toLong()
    }

    override fun containsItemId(itemId: Long): Boolean {
        return tabs.any { it.type.id.toLong() == itemId }
    }

    fun containsTabType(type: TabType): Boolean {
        return tabs.any { it.type == type }
    }
}
