/*
 * Closes the active overlay when the mode view's frame is touched, and consumes every touch so the
 * frame's children never receive it.
 */
package app.view.mode;

import android.view.MotionEvent;
import android.view.View;

import app.compass.util.AppUtil;

class ModeTouchListener implements View.OnTouchListener {

    final ModeView view;

    ModeTouchListener(ModeView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppUtil.logDebug("onTouch");

        view.app.getActivity().removeActiveView();
        return true;
    }
}
