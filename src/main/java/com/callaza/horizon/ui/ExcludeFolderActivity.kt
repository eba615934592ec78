/*
 * Lists the folder paths saved in default shared preferences under the excluded-folders key and
 * lets the user remove them one by one. onCreate copies the saved set into excludedFolders, which
 * the inner adapter reads directly as its backing list. Each row's remove button deletes from that
 * list, notifies the adapter and writes the remaining list back as a new set. An empty-state
 * message is hidden while folders exist and shown again when the last one is removed. A bottom
 * banner ad is loaded only in the "free" flavor when nothing has been purchased.
 */
package com.callaza.horizon.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ui.helpers.ExcludeFolderOrAlbumClickListener as ExcludeBackClickListener
import com.callaza.horizon.ui.home.HomeViewModel
import com.callaza.horizon.views.CustomTextView
import com.callaza.impulse.free.BuildConfig
import com.callaza.impulse.free.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class ExcludeFolderActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Row order follows the iteration order of the stored set, which is unspecified.
     */
    private lateinit var excludedFolders: ArrayList<String>
    private lateinit var prefs: SharedPreferences

    private lateinit var adapter: FolderAdapter
    private lateinit var backButton: ImageView
    private lateinit var emptyMessage: CustomTextView
    private val viewModel by viewModels<HomeViewModel>()

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exclude_folder)
        backButton = findViewById(R.id.ivBack)
        // backgroundView is a member inherited from BaseActivity and is assigned here with the
        // other views.
        backgroundView = findViewById(R.id.exclude_folder_background)
        recyclerView = findViewById(R.id.rvExcludedFolders)
        emptyMessage = findViewById(R.id.excludeFolderMsg)
        excludedFolders = arrayListOf()
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key yields the empty default. The entries are copied into the activity's own
        // list because the set returned by preferences must not be modified in place.
        val savedFolders = prefs.getStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", HashSet())
        savedFolders!!.forEach {
            excludedFolders.add(it)
        }

        // INITIAL_VALUE is 0, so the message is hidden only when at least one folder exists.
        // INVISIBLE still reserves its space.
        if (excludedFolders.size > INITIAL_VALUE) {
            emptyMessage.visibility = View.INVISIBLE
        }

        adapter = FolderAdapter()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        backButton.setOnClickListener(ExcludeBackClickListener(this, 0))
        val adView = findViewById<AdView>(R.id.bottom_adView)
        // In any other flavor, or once purchased, no ad is requested and the view is hidden at
        // once. Otherwise the view is shown only after a load succeeds and is hidden on failure.
        if (BuildConfig.FLAVOR == "free" && !viewModel.isPurchased()) {
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    adView.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    adView.visibility = View.VISIBLE
                }
            }
            adView.loadAd(AdRequest.Builder().build())
        } else {
            adView.visibility = View.GONE
        }

    }

    /**
     * Left empty; nothing on this screen reacts when the music service becomes ready.
     */
    override fun onMusicServiceReady() {

    }

    /**
     * Holds no copy of the data. Every change to excludedFolders must be followed by a matching
     * notify call, or positions go out of sync.
     */
    inner class FolderAdapter() :
        RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {


        inner class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

            val folderName: CustomTextView
            val folderPath: CustomTextView

            init {
                val folderIcon = view.findViewById<ImageView>(R.id.folder_icon)
                folderName = view.findViewById(R.id.folder_name)
                // The selected state is what lets a marquee-ellipsized TextView scroll, if the row
                // layout uses one.
                folderName.isSelected = true
                folderPath = view.findViewById(R.id.folder_path)
                val removeIcon = view.findViewById<ImageView>(R.id.remove)
                removeIcon.setOnClickListener(this)
            }

            override fun onClick(v: View) {
                // A second tap before the layout settles finds the row already gone.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
                // The removal and the notify use the same position, which still refers to the
                // removed row until the next layout pass.
                excludedFolders.removeAt(bindingAdapterPosition)
                adapter.notifyItemRemoved(bindingAdapterPosition)
                // A fresh set is built and stored, and apply writes it asynchronously. For
                // example, with [/a/x, /b/y], tapping the first row saves {"/b/y"}.
                val updatedSet = HashSet<String>()
                for (i in 0 until excludedFolders.size) {
                    updatedSet.add(excludedFolders[i])
                }
                if (excludedFolders.size == 0) {
                    emptyMessage.visibility = View.VISIBLE
                }
                prefs.edit().putStringSet("com.callaza.EXCLUDED_FOLDERS_KEY", updatedSet).apply()
            }

        }

        override fun getItemCount(): Int {
            return excludedFolders.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
            val inflater = LayoutInflater.from(this@ExcludeFolderActivity)
            val row = inflater.inflate(R.layout.exclude_folder_row, parent, false)
            return FolderViewHolder(row)
        }

        override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
            val path = excludedFolders[position]
            // For example, "/storage/emulated/0/Music" shows the name "Music" and the path
            // "storage/emulated/0/Music". With no slash, lastIndexOf gives -1, so the whole string
            // becomes the name. A trailing slash yields an empty name.
            val folderName = path.substring(path.lastIndexOf("/") + 1)
            val shownPath = if (path.startsWith("/")) path.substring(1) else path
            holder.folderPath.text = shownPath
            holder.folderName.text = folderName
        }
    }
}
