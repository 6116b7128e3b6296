package app.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import player.PlayerManager;
import util.AppHolder;

/**
 * Skips to the next track when the phone is shaken. The level (0..1) is the sensitivity; 0 turns
 * it off.
 */
public class ShakeDetector implements SensorEventListener {
    private static ShakeDetector instance;
    private final SensorManager sensorManager;
    private float threshold;
    private long lastShake;

    private ShakeDetector() {
        sensorManager = (SensorManager) AppHolder.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized ShakeDetector getInstance() {
        if (instance == null) {
            instance = new ShakeDetector();
        }
        return instance;
    }

    public void setLevel(float level) {
        sensorManager.unregisterListener(this);
        if (level > 0f) {
            // Full sensitivity reacts to 5 m/s² beyond gravity, the lowest to 20.
            threshold = 20f - 15f * level;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (force > threshold && now - lastShake > 1000L) {
            lastShake = now;
            PlayerManager.getInstance().next();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
