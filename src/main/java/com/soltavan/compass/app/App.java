/*
 * Application singleton that loads user preferences at startup and then acts as the shared state
 * hub: other code reads and writes its public fields for location, altitude, orientation and view
 * state, and calls its getters and save methods for persisted settings. onCreate must run before
 * any preference accessor, isLandscape or getInstance is used, because it creates prefs and sets
 * the static references. Location and altitude getters choose between the GPS fields and the
 * manager fields by whichever timestamp falls within a 20-second window. loadGeoidData loads the
 * gravity model and grid cells once per process.
 */
package com.soltavan.compass.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import app.compass.util.AppUtil;
import app.compass.util.SensorOrientationListener;
import app.gravity.GravityModel;

import com.google.android.gms.ads.MobileAds;
import com.soltavan.compass.R;
import com.soltavan.compass.activity.MainActivity;
import com.soltavan.compass.data.GeoidCell;
import com.soltavan.compass.data.ModeState;
import com.soltavan.compass.data.SunData;
import com.soltavan.compass.jni.GL2JNILib;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class App extends Application
{
	/**
	 * Set in onCreate, so getInstance returns null until the framework has created the
	 * application.
	 */
	public static App instance;
	public static Context appContext;

	/**
	 * Freshness window of 20 seconds, compared against differences of System.currentTimeMillis
	 * values.
	 */
	private static final float CALC_TIMEOUT = 20000f;

	/**
	 * Keys in the MARU_PREF preferences file; each getter and save method below pairs with one
	 * key.
	 */
	private static final String PREF_USE_CAMERA_VISUAL_RANGE = "PREF_USE_CAMERA_VISUAL_RANGE";
	private static final String PREF_USE_RENDER_VISUAL_RANGE = "PREF_USE_RENDER_VISUAL_RANGE";
	private static final String PREF_USE_DEPTH_VISUAL_RANGE = "PREF_USE_DEPTH_VISUAL_RANGE";
	private static final String PREF_VISUAL_RANGE = "PREF_VISUAL_RANGE";
	private static final String PREF_DAYLIGHT_SAVING_TIME = "PREF_SETTING_DAYLIGHT_SAVING_TIME";
	private static final String PREF_START_MODE = "PREF_SETTING_START_MODE";
	private static final String PREF_USE_GYRO = "PREF_SETTING_USE_GYRO";
	private static final String PREF_USE_TRUE_NORTH = "PREF_SETTING_USE_TRUE_NORTH";
	private static final String PREF_MANUAL_MODE = "PREF_MANUAL_MODE";
	private static final String PREF_SHOW_RATE_COUNT = "PREF_SHOW_RATE_COUNT";
	private static final String PREF_BASE_ZOOM_SCALE = "PREF_SETTING_BASE_ZOOM_SCALE";
	private static final String PREF_BASE_ALT = "PREF_SETTING_BASE_ALT";
	private static final String PREF_CIRCLE_DRAW = "PREF_CIRCLE_DRAW";

	/**
	 * Becomes true only after every step of loadGeoidData succeeds, so a failed load is retried on
	 * the next call.
	 */
	private boolean assetsLoaded = false;
	public final GravityModel geoid = new GravityModel();

	/**
	 * Written only through setBearing, which also derives bearingCorrection from it.
	 */
	private float bearing = 0f;
	private float bearingCorrection = 0f;

	private List<Object> listeners = new ArrayList<>();

	DecimalFormat decimalFormat = new DecimalFormat("#,###");

	/**
	 * Filled in onCreate by splitting a string resource on the | character.
	 */
	public String[] azimuthNames;

	public SensorOrientationListener sensorListener = null;

	public float zoomScale = 1f;
	public float offsetX = 0f;
	public float offsetY = 0f;
	public float altitudeOffset = 0f;
	/**
	 * Read through getLatitude, getLongitude and getAltitude, which may return the manager values
	 * instead.
	 */
	private float gpsLatitude = 0f;
	private float gpsLongitude = 0f;
	private float fusedAltitude = 0;
	public float gpsAccuracy = 0f;
	public float azimuth;
	public float baseAzimuth;
	public float magAzimuth;
	public float accAzimuth;
	public float magAzimuthTrue;
	public float accAzimuthTrue;

	public float navigationBarHeight;
	public float trueNorth;
	public float magneticNorth;
	public float magStrength;
	public float magneticDeclination = 0f;
	public float geoidUndulation = 0f;
	public float tilt;
	public float managerAltitude = 0f;
	public float managerLatitude = 0f;
	public float managerLongitude = 0f;
	public float mapAltitude = 0f;

	/**
	 * Millisecond timestamps of the last fixes; while still 0, the difference to the current time
	 * far exceeds the 20-second window, so that source counts as stale.
	 */
	public long lastManagerTime;
	public long lastGpsTime;

	public int baseAltitude = 0;

	public int screenWidth = 0;
	public int screenHeight = 0;
	public int previewHeightMargin = 0;
	public int previewWidthMargin = 0;
	public int displayWidth = 0;
	public int displayHeight = 0;
	public int viewMode;
	public float screenDiagonalInches = 0f;
	public int currentOrientation = -1;
	public boolean renderEnabled;
	public boolean isEnabled = false;
	public boolean showHelp = false;
	public boolean showCalibration = false;

	public float gyroYawOffset = 0;
	public float gyroPitchOffset = 0;
	public float gyroRollOffset = 0;
	public float gyroTiltOffset = 0;

	/**
	 * onCreate replaces this initial value with the stored preference, whose default is 40000.
	 */
	public int visualRange = 300000;
	public Bitmap cameraBitmap = null;
	ByteBuffer pixelBuffer = null;
	private int glTextureId = 0;
	public boolean isFirstFrame = false;
	public Boolean isLocked = true;

	public boolean isCalibrating = false;
	public boolean altitudeLocked = false;
	public float lastAzimuthDelta = 0f;
	public float lastPitchDelta = 0f;

	public int lastSelection = -1;
	public boolean visualRangeEnabled = false;
	public boolean sensorReady;

	public boolean isSensorActive = false;

	public float altitudeInput = 0;

	public Bitmap pictureBitmap = null;
	public Bitmap mapBitmap = null;

	public boolean isPhotoMode = false;

	public long splashStartTime = 0;

	public boolean useCameraVisualRange = true, useDepthVisualRange = true, useRenderVisualRange = false;

	/**
	 * A mode of -1, the ModeState default, makes getAzimuth return a fixed 90 degrees while the
	 * visual range is enabled.
	 */
	public ModeState sensorState = new ModeState();

	public boolean hasSoftNavigationBar = true;

	public int lastMode = -2;
	/**
	 * Accuracy levels start at high until updated; InfoRow turns them into display strings.
	 */
	public int accelAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
	public int magAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
	public int rotationAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
	public boolean headingsAgree = true;
	public int gpsStatus = 0;
	public int sensorStatus = 0;
	public int activeViewCountdown = -1;
	public MainActivity activity;

	public boolean isGpsFixed = false;
	public float mapZoomLevel = 15f;
	public SunData sunData = new SunData();

	/**
	 * Cells are allocated by loadGeoidData; before that every entry is null, and afterwards only
	 * rows 0 to 23 hold cells.
	 */
	public GeoidCell[][] geoidGrid = new GeoidCell[48][48];
	public GeoidCell[] sampleCells = new GeoidCell[50];
	private boolean manualMode;

	public boolean orientationMatches = true;
	public long lastEventTime = 0;
	public boolean eventPending = false;
	public boolean showSplash = true;
	public boolean isSunVisible = false;
	public long lastPauseTime = 0;
	public boolean ready = false;

	/**
	 * Runs once when the process starts, before any activity is created, so the static references
	 * and preferences are ready for the rest of the app.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Preferences are opened first because the following lines read them and every save method
		// reuses this single editor.
		prefs = getSharedPreferences("MARU_PREF", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		useCameraVisualRange = prefs.getBoolean(PREF_USE_CAMERA_VISUAL_RANGE, true);
		useRenderVisualRange = prefs.getBoolean(PREF_USE_RENDER_VISUAL_RANGE, false);
		useDepthVisualRange = prefs.getBoolean(PREF_USE_DEPTH_VISUAL_RANGE, true);

		visualRange = prefs.getInt(PREF_VISUAL_RANGE, 40000);

		// The pipe is escaped because split takes a regular expression, in which a bare | would
		// match the empty string.
		azimuthNames = getString(R.string.azimuth_str).split("\\|");

		appContext = this.getApplicationContext();
		instance = this;

		// An ads initialization failure is only logged and does not stop startup.
		try
		{
			MobileAds.initialize(this, getString(R.string.app_id));
		}
		catch (Exception e)
		{
			AppUtil.logError(e.getMessage());
		}
	}

	/**
	 * Example: a GPS fix 25 s old and a manager fix 5 s old give mapAltitude; if both are older
	 * than 20 s, the method falls back to the last fused altitude rather than failing.
	 */
	public float getAltitude()
	{
		long curTime = System.currentTimeMillis();
		// Prefer a fresh fused fix, then a fresh location manager fix, else the last fused value
		if ((curTime - lastGpsTime) < CALC_TIMEOUT)
			return fusedAltitude;
		else if ((curTime - lastManagerTime) < CALC_TIMEOUT)
		{
			AppUtil.logDebug("location managerAlt used:fuzed diff %d, manager diff %d", (curTime - lastGpsTime), (curTime - lastManagerTime));
			return mapAltitude;
		}
		else
			return fusedAltitude;
	}

	public App()
	{
	}

	public static App getInstance()
	{
		return App.instance;
	}

	public static Context getAppContext()
	{
		return App.appContext;
	}

	public boolean isManualMode()
	{
		return manualMode;
	}

	/**
	 * Both are null until onCreate runs, so every preference getter and save method depends on it
	 * having run.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	public boolean isPortrait()
	{
		return !isLandscape();
	}

	public void resetOffsets()
	{
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Restores pan, altitude offset, zoom and selection to their defaults; zoom and base altitude
	 * come from preferences.
	 */
	public void resetView()
	{
		this.offsetX = 0;
		this.altitudeOffset = visualRangeEnabled ? 40000f : 0f; // 40k
		this.offsetY = 0;
		// Only the in-memory flag is cleared; the stored manual-mode preference keeps its value,
		// unlike with setManualMode.
		this.manualMode = false;
		this.altitudeLocked = false;
		this.zoomScale = visualRangeEnabled ? 1f : getBaseZoomScale();
		this.baseAltitude = getBaseAltitude();
		this.lastSelection = -1;
	}

	public void setManualMode(boolean enabled)
	{
		this.manualMode = enabled;
		saveManualMode(enabled);
	}

	/**
	 * Each save method commits synchronously, so the value is written when the call returns;
	 * commit's result is not checked.
	 */
	public void saveDaylightSavingTime(boolean enabled)
	{
		prefsEditor.putBoolean(PREF_DAYLIGHT_SAVING_TIME, enabled);
		prefsEditor.commit();
	}

	public void saveStartMode(int mode)
	{
		prefsEditor.putInt(PREF_START_MODE, mode);
		prefsEditor.commit();
	}

	public void saveUseGyro(boolean enabled)
	{
		prefsEditor.putBoolean(PREF_USE_GYRO, enabled);
		prefsEditor.commit();
	}

	public void saveUseTrueNorth(boolean enabled)
	{
		prefsEditor.putBoolean(PREF_USE_TRUE_NORTH, enabled);
		prefsEditor.commit();
	}

	public boolean isDaylightSavingTime()
	{
		return prefs.getBoolean(PREF_DAYLIGHT_SAVING_TIME, false);
	}

	public float getBearing()
	{
		return bearing;
	}

	public float getBearingCorrection()
	{
		return bearingCorrection;
	}

	/**
	 * Uses the same rule as getAltitude: GPS latitude within 20 s, else manager latitude within 20
	 * s, else the last GPS latitude, which is 0 if it was never set.
	 */
	public float getLatitude()
	{
		long curTime = System.currentTimeMillis();
		if ((curTime - lastGpsTime) < CALC_TIMEOUT)
			return gpsLatitude;
		else if ((curTime - lastManagerTime) < CALC_TIMEOUT)
			return managerLatitude;
		else
			return gpsLatitude;
	}

	public float getLongitude()
	{
		long curTime = System.currentTimeMillis();
		if ((curTime - lastGpsTime) < CALC_TIMEOUT)
			return gpsLongitude;
		else if ((curTime - lastManagerTime) < CALC_TIMEOUT)
			return managerLongitude;
		else
			return gpsLongitude;
	}

	public MainActivity getActivity()
	{
		return activity;
	}

	public boolean isManualModePreferred()
	{
		return prefs.getBoolean(PREF_MANUAL_MODE, false);
	}

	/**
	 * Otherwise returns the base azimuth plus the vertical pan offset, e.g. base 10 and offsetY 5
	 * give 15.
	 */
	public float getAzimuth()
	{
		if (visualRangeEnabled && sensorState.mode == -1)
			return 90f;
		else
			return (baseAzimuth + offsetY);
	}

	public float getTilt()
	{
		return tilt;
	}

	public int getRateCount()
	{
		return prefs.getInt(PREF_SHOW_RATE_COUNT, 0);
	}

	public int getStartMode()
	{
		return prefs.getInt(PREF_START_MODE, 0);
	}

	/**
	 * Never below 2: a base zoom of 1 yields 2, and a base of 3 yields 3.
	 */
	public int getMinZoomScale()
	{
		int val = getBaseZoomScale();
		return val > 2 ? val : 2;
	}

	public boolean isUseGyro()
	{
		return prefs.getBoolean(PREF_USE_GYRO, true);
	}

	public boolean isUseTrueNorth()
	{
		return prefs.getBoolean(PREF_USE_TRUE_NORTH, false);
	}

	/**
	 * Reads the true-north preference on every call, so a changed setting applies immediately.
	 */
	public float getNorthAzimuth()
	{
		return isUseTrueNorth() ? trueNorth : magneticNorth;
	}

	public void setGpsLatitude(float gpsLatitude)
	{
		this.gpsLatitude = gpsLatitude;
	}

	public int getBaseAltitude()
	{
		return prefs.getInt(PREF_BASE_ALT, 0);
	}

	public void setFusedAltitude(float gpsAltitude)
	{
		this.fusedAltitude = gpsAltitude;
	}

	public void setGpsLongitude(float gpsLongitude)
	{
		this.gpsLongitude = gpsLongitude;
	}

	public void saveBaseZoomScale(int scale)
	{
		prefsEditor.putInt(PREF_BASE_ZOOM_SCALE, scale);
		prefsEditor.commit();
	}

	public void saveBaseAltitude(int scale)
	{
		prefsEditor.putInt(PREF_BASE_ALT, scale);
		prefsEditor.commit();
	}

	/**
	 * Example: width 1080, height 1920 and bearing 60 give tan(30°) = 0.5774, times 1920/1080 =
	 * 1.0264, whose arctangent is 45.75°, doubled to about 91.5°. atan2 with x = 1 is a plain
	 * arctangent.
	 */
	public void setBearing(float bearing)
	{
		// Until the screen size is known, the call changes neither bearing nor correction, which
		// also avoids dividing by a zero width.
		if (this.screenWidth != 0 && this.screenHeight != 0)
		{
			this.bearing = bearing;
			// Angle on the other screen axis, scaled by the screen aspect ratio
			this.bearingCorrection = (float) (Math.atan2((float) Math.tan(this.bearing / 2.0 / 180.0 * Math.PI) / this.screenWidth * this.screenHeight, 1.0) * 2.0 / Math.PI * 180.0);
		}
	}

	public boolean isCameraMode()
	{
		// Modes 1 and 2 (dual) count as both camera and map modes.
		return this.viewMode == 0 || this.viewMode == 5 || this.viewMode == 1 || this.viewMode == 2;
	}

	public boolean isDualMode()
	{
		return this.viewMode == 1 || this.viewMode == 2;
	}

	public boolean isGoogleMapMode()
	{
		return this.viewMode == 3 || this.viewMode == 4 || this.viewMode == 1 || this.viewMode == 2;
	}

	/**
	 * Uses the application context, so onCreate must have run; rotations of 90 or 270 degrees
	 * count as landscape.
	 */
	public boolean isLandscape()
	{
		WindowManager w = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		int rotation = d.getRotation();
		return rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180;
	}

	/**
	 * Loads the gravity model coefficients from an asset, allocates grid and sample cells, and
	 * calls the native GL init.
	 */
	public void loadGeoidData(Context context)
	{
		InputStream is = null;

		try
		{
			// Any exception, such as a missing asset, is logged and leaves assetsLoaded false, so
			// the next call repeats the whole sequence, including the coefficient load.
			if (assetsLoaded == false)
			{
				is = context.getAssets().open("egm180.nor");
				this.geoid.loadCoefficients(is);

				// Fills rows 0 to 23 of the 48 by 48 grid; rows 24 to 47 keep their null entries.
				for (int i = 0; i < 24; i++)
					for (int j = 0; j < 48; j++)
						this.geoidGrid[i][j] = new GeoidCell();

				for (int i = 0; i < 50; i++)
					this.sampleCells[i] = new GeoidCell();

				// The flag is set after this call, so a failure here also leads to a full retry.
				GL2JNILib.initGL();
				assetsLoaded = true;
			}
		}
		 catch (Exception e)
		{
			AppUtil.logError(e.getMessage());
		}
		 finally
		{
			// The stream is closed whether loading succeeded or not; an error on close is ignored.
			if (is != null)
			{
				try
				{
					is.close();
				}
				 catch (Exception e)
				{
				}
			}
		}
	}

	public void saveRateCount(int count)
	{
		prefsEditor.putInt(PREF_SHOW_RATE_COUNT, count);
		prefsEditor.commit();
	}

	public void saveManualMode(boolean enabled)
	{
		prefsEditor.putBoolean(PREF_MANUAL_MODE, enabled);
		prefsEditor.commit();
		this.manualMode = enabled;
	}

	public int getBaseZoomScale()
	{
		return prefs.getInt(PREF_BASE_ZOOM_SCALE, 1);
	}

	public boolean isCircleDraw()
	{
		return prefs.getBoolean(PREF_CIRCLE_DRAW, true);
	}

	public void saveCircleDraw(boolean enabled)
	{
		prefsEditor.putBoolean(PREF_CIRCLE_DRAW, enabled);
		prefsEditor.commit();
	}

	/**
	 * Records both readings; when altitudeLocked is set, the fused altitude is replaced by the
	 * manager altitude before the offset check.
	 */
	public void updateAltitude(float altitude, float managerAltitude)
	{
		this.altitudeInput = altitude;
		this.managerAltitude = managerAltitude;
		if (altitudeLocked == true)
			this.fusedAltitude = managerAltitude;

		// A negative offset may not push the altitude below the manager altitude
		if (altitudeOffset < 0 && this.fusedAltitude + altitudeOffset < managerAltitude)
		{
			// Example: fused 100, offset -50 and manager 80 give 50, which is below 80, so the
			// offset becomes 80 - 100 = -20 and the adjusted altitude equals 80.
			altitudeOffset = managerAltitude - this.fusedAltitude;

			// With fused 70 and manager 80 the computed offset of 10 is cut to 0, so this clamp
			// never makes the offset positive.
			if (altitudeOffset > 0)
				altitudeOffset = 0;
		}
	}

	/**
	 * Uses the raw fused altitude plus the user offset, not getAltitude's freshness choice.
	 */
	public float getAdjustedAltitude()
	{
		return fusedAltitude + altitudeOffset;
	}
}
