/*
 * Shows an open-source licence's text by inflating a layout whose title and content the licence
 * list fills in after showing it.
 */
package app.ui.setting;

import android.content.Context;

import com.soltavan.compass.R;

import app.compass.widget.BaseTitleLayout;

public class OpenLicenseContentView extends BaseTitleLayout {
    public OpenLicenseContentView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.view_open_license_content, this);
    }
}
