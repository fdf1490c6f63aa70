/*
 * Handles the altitude choice dialog by storing the chosen index as the base altitude, then
 * refreshing the row that opened the dialog.
 */
package app.ui.setting;

import android.content.DialogInterface;
import android.view.View;

class SettingValueListener implements DialogInterface.OnClickListener {
    final SettingView owner;
    final View view;

    SettingValueListener(SettingView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // The index is both saved and copied into the in-memory field, so later reads see it
        // without reloading.
        owner.app.saveBaseAltitude(which);
        owner.app.baseAltitude = which;
        owner.refreshItem(view.getId());
    }
}
