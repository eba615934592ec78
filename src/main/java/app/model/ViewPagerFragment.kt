package app.model

import android.os.Bundle
import navigation.TabType as ViewPagerFragmentType

/**
 * Pairs a fragment type with its optional arguments bundle.
 */
data class ViewPagerFragment(
    val viewPagerFragmentType: ViewPagerFragmentType,
    val bundle: Bundle?
)
