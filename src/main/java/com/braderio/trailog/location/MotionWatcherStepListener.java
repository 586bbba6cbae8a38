/*
 * Handles each step-detector event for MotionWatcher. It stamps the event with wall-clock time in
 * the owner's shared deque and trims stamps older than ten seconds. Once six stamps remain, it
 * clears them and calls the owner's current onMoving.
 */
package com.braderio.trailog.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.collections.ArrayDeque;

public final class MotionWatcherStepListener implements SensorEventListener {

    public final MotionWatcher owner;

    public MotionWatcherStepListener(MotionWatcher motionWatcher) {
        this.owner = motionWatcher;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long currentTimeMillis = System.currentTimeMillis();
        MotionWatcher motionWatcher = this.owner;
        ArrayDeque stepTimes = motionWatcher.stepTimes;
        stepTimes.addLast(Long.valueOf(currentTimeMillis));
        // Keep only the steps of the last ten seconds; six of them count as moving.
        while (!stepTimes.isEmpty()
                && currentTimeMillis - ((Number) stepTimes.first()).longValue() > 10000L) {
            stepTimes.removeFirst();
        }
        if (stepTimes.size() >= 6) {
            // Clearing before the callback means each further signal needs six fresh steps.
            stepTimes.clear();
            Function0<Unit> onMoving = motionWatcher.onMoving;
            if (onMoving != null) {
                onMoving.invoke();
            }
        }
    }
}
