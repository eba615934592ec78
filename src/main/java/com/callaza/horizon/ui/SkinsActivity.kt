/*
 * Lets the user choose a background skin from 14 built-in drawables plus custom images picked from
 * the gallery, shown in a three-column grid. Custom skins live in mCustomSkins as sorted absolute
 * paths and are saved as a string set under "skins". The selection is stored as an adapter
 * position under "selected.skin", so each insert, prune or delete of a custom skin shifts or
 * clears that number to keep it on the same item. onCreate loads and prunes the list before the
 * adapter exists; a tap selects and calls updateBackground, a long press deletes, and a gallery
 * result inserts.
 */
package com.callaza.horizon.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.MediaStore
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.BaseActivity
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.impulse.free.BuildConfig
import com.callaza.impulse.free.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.squareup.picasso.Picasso
import java.io.File
import app.platform.helpers.showWithBackground

class SkinsActivity : BaseActivity() { 
    
    var recyclerView : RecyclerView? = null
    var adapter : SkinAdapter? = null
    var layoutManager : StaggeredGridLayoutManager? = null
    lateinit var mPrefs : SharedPreferences
    /**
     * Sorted list of custom skin paths; entry i is shown at adapter position 14 + i, which all the
     * selection arithmetic below relies on.
     */
    var mCustomSkins : ArrayList<String>? = null

