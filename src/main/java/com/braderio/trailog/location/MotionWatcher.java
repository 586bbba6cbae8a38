package com.braderio.trailog.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.braderio.trailog.ui.MapCardsKt$$ExternalSyntheticLambda13;

import kotlin.collections.ArrayDeque;

/**
 * Motion detection from hardware sensors: [onMoving] fires when the SIGNIFICANT_MOTION trigger
 * sensor fires, or when the STEP_DETECTOR reports six steps within ten seconds.
 */
public final class MotionWatcher {

    /** Called on a movement signal. */
    public MapCardsKt$$ExternalSyntheticLambda13 onMoving;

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
        Object systemService = context.getSystemService("sensor");
        systemService.getClass();
        SensorManager sensorManager = (SensorManager) systemService;
        this.sensors = sensorManager;
        // Types 17 and 18 are significant motion and step detector; either may be null and is
        // checked before use.
        this.significant = sensorManager.getDefaultSensor(17);
        this.steps = sensorManager.getDefaultSensor(18);
        // Timestamps in milliseconds of recent steps, oldest first.
        this.stepTimes = new ArrayDeque();
        this.trigger = new MotionWatcherTrigger(this);
        this.stepListener = new MotionWatcherStepListener(this);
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
