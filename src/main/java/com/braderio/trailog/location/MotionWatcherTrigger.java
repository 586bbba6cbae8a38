/*
 * Handles the one-shot significant-motion sensor. On each trigger it re-arms the same sensor if
 * the owner is still watching, then calls the owner's onMoving if one is set.
 */
package com.braderio.trailog.location;

import android.hardware.Sensor;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MotionWatcherTrigger extends TriggerEventListener {

    public final MotionWatcher owner;

    public MotionWatcherTrigger(MotionWatcher motionWatcher) {
        super();
        this.owner = motionWatcher;
    }

    @Override
    public void onTrigger(TriggerEvent triggerEvent) {
        MotionWatcher motionWatcher = this.owner;
        // Trigger sensors fire once; re-arm while still watching.
        if (motionWatcher.isWatching) {
            Sensor sensor = motionWatcher.significant;
            if (sensor != null) {
                motionWatcher.sensors.requestTriggerSensor(this, sensor);
            }
        }
        Function0<Unit> onMoving =
                motionWatcher.onMoving;
        if (onMoving != null) {
            onMoving.invoke();
        }
    }
}
