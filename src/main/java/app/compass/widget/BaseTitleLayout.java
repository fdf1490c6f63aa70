/*
 * Base LinearLayout for title bars. It offers empty onButtonClick and onRefresh hooks for
 * subclasses, along with helpers that size spacer views to the navigation bar, set the title text,
 * draw a resource bitmap fitted into a rect, and build a GeomagneticField for a location. It keeps
 * the App instance and the constructing Context. refreshLayout uses whatever
 * app.navigationBarHeight and app.isLandscape() hold at the time of the call.
 */
package app.compass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.compass.R;
import com.soltavan.compass.app.App;

/**
 * 타이틀레이아우 기본클라스
 *
 */
public class BaseTitleLayout extends LinearLayout {
	public App app;
	public Context context;
	protected boolean ready = false;
	public int autoCloseCountdown = 5;

	public BaseTitleLayout(Context c){
		super(c);
		app = App.getInstance();
		context = c;
		// Clearing this flag lets onDraw run for this ViewGroup. Only this constructor clears it;
		// the attribute-set constructor keeps the ViewGroup default.
		setWillNotDraw(false);
	}
	
	public BaseTitleLayout(Context c, AttributeSet as){
		super(c,as);
		app = App.getInstance();
		context = c;
	}
	
	public void onButtonClick(View view) {
		
	}
	
	public void onRefresh() {
		
	}

	public void drawBitmapFitted(int resid, RectF rf, Paint paint,Canvas c){
		Bitmap b= BitmapFactory.decodeResource(context.getResources(), resid);

		RectF r = new RectF();
		// Compares the scale factors on each axis, and the smaller one decides the fit, centred on
		// the other axis. For example, a 200 by 100 rect with a 50 by 50 bitmap gives 4 > 2, so
		// the image is 100 wide and starts at centerX - 50.
		if(rf.width()/b.getWidth() > rf.height()/b.getHeight()){
			r.left = rf.centerX() - ((float)b.getWidth()/b.getHeight()) *rf.height()/2;
			r.right = rf.centerX() + ((float)b.getWidth()/b.getHeight()) * rf.height()/2;
			r.top = rf.top;
			r.bottom = rf.bottom;
		}
		else{
			r.left = rf.left;
			r.right = rf.right;
			r.top = rf.centerY() - ((float)b.getHeight()/b.getWidth()) * rf.width()/2;
			r.bottom = rf.centerY() + ((float)b.getHeight()/b.getWidth()) * rf.width()/2;
		}
		
		c.drawBitmap(b, null,r, paint);
		// The bitmap is decoded on every call and recycled right after drawing, so nothing is
		// cached between draws.
		b.recycle();
	}
	
	public boolean isReady() 	{
		return ready;
	}
	
	public void refreshLayout() {
		adjustNavigationSize();
	}
	
	public void adjustNavigationSize(){
		if(app.isLandscape()){
			/*
			 * 현재 윈도창이 스크린의 왼쪽 가장자리에 위치하는가 알기위한 부분
			 */
			if(isWindowAtLeftEdge()){
				View ll = findViewById(R.id.widget_right_navi);
				if( ll != null){
					// In landscape the bar's thickness runs horizontally, so its height value
					// becomes the spacer's width.
					ll.getLayoutParams().width = (int) app.navigationBarHeight;;
					ll.requestLayout();
				}
			}
			else{
				View ll = findViewById(R.id.widget_left_navi);
				if( ll != null){
					ll.getLayoutParams().width = (int) app.navigationBarHeight;;
					ll.requestLayout();
				}
			}
		}
		else{ //portrait
			View ll = findViewById(R.id.widget_navigation_bar);
			if( ll != null){
				ll.getLayoutParams().height = (int) app.navigationBarHeight;
				ll.requestLayout();
			}
		}
	}
	
	public EditText getTitleEditText(){
		return findViewById(R.id.edittext_title);
	}
	
	public void setTitleText(int resId){
		TextView tv = findViewById(R.id.textview_title);
		if(tv != null){
			tv.setText(resId);
		}
	}

	public String getResourceString(int resourceId){
		return context.getResources().getString(resourceId);
	}
	
	public GeomagneticField createGeomagneticField(Location location){
		// The current time selects the point in the field model, so the result, including
		// declination, depends on when the method is called.
		return new GeomagneticField((float) location.getLatitude(), (float)location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis() );		
	}
	
	public void setTitleText(String t){
		TextView tv = findViewById(R.id.textview_title);
		if(tv != null){
			tv.setText(t);
		}		
	}
	
	public boolean isWindowAtLeftEdge(){
		Rect rect = new Rect();
		Window window = app.getActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);		
		// Only the left edge is compared; the other edges of the frame are ignored.
		return rect.left ==0;
	}
	
	public float getDimensionValue(int resid){
		return context.getResources().getDimension(resid);
		
	}

	public int measureTextHeight(Paint titlePaint, String string) {
		Rect bounds = new Rect();
		titlePaint.getTextBounds(string,0,string.length(), bounds);
		// This is the height of the ink bounds of this exact string, so "ag" measures taller than
		// "a".
		return bounds.height();
	}
}
