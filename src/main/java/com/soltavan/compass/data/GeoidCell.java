/*
 * Plain holder for two integer grid coordinates and an integer visibility value.
 */
package com.soltavan.compass.data;

public class GeoidCell
{
	public int x;
	public int y;

	public int visible;
}
