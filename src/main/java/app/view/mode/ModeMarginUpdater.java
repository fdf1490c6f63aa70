/*
 * Sets the mode view's right margin to a medium margin plus the navigation bar height, so the view
 * clears the bar; posted from ModeView.refreshLayout.
 */
package app.view.mode;

import android.content.res.Resources;
import android.widget.RelativeLayout;

import com.soltavan.compass.R;

import app.compass.util.AppUtil;

class ModeMarginUpdater implements Runnable {

    final ModeView view;

    ModeMarginUpdater(ModeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            // The cast requires the view to sit in a RelativeLayout; for example, a 32px margin
            // plus a 126px bar gives a right margin of 158px.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.rightMargin = (int) (view.getResources().getDimension(R.dimen.margin_medium) + view.app.navigationBarHeight);
            view.requestLayout();
        } catch(Resources.NotFoundException e) {
            // A missing dimension leaves the margin unchanged and is only logged.
            AppUtil.logError(e.getMessage());
        }
    }
}
