/*
 * Paints a full-screen white splash with the launcher icon, app name and a wait message while
 * `app.showSplash` is set. `refreshLayout` clears `app.splashStartTime` and raises the view, and
 * the first frame drawn afterwards records the current time. Every call to `drawSplash` posts a
 * SplashRunnable 100ms later, so `MainActivity.onSplashShown` runs once for each frame drawn.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

import com.soltavan.compass.R;

public class SplashView extends BaseTitleLayout {
	private Paint paint;

	public SplashView(Context context) {
		super(context);

		initPaint();
	}

	@Override
	public void refreshLayout() {

		// Resetting splashStartTime to -1 makes the next drawSplash record a fresh start time.
		if (app.showSplash) {
			app.splashStartTime = -1;

			// `bringToFront` lifts the splash above its sibling views.
			setVisibility(View.VISIBLE);
			bringToFront();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void draw(Canvas canvas) {
		// The splash is drawn before `super.draw`, so any children paint over it.
		if (app.showSplash) {
			drawSplash(canvas);
		}

		super.draw(canvas);
	}

	public void initPaint() {
		paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * `size` is a 20dp half-width, so the icon is a 40dp square. `offPos` works out to 40dp
	 * because `size` cancels, which shifts the icon 40dp left of centre and leaves room for the
	 * name on its right.
	 */
	private void drawSplash(final Canvas canvas) {

		// -1 marks no start time yet, so only the first frame after a reset stores the clock.
		if (app.splashStartTime == -1) {
			app.splashStartTime = System.currentTimeMillis();
		}

		int w = canvas.getWidth();
		int h = canvas.getHeight();

		int size = AppUtil.dpToPxInt(20);
		float offPos = (AppUtil.dpToPxInt(80) + size - size) / 2.0f;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);

		Rect rect0 = new Rect(0, 0, getWidth(), getHeight());
		canvas.drawRect(rect0, paint);

		// The icon is decoded on every frame and recycled right after drawing, so the bitmap must
		// not be used after this block.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		RectF rect = new RectF(w/2 - size - offPos, h/2 - size, w/2 + size - offPos, h/2 + size);

		canvas.drawBitmap(bitmap, null, rect, paint);

		bitmap.recycle();

		// Draw rounded rect
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(AppUtil.dpToPx(1));
		paint.setColor(context.getResources().getColor(R.color.dark_gray));
		canvas.drawRoundRect(rect, AppUtil.dpToPx(5), AppUtil.dpToPx(5), paint);

		// Draw intro text
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(context.getResources().getDimension(R.dimen.textsize_splash));

		RectF textRect = new RectF(w/2 - offPos + size, h/2 - size, w/2 + offPos + size * 2, h/2 + size);
		AppUtil.drawTextCentered(context.getString(R.string.app_name), AppUtil.toRect(textRect), paint, canvas);

		paint.setTextSize(context.getResources().getDimension(R.dimen.textsize_small));
		// The wait message sits 100dp below the icon in a 30dp band, from the icon's left edge to
		// the name's right edge.
		float waitTop = rect.bottom + AppUtil.dpToPx(100);
		RectF waitRect = new RectF(rect.left, waitTop, textRect.right, AppUtil.dpToPx(30) + waitTop);
		AppUtil.drawTextCentered(context.getString(R.string.wait), AppUtil.toRect(waitRect), paint, canvas);

		(new Handler()).postDelayed(new SplashRunnable(this), 100);
	}
}
