package com.callaza.horizon

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseActivity
import app.media.EqualizerController
import app.media.EqualizerDismissListener
import app.media.EqualizerExitListener
import com.callaza.impulse.free.R

/**
 * The equalizer screen: five band sliders (0..100 over the device's band range), a preset, bass
 * boost, virtualizer, volume and the on/off switch. Every value is kept in the preferences that
 * MusicService restores when it starts, and what the service takes live is sent to it as its local
 * broadcasts; preset, bass and virtualizer go to the bound service's effects directly.
 */
class EqualizerActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener,
    CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    companion object {
        const val UPDATE_BAND_LEVEL = "com.callaza.horizon.UPDATE_BAND_LEVEL"
        const val VOLUME = "com.callaza.horizon.VOLUME"
        const val ENABLE_EQUALIZER = "com.callaza.horizon.ENABLE_EQUALIZER"
        const val DISABLE_EQUALIZER = "com.callaza.horizon.DISABLE_EQUALIZER"
        const val CURRENT_PRESET = "current_preset"
        val SLIDER_KEYS = arrayOf("slider_one", "slider_two", "slider_three", "slider_four", "slider_five")
        /** The service's defaults for the sliders, "bass" and "virtualizer". */
        val SLIDER_DEFAULTS = intArrayOf(60, 50, 50, 50, 60)
        const val BASS_DEFAULT = 550
        const val VIRTUALIZER_DEFAULT = 100
    }

    lateinit var broadcasts: LocalBroadcastManager
    lateinit var sliders: List<SeekBar>
    lateinit var bandLabels: List<TextView>
    lateinit var bass: SeekBar
    lateinit var virtualizer: SeekBar
    lateinit var volume: SeekBar
    lateinit var enabledSwitch: SwitchCompat
    lateinit var presets: Spinner
    /** Band level range in millibels; the device's own once the service is bound. */
    var minLevel = -1500
    var maxLevel = 1500
    /** Set while the screen moves its own controls, so those moves are not taken as the user's. */
    private var updating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equalizer)
        broadcasts = LocalBroadcastManager.getInstance(this)
        sliders = listOf(R.id.equalizer_slider_one, R.id.equalizer_slider_two, R.id.equalizer_slider_three,
            R.id.equalizer_slider_four, R.id.equalizer_slider_five).map { findViewById<SeekBar>(it)!! }
        bandLabels = listOf(R.id.equalizer_band_one, R.id.equalizer_band_two, R.id.equalizer_band_three,
            R.id.equalizer_band_four, R.id.equalizer_band_five).map { findViewById<TextView>(it)!! }
        bass = findViewById(R.id.equalizer_bass)!!
        virtualizer = findViewById(R.id.equalizer_virtualizer)!!
        volume = findViewById(R.id.equalizer_volume)!!
        enabledSwitch = findViewById(R.id.equalizer_switch)!!
        presets = findViewById(R.id.equalizer_presets)!!

        // While set, restoring the controls writes no preferences and sends nothing.
        updating = true
        sliders.forEachIndexed { i, slider -> slider.progress = mSharedPrefs.getInt(SLIDER_KEYS[i], SLIDER_DEFAULTS[i]) }
        bass.progress = mSharedPrefs.getInt("bass", BASS_DEFAULT)
        virtualizer.progress = mSharedPrefs.getInt("virtualizer", VIRTUALIZER_DEFAULT)
        // Volume is stored as 0..1 and shown as 0..100, so 0.75 shows as 75.
        volume.progress = (mSharedPrefs.getFloat("volume", 1.0f) * 100).toInt()
        // Until the service is bound, only "Custom" is listed.
        showPresets(emptyList())
        updating = false

        (sliders + listOf(bass, virtualizer, volume)).forEach { it.setOnSeekBarChangeListener(this) }
        enabledSwitch.setOnCheckedChangeListener(this)
        presets.onItemSelectedListener = this
        findViewById<View>(R.id.equalizer_back)!!.setOnClickListener { finish() }
    }

    /**
     * Null until the service is bound.
     */
    val controller: EqualizerController?
        get() = musicService?.equalizerController

    /** The bound service tells the device's band range, band frequencies, presets and state. */
    override fun onMusicServiceReady() {
        val equalizer = controller?.equalizer
        // Without an equalizer, the controls still store their values.
        if (equalizer == null) {
            AlertDialog.Builder(this)
                .setMessage(R.string.equalizer_not_supported)
                .setPositiveButton("Exit", EqualizerExitListener(this))
                .setNegativeButton("Stay", EqualizerDismissListener.INSTANCE)
                .show()
            return
        }
        val range = equalizer.bandLevelRange
        // The range is in millibels, for example -1500..1500.
        minLevel = range[0].toInt()
        maxLevel = range[1].toInt()
        // Bands beyond the five sliders are not labelled. With fewer bands, the extra labels keep
        // their layout text.
        for (band in 0 until minOf(equalizer.numberOfBands.toInt(), bandLabels.size)) {
            // getCenterFreq returns milliHertz. For example, 60_000 gives "60 Hz" and 14_000_000
            // gives "14.0 kHz".
            val hz = equalizer.getCenterFreq(band.toShort()) / 1000
            bandLabels[band].text = if (hz >= 1000) "${hz / 1000.0} kHz" else "$hz Hz"
        }
        updating = true
        enabledSwitch.isChecked = equalizer.enabled
        showPresets((0 until equalizer.numberOfPresets).map { equalizer.getPresetName(it.toShort()) })
        updating = false
    }

    /** Position 0 is "Custom" (the sliders, preset -1); position n is the device's preset n - 1. */
    private fun showPresets(names: List<String>) {
        presets.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
            listOf(getString(R.string.equalizer_custom_preset)) + names)
        val preset = mSharedPrefs.getInt(CURRENT_PRESET, -1)
        // A stored preset the device list does not reach falls back to Custom.
        presets.setSelection(if (preset + 1 < presets.adapter.count) preset + 1 else 0, false)
    }

    /** Level in millibels for a slider value, as MusicService computes it on start. */
    fun bandLevel(progress: Int): Short = (progress * ((maxLevel - minLevel) / 100) + minLevel).toShort()

    /**
     * With the default range the step is 3000 / 100 = 30, so 50 gives 0 mB and 100 gives 1500 mB.
     * The step is divided before multiplying, so 100 lands on maxLevel only when the range is a
     * multiple of 100.
     */
    private fun sendBandLevel(band: Int, progress: Int) {
        broadcasts.sendBroadcast(Intent(UPDATE_BAND_LEVEL)
            .putExtra("band_number", band.toShort())
            .putExtra("band_level", bandLevel(progress)))
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (updating) return
        val band = sliders.indexOf(seekBar)
        val effects = controller
        when {
            band >= 0 -> {
                // Moving a band leaves any preset for the custom curve.
                mSharedPrefs.edit().putInt(SLIDER_KEYS[band], progress).putInt(CURRENT_PRESET, -1).apply()
                // Guarded so the switch to Custom does not run onItemSelected's custom-curve
                // resend.
                updating = true
                presets.setSelection(0, false)
                updating = false
                sendBandLevel(band, progress)
            }
            seekBar === bass -> {
                mSharedPrefs.edit().putInt("bass", progress).apply()
                // All three effect instances get the same strength; null ones are skipped.
                applyStrength { effects?.run { listOf(bassBoost, bassBoostSecondary, bassBoostTertiary) }
                    ?.forEach { it?.setStrength(progress.toShort()) } }
            }
            seekBar === virtualizer -> {
                mSharedPrefs.edit().putInt("virtualizer", progress).apply()
                applyStrength { effects?.run { listOf(this.virtualizer, virtualizerSecondary, virtualizerTertiary) }
                    ?.forEach { it?.setStrength(progress.toShort()) } }
            }
            seekBar === volume -> {
                // The slider's 0..100 becomes 0..1.
                val level = progress / 100f
                mSharedPrefs.edit().putFloat("volume", level).apply()
                broadcasts.sendBroadcast(Intent(VOLUME).putExtra("volume", level))
            }
        }
    }

    /** An effect the device rejects keeps the stored value for the next start. */
    private fun applyStrength(apply: () -> Unit) {
        // Any RuntimeException from an effect is dropped after the preference was already written.
        try {
            apply()
        } catch (ignored: RuntimeException) {
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only user toggles reach the service.
        if (updating) return
        broadcasts.sendBroadcast(Intent(if (isChecked) ENABLE_EQUALIZER else DISABLE_EQUALIZER))
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Reselecting the stored preset does nothing, which also absorbs the spinner's own
        // callback for a restored selection.
        if (updating || position - 1 == mSharedPrefs.getInt(CURRENT_PRESET, -1)) return
        mSharedPrefs.edit().putInt(CURRENT_PRESET, position - 1).apply()
        if (position == 0) {
            // Back to the custom curve: the service gets the sliders' levels again.
            sliders.forEachIndexed { band, slider -> sendBandLevel(band, slider.progress) }
            return
        }
        // Without the service the preset is only stored.
        val effects = controller ?: return
        val preset = (position - 1).toShort()
        // Guarded so the slider moves below are not saved as a custom curve that resets the preset
        // to -1.
        updating = true
        applyStrength {
            listOf(effects.equalizer, effects.equalizerSecondary, effects.equalizerTertiary).forEach { it?.usePreset(preset) }
            // The sliders show the preset's curve.
            val step = (maxLevel - minLevel) / 100
            sliders.forEachIndexed { band, slider ->
                if (band < effects.bandCount && step > 0) slider.progress = (effects.equalizer!!.getBandLevel(band.toShort()) - minLevel) / step
            }
        }
        // Reset outside applyStrength, so a failing effect cannot leave later user moves ignored.
        updating = false
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
