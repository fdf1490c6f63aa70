/*
 * Paints a full-screen dimmed overlay with two buttons, free version and purchase, and handles
 * taps on them. draw computes the button rectangles from the canvas size on each frame and stores
 * them in fields, and onTouchEvent hit-tests against those same fields. The free button checks
 * whether the activity's interstitial is loaded before choosing its callback; the purchase button
 * starts the billing purchase.
 */
package app.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.soltavan.compass.R;
import com.soltavan.compass.activity.MainActivity;

import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

public class PurchaseView extends BaseTitleLayout {
    /**
     * Paints are built once in initPaints and reused on each frame.
     */
    TextPaint purchaseButtonPaint, freeButtonPaint;
    Paint strokePaint, fillPaint;
    Bitmap cartBitmap;
    RectF freeButtonRect = new RectF(), purchaseButtonRect = new RectF(); // Rectangle for the "FREE VERSION" button, Rectangle for the "PURCHASE" button
    /**
     * The context must be a MainActivity; any other context makes the constructor's cast throw.
     */
    MainActivity activity;

    public PurchaseView(Context context) {
        super(context);
        activity = (MainActivity)context;

        initPaints();
    }

    // Draw text at the center of a rectangle
    public void drawCenteredText(String text, RectF rect, Canvas canvas) {
        // Wraps the text centered to the rect width with no extra line spacing.
        StaticLayout sl = new StaticLayout(text, purchaseButtonPaint, (int) rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();

        // Block height is estimated as one line's measured height times the line count; for 2
        // lines of 40px the top sits 40px above centerY, then 3dp higher.
        float textHeight = measureTextHeight(freeButtonPaint, text);
        int textLines = sl.getLineCount();
        float textYOffset = (textHeight * textLines) / 2;
        float topYAdvance = rect.centerY() - textYOffset;

        canvas.translate(rect.left, topYAdvance - AppUtil.dpToPx(3));
        sl.draw(canvas);

        canvas.restore();
    }

    /**
     * Button rectangles are recomputed on each frame, so taps before the first draw test against
     * empty rectangles and hit nothing.
     */
    @Override
    public void draw(Canvas canvas) {
        final float
                buttonWidth = AppUtil.dpToPx(300),
                buttonHeight = AppUtil.dpToPx(70),
                iconWidth = AppUtil.dpToPx(30),
                iconHeight = AppUtil.dpToPx(30),
                padding = AppUtil.dpToPx(10),
                borderRadius = AppUtil.dpToPx(5);

        // Initialize rectangles
        RectF screenRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // For a 1080x1920 canvas with dp scale 3, the free button spans x 90 to 990 and y 720 to
        // 930, and the purchase button y 990 to 1200, leaving a 60px gap.
        freeButtonRect = new RectF(screenRect.centerX() - buttonWidth / 2,
            screenRect.centerY() - padding - buttonHeight,
            screenRect.centerX() + buttonWidth / 2,
            screenRect.centerY() - padding);
        purchaseButtonRect = new RectF(screenRect.centerX() - buttonWidth / 2,
            screenRect.centerY() + padding,
            screenRect.centerX() + buttonWidth / 2,
            screenRect.centerY() + padding + buttonHeight);

        // Draw semi transparent background covering the screen
        fillPaint.setColor(0xa0000000);
        // Translucent black dims everything behind the overlay.
        canvas.drawRect(screenRect, fillPaint);

        strokePaint.setColor(Color.WHITE);

        // Draw "Free Version" button
        canvas.drawRoundRect(freeButtonRect, borderRadius, borderRadius, strokePaint);
        AppUtil.drawTextCentered(getResourceString(R.string.button_free_ver), AppUtil.toRect(freeButtonRect), freeButtonPaint, canvas);

        // Draw "Purchase" button

        // Draw the buy button border
        canvas.drawRoundRect(purchaseButtonRect, borderRadius, borderRadius, strokePaint);

        // Draw the icon at the left-center of the buy button
        RectF cartIconRect = new RectF(purchaseButtonRect.left + padding * 2,
            purchaseButtonRect.centerY() - iconHeight / 2,
            purchaseButtonRect.left + padding * 2 + iconWidth,
            purchaseButtonRect.centerY() + iconHeight / 2);
        // A null source rect scales the whole cart bitmap into the 30dp icon box.
        canvas.drawBitmap(cartBitmap, null, cartIconRect, strokePaint);

        // The section after the cart icon
        RectF afterImageRect = new RectF(purchaseButtonRect);
        // The label area starts after the icon and its padding, so the purchase text is centered
        // in the remaining width.
        afterImageRect.left += padding * 2 + iconWidth;

        drawCenteredText(getResourceString(R.string.button_purchase_ver), afterImageRect, canvas);

        // The base draw runs last, so any child views paint over the custom drawing.
        super.draw(canvas);
    }

    public void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(AppUtil.dpToPxFloat(1));
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);

        freeButtonPaint = new TextPaint();
        freeButtonPaint.setAntiAlias(true);
        freeButtonPaint.setColor(Color.WHITE);
        freeButtonPaint.setStyle(Paint.Style.FILL);
        freeButtonPaint.setTextSize(getDimensionValue(R.dimen.textsize_medium));

        purchaseButtonPaint = new TextPaint();
        purchaseButtonPaint.setAntiAlias(true);
        purchaseButtonPaint.setColor(Color.WHITE);
        purchaseButtonPaint.setTextSize(getDimensionValue(R.dimen.textsize_medium));

        // The cart bitmap is decoded once here and drawn in each frame.
        cartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_cart);
    }

    /**
     * Reacts only to ACTION_DOWN inside either button and always returns true, so the overlay
     * swallows every touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            if (freeButtonRect.contains(x, y)) {
                // "Free version" is clicked
                if (activity.dataLoader.interstitial.isLoaded()) {
                    activity.onFreeVersionReady();
                } else {
                    activity.onFreeVersionNotReady();
                }
            } else if (purchaseButtonRect.contains(x, y)) {
                // Purchase
                activity.billingHelper.purchasePro();
            }
        }

        return true;
    }
}
