/*
 * Turns raw sensor events into azimuth, pitch and roll in degrees for one callback. start
 * registers this listener for the accelerometer and magnetometer, and for the rotation-vector
 * sensor when the device has one. Accelerometer events are combined with the latest magnetometer
 * values, while rotation-vector events are used directly. Both paths go through
 * dispatchOrientation, which remaps the axes for the display rotation. Field strength and
 * per-sensor accuracy are written to the shared App instance. stop unregisters every sensor and
 * drops the callback, so start must be called again to resume.
 */
package app.compass.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.soltavan.compass.app.App;

public class SensorOrientationListener implements SensorEventListener {		
	public interface OrientationCallback {
		void onOrientationChanged(boolean fromRotationVector, float azimuth,
				float pitch, float roll);
	}

	 /**
	  * These bounds, 25 and 155 degrees in radians, delimit the tilt range that isTiltInRange
	  * accepts.
	  */
	 final float lowerThresholdRad = (float) (25 * Math.PI / 180);
	 final float upperThresholdRad = (float) (155 * Math.PI / 180);
	 
	private WindowManager windowManager = null;
	private SensorManager sensorManager = null;
	private Sensor rotationSensor = null;
	private float[] magneticValues = new float[3];
	private float[] accelValues = new float[3];

	/**
	 * About 57.2958 degrees per radian.
	 */
	private final float degreesPerRadian = (float) (180.0f / Math.PI);

	public float[] tempValues = new float[3];
	private App app;

	public SensorOrientationListener(Activity parent) {
		super();
		try {
			app =App.getInstance();
			this.windowManager = parent.getWindow().getWindowManager();
			sensorManager = (SensorManager) parent.getSystemService(Context.SENSOR_SERVICE);
			this.rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			// Records whether the fused rotation-vector sensor exists. The accelerometer and
			// magnetometer path works either way.
			app.sensorReady = this.rotationSensor != null;
		}
		catch (Exception e) { AppUtil.logError(e.getMessage()); }
	}

	private OrientationCallback callback;

	public void start(OrientationCallback callback) {
		try {
			// Passing the same callback again returns early, so the sensors are not registered a
			// second time.
			if (this.callback == callback) return;
			this.callback = callback;
			// accelerometer
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			// magnetic field sensor
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
			// rotation vector
			if ( rotationSensor != null){
				sensorManager.registerListener(this, rotationSensor,SensorManager.SENSOR_DELAY_UI);
			}
		}
		catch (Exception e) {
			AppUtil.logError(e.getMessage());
		}
	}

	public void stop() {
		try  {
			// Unregistering with no sensor argument removes this listener from every sensor it was
			// registered on.
			sensorManager.unregisterListener(this);
			callback = null;
		}
		catch (Exception e) { AppUtil.logError(e.getMessage()); }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		try  {
			AppUtil.logDebug("sensor:%s %d %d", sensor.getName(), sensor.getType(),  accuracy);
			if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				app.magAccuracy = accuracy;
			}
			else if( sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				app.accelAccuracy = accuracy;
			}else if( sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
				app.rotationAccuracy = accuracy;
			}
			// The accuracy is stored per sensor type before the controls are marked for refresh, so
			// the next tick reads the new value.
			app.getActivity().setControlRefreshNeeded(true);
		}
		catch (Exception e) { AppUtil.logError(e.getMessage()); }
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD:		
			System.arraycopy(event.values, 0, this.magneticValues, 0, 3);
			// This is the magnitude of the field vector. For example, (30, 0, -40) gives 50.
			app.magStrength = (float) Math.sqrt(magneticValues[0] * magneticValues[0] + magneticValues[1] * magneticValues[1] + magneticValues[2] * magneticValues[2]);
			break;

		case Sensor.TYPE_ACCELEROMETER:
			System.arraycopy(event.values, 0, this.accelValues, 0, 3);
			if (this.magneticValues != null) {
				computeOrientation();
			}
			break;
			
