/*
 * Java side of the native "gl2jni" library: static native methods set up GL, size the frame,
 * render each frame from the device pose and settings, and fill a SunData with the sun's azimuth.
 * getPeakBitmap is the one Java-implemented method; it refreshes altitude for a position, then
 * copies flat screen-coordinate and visibility arrays into the App's geoid grid and sample cells.
 */
package com.soltavan.compass.jni;

import com.soltavan.compass.app.App;
import com.soltavan.compass.data.SunData;

public class GL2JNILib 
{

	static 
	{ 
		// Runs once, when the class is first initialized, so the native symbols are bound before
		// any native method here can be called.
		System.loadLibrary( "gl2jni" ); 
	}	
	
    public static native void initGL();
    
    public static native void setFrameSize(int previewWidth, int previewHeight, int viewWidth, int viewHeight, int previewHeightMargin);
    
    public static native void renderFrame(boolean locked, float latitude, float longitude, float altitude, float altitudeOffset, float northAzimuth, float azimuth, 
    		float tilt, float zoomScale, float bearing, int orientation, boolean circle, boolean sensorActive, boolean visualRangeEnabled, 
    		float elev, int lastSelection, int baseAltitude, float declination, float timeZone, float cv);
    
    public static byte[] getPeakBitmap(int width, int height, int depth, int[] xs, int[] ys, int[] visibleFlags, float lat, float lon)
    {
    	App.getInstance().updateAltitude(lat, lon);
    	// One running index spans both loops, so grid cell [i][j] reads index i*48+j (row 1,
    	// column 0 reads 48). The arrays need at least 24*48+50 = 1202 entries.
    	int cellIndex = 0;
    	for(int i=0;i< 24 ;++i)
	{
		for(int j=0;j< 48 ;++j)
		{
			App.getInstance().geoidGrid[i][j].x = xs[cellIndex];
			App.getInstance().geoidGrid[i][j].y = ys[cellIndex];
			App.getInstance().geoidGrid[i][j].visible = visibleFlags[cellIndex];
			++cellIndex;
		}
	}
	
	// the sample cells continue reading where the grid stopped
	for(int i=0;i< 50 ;++i)
	{
		App.getInstance().sampleCells[i].x = xs[cellIndex];
		App.getInstance().sampleCells[i].y = ys[cellIndex];
		App.getInstance().sampleCells[i].visible = visibleFlags[cellIndex];
		++cellIndex;
	}
    	
       	
    	return null;
    }
    
    public static native void getSunAzimuth(float latitude, float longitude, float timeZone,
			float year, SunData sunData);
}
