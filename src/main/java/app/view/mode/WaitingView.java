/*
 * Shows the waiting screen by inflating its fixed layout, with no title or handlers.
 */
package app.view.mode;

import android.content.Context;

import com.soltavan.compass.R;

import app.compass.widget.BaseTitleLayout;

public class WaitingView extends BaseTitleLayout {
    public WaitingView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.view_waiting, this);
    }
}
