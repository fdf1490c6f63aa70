/*
 * Draws the compass calibration panel with the current sensor accuracy, an instruction text and an
 * illustration, in two forms chosen by view id. The full-screen form inflates a titled layout and
 * paints a white background; the dialog form paints a translucent rounded card and closes itself
 * on touch. The constructor's id must be set before initView, because initView, onDraw and
 * onTouchEvent all branch on getId().
 */
package app.ui.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.soltavan.compass.R;

import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

public class CalibrationView extends BaseTitleLayout {
    private Paint shapePaint;
    private Paint textPaint;
    public boolean purchased = false;

    public CalibrationView(Context context, int id) {
        super(context);
        setId(id);
        // Only the dialog form is marked ready and given a countdown of 20; the full-screen form
        // keeps the base defaults.
        if (id == R.id.calibration_dialog) {
            ready = true;
            autoCloseCountdown = 20;
        }

        initView();
    }

    public void initView() {
        AppUtil.logDebug("CalibrationView id:%d %d %d", getId(), R.id.calibration, R.id.calibration_dialog);
        // Only the full-screen id inflates a layout and title; the dialog form is drawn entirely
        // in onDraw.
        if (getId() == R.id.calibration) {
            AppUtil.logDebug("CalibrationView fullscreen");
            inflate(context, R.layout.view_calibration, this);
            setTitleText(R.string.calibration);
        }

        shapePaint = new Paint();
        shapePaint.setColor(Color.BLACK);
        shapePaint.setStrokeWidth(AppUtil.dpToPxFloat(1));

        float textSize = context.getResources().getDimension(R.dimen.textsize_info);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Maps the activity's accuracy state to a label; any state other than high, medium or low,
     * such as unreliable, yields an empty string, so the first text block is then blank.
     */
    public String getAccuracyText() {
        int accuracy = app.getActivity().computeAccuracyState();
        String value = "";

        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                value = context.getString(R.string.ACCURACY_HIGH);
                break;

            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                value = context.getString(R.string.ACCURACY_MEDIUM);
                break;

            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                value = context.getString(R.string.ACCURACY_LOW);
                break;
        }

        return value;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Centers a 290dp square on the canvas; for example, a 1080px-wide canvas with size
            // 870px gives left = 540 - 435 = 105.
            float size = AppUtil.dpToPx(290);
            float left = canvas.getWidth() / 2 - size / 2;
            float top = canvas.getHeight() / 2 - size / 2;
            RectF rect = new RectF(left, top, left + size, top + size);

            if (getId() == R.id.calibration) {
                RectF fullrect = new RectF(0, 0, getWidth(), getHeight());
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(Color.WHITE);
                canvas.drawRect(fullrect, shapePaint);
            } else {
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setStrokeWidth(AppUtil.dpToPx(3));
                // The translucent grey border is stroked first, then the mostly opaque white fill
                // is drawn over the same rounded rect, so the fill covers the inner half of the
                // stroke.
                shapePaint.setColor(0x99666666);
                canvas.drawRoundRect(rect, AppUtil.dpToPx(10), AppUtil.dpToPx(10), shapePaint);

                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(0xddFFFFFF);
                canvas.drawRoundRect(rect, AppUtil.dpToPx(10), AppUtil.dpToPx(10), shapePaint);
            }

            float topYAdvance = rect.top;
            float leftPadding = AppUtil.dpToPx(10);
            float rightPadding = AppUtil.dpToPx(20);
            // A fresh TextPaint shadows the textPaint field and is resized for each block, so the
            // field's settings are not used here.
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.textsize_mediumsmall));
            // Wraps the accuracy label to the card width minus 20dp and draws it 10dp in from the
            // card's top-left; save and restore undo the translate.
            StaticLayout sl = new StaticLayout(getAccuracyText(), textPaint, (int) (rect.width() - rightPadding), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            canvas.save();
            canvas.translate(rect.left + AppUtil.dpToPx(10), rect.top + AppUtil.dpToPx(10));
            sl.draw(canvas);
            canvas.restore();

            textPaint.setTextSize(context.getResources().getDimension(R.dimen.textsize_small));
            sl = new StaticLayout(getResources().getString(R.string.calibration_way), textPaint, (int) (rect.width() - rightPadding), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            canvas.save();
            // The instruction text starts 80dp below the card top, below the accuracy label, in a
            // smaller text size.
            canvas.translate(rect.left + AppUtil.dpToPx(10), rect.top + AppUtil.dpToPx(100 - 20));
            sl.draw(canvas);
            canvas.restore();

            // The illustration box is inset 50dp on each side and spans from 110dp to 10dp above
            // the card bottom; with a 290dp card it is 190dp wide and 100dp tall.
            rect = new RectF(
                rect.left + AppUtil.dpToPx(50),
                rect.bottom - AppUtil.dpToPx(110),
                rect.right - AppUtil.dpToPx(50),
                rect.bottom - AppUtil.dpToPx(10));
            drawBitmapFitted(R.drawable.image_calibration, rect, shapePaint, canvas);
    
            AppUtil.logDebug("onDraw");
        } catch(Resources.NotFoundException e) {
            AppUtil.logError(e.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the dialog form closes on ACTION_DOWN; both forms return true, so no touch reaches
        // views underneath.
        if (getId() == R.id.calibration_dialog) {
            int action = event.getActionMasked();
            float x = event.getX();
            float y = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                app.getActivity().removeActiveView();
            }
        }
        return true;
    }
}
