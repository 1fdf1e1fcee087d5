package com.intuit.spc.authorization.ui.common

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.intuit.spc.authorization.handshake.internal.Logger

/**
 * Reports a shake when readings stay above accelerationThreshold, with gaps of at most
 * shakeInterval ms, for more than shakeDuration ms.
 */
internal class ShakeDetector(
    context: Context,
    private val accelerationThreshold: Double,
    private val shakeDuration: Int,
    private val shakeInterval: Int
) : SensorEventListener, LifecycleObserver {

    interface ShakeListener {
        fun onShakeEvent()
    }

    private var lastEventTime: Long = 0
    private var shakeStartTime: Long = 0
    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    var shakeListener: ShakeListener? = null

    /**
     * Pairs with onResume so the accelerometer is only listened to while the owner is resumed; the
     * owner's lifecycle must have this observer added.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        sensorManager.unregisterListener(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // no-op
    }

    override fun onSensorChanged(event: SensorEvent) {
        // get the change of the axis from the event and trigger calculation
        onSensorUpdate(event.values[0], event.values[1], event.values[2])
    }

    /**
     * Collect data of the current shake on x, y, z axis.
     * Will trigger the callback if shake lasts long enough.
     * Public, so that it can be easily tested.
     */
    @VisibleForTesting
    fun onSensorUpdate(x: Float, y: Float, z: Float) {
        // Raw accelerometer values include gravity, about 9.8 at rest, so the threshold must sit
        // well above that (15.0 by default).
        val accelerationSquare = x * x + y * y + z * z // m/s2
        val accelerationMagnitude = Math.sqrt(accelerationSquare.toDouble()).toFloat()
        if (accelerationMagnitude > accelerationThreshold) {
            val currentEventTime = System.currentTimeMillis()

            // A gap longer than shakeInterval starts a new shake. With readings every 200 ms and
            // the defaults 500/1500, the callback fires at 1600 ms.
            if (currentEventTime - lastEventTime > shakeInterval) {
                // shake register starts
                shakeStartTime = currentEventTime
            } else if (currentEventTime - shakeStartTime > shakeDuration) {
                Logger.getInstance().logDebug("shake DETECTED! - total time=" + (currentEventTime - shakeStartTime) / 1000.0f)
                // Restarting the window means continued shaking fires again only after another
                // full shakeDuration.
                shakeStartTime = currentEventTime
                if (shakeListener != null) {
                    shakeListener!!.onShakeEvent()
                }
            }
            // Only readings above the threshold update this, so a quiet spell longer than
            // shakeInterval resets the shake.
            lastEventTime = currentEventTime
        }
    }

    companion object {
        const val DEBUG_SHAKE_ACCELERATION_THRESHOLD = 15.0
        const val DEBUG_SHAKE_INTERVAL = 500 // min time between continuous shake check
        const val DEBUG_SHAKE_DURATION = 1500 // min duration of shaking considered as one shake
    }
}
