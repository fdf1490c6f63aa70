package com.soltavan.compass.data;

/**
 * One geoid grid entry; cells start with all fields zero.
 */
public class GeoidCell
{
	public int row;
	public int column;

	public int value;
}
