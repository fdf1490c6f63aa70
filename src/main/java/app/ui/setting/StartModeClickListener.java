package app.ui.setting;

import android.content.DialogInterface;

import com.soltavan.compass.R;

class StartModeClickListener implements DialogInterface.OnClickListener {
    final SettingView owner;

    StartModeClickListener(SettingView owner) {
        this.owner = owner;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // Only indices 0 to 4, the offered items, are stored; any other which, such as a button
        // code, is ignored.
        if (which >= 0 && which <= 4) {
            owner.app.saveStartMode(which);
            owner.refreshItem(R.id.setting_start_mode);
        }
    }
}
