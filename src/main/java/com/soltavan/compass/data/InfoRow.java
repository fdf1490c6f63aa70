/*
 * Describes one row of an info display: a title, a short name and a sensor type. getFormattedValue
 * reads the matching live value from the App singleton and formats it as text. Accuracy rows go
 * through getAccuracyText, which maps sensor status codes to localized strings.
 */
package com.soltavan.compass.data;

import android.hardware.SensorManager;

import app.sensor.SensorType;

import com.soltavan.compass.R;
import com.soltavan.compass.app.App;

public class InfoRow
{
	String shortName;
	String title;
	public String getTitle()
	{
		return title;
	}

	public String getShortName()
	{
		return shortName;
	}

	SensorType sensorType;

	/**
	 * Builds the text from current App state on each call; sensor types with no case give an empty
	 * string.
	 */
	public String getFormattedValue()
	{
		char deg = '\u00B0';
		String res = "";

		App app = App.getInstance();

		// A null sensorType makes this switch throw NullPointerException, so setSensorType must be
		// called first.
		switch (sensorType)
		{
		case ALT_FUSED:
		{
			// Values are cast to int, which truncates toward zero: 123.9 shows as 123m and -0.7 as
			// 0m.
			res = String.format("%dm", (int) app.getAltitude());
			break;
		}
		// The field names differ from the rows: the LocationManager fix's altitude is stored in
		// mapAltitude (ControlView.applyLocation), and managerAltitude is set by updateAltitude.
		case ALT_MAP:
		{
			res = String.format("%dm", (int) app.managerAltitude);
			break;
		}
		case ALT_MANAGER:
		{
			res = String.format("%dm", (int) app.mapAltitude);
			break;
		}
		case ACCURACY_ACC:
		{
			res = getAccuracyText(app.accelAccuracy);
			break;
		}
		case ACCURACY_MAG:
		{
			res = getAccuracyText(app.magAccuracy);
			break;
		}
		case ACCURACY_ROT:
		{
			res = getAccuracyText(app.rotationAccuracy);
			break;
		}
		// ACC_AZIMUTH shows the mag azimuth fields, computed from the accelerometer and magnetic
		// readings; ROT_AZIMUTH shows the acc fields, computed from the rotation vector.
		case ACC_AZIMUTH:
		{
			res = String.format("%d%s", (int) (app.isUseTrueNorth() ? app.magAzimuthTrue : app.magAzimuth), deg);
			break;
		}
		case ROT_AZIMUTH:
		{
			res = String.format("%d%s", (int) (app.isUseTrueNorth() ? app.accAzimuthTrue : app.accAzimuth), deg);
			break;
		}
		case LAT:
		{
			// String.format uses the default locale, so the decimal separator may be a comma.
			res = String.format("%.5f", app.getLatitude());
			break;
		}
		case LAT_MANAGER:
		{
			res = String.format("%.5f", app.managerLatitude);
			break;
		}
		case LON:
		{
			res = String.format("%.5f", app.getLongitude());
			break;
		}
		case MAG_STRENGTH:
		{
			res = String.format("%d%sT", (int) app.magStrength, '\u00B5');
			break;
		}
		case LON_MANAGER:
		{
			res = String.format("%.5f", app.managerLongitude);
			break;
		}
		case PITCH:
		{
			// Same sum as App.getAzimuth, but without its fixed 90-degree case.
			res = String.format("%d%s", (int) (app.baseAzimuth + app.offsetY), deg);
			break;
		}
		case ROLL:
		{
			res = String.format("%d%s", (int) app.tilt, deg);
			break;
		}
		case SUN_AZIMUTH:
		{
			res = String.format("%d%s", (int) app.sunData.getAzimuth(), deg);
			break;
		}
		}
		return res;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public void setSensorType(SensorType sensorType)
	{
		this.sensorType = sensorType;
	}

	/**
	 * Codes other than the five handled statuses return an empty string.
	 */
	public String getAccuracyText(int accuracy)
	{
		App app = App.getInstance();

		switch (accuracy)
		{
		case SensorManager.SENSOR_STATUS_UNRELIABLE:
			return app.getString(R.string.SENSOR_STATUS_UNRELIABLE);
		case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
			return app.getString(R.string.SENSOR_STATUS_ACCURACY_HIGH);
		case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
			return app.getString(R.string.SENSOR_STATUS_ACCURACY_LOW);
		case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
			return app.getString(R.string.SENSOR_STATUS_ACCURACY_MEDIUM);
		case SensorManager.SENSOR_STATUS_NO_CONTACT:
			return app.getString(R.string.SENSOR_STATUS_NO_CONTACT);
		}
		return "";
	}
}
