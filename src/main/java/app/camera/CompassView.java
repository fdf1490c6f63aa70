/*
 * Draws the compass overlay from the shared `app` state. When `app.viewMode` is 5 it draws a
 * projected sky grid with sun markers; otherwise it draws a compass dial that rotates with the
 * heading, plus tilt markers and heading readouts. In both cases a bottom-left block of altitude,
 * north, field-strength and sunrise/sunset text follows. Three Paint objects are created once and
 * reused, and each method sets the colour, width, style and size it needs before drawing, so
 * settings left by one method carry into the next unless overwritten. Text gets two passes, first
 * the stroked outline paint and then the filled text paint, which gives an outlined label.
 * `drawCompass` and `drawInfo` catch and log any exception instead of letting it escape from
 * `draw`.
 */
package app.camera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

import com.soltavan.compass.R;
import com.soltavan.compass.data.GeoidCell;

import java.util.Calendar;

public class CompassView extends BaseTitleLayout {
	/**
	 * Shared by lines, rectangles, circles and bitmaps; its colour, alpha, style and stroke width
	 * are changed before most uses.
	 */
	private Paint linePaint;
	/**
	 * Stroked companion of `textPaint`, always drawn first so its wider edge shows as a
	 * contrasting rim around the filled text.
	 */
	private Paint outlinePaint;
	private Paint textPaint;
	/**
	 * Decoded once in the constructor from drawable resources and held for the life of the view.
	 */
	private Bitmap circleBitmap, waterDropBitmap, sunBitmap, sunOutlineBitmap;

