/*
 * Sets up equalizer, virtualizer and bass boost effects on three audio sessions and keeps their
 * equalizer band levels in step. The constructor first asks the platform which effect types exist,
 * then creates one instance of each supported effect for each session. Only the primary session's
 * equalizer supplies the band and preset counts. setBandLevel writes to all three equalizers at
 * once, while updateEnabledEffects switches on only the equalizer whose session belongs to the
 * service's active player, so that call needs the stored context to be the MusicService.
 */
package app.media

import android.content.Context
import android.media.audiofx.AudioEffect
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import com.callaza.horizon.services.MusicService

class EqualizerController(
    context: Context?, audioSession: Int,
    secondarySession: Int, tertiarySession: Int, enabledOnStart: Boolean
) {
    var context: Context? = null
    var hasEqualizer: Boolean = false
    var hasVirtualizer: Boolean = false
    var hasBassBoost: Boolean = false
    var equalizer: Equalizer? = null
    var equalizerSecondary: Equalizer? = null
    var equalizerTertiary: Equalizer? = null
    var virtualizer: Virtualizer? = null
    var virtualizerSecondary: Virtualizer? = null
    var virtualizerTertiary: Virtualizer? = null
    var bassBoost: BassBoost? = null
    var bassBoostSecondary: BassBoost? = null
    var bassBoostTertiary: BassBoost? = null
    var bandCount: Short = 0
    var presetCount: Short = 0

    init {
        this.context = context

        // Any failure while querying leaves all three has-flags false, so no effects are created
        // below.
        try {
            // Find out which effects the device supports
            for (effect in Equalizer.queryEffects()) {
                if (effect.type == AudioEffect.EFFECT_TYPE_EQUALIZER) hasEqualizer =
                    true
                if (effect.type == AudioEffect.EFFECT_TYPE_VIRTUALIZER) hasVirtualizer =
                    true
                if (effect.type == AudioEffect.EFFECT_TYPE_BASS_BOOST) hasBassBoost =
                    true
            }
        } catch (ignored: Exception) {
        }

        // A RuntimeException while creating an effect stops the rest of the creation. Fields
        // already set keep their instances and the rest stay null, which is why later methods
        // reach them through safe calls.
        try {
            if (hasEqualizer) {
                equalizer = Equalizer(100, audioSession)
                bandCount = equalizer!!.numberOfBands
                presetCount = equalizer!!.numberOfPresets
                equalizer?.enabled = enabledOnStart

                equalizerSecondary = Equalizer(100, secondarySession)
                equalizerTertiary = Equalizer(100, tertiarySession)
            }

            if (hasVirtualizer) {
                virtualizer = Virtualizer(100, audioSession)
                virtualizerSecondary = Virtualizer(100, secondarySession)
                virtualizerTertiary = Virtualizer(100, tertiarySession)
                virtualizer?.enabled = true
            }

            if (hasBassBoost) {
                bassBoost = BassBoost(100, audioSession)
                bassBoostSecondary = BassBoost(100, secondarySession)
                bassBoostTertiary = BassBoost(100, tertiarySession)
                bassBoost?.enabled = true
            }
        } catch (ignored: RuntimeException) {
        }
    }

    // Enable only the equalizer of the active player
    fun updateEnabledEffects() {
        // Player 1 uses the primary session, 2 the secondary, and any other value the tertiary.
        if (this.activePlayerNumber == 1) {
            equalizer?.enabled = true
            equalizerSecondary?.enabled = false
            equalizerTertiary?.enabled = false
        } else if (this.activePlayerNumber == 2) {
            equalizer?.enabled = false
            equalizerSecondary?.enabled = true
            equalizerTertiary?.enabled = false
        } else {
            equalizer?.enabled = false
            equalizerSecondary?.enabled = false
            equalizerTertiary?.enabled = true
        }
    }

    /**
     * This is read on every call, so it follows the service's current player. It works only when
     * context is a MusicService.
     */
    val activePlayerNumber: Int
        get() = (context as MusicService).activePlayerNumber

    // Set eq band level
    fun setBandLevel(band: Short, level: Short) {
        // Bands at or above bandCount are ignored. For example, with 5 bands, band 5 does nothing
        // while band 4 reaches all three equalizers.
        if (bandCount > band) {
            equalizer?.setBandLevel(band, level)
            equalizerSecondary?.setBandLevel(band, level)
            equalizerTertiary?.setBandLevel(band, level)
        }
    }
}
