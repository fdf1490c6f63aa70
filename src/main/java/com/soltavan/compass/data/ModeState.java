/*
 * Mutable holder for a single mode number that starts at -1; App keeps one shared instance.
 */
package com.soltavan.compass.data;

public class ModeState
{
	public int mode = -1;
}
