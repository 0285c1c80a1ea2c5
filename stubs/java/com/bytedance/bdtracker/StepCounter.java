package com.bytedance.bdtracker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// Stand-in for the SceneAdSdk step counter (flattened into bdtracker): a plain stand-in over the
// system TYPE_STEP_COUNTER sensor. getStepCount() is the last reading, 0 while there is none.
public class StepCounter implements SensorEventListener {
    private static volatile StepCounter instance;
    private final Sensor sensor;
    private volatile int stepCount;

    private StepCounter(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public static StepCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (StepCounter.class) {
                if (instance == null) {
                    instance = new StepCounter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isSupport() {
        return sensor != null;
    }

    public int getStepCount() {
        return stepCount;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values != null && event.values.length > 0) {
            stepCount = (int) event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