	public CompassView(Context context) {
		super(context);

		setId(R.id.view_info);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(AppUtil.dpToPxFloat(1));

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(this.context.getResources().getDimension(R.dimen.textsize_info));
		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(AppUtil.dpToPxFloat(1));
		textPaint.setStyle(Paint.Style.FILL);

		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setTextSize(this.context.getResources().getDimension(R.dimen.textsize_info));
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStyle(Paint.Style.STROKE);
		// A 3dp outline against the 1dp text stroke, so about 1dp of outline shows outside each
		// glyph.
		outlinePaint.setStrokeWidth(AppUtil.dpToPxFloat(3));

		circleBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.img_circle);
		waterDropBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.img_water_drop);
		sunBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_sun);
		sunOutlineBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_sun_outline);
	}

	/**
	 * Draws outlined text with its baseline at (x, y). The outline pass comes first so the fill
	 * covers its inner part. Both paints keep `textSize` afterwards.
	 */
	public void drawText(float textSize, String text, float x, float y, Canvas canvas) {
		outlinePaint.setTextSize(textSize);
		textPaint.setTextSize(textSize);

		canvas.drawText(text, x, y, outlinePaint);
		canvas.drawText(text, x, y, textPaint);
	}
	
	/**
	 * Same two-pass outline as `drawText`, but `AppUtil.drawTextRight` aligns the text to the
	 * right side of `rect`.
	 */
	public void drawTextFitted(float textSize, String text, Rect rect, Canvas canvas) {
		outlinePaint.setTextSize(textSize);
		textPaint.setTextSize(textSize);

		AppUtil.drawTextRight(text, rect, outlinePaint, canvas);
		AppUtil.drawTextRight(text, rect, textPaint, canvas);
	}

	/**
	 * Both refresh hooks are overridden as no-ops; this view changes only when it is redrawn.
	 */
	@Override
	public void refreshLayout() {
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Joins projected GeoidCell screen points with lines. A segment is drawn only when both
	 * endpoints have `visible == 1`, so curve parts without a visible point are dropped.
	 */
	public void drawSkyGrid(Canvas canvas) {
		linePaint.setColor(0x80FFFF00);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(AppUtil.dpToPx(3));
		
		// `sampleCells` 0 to 23 form a closed loop: index 23 links back to 0, drawn in translucent
		// yellow at 3dp.
		for (int i = 0; i < 24; i++) {
			GeoidCell cell1 = app.sampleCells[i];
			GeoidCell cell2 = app.sampleCells[(i == 23 ? 0 : i + 1)];
			
			if (cell1.visible == 1 && cell2.visible == 1) {
				canvas.drawLine(cell1.x, cell1.y, cell2.x, cell2.y, linePaint);
			}
		}

		// draw sun markers
		if (app.sampleCells[48].visible == 1) {
			Calendar now = Calendar.getInstance();
			linePaint.setAlpha(128);
			
			// Fractional hour, e.g. 14:30 gives 14 + 30/60 = 14.5, compared with `sunData.sunrize`
			// and `sunset` in the same unit.
			float hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f;
			float x = app.sampleCells[48].x;
			float y = app.sampleCells[48].y;
			// First marker is a 60dp square centred on cell 48 at half alpha; the bitmap draw uses
			// `linePaint` only for its alpha.
			float d = AppUtil.dpToPx(60);
			RectF rect = new RectF(x - d / 2, y - d / 2, x + d / 2, y + d / 2);
			// Filled sun from sunrise to sunset inclusive, outlined sun otherwise.
			if (hour >= app.sunData.sunrize && hour <= app.sunData.sunset) {
				canvas.drawBitmap(sunBitmap, null, rect, linePaint);
			} else {
				canvas.drawBitmap(sunOutlineBitmap, null, rect, linePaint);
			}

			linePaint.setAlpha(255);
			x = app.sampleCells[49].x;
			y = app.sampleCells[49].y;
			// Second marker on cell 49 is two thirds the size (60dp becomes 40dp) and fully
			// opaque.
			d = d * 2 / 3;
			rect = new RectF(x - d / 2, y - d / 2, x + d / 2, y + d / 2);
			if (hour >= app.sunData.sunrize && hour <= app.sunData.sunset) {
				canvas.drawBitmap(sunBitmap, null, rect, linePaint);
			} else {
				canvas.drawBitmap(sunOutlineBitmap, null, rect, linePaint);
			}
		}
		
		// Rows 2, 4, ..., 22 of `geoidGrid` (11 rows) are drawn as closed rings over 48 columns,
		// with column 47 linking back to 0.
		for (int i = 2; i < 23; i += 2) {
			for (int j = 0; j < 48; j++) {
				GeoidCell cell1 = app.geoidGrid[i][j];
				GeoidCell cell2 = app.geoidGrid[i][(j == 47 ? 0 : j + 1)];
				
				if (cell1.visible == 1 && cell2.visible == 1) {
					// Row 12 is stroked twice, 3dp white and then 2dp green on top, so it shows as
					// a green line with a white edge.
					if (i == 12) {
						linePaint.setStyle(Paint.Style.STROKE);
						linePaint.setColor(0x80FFFFFF);
						linePaint.setStrokeWidth(AppUtil.dpToPx(3));
						canvas.drawLine(cell1.x, cell1.y, cell2.x, cell2.y, linePaint);

						linePaint.setColor(0x8000FF00);
						linePaint.setStrokeWidth(AppUtil.dpToPx(2));
						canvas.drawLine(cell1.x, cell1.y, cell2.x, cell2.y, linePaint);
					} else {
						linePaint.setColor(0x80FFFFFF);
						linePaint.setStrokeWidth(AppUtil.dpToPx(1));
						canvas.drawLine(cell1.x, cell1.y, cell2.x, cell2.y, linePaint);
					}
				}
			}
		}
		
		// Columns 0, 2, ..., 46 (24 lines) join each row to the next from row 2 to row 22, so the
		// grid needs at least 23 rows and 48 columns.
		for (int j = 0; j < 48; j += 2) {
			for (int i = 2; i < 22; i++) {
				GeoidCell cell1 = app.geoidGrid[i][j];
				GeoidCell cell2 = app.geoidGrid[i + 1][j];
				
				if (cell1.visible == 1 && cell2.visible == 1) {
					linePaint.setStyle(Paint.Style.STROKE);
					linePaint.setColor(Color.WHITE);
					linePaint.setStrokeWidth(AppUtil.dpToPx(1));
					canvas.drawLine(cell1.x, cell1.y, cell2.x, cell2.y, linePaint);
					
					if (i == 12) {
						// Each column is 7.5 degrees, so the labelled even columns are 15 degrees
						// apart; j = 12 gives 90.
						float angle = j * 7.5f;
						String text = String.format("%d", (int)angle);
						float textSize = getDimensionValue(R.dimen.textsize_sphere_number);

						// Column 0 gets red text on a white outline; every other label is white on
						// black.
						if (j == 0) {
							textPaint.setColor(Color.RED);
							outlinePaint.setColor(Color.WHITE);
						} else {
							textPaint.setColor(Color.WHITE);
							outlinePaint.setColor(Color.BLACK);
						}
						
						// Every sixth column (each 45 degrees) shows a direction name in a larger
						// size instead of the number, e.g. j = 6 gives angle 45.
						if (j % 6 == 0) {
							text = getDirectionName(angle);
							textSize = getDimensionValue(R.dimen.textsize_sphere_text);
						}
						
						// The label's baseline starts at the point where the column crosses row
						// 12.
						drawText(textSize, text, cell1.x, cell1.y, canvas);
					}
				}
			}
		}
	}

	/**
	 * Overlay content is painted before `super.draw`, so the layout's own children are drawn over
	 * it.
	 */
	@Override
	public void draw(Canvas canvas) {

		if (app.viewMode == 5) {
			drawSkyGrid(canvas);
		} else {
			drawCompass(canvas);
		}

		drawInfo(canvas);	

		super.draw(canvas);
	}	
	
	/**
	 * `&&` binds tighter than `||`, so dark mode is view mode 3 in any orientation, or view mode 1
	 * in portrait only.
	 */
	public boolean isDarkMode() {
		return (app.viewMode == 3 ||
				app.viewMode == 1 && app.currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Centres outlined text in a 200dp square around (x, y), 100dp to each side.
	 */
	public void drawTextAt(float textSize, String text, int x, int y, Canvas canvas) {
		
		int w = AppUtil.dpToPxInt(100);
		Rect rect = new Rect(x - w, y - w, x + w, y + w);
		
		outlinePaint.setTextSize(textSize);
		textPaint.setTextSize(textSize);

		AppUtil.drawTextCentered(text, rect, outlinePaint, canvas);
		AppUtil.drawTextCentered(text, rect, textPaint, canvas);
	}

	public void drawInfo(Canvas canvas) {
		try {
			float textSize = context.getResources().getDimension(R.dimen.textsize_small);
			float h = AppUtil.dpToPx(17);
			
			float addX = 0;
			// In landscape the block is moved right by navigationBarHeight, unless the window sits at the
			// left edge. In portrait it is moved up by the same amount.
			if (app.isLandscape() && !isWindowAtLeftEdge()) {
				addX = app.navigationBarHeight;
			}
			
			float x = addX + getDimensionValue(R.dimen.margin_medium);
			float y = canvas.getHeight() - app.getActivity().controlView.bottomInset - getDimensionValue(R.dimen.margin_medium) - 5 * h;

			if (app.isPortrait()) {
				y -= app.navigationBarHeight;	
			}

			// Dark mode draws black text with a white outline; every other mode draws white text
			// with a black outline.
			if (isDarkMode()) {
				outlinePaint.setColor(Color.WHITE);
				textPaint.setColor(Color.BLACK);	
			} else {
				outlinePaint.setColor(Color.BLACK);
				textPaint.setColor(Color.WHITE);
			}

			outlinePaint.setStrokeWidth(AppUtil.dpToPx(1.5f));
			textPaint.setStrokeWidth(AppUtil.dpToPx(1));

			// Left alignment is needed because `drawText` places text at x, and the setting
			// persists on both shared paints.
			outlinePaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextAlign(Paint.Align.LEFT);
			
			// The whole block is skipped while `app.getLatitude()` is exactly 0.
			if (app.getLatitude() != 0) {
				drawText(textSize, String.format("%s : %dm", context.getString(R.string.altitude), (int)app.getAdjustedAltitude()), x, y, canvas);
				y += h;
				// Both headings are truncated to whole degrees and followed by a degree sign.
				drawText(textSize, String.format("%s : %d%s, %s : %d%s", getResourceString(R.string.by_true_north), (int)app.trueNorth, Character.valueOf((char) 0x00B0), getResourceString(R.string.by_mag_north), (int)app.magneticNorth, Character.valueOf((char) 0x00B0)), x, y, canvas);
				y += h;

				// Magnetic field strength
				drawText(textSize, String.format("%s: %d%sT", getResourceString(R.string.mag_strength), (int)app.magStrength, Character.valueOf((char) 0x00B5)), x, y, canvas);
				y += h;

				// Sunrise & Sunset
				drawText(textSize, String.format("%s: %02d:%02d, %s: %02d:%02d", getResourceString(R.string.sunrise), app.sunData.getHour(app.sunData.sunrize), app.sunData.getMinute(app.sunData.sunrize), getResourceString(R.string.sunset), app.sunData.getHour(app.sunData.sunset), app.sunData.getMinute(app.sunData.sunset)), x, y, canvas);
			}
		} catch (Exception e) {
			// Only the exception message is logged, which may be null.
			AppUtil.logError(e.getMessage());
		}
	}

	/**
	 * Same two-pass outline as `drawText`, aligned to the left of `rect` by
	 * `AppUtil.drawTextLeft`.
	 */
	public void drawTextInRect(float textSize, String text, Rect rect, Canvas canvas) {
		outlinePaint.setTextSize(textSize);
		textPaint.setTextSize(textSize);

		AppUtil.drawTextLeft(text, rect, outlinePaint, canvas);
		AppUtil.drawTextLeft(text, rect, textPaint, canvas);
	}

	/**
	 * Picks the 45-degree sector centred on each direction. It adds 22.5 to the normalized angle,
	 * divides by 45 and truncates, e.g. a normalized 100 gives 122.5 / 45, which is index 2. Any
	 * exception, such as an index outside `azimuthNames`, returns an empty string.
	 */
	public String getDirectionName(float angle) {
		try {
			return app.azimuthNames[(int)((AppUtil.normalizeAngle(angle) + 22.5f) / 45)];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Draws in screen coordinates first (guides and tilt markers), then inside a canvas rotated by
	 * the north azimuth (sun, ring, ticks, letters), then again unrotated after restore (heading
	 * readouts). `w` = 130dp is both the dial radius and the scale for the tilt markers.
	 */
	public void drawCompass(Canvas canvas) {
		try {
			// The centre is truncated to whole pixels before being stored as float.
			float cx = (int) (canvas.getWidth() / 2);
			float cy = (int) (canvas.getHeight() / 2);

			float w = AppUtil.dpToPx(130);

			// In dual mode a 4dp black bar (2dp each side of the centre line) splits the screen:
			// horizontal in portrait, vertical in landscape.
			if (app.isDualMode()) {
				float halfWidth = AppUtil.dpToPx(2);
				if (app.isPortrait()) {
					linePaint.setStyle(Paint.Style.FILL);
					linePaint.setColor(Color.BLACK);
					canvas.drawRect(new RectF(0, cy - halfWidth, canvas.getWidth(), cy + halfWidth), linePaint);
				} else {
					linePaint.setStyle(Paint.Style.FILL);
					linePaint.setColor(Color.BLACK);
					canvas.drawRect(new RectF(cx - halfWidth, 0, cx + halfWidth, canvas.getHeight()), linePaint);
				}
			}

			// cross line
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(0x80FFFFFF);
			linePaint.setStrokeWidth(AppUtil.dpToPx(2));
			canvas.drawLine(0, cy, canvas.getWidth(), cy, linePaint);
			canvas.drawLine(cx, 0, cx, canvas.getHeight(), linePaint);

			// 3 parts
			if (app.viewMode == 2 || app.viewMode == 1) {
				// Extra guides at a quarter and three quarters of the height in portrait, or of
				// the width in landscape, on top of the centre cross.
				if (app.isPortrait()) {
					canvas.drawLine(0, cy / 2, canvas.getWidth(), cy / 2, linePaint);
					canvas.drawLine(0, cy * 1.5f, canvas.getWidth(), cy * 1.5f, linePaint);	
				} else {
					canvas.drawLine(cx / 2, 0, cx / 2, canvas.getHeight(), linePaint);
					canvas.drawLine(cx * 1.5f, 0, cx * 1.5f, canvas.getHeight(), linePaint);
				}
			}	

			AppUtil.dpToPx(7);

			// tilt indicator
			linePaint.setStyle(Paint.Style.STROKE);
			// The tilt is negated and folded into -90..90 by reflecting through ±180, e.g. tilt
			// 120 becomes -120, then -180 + 120 = -60. Values beyond ±270 stay out of range and no
			// marker is drawn.
			float angle = -1 * app.tilt;
			float angle2 = 90 - app.baseAzimuth;	
			if (angle < -90) {
				angle = -180 - angle;
			} else if (angle > 90) {
				angle = 180 - angle;
			}
			if (angle >= -90  && angle <= 90) {
				// The top-edge marker moves right for negative angles: -60 places it 2/3 of `w`
				// right of centre, and ±90 reaches `w` on either side. The ring keeps the 2dp
				// stroke set for the cross lines.
				float x = canvas.getWidth() / 2 - angle / 90 * w;
				linePaint.setColor(0xa0FFFFFF);
				canvas.drawCircle(x, AppUtil.dpToPx(6), AppUtil.dpToPx(6), linePaint);
				linePaint.setColor(0x60000000);
				canvas.drawCircle(x, AppUtil.dpToPx(6), AppUtil.dpToPx(5), linePaint);
			}
			// `angle2` is not folded. Its left-edge marker appears only for `baseAzimuth` 0 to 180
			// and is scaled by w/2, e.g. `baseAzimuth` 45 gives 45, which is w/4 above centre.
			if (angle2 >= -90  && angle2 <= 90) {

				float y = canvas.getHeight() / 2 - angle2 / 90 * w / 2;
				linePaint.setColor(0xa0FFFFFF);
				canvas.drawCircle(AppUtil.dpToPx(6), y, AppUtil.dpToPx(6), linePaint);
				linePaint.setColor(0x60000000);
				canvas.drawCircle(AppUtil.dpToPx(6), y, AppUtil.dpToPx(5), linePaint);

			}

			// Rotating by the negative north azimuth turns the dial so its 0 mark points north.
			// Until restore, 0 degrees is up and angles grow clockwise, since x uses sin and y
			// uses -cos.
			canvas.save();
			canvas.rotate(-app.getNorthAzimuth(), cx, cy);

			// draw sun like little one like in sky view
			Calendar now = Calendar.getInstance();
			linePaint.setAlpha(255);
			float hour = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60f;
			// The sun sits on the dial radius `w` at its own azimuth, as a 20dp filled or outlined
			// icon chosen by the same daylight test as the sky view.
			float x = (float) Math.sin(app.sunData.getAzimuth() / 180f * Math.PI) * (w) + cx;
			float y = -(float) Math.cos(app.sunData.getAzimuth() / 180f * Math.PI) * (w) + cy;
			float d = AppUtil.dpToPx(20);
			RectF rect = new RectF(x - d / 2, y - d / 2, x + d / 2, y + d / 2);
			if (hour >= app.sunData.sunrize && hour <= app.sunData.sunset) {
				canvas.drawBitmap(sunBitmap, null, rect, linePaint);
			} else {
				canvas.drawBitmap(sunOutlineBitmap, null, rect, linePaint);
			}

			// A translucent band 24dp wide centred on w - 13dp, covering about w - 25dp to w - 1dp
			// behind the ticks.
			if (app.isCircleDraw()) {
				linePaint.setColor(0x60000000);
				linePaint.setStrokeWidth(AppUtil.dpToPx(24));
				linePaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(cx, cy, w - AppUtil.dpToPx(13), linePaint);
			}

			// Every tick starts at `r1` and ends at `r2` (6dp long), or at `r3` (11dp) on
			// multiples of 10. Numbers sit at `rNum`, and direction letters further in at
			// `rAngle`.
			float r1 = w - AppUtil.dpToPx(2);
			float r2 = w - AppUtil.dpToPx(8);
			float r3 = w - AppUtil.dpToPx(13);
			float rNum = w - AppUtil.dpToPx(18);
			float rAngle = w - AppUtil.dpToPx(35);

			linePaint.setStyle(Paint.Style.FILL);
			outlinePaint.setColor(Color.BLACK);
			if (app.isCircleDraw()) {
				float textSize;

				outlinePaint.setStrokeWidth(AppUtil.dpToPx(2));
				textPaint.setStrokeWidth(AppUtil.dpToPx(1));

				// One pass per degree: ticks every 2 degrees, numbers every 20, letters every 45.
				// The 0 mark is red throughout.
				for (int i = 0; i < 360; i++) {
					if (i % 2 == 0) {
						linePaint.setStyle(Paint.Style.STROKE);
						linePaint.setStrokeWidth(AppUtil.dpToPx(0.7f));

						if (i == 0) {
							linePaint.setColor(Color.RED);
						} else {
							linePaint.setColor(Color.WHITE);
						}
						canvas.drawLine((float) Math.sin(i / 180.0 * Math.PI) * r1 + cx, -(float) Math.cos(i / 180.0 * Math.PI) * r1 + cy,
								(float) Math.sin(i / 180.0 * Math.PI) * (i % 10 == 0 ? r3 : r2) + cx,
								-(float) Math.cos(i / 180.0 * Math.PI) * (i % 10 == 0 ? r3 : r2) + cy, linePaint);
					}

					if (i % 20 == 0) {
						// Each number is rotated by its own angle in `drawLabel`, so it reads
						// along the ring; only the fill pass is drawn.
						String label = String.format("%d", i);
						x = (float) Math.sin(i / 180.0 * Math.PI) * rNum + cx;
						y = -(float) Math.cos(i / 180.0 * Math.PI) * rNum + cy;
						textSize = context.getResources().getDimension(R.dimen.textsize_ultra_small);

						if (i == 0) {
							textPaint.setColor(Color.RED);
						} else {
							textPaint.setColor(Color.WHITE);
						}
						drawLabel(canvas, textPaint, x, y, label, i, textSize);						
					}

					// These colours apply to the direction letters drawn below in this same pass.
					if (i == 0) {
						textPaint.setColor(Color.RED);
						outlinePaint.setColor(Color.WHITE);
					} else if (isDarkMode()) {
						textPaint.setColor(Color.BLACK);
						outlinePaint.setColor(Color.WHITE);
					} else {
						textPaint.setColor(Color.WHITE);
						outlinePaint.setColor(Color.BLACK);
					}

					if (i % 90 == 0) {
						x = (float) Math.sin(i / 180.0 * Math.PI) * rAngle + cx;
						y = -(float) Math.cos(i / 180.0 * Math.PI) * rAngle + cy;
						// `R.string.nesw` supplies one character per quarter, indexed i / 90 from
						// 0 to 3, so it needs at least four characters.
						String label = context.getString(R.string.nesw).substring(i / 90, i / 90 + 1);
						textSize = context.getResources().getDimension(R.dimen.textsize_mediumsmall);
						drawLabel(canvas, outlinePaint, x, y, label, i, textSize);
						drawLabel(canvas, textPaint, x, y, label, i, textSize);
					} else if (i % 45 == 0) {
						x = (float) Math.sin(i / 180.0 * Math.PI) * rAngle + cx;
						y = -(float) Math.cos(i / 180.0 * Math.PI) * rAngle + cy;
						String label = getDirectionName(i);
						textSize = context.getResources().getDimension(R.dimen.textsize_extra_small);
						drawLabel(canvas, outlinePaint, x, y, label, i, textSize);
						drawLabel(canvas, textPaint, x, y, label, i, textSize);
					}
				}
			}

			// Restoring before the readouts keeps them horizontal regardless of heading.
			canvas.restore();


			if (isDarkMode()) {
				textPaint.setColor(Color.BLACK);
				outlinePaint.setColor(Color.WHITE);	
			} else {
				textPaint.setColor(Color.WHITE);
				outlinePaint.setColor(Color.BLACK);
			}

			// Widths are reset because the ring loop changed both paints.
			textPaint.setStrokeWidth(AppUtil.dpToPx(1));
			outlinePaint.setStrokeWidth(AppUtil.dpToPx(3));
			float textSize = context.getResources().getDimension(R.dimen.textsize_extra_large);
			float labelHeight = AppUtil.dpToPx(20);
			// The numeric heading sits right of centre in a 20dp band starting 15dp past `cx`,
			// left-aligned. The direction name mirrors it on the left, right-aligned against cx -
			// 15dp.
			RectF rect2 = new RectF(AppUtil.dpToPx(15) + cx, cy - labelHeight / 2, canvas.getWidth(), cy + labelHeight / 2);
			drawTextInRect(textSize, String.format("%d%s", (int)app.getNorthAzimuth(), Character.valueOf((char)0x00B0)), AppUtil.toRect(rect2), canvas);

			rect2 = new RectF(0, cy - labelHeight / 2, cx - AppUtil.dpToPx(15), cy + labelHeight / 2);
			drawTextFitted(textSize, getDirectionName(app.getNorthAzimuth()), AppUtil.toRect(rect2), canvas);


		} catch (Exception e) {
			AppUtil.logError(e.getMessage());
		}
	}

	/**
	 * Centers the label on (x, y), rotated by angle degrees around that point. A textSize of 0 draws a
	 * 1dp dot instead of text.
	 */
	public void drawLabel(Canvas canvas, Paint paint, float x, float y, String label, int angle, float textSize) {
		// The text bounds' centre offsets become half-extents of the box given to
		// `drawTextCentered`. The rotation is undone by restore so later labels are unaffected.
		if (textSize != 0) {
			paint.setTextSize(textSize);

			Rect rect = new Rect();
			paint.getTextBounds(label, 0, label.length(), rect);
			float textWidth = rect.exactCenterX();
			float textHeight = rect.exactCenterY();

			RectF rect2 = new RectF(x - textWidth, y - textHeight, x + textWidth, y + textHeight);
			canvas.save();
			canvas.rotate(angle, x, y);
			AppUtil.drawTextCentered(label, AppUtil.toRect(rect2), paint, canvas);
			canvas.restore();
		} else {
			// The dot uses the paint's current style and colour.
			canvas.drawCircle(x, y, AppUtil.dpToPx(1), paint);
		}
	}
}
