/*
 * Holds sun position and rise and set values as public floats; getAzimuth picks the true or
 * magnetic variant according to the preference.
 */
package com.soltavan.compass.data;

import com.soltavan.compass.app.App;

public class SunData
{
	public float altitude;
	public float azimuth;
	public float azimuthM;
	public float azimuthT;
	public float declination;
	public float sunrize;
	public float sunset;

	public float getAzimuth()
	{
		return App.getInstance().isUseTrueNorth() ? azimuthT : azimuthM;
	}

	/**
	 * Takes decimal hours: 6.75 gives hour 6 and minute 45, and both parts truncate toward zero.
	 */
	public int getMinute(float value)
	{
		return (int) (((double) value - ((double) getHour(value))) * 60.0);
	}

	public int getHour(float value)
	{
		return (int) value;
	}
}