    private val viewModel: HomeViewModel by viewModels()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skins)

        backgroundView = findViewById<ImageView>(R.id.background_image_skins)
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        // The stored set holds absolute file paths of custom skins, read in sorted order; paths
        // whose file no longer exists are dropped here, moving the selection with them, and the
        // next save writes back only the survivors.
        val savedPaths = mPrefs.getStringSet("skins", null)
        // Created on every onCreate, before the adapter or saveSkins run, since both dereference
        // it with !!.
        mCustomSkins = ArrayList<String>()
        if(savedPaths != null)
        {
            for (path in savedPaths.sorted()) {
                if(path!=null) {
                    val file = File(path)
                    if(file.exists())
                        mCustomSkins!!.add(path)
                    else {
                        // The selection is read again for each missing file, so several drops
                        // shift it step by step. Example: with paths a, b, c at positions 14 to
                        // 16, c selected and a missing, size is 0 here and 16 > 14, so the
                        // selection becomes 15, where c now sits. A built-in or absent selection
                        // is below 14 and stays.
                        val selectedIndex = mPrefs.getInt("selected.skin", -1)
                        if (selectedIndex == 14 + mCustomSkins!!.size) mPrefs.edit().remove("selected.skin").apply()
                        else if (selectedIndex > 14 + mCustomSkins!!.size) mPrefs.edit().putInt("selected.skin", selectedIndex - 1).apply()
                    }
                }
            }
            // Runs only when a set was stored, so pruned paths are removed from storage at once.
            saveSkins()
        }

        updateBackground()
        // Three columns, scrolling vertically.
        layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        recyclerView = findViewById<RecyclerView>(R.id.skins_recycler_view)
        val backButton = findViewById<ImageView>(R.id.skins_back_button)
        backButton.setOnClickListener {
            finish()
        }

        val uploadButton = findViewById<ImageView>(R.id.skins_upload)
        uploadButton.setOnClickListener{
            val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // The picked image comes back through onActivityResult.
            startActivityForResult(galleryIntent, 41)
        }

        adapter = SkinAdapter()
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = layoutManager

        val adView = findViewById<AdView>(R.id.bottom_adView)
        // Banner ads load only in the free flavour without a purchase; otherwise the view is
        // hidden. AdListenerAdapter then shows or hides the banner by load result.
        if(BuildConfig.FLAVOR == "free")
        {
            if (viewModel.isPurchased())
            {
                adView.visibility = View.GONE
            }
            else
            {
                adView.adListener = AdListenerAdapter(adView)
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
        }
        else
        {
            adView.visibility = View.GONE
        }
    }

    override fun onResume() {

        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Saving on stop keeps storage in step with the list when the screen is left.
        saveSkins()
    }

    override fun onMusicServiceReady() {

    }

    /**
     * Replaces the whole stored set with the current list, so it needs mCustomSkins to be
     * non-null, as onCreate ensures.
     */
    fun saveSkins()
    {
        // A set is written, so duplicate paths collapse; the custom skins are read back sorted,
        // the order the list keeps.
        val customSkinsSet = HashSet<String>()
        for(path in mCustomSkins!!)
        {
            customSkinsSet.add(path)
        }
        mPrefs.edit().putStringSet("skins", customSkinsSet).apply()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if(resultCode == Activity.RESULT_OK)
        {
            // The DATA column of the picked content URI gives the filesystem path stored as the
            // skin.
            val selectedImage = data!!.data
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(selectedImage!!, filePathColumn, null, null, null)
            cursor?.use {
                // Only the first row is read, since a single picked image yields one row; no row or
                // no path column adds nothing.
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                val filePath = if (cursor.moveToFirst() && columnIndex >= 0) cursor.getString(columnIndex) else null
                filePath?.let{
                    // The new skin takes adapter position 14 + its index in sorted order, after the
                    // built-in skins; a selected custom skin after it moves one on.
                    val index = mCustomSkins!!.binarySearch(filePath).let { if (it < 0) -it - 1 else it }
                    mCustomSkins!!.add(index, filePath)
                    val selectedIndex = mPrefs.getInt("selected.skin", -1)
                    if (selectedIndex >= 14 + index) mPrefs.edit().putInt("selected.skin", selectedIndex + 1).apply()
                    // A full refresh redraws every selection mark, since positions after the
                    // insert moved.
                    adapter!!.notifyDataSetChanged()
                    saveSkins()
                }
            }

        }
    }

    // The first 14 positions are the built-in skins, the custom skins follow them.
    inner class SkinAdapter : RecyclerView.Adapter<SkinAdapter.SkinViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.skin_row, parent, false)
            return SkinViewHolder(view)
        }

        override fun onBindViewHolder(holder: SkinViewHolder, position: Int) {
            if(position < 14)
            {
                // Positions 0 to 13 map to drawables normal1 to normal14.
                val drawableName = "drawable/normal" + (position+1)
                val id = resources.getIdentifier(drawableName, null, packageName)
                Picasso.with(this@SkinsActivity).load(id).resize(160,213).centerCrop().into(holder.skinImage)
            }
            else
            {
                val path = mCustomSkins!![position-14]
                val file = File(path)
                if(file.exists())
                {
                    val uri = "file://" + path
                    mImageLoader.displayImage(uri, holder.skinImage)
                }
                else
                {
                    // A custom path whose file has gone shows the normal10 drawable in its place.
                    val id = resources.getIdentifier("drawable/normal10", null, packageName)
                    Picasso.with(this@SkinsActivity).load(id).resize(160,213).centerCrop().into(holder.skinImage)
                }

            }

            // Only the cell whose position equals the stored selection shows the mark; -1 matches
            // none.
            val selectedIndex = mPrefs.getInt("selected.skin", -1)
            if(selectedIndex == position)
            {
                holder.selectedMark.setVisibility(View.VISIBLE)
            }
            else
                holder.selectedMark.setVisibility(View.INVISIBLE)

        }

        override fun getItemCount(): Int {
            // Built-ins first, then one cell per custom path.
            return 14 + mCustomSkins!!.size
        }

        /**
         * Tap and long press are both taken on the image holder frame, not on the whole row.
         */
        inner class SkinViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {
            val imageHolder = view.findViewById<FrameLayout>(R.id.skin_image_holder)
            val skinImage = view.findViewById<ImageView>(R.id.skin_image)
            val selectedMark = view.findViewById<ImageView>(R.id.skin_selected)
            init{
                imageHolder.setOnClickListener(this)
                imageHolder.setOnLongClickListener(this)
            }


            override fun onClick(v: View) {
                // The selection is the adapter position itself, which is why list changes must
                // adjust it.
                mPrefs.edit().putInt("selected.skin", adapterPosition).apply()

                updateBackground()
                // Rebinding every cell moves the mark off the old selection.
                adapter!!.notifyDataSetChanged()
            }

            override fun onLongClick(v: View): Boolean {
                // Built-in skins can't be deleted, yet the long press still counts as handled by
                // returning true.
                if(adapterPosition >= 14) {
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    val options = arrayOf("Delete")
                    val builder = AlertDialog.Builder(this@SkinsActivity)
                    builder.setTitle("Operations")
                    builder.setItems(options, DialogInterface.OnClickListener { dialog, option ->
                        val position = adapterPosition
                        val index = position-14
                        mCustomSkins!!.removeAt(index)
                        val selectedIndex = mPrefs.getInt("selected.skin", -1)
                        if(position == selectedIndex) {
                            mPrefs.edit().remove("selected.skin").apply()
                            updateBackground()
                        }
                        else if (position < selectedIndex)
                        {
                            mPrefs.edit().putInt("selected.skin", selectedIndex-1).apply()
                        }
                        adapter!!.notifyDataSetChanged()
                        saveSkins()
                    })

                    builder.setNegativeButton("cancel", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                    // The dialog is shown through showWithBackground with the grad5 drawable.
                    builder.create().showWithBackground(R.drawable.grad5)
                }
                return true
            }

        }
    }

    /**
     * Shows the banner only after an ad loads and hides it on failure, so no empty space stays.
     */
    class AdListenerAdapter(private val adView: AdView) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            adView.visibility = View.GONE
        }

        override fun onAdLoaded() {
            adView.visibility = View.VISIBLE
        }
    }
}
