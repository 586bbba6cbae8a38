package com.braderio.trailog.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.collections.ArrayDeque;

/**
 * Motion detection from hardware sensors: [onMoving] fires when the SIGNIFICANT_MOTION trigger
 * sensor fires, or when the STEP_DETECTOR reports six steps within ten seconds.
 */
public final class MotionWatcher {

    /** Called on a movement signal. */
    public Function0<Unit> onMoving;

    public final Context context;

    public final SensorManager sensors;

    public final Sensor significant;

    public final Sensor steps;

    public final ArrayDeque stepTimes;

    public final MotionWatcherTrigger trigger;

    public final MotionWatcherStepListener stepListener;

    public boolean isWatching;

    public MotionWatcher(Context context) {
        this.context = context;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensors = sensorManager;
        // Either sensor may be null and is checked before use.
        this.significant = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        this.steps = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Timestamps in milliseconds of recent steps, oldest first.
        this.stepTimes = new ArrayDeque();
        this.trigger = new MotionWatcherTrigger(this);
        this.stepListener = new MotionWatcherStepListener(this);
    }

    /**
     * True when a movement signal can arrive: a significant-motion sensor, or a step detector
     * with the activity-recognition permission (a runtime permission from Android 10 on).
     */
    public final boolean getHasSignalOfMovement() {
        return this.significant != null || (this.steps != null && stepsPermitted());
    }

    private boolean stepsPermitted() {
        return Build.VERSION.SDK_INT < 29
                || ContextCompat.checkSelfPermission(this.context, "android.permission.ACTIVITY_RECOGNITION") == 0;
    }

    /** Starts watching and calls [onMoving] on a movement signal; while watching only the callback changes. */
    public final void start(Function0<Unit> onMoving) {
        this.onMoving = onMoving;
        if (this.isWatching) {
            return;
        }
        this.isWatching = true;
        this.stepTimes.clear();
        if (this.significant != null) {
            this.sensors.requestTriggerSensor(this.trigger, this.significant);
        }
        if (this.steps != null && stepsPermitted()) {
            this.sensors.registerListener(this.stepListener, this.steps, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Does nothing unless watching; clears onMoving first so no late event calls it after stop.
     */
    public final void stop() {
        if (this.isWatching) {
            this.isWatching = false;
            this.onMoving = null;
            SensorManager sensorManager = this.sensors;
            MotionWatcherTrigger motionWatcherTrigger = this.trigger;
            Sensor sensor = this.significant;
            if (sensor != null) {
                sensorManager.cancelTriggerSensor(motionWatcherTrigger, sensor);
            }
            if (this.steps != null) {
                sensorManager.unregisterListener(this.stepListener);
            }
        }
    }
}
