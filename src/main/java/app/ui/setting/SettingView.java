/*
 * Builds a settings screen as a vertical list of rows and keeps each row's shown value in step
 * with the values held by app. Each row's view id is its setting id and its tag is the layout it
 * was inflated from. setValue reads the tag to choose text or checkbox filling, and reads the id
 * to choose which value to show. onButtonClick either flips a stored flag and refreshes that one
 * row, or opens a choice dialog whose listener gets this view.
 */
package app.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.compass.R;

import app.compass.widget.BaseTitleLayout;
import app.compass.util.AppUtil;

public class SettingView extends BaseTitleLayout {
	public SettingView(Context context) {
		super(context);
		initLayout();
	}

	/**
	 * Rows appear in the order of these calls: the first and last show text, and the middle three
	 * show checkboxes.
	 */
	public void initLayout() {
		inflate(context, R.layout.view_setting, this);
		setTitleText(R.string.setting);
		LinearLayout layout = findViewById(R.id.layout_body);

		addSettingItem(layout, R.layout.layout_setting, R.id.setting_base_zoom_scale, R.string.base_zoom_scale);
		addSettingItem(layout, R.layout.layout_setting_check, R.id.setting_use_true_north, R.string.use_true_north);
		addSettingItem(layout, R.layout.layout_setting_check, R.id.setting_use_gyro, R.string.use_gyro);
		addSettingItem(layout, R.layout.layout_setting_check, R.id.setting_daylight_saving_time, R.string.daylight_saving_time);
		addSettingItem(layout, R.layout.layout_setting, R.id.open_license, R.string.open_licence);
	}

	public String getBaseAltStr() {
		// A stored base altitude of 0 selects the GPS label; any other value, negatives included,
		// selects the map label.
		if (app.getBaseAltitude() == 0) {
			return context.getString(R.string.base_alt_gps);
		}
		return context.getString(R.string.base_alt_map);
	}

	public String getBaseZoomScaleStr() {
		// %d needs an integral value, so a stored scale of 2 gives "x 2.0".
		return String.format("x %d.0", app.getBaseZoomScale());
	}

	public String getStartModeStr() {
		// Codes 0 to 5 each map to a label; any other code gives an empty string instead of
		// failing.
		switch (app.getStartMode()) {
			case 3:
				return context.getString(R.string.view_mode_normal);
			case 4:
				return context.getString(R.string.view_mode_satellite);
			case 2:
				return context.getString(R.string.view_mode_dual_satellite);
			case 1:
				return context.getString(R.string.view_mode_dual_normal);
			case 0:
				return context.getString(R.string.view_mode_camera);
			case 5:
				return context.getString(R.string.view_mode_ar);
		}
		return "";
	}

	@Override
	public void onButtonClick(View view) {
		switch (view.getId()) {
			// Each toggle saves the negated value first and then refreshItem re-reads it, so the
			// checkbox shows what was stored.
			case R.id.setting_daylight_saving_time:
				app.saveDaylightSavingTime(!app.isDaylightSavingTime());
				refreshItem(view.getId());
				// Runs after the save, so updateSunData is called with the new daylight saving
				// value already stored.
				app.getActivity().updateSunData();
				break;

			case R.id.setting_use_gyro:
				app.saveUseGyro(!app.isUseGyro());
				refreshItem(view.getId());
				break;

			case R.id.setting_use_true_north: {
				app.saveUseTrueNorth(!app.isUseTrueNorth());
				refreshItem(view.getId());
				break;
			}

			case R.id.setting_base_alt: {
				// Item order is GPS then map, the same two labels getBaseAltStr chooses between.
				final CharSequence[] items = {context.getString(R.string.base_alt_gps), context.getString(R.string.base_alt_map)};
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setItems(items, new SettingValueListener(this, view));
				alertDialogBuilder.show();
				break;
			}

			case R.id.setting_base_zoom_scale: {
				final CharSequence[] items = {String.format("x 1.0"), String.format("x 2.0")};
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setItems(items, new SettingToggleListener(this, view));
				alertDialogBuilder.show();
				break;
			}

			case R.id.setting_start_mode: {
				// The list runs camera, dual normal, dual satellite, normal, satellite, which
				// lines up with codes 0 to 4 in getStartModeStr; the AR label for code 5 is not
				// offered here.
				final CharSequence[] items = {
						context.getString(R.string.view_mode_camera),
						context.getString(R.string.view_mode_dual_normal),
						context.getString(R.string.view_mode_dual_satellite),
						context.getString(R.string.view_mode_normal),
						context.getString(R.string.view_mode_satellite)};
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setItems(items, new StartModeClickListener(this));
				alertDialogBuilder.show();
				break;
			}

			case R.id.open_license: {
				app.getActivity().showView(R.id.open_license);
				break;
			}
		}
	}

	public void setValue(View layout) {
		// the tag holds the layout resource the item was inflated from
		int resId = (Integer) layout.getTag();

		// Rows tagged with any other layout are left unchanged, and a row without an Integer tag
		// would throw when the tag is unboxed.
		if (resId == (R.layout.layout_setting)) {
			String value = getValueText(layout.getId());
			((TextView) layout.findViewById(R.id.textview_value)).setText(value);
		} else if (resId == (R.layout.layout_setting_check)) {
			boolean value = getBooleanValue(layout.getId());
			AppUtil.logDebug("getBooleanValue %d, %b", layout.getId(), value);
			((CheckBox) layout.findViewById(R.id.checkbox_value)).setChecked(value);
		}
	}

	public void addSettingItem(LinearLayout settingLayout, int resId, int titleId, int textId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null parent gives a standalone row. The tag records its layout, and the id is the
		// setting id that setValue, refreshItem and the click switch later use.
		View layout = inflater.inflate(resId, null);
		layout.setTag(resId);
		layout.setId(titleId);
		((TextView) layout.findViewById(R.id.textview_title)).setText(getResources().getString(textId));
		// Fills in the starting value before the row is attached.
		setValue(layout);
		settingLayout.addView(layout);
	}

	/**
	 * Ids with no boolean setting give false.
	 */
	public boolean getBooleanValue(int id) {
		switch (id) {
			case R.id.setting_daylight_saving_time:
				return app.isDaylightSavingTime();
			case R.id.setting_use_gyro:
				return app.isUseGyro();
			case R.id.setting_use_true_north:
				return app.isUseTrueNorth();
		}
		return false;
	}

	public String getValueText(int id) {
		switch (id) {
			case R.id.open_license:
				return context.getString(R.string.comment_open_source_license);
			case R.id.setting_base_alt:
				return getBaseAltStr();
			case R.id.setting_base_zoom_scale:
				return getBaseZoomScaleStr();
			case R.id.setting_start_mode:
				return getStartModeStr();
		}
		return "";
	}

	public void refreshItem(int id) {
		// Looks the row up by setting id among this view's descendants; an id with no row is
		// ignored.
		View settingItem = findViewById(id);
		if (settingItem != null) {
			setValue(settingItem);
		}
	}
}
