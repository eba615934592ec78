/*
 * Loads a background image for the fragment's view on every resume, choosing it from shared
 * preferences. The work runs on the IO dispatcher and hands the finished drawable or resource id
 * to the private setBackground, which applies it on the main thread. Skin indexes below 14 pick a
 * bundled drawable by name, and higher indexes pick from stored image file paths, with optional
 * blurring. mSharedPrefs is set in onViewCreated, so setBackground depends on that having run
 * first, which the lifecycle does before onResume.
 */
package com.callaza.horizon.base

import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import app.media2.BitmapBlurHelper
import app.media2.MusicUtils
import com.callaza.impulse.free.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

abstract class BaseFragment : Fragment() {

    /**
     * Reading this before onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mSharedPrefs: SharedPreferences


    suspend fun setBackground() {
        withContext(Dispatchers.IO) {
            // The default is true, so an image is shown when the key is missing.
            if (mSharedPrefs.getBoolean("pref_key_show_background_image", true)) {
                try {
                    val skinIndex = mSharedPrefs.getInt("selected.skin", 10)
                    val isBlurPref =
                        mSharedPrefs.getBoolean("pref_key_blur_background", false)
                    // With the default of 10, this resolves "drawable/normal11".
                    if (skinIndex < 14) { // default skins

                        val imageName =
                            "drawable/normal" + (skinIndex + 1)
                        // getIdentifier returns 0 when no drawable has that name.
                        val imageResource = resources.getIdentifier(
                            imageName, null, context?.packageName
                        )
                        if (isBlurPref) {
                            val bitmap = BitmapFactory.decodeResource(resources, imageResource)
                            BitmapBlurHelper.recycleSource = false
                            setBackground(drawable = BitmapDrawable(resources, BitmapBlurHelper.blur(context, bitmap)))
                        } else {
                            setBackground(imageResource)
                        }

                    } else {
                        // The stored set is read in sorted order, the order the skins screen lists
                        // it in.
                        val userSkins = mSharedPrefs.getStringSet("skins", null)
                        val skinsList: MutableList<String> = ArrayList()
                        userSkins?.let {
                            for (picPath in userSkins.sorted()) {
                                skinsList.add(picPath)
                            }
                        }

                        // Index 14 maps to the first stored path. For example, index 16 with two
                        // paths gives 2 >= 2, so the method returns and the current background is
                        // left as it is.
                        if (skinIndex - 14 >= skinsList.size) {

                            return@withContext

                        } else {
                            val skinPath = skinsList[skinIndex - 14]
                            val skinFile = File(skinPath)
                            // If the file is gone, the background stays unchanged.
                            if (skinFile.exists()) {  // if file is not deleted
                                // The screen size is the target for the sampled decode, which
                                // keeps the bitmap near display size rather than full file size.
                                val screenHeight = requireContext().resources.displayMetrics.heightPixels

                                val screenWidth = requireContext().resources.displayMetrics.widthPixels

                                val artwork = MusicUtils.decodeSampledBitmap(skinFile.absolutePath, screenWidth, screenHeight)
                                if (isBlurPref) {
                                    BitmapBlurHelper.recycleSource = false
                                    // A null blur result leaves the background unchanged.
                                    BitmapBlurHelper.blur(context, artwork)?.let {
                                        setBackground(drawable = BitmapDrawable(resources, it))
                                    }
                                } else {
                                    setBackground(
                                        drawable = BitmapDrawable(resources, artwork)
                                    )
                                }
                            }
                        }
                    }
                } catch (e: OutOfMemoryError) {
                    // the current background is kept
                }
            } else {  // default background with no image
                setBackground(R.drawable.grad6)

            }

        }
    }

    /**
     * A non-null drawable takes precedence, and imageResource is only used without one. The view
     * is only touched on the main thread, and nothing happens once the view is gone.
     */
    private suspend fun setBackground(imageResource: Int = -1, drawable: BitmapDrawable? = null) {
        withContext(Dispatchers.Main) {
            view?.let {
                if (drawable != null) {
                    it.background = drawable
                } else {
                    it.setBackgroundResource(imageResource)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The coroutine is tied to the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            setBackground()
        }


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
    }

}
