package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detector on the accelerometer: runs the callback when the device is shaken (a total force
 * above 2.7 g), at most once per half second. On a device with no accelerometer start registers
 * nothing.
 */
public class SensorListener implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_SLOP_MS = 500;

    private final Runnable onShake;
    private SensorManager sensorManager;
    private long lastShakeTime;

    public SensorListener(Runnable onShake) {
        this.onShake = onShake;
    }

    /** Registers on the accelerometer with the given SensorManager delay (SENSOR_DELAY_*). */
    public void start(SensorManager manager, int delay) {
        Sensor accelerometer = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return;
        }
        sensorManager = manager;
        manager.registerListener(this, accelerometer, delay);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            if (now - lastShakeTime > SHAKE_SLOP_MS) {
                lastShakeTime = now;
                onShake.run();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
