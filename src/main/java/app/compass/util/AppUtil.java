/*
 * Static helpers shared across the compass app: dp-to-pixel conversion using the system display
 * density, angle wrapping and clamping, drawing text vertically centred in a rect, error logging
 * tagged with the caller's class and method, and Android glue for the media scanner, navigation
 * bar height, info-view snapshots and the store page. The methods keep no state of their own.
 * Several of them read the app-wide App instance for a context or activity.
 */
package app.compass.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.soltavan.compass.R;
import com.soltavan.compass.app.App;

import java.io.File;

public class AppUtil 
{
	/**
	 * Uses the system resources, so the density is the whole display's. For example, 10 dp at
	 * density 2.0 gives 20.0 px.
	 */
	public static float dpToPxFloat(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public static int dpToPxInt(float dp) {
		// The cast truncates toward zero. For example, 10.5 dp at density 1.5 gives 15.75, which
		// becomes 15.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public static void logDebug(String msg, Object... args) {}

	public static void logTrace(String msg, Object... args) {}

	public static void logError(String msg, Object... args) {
		try {
			// Index 3 skips the stack-trace frames and logError's own frame, so the tag and the
			// bracketed name belong to the method that called logError.
			String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
			// If msg is null, or its format specifiers do not match args, the exception is caught
			// below and a fallback line is logged under the tag Util.
			Log.e(Thread.currentThread().getStackTrace()[3].getClassName(),  "[" + methodName + "]" + String.format(msg, args));
		}
		catch (Exception e) { Log.e("Util", "LOGE :" + e.getMessage()); }
	}

	public static void drawTextLeft(String text, Rect rect, Paint paint,Canvas c){
		paint.setTextAlign(Paint.Align.LEFT);
		Rect r = new Rect();
		// getTextBounds measures ink relative to the baseline, so r.bottom is the descent. The
		// baseline is placed at centerY + height/2 - bottom. For example, a centre of 100 with
		// bounds top -30 and bottom 6 gives a baseline of 112, and the ink spans 82 to 118.
		paint.getTextBounds(text, 0, text.length(), r);
		
		c.drawText(text, rect.left ,
			rect.centerY() + r.height()/2.0f - r.bottom,	paint);
	}

	public static void drawTextRight(String text, Rect rect, Paint paint,Canvas c){
		paint.setTextAlign(Paint.Align.RIGHT);
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		
		// Uses the same vertical centring as drawTextLeft. With RIGHT alignment, the x coordinate
		// is where the text ends.
		c.drawText(text, rect.right,
			rect.centerY() + r.height()/2.0f-r.bottom, paint);
	}
	
	/**
	 * Wraps into the range 0 inclusive to 360 exclusive by whole turns. For example, -30 gives
	 * 330, and 725 gives 5. NaN fails both loop tests and comes back unchanged.
	 */
	public static float normalizeAngle(float a){
		float n = a;
		while(n < 0){
			n += 360;
		}
		while(n >= 360){
			n -= 360;
		}
		
		return n;
	}
	
	/**
	 * Values below min become min, and values above max become max. For example, clamp(12, 0, 10)
	 * gives 10.
	 */
	public static float clamp(float value, float min, float max){
		float r = value;
		if(r < min) r = min;
		else if (r > max)r = max;

		return r;
	}
	
	public static Rect toRect(RectF r){
		Rect rr = new Rect();
		// Each edge is rounded to the nearest integer.
		r.round(rr);
		return rr;
	}

	public static boolean isDebugMode() {
		return false;
	}
	
	public static String getCaptureDirectory(){
		Environment.getExternalStorageDirectory();
		// Only builds the path of a CompassAR folder under the public DCIM directory; nothing here
		// creates the folder.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +"/CompassAR";
	}

	public static void drawTextCentered(String text, Rect rect, Paint paint,	Canvas c) {
		paint.setTextAlign(Paint.Align.LEFT);
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		
		// Subtracting r.left accounts for the first glyph's offset from the drawing origin under
		// LEFT alignment. For example, a centre of 100, a width of 40 and a left of 2 give x = 78,
		// and the ink spans 80 to 120.
		c.drawText(text, rect.centerX() - r.width()/2.0f- r.left ,
			rect.centerY() + r.height()/2.0f - r.bottom,	paint);
		
	} 
	
	public static void refreshGallery(File captureFile) {
		AppUtil.logDebug("refreshGallery:" + captureFile.getAbsolutePath());
		// The media scanner broadcast makes the saved capture show up in gallery apps without a
		// rescan of storage.
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		i.setData(Uri.fromFile(captureFile));
		App.getAppContext().sendBroadcast(i);
	}

	public static int getNavigationBarHeight() {
		try {
			// A nonzero height is returned only when hasSoftNavigationBar is set and the system
			// dimension exists.
			if (App.getInstance().hasSoftNavigationBar) {
				Resources resources = App.getInstance().getActivity().getResources();
				// getIdentifier returns 0 when the platform has no such dimension, hence the
				// positive check below.
				int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				if (resourceId > 0) {
					AppUtil.logDebug("navigation_bar_height:%d", resources.getDimensionPixelSize(resourceId));
					return resources.getDimensionPixelSize(resourceId);
				}
				else {
					AppUtil.logDebug("navigation_bar_height not exist");
					return  0;
				}
			}
		}
		catch (Resources.NotFoundException e) { AppUtil.logError(e.getMessage()); }
		return 0;
	}
	
	public static Bitmap captureInfoView(Activity a) {
		View view = a.findViewById(R.id.view_info);

		// EXACTLY specs at the current size make measure keep the view's present width and height.
		// Layout then places it at its current x and y.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
		//Cause the view to re-layout
		view.measure(widthSpec, heightSpec);
		view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
		
		// The cache is built just before it is read and switched off again once the bitmap has
		// been taken.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
		
		view.setDrawingCacheEnabled(false);
		return b;
	}

	public static void openMarketPage(Context context) {
		// Opens the store listing for this app. If no installed app handles the market scheme, the
		// exception is swallowed and the call does nothing.
		Uri uri = Uri.parse("market://details?id="
				+ context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	public static void openMarketPageById(Context context, String packageName) {
		// Same as openMarketPage, but for any package name given.
		Uri uri = Uri.parse("market://details?id="
				+ packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		}
	}

}