		case Sensor.TYPE_ROTATION_VECTOR:
			computeFromRotationVector(event.values);
			break;
		}
	}

	public void computeOrientation() {
		try {			
			float[] rotationMatrix = new float[9];
			// getRotationMatrix returns false when gravity and the field cannot define a frame.
			// This happens, for example, while magneticValues is still all zeros before the first
			// magnetic event. In that case nothing is dispatched.
			if (SensorManager.getRotationMatrix(rotationMatrix, null, this.accelValues, this.magneticValues)) {
				dispatchOrientation(false, rotationMatrix);
			}
		}
		catch (Exception e) { AppUtil.logError(e.getMessage()); }			
	}

	private void computeFromRotationVector(float[] rotationVector) {
		try {
			float[] rotationMatrix = new float[9];
			// The rotation vector is already fused, so its matrix is dispatched with no validity
			// check and flagged true.
			SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);	
			dispatchOrientation(true, rotationMatrix);
		}
		catch (Exception e) { AppUtil.logError(e.getMessage()); }
	}

	private void dispatchOrientation(boolean fromRotationVector, float[] rotationMatrix) {
		try {
			float[] adjustedRotationMatrix = new float[9];
			// Element 8 is the cosine of the angle between the device z axis and world up. Its
			// arccosine is 0 degrees when the device lies face up, 90 degrees when it is held
			// upright, and 180 degrees when it lies face down.
			boolean isInRange = isTiltInRange(rotationMatrix[8]);

			// X and Z are used for the natural orientation, and the switch below rotates this pair
			// for each other display rotation.
			int first = SensorManager.AXIS_X;
			int second = SensorManager.AXIS_Z;
			int rotation = this.windowManager.getDefaultDisplay().getRotation();

			switch (rotation) {
			case Surface.ROTATION_90:
				first = SensorManager.AXIS_Z;
				second = SensorManager.AXIS_MINUS_X;
				break;

			case Surface.ROTATION_180:
				first = SensorManager.AXIS_MINUS_X;
				second = SensorManager.AXIS_MINUS_Z;
				break;

			case Surface.ROTATION_270:
				first = SensorManager.AXIS_MINUS_Z;
				second = SensorManager.AXIS_X;
				break;
			}

			SensorManager.remapCoordinateSystem(rotationMatrix, first, second, adjustedRotationMatrix);
			float[] orientation = new float[3];
			float[] adjustedOrientation = new float[3];
			// Azimuth is taken from the remapped matrix only when the tilt is in range, and
			// otherwise from the original matrix. Pitch and roll always come from the remapped
			// matrix.
			SensorManager.getOrientation(rotationMatrix, orientation);
			SensorManager.getOrientation(adjustedRotationMatrix, adjustedOrientation);
			

			float azimuth = (isInRange ? adjustedOrientation[0] : orientation[0]) * this.degreesPerRadian;
			float pitch = adjustedOrientation[1] * this.degreesPerRadian;
			// The sign of roll is inverted before dispatch.
			float roll = -adjustedOrientation[2] *  this.degreesPerRadian;
			
			// When the device is flat, the azimuth from the unremapped matrix is shifted by the
			// quarter-turn of landscape rotations. For example, 10 degrees at ROTATION_90 becomes
			// 100. The result is not wrapped, so 170 becomes 260.
			if (rotation == Surface.ROTATION_90) {
				if(!isInRange){
					azimuth += 90;
				}
			}
			else if (rotation == Surface.ROTATION_270) {
				if(!isInRange){
					azimuth -= 90;
				}
			}
			
			this.callback.onOrientationChanged(fromRotationVector, azimuth, pitch,roll);
		}
		catch (Exception e) { AppUtil.logError(e.getMessage()); }
	}

	boolean isTiltInRange(float zRotationMatrix) {
		// For example, a matrix value of 0 gives 90 degrees, which is in range. A value of 0.95
		// gives about 18 degrees, which is out of range.
		float tilt = (float) Math.acos(zRotationMatrix);
		return (tilt >= lowerThresholdRad) && (tilt <= upperThresholdRad);
	}
}
