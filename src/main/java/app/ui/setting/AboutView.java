/*
 * Shows the about screen: it inflates its layout into itself, sets the title, then reads the
 * installed package's versionName into the version text view.
 */
package app.ui.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.soltavan.compass.R;

import app.compass.widget.BaseTitleLayout;

public class AboutView extends BaseTitleLayout {
    public AboutView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        inflate(context, R.layout.view_about, this);
        setTitleText(R.string.about);
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 requests no extra package details, since only versionName is read; if the
            // lookup throws NameNotFoundException, the version view keeps its layout text.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;

            TextView textview = findViewById(R.id.textview_version);
            if (textview != null) {
                textview.setText(version);
            }
        } catch (PackageManager.NameNotFoundException ex) {

        }
    }
}
