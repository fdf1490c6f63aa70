/*
 * Backs a list of two-line platform rows with InfoRow entries built by addItem, kept in the order
 * they were added. The position doubles as the item id, and getView reuses the row view it is
 * passed when there is one. Values are not cached: each bind asks the InfoRow for its formatted
 * value, so redrawing the list shows the current readings.
 */
package app.compass.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.compass.data.InfoRow;

import java.util.ArrayList;
import java.util.List;

import app.sensor.SensorType;

/**
 * List adapter over the sensor value rows; each row shows its title and its value, read live
 * each time the row is bound.
 */
public class SensorAdapter extends BaseAdapter {
    private List<InfoRow> rows = new ArrayList<>();

    /**
     * Rows appear in call order, and a repeated title or sensor type simply gives a second row.
     */
    public void addItem(String title, SensorType sensorType, String shortName) {
        InfoRow row = new InfoRow();
        row.setTitle(title);
        row.setSensorType(sensorType);
        row.setShortName(shortName);
        rows.add(row);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when the list offers no recycled view; otherwise both text fields of the
        // old view are overwritten below.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        InfoRow row = rows.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(row.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(row.getFormattedValue());
        return view;
    }
}
