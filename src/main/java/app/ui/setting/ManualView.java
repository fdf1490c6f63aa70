/*
 * Shows the manual screen by inflating its fixed layout and setting the title.
 */
package app.ui.setting;

import android.content.Context;

import com.soltavan.compass.R;

import app.compass.widget.BaseTitleLayout;

public class ManualView extends BaseTitleLayout {
    public ManualView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.view_manual, this);
        setTitleText(R.string.manual);
    }
}
