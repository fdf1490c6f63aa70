/*
 * Shows live sensor and location readings in a list that refreshes every 300 ms while the view is
 * shown. init inflates the layout, then builds the adapter and its fixed rows; refreshLayout
 * starts a Timer whose task posts notifyDataSetChanged to the UI thread, and onRefresh stops it.
 * The adapter field is shared with the refresh task, which reads it through this view.
 */
package app.ui.setting;

import android.content.Context;
import android.widget.ListView;

import com.soltavan.compass.R;

import java.util.Timer;

import app.compass.core.adapter.SensorAdapter;
import app.sensor.SensorType;
import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

public class SensorValueView extends BaseTitleLayout {
    private Timer timer;
    SensorAdapter adapter;
    private ListView listView;

    public SensorValueView(Context context) {
        super(context);
        init();
    }

    /**
     * Stopping the timer here ends the periodic adapter refreshes until refreshLayout starts them
     * again.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        AppUtil.logDebug("onPause");
        stopRefresh();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        startRefresh();
    }

    /**
     * Adds fifteen rows, each keyed by a SensorType with an empty initial value, then notifies
     * once.
     */
    public void populateList() {
        adapter.addItem(context.getString(R.string.accuracy_mag), SensorType.ACCURACY_MAG, "");
        adapter.addItem(context.getString(R.string.accuracy_acc), SensorType.ACCURACY_ACC, "");
        adapter.addItem(context.getString(R.string.accuracy_rot), SensorType.ACCURACY_ROT, "");
        adapter.addItem(context.getString(R.string.mag_strength), SensorType.MAG_STRENGTH, "");
        adapter.addItem(context.getString(R.string.acc_azimuth), SensorType.ACC_AZIMUTH, "");
        adapter.addItem(context.getString(R.string.rot_azimuth), SensorType.ROT_AZIMUTH, "");
        adapter.addItem(context.getString(R.string.pitch), SensorType.PITCH, "");
        adapter.addItem(context.getString(R.string.roll), SensorType.ROLL, "");
        adapter.addItem(context.getString(R.string.alt_fused), SensorType.ALT_FUSED, "");
        adapter.addItem(context.getString(R.string.alt_manager), SensorType.ALT_MANAGER, "");
        adapter.addItem(context.getString(R.string.lat), SensorType.LAT, "");
        adapter.addItem(context.getString(R.string.lat_manager), SensorType.LAT_MANAGER, "");
        adapter.addItem(context.getString(R.string.lon), SensorType.LON, "");
        adapter.addItem(context.getString(R.string.lon_manager), SensorType.LON_MANAGER, "");
        adapter.addItem(context.getString(R.string.sun_azimuth), SensorType.SUN_AZIMUTH, "");
        adapter.notifyDataSetChanged();
    }

    public void initList() {
        adapter = new SensorAdapter();

        // The layout must contain the list view, or setAdapter throws on a null reference.
        listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);

        populateList();
    }

    public void init() {
        inflate(context, R.layout.view_sensor_value, this);
        setTitleText(R.string.sensor_value);

        initList();
    }

    /**
     * Stopping first keeps at most one timer alive; the first refresh runs at once, then every 300
     * ms.
     */
    public void startRefresh() {
        stopRefresh();
        timer = new Timer();
        timer.schedule(new RefreshTimerTask(this), 0, 300);
    }

    public void stopRefresh()
    {
        // cancel stops future runs and purge drops cancelled tasks; clearing the field lets the
        // next startRefresh make a new Timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
