/*
 * Listens to the accelerometer between start and stop. On each reading it compares the length of
 * the acceleration vector with 2.5 g. A strong enough reading that comes more than a second after
 * the last reported shake notifies every registered listener.
 */
package com.pelrano.ciq.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the phone is shaken (acceleration well over gravity), at most once a
 * second.
 */
public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    /**
     * About 24.52 m/s². The accelerometer reading includes gravity, so a phone at rest reads about
     * 9.81.
     */
    private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long MIN_INTERVAL = 1000;

    private final SensorManager sensorManager;
    private final List<OnShakeListener> listeners = new ArrayList<>();
    /**
     * Starts at 0, so the first strong reading always passes the interval check.
     */
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerOnShakeListener(OnShakeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnShakeListener(OnShakeListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        // Without a sensor service or an accelerometer nothing is registered, and no shake is ever
        // reported.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For example, (20, 10, 9.8) gives sqrt(596.04) ≈ 24.41, just under the threshold, while
        // (25, 0, 0) gives 25 and counts as a shake.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        if (acceleration > SHAKE_THRESHOLD && now - lastShakeTime > MIN_INTERVAL) {
            lastShakeTime = now;
            // Iterates a copy so a listener may unregister itself inside onShake.
            for (OnShakeListener listener : new ArrayList<>(listeners)) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
