package com.soltavan.compass.jni;

import com.soltavan.compass.app.App;
import com.soltavan.compass.data.SunData;

public class GL2JNILib 
{

	static 
	{ 
		// The native methods below resolve against this library, so it is loaded once when the
		// class is first used, before any of them can be called.
		System.loadLibrary( "gl2jni" ); 
	}	
	
    public static native void initGL();
    
    public static native void setFrameSize(int width, int height, int depth, int focus, int focus2);
    
    public static native void renderFrame(boolean moving, float pitch, float roll, float yaw, float rx, float ry, float rz, 
    		float ax, float ay, float az, int surface, boolean circle, boolean north, boolean satellite, 
    		float elev, int prow, int pcol, float ch, float cc, float cv);
    
    public static byte[] getPeakBitmap(int width, int height, int depth, int[] focus, int[] focus2, int[] focus3, float lat, float lon)
    {
    	App.getInstance().updateAltitude(lat, lon);
    	// The three arrays are read in step with one shared index: the 24 by 48 grid takes entries
    	// 0 to 1151, then the sample cells take 1152 to 1201, so each array needs at least 1202
    	// entries.
    	int cellIndex = 0;
    	for(int i=0;i< 24 ;++i)
	{
		for(int j=0;j< 48 ;++j)
		{
			App.getInstance().geoidGrid[i][j].x = focus[cellIndex];
			App.getInstance().geoidGrid[i][j].y = focus2[cellIndex];
			App.getInstance().geoidGrid[i][j].visible = focus3[cellIndex];
			++cellIndex;
		}
	}
	
	// the sample cells continue reading where the grid stopped
	for(int i=0;i< 50 ;++i)
	{
		App.getInstance().sampleCells[i].x = focus[cellIndex];
		App.getInstance().sampleCells[i].y = focus2[cellIndex];
		App.getInstance().sampleCells[i].visible = focus3[cellIndex];
		++cellIndex;
	}
    	
       	
    	// Callers always get null here; the result reaches them only through the grid and sample
    	// cells filled above.
    	return null;
    }
    
    public static native void getSunAzimuth(float a, float b, float c,
			float year, SunData objOut);
}
