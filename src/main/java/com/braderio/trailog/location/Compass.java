/*
 * Each sensor sample runs one pipeline in onSensorChanged: rotation vector to matrix, matrix
 * remapped for the display rotation, orientation angles, azimuth in degrees, declination added,
 * then a smoothed value written to the heading flow. The three float arrays are allocated once and
 * overwritten on every sample. Listening is reference-counted through users, so several callers
 * can share one sensor registration.
 */
package com.braderio.trailog.location;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Surface;
import android.view.WindowManager;

import kotlin.Pair;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The device heading from the TYPE_ROTATION_VECTOR sensor, remapped to the current screen rotation
 * and corrected by the local magnetic declination at the latest fix (GeomagneticField), so it
 * points to true north rather than magnetic north.
 *
 * Null until a sample arrives. Readings are smoothed with a circular exponential moving average.
 */
public final class Compass implements SensorEventListener {

    public final Context context;

    public final LocationService location;

    public final SensorManager sensors;

    public final Sensor sensor;

    public final MutableStateFlow<Double> _heading;

    public final StateFlow<Double> heading;

    /**
     * Number of current acquirers; the listener is registered only when this goes from 0 to 1.
     */
    public int users;

    public final float[] matrix;

    public final float[] remapped;

    public final float[] angles;

    public Compass(Context context, LocationService location) {
        this.context = context;
        this.location = location;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensors = sensorManager;
        // Null on devices without a rotation vector sensor.
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        MutableStateFlow<Double> headingState = StateFlowKt.MutableStateFlow(null);
        this._heading = headingState;
        this.heading = FlowKt.asStateFlow(headingState);
        this.matrix = new float[9];
        this.remapped = new float[9];
        this.angles = new float[3];
    }

    public final StateFlow<Double> getHeading() {
        return heading;
    }

    /**
     * Adds one user; the first one starts the sensor. Paired with releaseCompass, whose last user
     * stops it again.
     */
    public final void acquire() {
        users++;
        // Only the first user registers, so repeated acquires never stack listeners. Without a
        // sensor the count still rises, but heading stays null.
        if (users == 1 && sensor != null) {
            sensors.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        float[] matrix = this.matrix;
        SensorManager.getRotationMatrixFromVector(matrix, values);
        // The rotation is read on every sample, so turning the screen takes effect on the next
        // reading.
        int rotation = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Axis pair for remapCoordinateSystem that matches the display rotation.
        Pair pair;
        if (rotation == Surface.ROTATION_90) {
            pair = new Pair(SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X);
        } else if (rotation == Surface.ROTATION_180) {
            pair = new Pair(SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y);
        } else if (rotation == Surface.ROTATION_270) {
            pair = new Pair(SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X);
        } else {
            pair = new Pair(SensorManager.AXIS_X, SensorManager.AXIS_Y);
        }
        int axisX = ((Number) pair.getFirst()).intValue();
        int axisY = ((Number) pair.getSecond()).intValue();
        float[] remapped = this.remapped;
        SensorManager.remapCoordinateSystem(matrix, axisX, axisY, remapped);
        float[] angles = this.angles;
        // Fills angles with azimuth, pitch and roll in radians. Only the azimuth is used; it lies
        // in -π..π, which gives -180..180 degrees.
        SensorManager.getOrientation(remapped, angles);
        double degrees = Math.toDegrees(angles[0]);
        Location fix = (Location) this.location.getLatest().getValue();
        double declination = 0.0;
        // With no fix the declination stays zero, and the heading is magnetic, not true.
        if (fix != null) {
            GeomagneticField geomagneticField =
                    new GeomagneticField(
                            (float) fix.getLatitude(),
                            (float) fix.getLongitude(),
                            (float) fix.getAltitude(),
                            System.currentTimeMillis());
            declination = (double) geomagneticField.getDeclination();
        }
        // Java % keeps the sign of the dividend, hence the double modulo. Degrees -170 plus
        // declination -15 gives -185, then 175 after adding 360, and 175 stays in [0, 360).
        double bearing = ((degrees + declination) % 360.0d + 360.0d) % 360.0d;
        MutableStateFlow<Double> stateFlowImpl = this._heading;
        Double previous = (Double) stateFlowImpl.getValue();
        Double smoothed;
        // The first sample is used unsmoothed, so the heading does not sweep in from zero.
        if (previous == null) {
            smoothed = bearing;
        } else {
            // Shortest signed turn from the previous heading, in [-180, 180].
            double delta = bearing - previous;
            if (delta > 180.0d) {
                delta -= 360.0d;
            }
            if (delta < -180.0d) {
                delta += 360.0d;
            }
            // Moves a quarter of the way toward the new bearing. With previous 350 and bearing 10,
            // delta is -340, wrapped to 20, giving 355. With previous 358 and delta 20, the result
            // is 363, wrapped to 3.
            smoothed = ((delta * 0.25d + previous) % 360.0d + 360.0d) % 360.0d;
        }
        // MutableStateFlow ignores a value equal to the current one, so collectors see only
        // changes.
        stateFlowImpl.setValue(smoothed);
    }
}
