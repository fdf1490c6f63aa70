/*
 * Shows the view-mode panel as an overlay that closes on a touch, either on its inner frame
 * through ModeTouchListener or on itself through onTouchEvent. refreshLayout posts a margin
 * adjustment when the app is in landscape and the window is at the left edge, so the panel clears
 * the navigation bar.
 */
package app.view.mode;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.soltavan.compass.R;

import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

public class ModeView extends BaseTitleLayout {
    public ModeView(Context context) {
        super(context);
        // Marked ready on construction, before the layout is inflated.
        ready = true;
        initView();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();

        // Posting to the main looper, even with zero delay, runs the margin change after the
        // current layout pass.
        if (app.isLandscape() && isWindowAtLeftEdge()) {
            Handler handler = new Handler();
            handler.postDelayed(new ModeMarginUpdater(this), 0);
        }
    }

    public void initView() {
        inflate(context, R.layout.view_view_mode, this);

        final LinearLayout layout = findViewById(R.id.layout_frame);
        if (layout != null) {
            layout.setOnTouchListener(new ModeTouchListener(this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int event_action = event.getActionMasked();
        AppUtil.logDebug("onTouchEvent");

        // Only ACTION_DOWN closes the overlay; each event, of any action, also calls performClick.
        if (event_action == android.view.MotionEvent.ACTION_DOWN) {
            app.getActivity().removeActiveView();
            AppUtil.logDebug("getId:%d", getId());
        }

        // We also need to call performClick.
        performClick();

        return true;
    }

    @Override
    public boolean performClick () {
        // Calls the base click handling, which sends the accessibility click event, then always
        // reports the click as handled.
        super.performClick();
        return true;
    }
}
