/*
 * Draws a compass needle view. A white disc with a soft shadow stays fixed, and a two-colour
 * needle plus a centre diamond are drawn rotated by the App's north azimuth and horizontal offset.
 * init sets up the paints from each constructor, onSizeChanged applies the shadow blur, and onDraw
 * paints the disc and then the rotated needle inside a save/restore pair.
 */
package com.soltavan.compass.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.compass.util.AppUtil;

import com.soltavan.compass.R;
import com.soltavan.compass.app.App;

public class AzimuthControl extends View {

	private Paint mPaint;
	private Paint mShadow;
	private Context context;
	private App app;
	
	/**
	 * Every constructor ends in init, so the paints exist before the first size change or draw.
	 */
	public AzimuthControl(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		app = App.getInstance();
		this.context = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(this.context.getResources().getDimension(R.dimen.width_thin_line));
		
		mShadow = new Paint();
		mShadow.setAntiAlias(true);
		// Renders the view in software so the shadow layer set on mShadow in onSizeChanged is
		// drawn.
		setLayerType(View.LAYER_TYPE_SOFTWARE, mShadow);
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			mPaint.setStyle(Style.FILL);
			// Integer division happens before conversion, so a 101 px wide canvas gives a centre
			// of 50, not 50.5.
			float x = canvas.getWidth() / 2;
			float y = canvas.getHeight() / 2;
			// The half-width is 12% of the canvas width and each tip is 2.5 times that: a 200 px
			// canvas gives w = 24 and h = 60, a needle 48 wide and 120 tall.
			float w = canvas.getWidth() * 0.12f; // 12%
			float h = w * 2.5f;	
			// Shrinks the disc by the shadow radius so the blur drawn around it stays inside the
			// view bounds.
			float r = canvas.getWidth() / 2 - context.getResources().getDimension(R.dimen.radius_shadow);
			mShadow.setStrokeWidth(AppUtil.dpToPxFloat(0.5f));
			mShadow.setStyle(Style.FILL);
			mShadow.setColor(Color.WHITE);
			canvas.drawCircle(x, y,	r, mShadow);
			
			canvas.save();
			// A negative angle turns the needle against the heading, keeping it pointed north;
			// restore() below undoes the rotation.
			canvas.rotate(-(app.getNorthAzimuth() + app.offsetX), x, y);

			mPaint.setColor(Color.GRAY);
			mPaint.setStyle(Style.FILL);
			Path path = new Path();
			// left half, upper tip
			mPaint.setColor(0xFFD03030);
			path.moveTo(x - w, y);
			path.lineTo(x, y - h);
			path.lineTo(x, y);
			path.lineTo(x - w, y);
			canvas.drawPath(path, mPaint);			
			// left half, lower tip
			mPaint.setColor(0XFFa0a0a0);
			path.reset();
			path.moveTo(x - w, y);
			path.lineTo(x, y + h);
			path.lineTo(x, y);
			path.lineTo(x - w, y);
			canvas.drawPath(path, mPaint);			
			// right half, upper tip
			mPaint.setColor(0xFFB03030);
			path.reset();
			path.moveTo(x + w, y);
			path.lineTo(x, y - h);
			path.lineTo(x, y);
			path.lineTo(x + w, y);
			canvas.drawPath(path, mPaint);
			// right half, lower tip
			mPaint.setColor(0xFFD0D0D0);
			path.reset();
			path.moveTo(x + w, y);
			path.lineTo(x, y + h);
			path.lineTo(x, y);
			path.lineTo(x + w, y);
			canvas.drawPath(path, mPaint);
			
			// center diamond
			mPaint.setColor(Color.WHITE);
			path.reset();
			// The diamond's half-diagonal is a third of the needle half-width, e.g. 8 px when w is
			// 24.
			float s = w / 3f;
			path.moveTo(x + s, y);
			path.lineTo(x, y - s);
			path.lineTo(x - s, y);
			path.lineTo(x, y + s);
			path.lineTo(x + s, y);
			canvas.drawPath(path, mPaint);
			
			canvas.restore();
		} catch (Resources.NotFoundException e) {
			AppUtil.logError(e.getMessage());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The blur radius is the same resource used as the inset in onDraw, so the shadow just
		// fits between the disc edge and the view edge.
		mShadow.setShadowLayer(
				context.getResources().getDimension(R.dimen.radius_shadow), 0f,
				0f, context.getResources().getColor(R.color.shadow));
	}

	public AzimuthControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AzimuthControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

}
