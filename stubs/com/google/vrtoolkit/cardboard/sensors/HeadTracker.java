/*
 * Stand-in for Cardboard's HeadTracker: the head view is the identity, turned by the device's
 * rotation-vector sensor while tracking, where the device has one.
 */
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

public class HeadTracker implements SensorEventListener {

	private final SensorManager sensorManager;
	private final float[] headView = new float[16];
	private final float[] rotation = new float[16];
	private boolean tracking;

	public HeadTracker(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Matrix.setIdentityM(headView, 0);
	}

	public void startTracking() {
		if (tracking || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null) {
			tracking = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stopTracking() {
		if (tracking) {
			sensorManager.unregisterListener(this);
			tracking = false;
		}
	}

	/** Copies the 4 x 4 head view into headView from offset. */
	public void getLastHeadView(float[] headView, int offset) {
		synchronized (this.headView) {
			System.arraycopy(this.headView, 0, headView, offset, 16);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The sensor gives the device-to-world rotation; the head view is its inverse (transpose).
		SensorManager.getRotationMatrixFromVector(rotation, event.values);
		synchronized (headView) {
			Matrix.transposeM(headView, 0, rotation, 0);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
