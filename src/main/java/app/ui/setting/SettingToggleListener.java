/*
 * Handles the zoom choice dialog: it saves the base zoom scale for the chosen index, then
 * refreshes the setting row that opened the dialog.
 */
package app.ui.setting;

import android.content.DialogInterface;
import android.view.View;

class SettingToggleListener implements DialogInterface.OnClickListener {
    final SettingView owner;
    final View view;

    SettingToggleListener(SettingView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Index 1 saves scale 2; every other value, including 0, saves scale 1.
        if (which == 1) {
            owner.app.saveBaseZoomScale(2);
        } else {
            owner.app.saveBaseZoomScale(1);
        }
        owner.refreshItem(view.getId());
    }
}
