package gesture

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock

/**
 * Hand-wave gesture on the proximity sensor (and its wake-up variant, so it also works with the
 * screen off): a hand that covers the sensor for at least [minCoverMillis] and at most
 * [maxCoverMillis] and then leaves is one trigger.
 */
class HandWaveDetector(
    context: Context,
    val listener: HandWaveListener,
    val maxCoverMillis: Long,
    val minCoverMillis: Long
) : SensorEventListener {

    interface HandWaveListener {
        /** A confirmed wave. */
        fun onWave()

        /** The sensor saw one cover-and-leave. */
        fun onTrigger()
    }

    val sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    val sensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    /**
     * The wake-up proximity sensor keeps reporting while the screen is off. It may be the same
     * object as the default sensor.
     */
    val sensorSecondary: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY, true)
    var near = false
    /**
     * Time in uptimeMillis of the last uncovering-to-covered change.
     */
    var coveredAt = 0L

    fun start() {
        // Without a proximity sensor start() registers nothing, and no trigger ever fires.
        if (sensor != null) sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        // When the default sensor is already the wake-up one, it is registered only once.
        if (sensorSecondary != null && sensorSecondary != sensor) {
            sensorManager!!.registerListener(this, sensorSecondary, SensorManager.SENSOR_DELAY_UI)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Near is any reading below the sensor's range (many sensors report only 0 or the maximum).
        val nowNear = event.values[0] < event.sensor.maximumRange
        // Only changes of state count. Repeated readings, including the same change reported by
        // both sensors, are ignored.
        if (nowNear == near) return
        near = nowNear
        val now = SystemClock.uptimeMillis()
        if (near) {
            coveredAt = now
        } else if (now - coveredAt in minCoverMillis..maxCoverMillis) {
            listener.onTrigger()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
