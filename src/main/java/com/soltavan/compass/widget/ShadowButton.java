/*
 * Button view that paints its own face. The shape from XML picks a shadowed circle, flat rectangle
 * or rounded bar. The view id adds a zoom-factor badge or a solid or dashed ring. Any XML text is
 * drawn centred before View.draw runs. The attribute constructor reads shape, text and bitmap,
 * onSizeChanged fixes the centre, radius and shadow blur, and setSelected forces a redraw so the
 * selection colour updates.
 */
package com.soltavan.compass.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.compass.core.constant.ButtonShape;
import app.compass.util.AppUtil;

import com.soltavan.compass.R;
import com.soltavan.compass.app.App;

public class ShadowButton extends View {

	private Paint fillPaint;
	private Paint shadowPaint;
	private Paint linePaint;
	private Context context;

	/**
	 * Centre and radius are only set in onSizeChanged and stay 0 until the view is first laid out.
	 */
	private float centerX;
	private float centerY;
	private float radius;
	
	/**
	 * Holds a ButtonShape value; it stays 0 for views built by constructors that read no
	 * attributes.
	 */
	private int shape;
	private String text;
	private Bitmap bitmap;
	private App app;
	
	private Paint textPaint;
	
	public ShadowButton(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		app = App.getInstance();
		this.context = context;
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setStrokeWidth(0f);
		
		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		shadowPaint.setStrokeWidth(0f);
		// Software rendering lets the shadow layer on shadowPaint appear around the drawn shapes.
		setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
		
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(AppUtil.dpToPx(1));
		
		textPaint = new Paint();
		textPaint.setTextSize(context.getResources().getDimension(R.dimen.textsize_medium));
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			// The shadow radius is the inset applied to every shape so its blur fits inside the
			// view.
			float r = context.getResources().getDimension(R.dimen.radius_shadow);
			if(isPressed()) {
				fillPaint.setColor(Color.argb(255, 220, 220, 220));
			} else {
				fillPaint.setColor(Color.WHITE);
			}
			if (shape == ButtonShape.OVAL.getValue()) { // OVAL
				// Only oval buttons show the selection colour, and the current-position button
				// never does.
				if(isSelected() && getId() != R.id.btn_current_position) {
					shadowPaint.setColor(context.getResources().getColor(R.color.selected));
				} else {
					shadowPaint.setColor(context.getResources().getColor(R.color.white));
				}
				canvas.drawCircle(centerX, centerY, radius - r, shadowPaint);	
				AppUtil.logDebug("x y r : %f %f %f ", centerX, centerY, radius - r);
			} else if (shape == ButtonShape.RECTANGLE.getValue()) { // RECTANGLE
				// The frame is inset by r on all sides: a 100x40 view with r = 6 gives a rectangle
				// from (6,6) to (94,34).
				RectF frame = new RectF(r, r, canvas.getWidth() - r, canvas.getHeight() - r);
				shadowPaint.setColor(context.getResources().getColor(R.color.light_gray_background));
				canvas.drawRoundRect(frame, 0f, 0f, shadowPaint);
				// border
				int x1 = canvas.getWidth()/2;
				int x2 = canvas.getWidth()/2;
				int y1 = canvas.getHeight()/2;
				fillPaint.setStyle(Paint.Style.STROKE);
				fillPaint.setStrokeWidth(AppUtil.dpToPxFloat(2));
				fillPaint.setColor(context.getResources().getColor(R.color.dark_gray));
			} else if (shape == ButtonShape.BAR.getValue()) {
				RectF frame = new RectF(r, r, canvas.getWidth() - r, canvas.getHeight() - r);
				shadowPaint.setColor(Color.WHITE);
				// The bar has 10dp rounded corners; the rectangle branch above uses square ones.
				float roundFactor = AppUtil.dpToPx(10);
				canvas.drawRoundRect(frame, roundFactor, roundFactor, shadowPaint);
				// border
				int x1 = canvas.getWidth()/2;
				int x2 = canvas.getWidth()/2;
				int y1 = canvas.getHeight()/2;
				fillPaint.setStyle(Paint.Style.STROKE);
				fillPaint.setStrokeWidth(AppUtil.dpToPxFloat(2));
				fillPaint.setColor(context.getResources().getColor(R.color.dark_gray));
			}
			if(getId() == R.id.btn_toggle_zoom) {
				linePaint.setStyle(Paint.Style.STROKE);
				linePaint.setColor(Color.argb(120, 255, 255, 255));
				linePaint.setStrokeWidth(AppUtil.dpToPx(1.5f));
				// The same 15dp circle is drawn twice, first as a translucent white 1.5dp ring and
				// then as a faint dark fill.
				canvas.drawCircle(centerX, centerY, AppUtil.dpToPx(15), linePaint);
				linePaint.setStyle(Style.FILL);
				linePaint.setColor(Color.argb(20, 60, 60, 60));
				canvas.drawCircle(centerX, centerY, AppUtil.dpToPx(15), linePaint);
				linePaint.setTextSize(context.getResources().getDimension(R.dimen.textsize_small));
				linePaint.setColor(Color.WHITE);
				// Below a zoom scale of 1.5 the label shows the minimum zoom scale, otherwise
				// "x1". For example, zoomScale 1.0 shows the minimum, and 2.0 shows x1.
				AppUtil.drawTextCentered(String.format("x%d", app.zoomScale < 1.5f?app.getMinZoomScale():1), new Rect(0, 0, getWidth(), getHeight()), linePaint, canvas);
			} else if(getId() == R.id.btn_circle) {
				// linePaint is shared, so the path effect is set on every draw: 3dp dashes when
				// circle drawing is off, cleared to solid when it is on.
				if(!app.isCircleDraw()) {
					DashPathEffect dashPathEffect = new DashPathEffect(new float[]{AppUtil.dpToPx(3.0f),AppUtil.dpToPx(3.0f)}, 0);
					linePaint.setPathEffect(dashPathEffect);
				} else {
					linePaint.setPathEffect(null);
				}
				linePaint.setColor(Color.GRAY);
				linePaint.setStyle(Style.STROKE);
				linePaint.setStrokeWidth(AppUtil.dpToPx(1));
				// The ring radius is 30% of the width, e.g. 18 px on a 60 px wide button.
				canvas.drawCircle(centerX, centerY, canvas.getWidth() * 0.3f, linePaint);
				AppUtil.logDebug("draw circle");
			}
			if (text != null) {
				Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
				AppUtil.drawTextCentered(text, rect, textPaint, canvas);
			}
		} catch (Resources.NotFoundException e) {
			AppUtil.logError(e.getMessage());
		}
		// View.draw runs after the custom painting, so the view's own background and content land
		// on top of it.
		super.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w/2;
		centerY = h/2;
		// Uses the smaller side so the circle fits a non-square view, e.g. 120x80 gives radius 40.
		radius = Math.min(w, h)/2;
		shadowPaint.setShadowLayer(context.getResources()
				.getDimension(R.dimen.radius_shadow), 0f, 0f,
				context.getResources().getColor(R.color.shadow));
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Redraws at once so the oval's shadow colour follows the new selection state.
		invalidate();
	}

	public ShadowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indices 0, 1 and 2 in the reads below follow the order of this attribute array.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
				R.attr.shape_ex, android.R.attr.text, R.attr.bitmap_id});

		shape = a.getInt(0, ButtonShape.OVAL.getValue());
		CharSequence s = a.getText(1);
		if(s != null) {
			text = s.toString();
		}
		int bitmapId = a.getResourceId(2, 0);
		if(bitmapId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapId);
		}

		// init runs after the attributes are read; the TypedArray is recycled only after that.
		init(context);
		a.recycle();
	}
	
	public ShadowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

}
