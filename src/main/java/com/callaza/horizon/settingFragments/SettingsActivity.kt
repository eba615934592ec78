package com.callaza.horizon.settingFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.callaza.horizon.base.BaseFragment
import com.callaza.impulse.free.R
import app.ui.listeners.FragmentActionListener

/**
 * Host fragment that shows the settings title and places SettingsMainFragment into its container.
 */
class SettingsActivity : BaseFragment() {
    var titleView: TextView? = null
    private val fragmentTag = "SETTING_FRAGMENT_TAG"
    lateinit var mainSettings: SettingsMainFragment
    var insideSubLevel = false
    companion object {
        const val SETTINGS_ALBUM_ART_FRAGMENT = 1
        const val SETTINGS_AUDIO_FRAGMENT = 2
        const val SETTINGS_INTERFACE_FRAGMENT = 3
        const val SETTINGS_PLAYBACK_FRAGMENT = 4
        const val SETTINGS_MAIN = 5
        const val SLEEP_TIMER_SAVING_TIME_KEY = "SLEEP_TIMER_SAVING_TIME_KEY"
        const val SLEEP_TIMER_TIME_KEY = "SLEEP_TIMER_TIME_KEY"
        const val DO_NOT_SHOW_WAVE_GESTURE_DIALOG_KEY = "com.callaza.DO_NOT_SHOW_WAVE_GESTURE_DIALOG_KEY"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainSettings = SettingsMainFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate the fragment layout and find views
        val root = inflater.inflate(R.layout.settings_activity, container, false)
        titleView = root.findViewById<TextView>(R.id.settings_title)
        // The listener must be attached before the child is added so the child's onStart can
        // update the title.
        mainSettings.mListener = FragmentActionListener(this, 0)

        mainSettings.let {
            val fm: FragmentManager? = activity?.supportFragmentManager
            fm?.beginTransaction()
                ?.apply {
                    // The child is placed through the activity's fragment manager, not the child
                    // manager, so it outlives this view and is removed by tag in onDestroyView; a
                    // copy the manager restored in the container is replaced.
                    replace(R.id.settings_fragment, it, fragmentTag)
                    commit()
                }
        }
        return root
    }
    // The child goes with this view, so a page opened over settings can return to it and add it anew.
    override fun onDestroyView() {
        super.onDestroyView()
        val fragment: Fragment? = activity?.supportFragmentManager?.findFragmentByTag(fragmentTag)
        fragment?.let {
            // allowStateLoss lets the removal go through even after state has been saved during
            // teardown.
            activity?.supportFragmentManager?.commit(allowStateLoss = true) {
                remove(it)
            }
        }
    }
}
