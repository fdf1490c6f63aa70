/*
 * Builds the main menu as a titled list of five tappable rows and routes each tap by the tapped
 * row's view id.
 */
package app.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.compass.R;

import app.compass.util.AppUtil;
import app.compass.widget.BaseTitleLayout;

public class MenuView extends BaseTitleLayout {
    public MenuView(Context context) {
        super(context);

        initView();
    }

    /**
     * Inflates one row, gives it the given id so onButtonClick can recognise it, and fills its
     * title, optional comment and icon.
     */
    public void addItem(LinearLayout layout, int id, int titleId, int commentId, int icon) {
        // With a null parent, the row root's XML layout params are not applied; addView later
        // gives it the layout's default params.
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_pref, null);
        itemLayout.setId(id);
        TextView textview = itemLayout.findViewById(R.id.textview_title);
        textview.setText(getResources().getString(titleId));

        // A commentId of -1 hides the comment line, so that row shows only its title.
        if (commentId != -1) {
            textview = itemLayout.findViewById(R.id.textview_comment);
            textview.setText(getResources().getString(commentId));
        } else {
            textview = itemLayout.findViewById(R.id.textview_comment);
            textview.setVisibility(GONE);
        }

        ImageView icon_image = itemLayout.findViewById(R.id.imageview_icon);
        icon_image.setImageResource(icon);

        layout.addView(itemLayout);
    }

    public void initView() {
        inflate(context, R.layout.view_menu, this);
        setTitleText(R.string.menu);

        LinearLayout body = findViewById(R.id.layout_body);

        addItem(body, R.id.sensor_value, R.string.sensor_value, -1, R.drawable.ic_menu_sensor);
        addItem(body, R.id.calibration, R.string.calibration, -1, R.drawable.ic_menu_calibration);
        addItem(body, R.id.setting, R.string.setting, -1, R.drawable.ic_menu_setting);
        // The rate row is the only one with a comment line.
        addItem(body, R.id.rate, R.string.rate, R.string.rate_comment, R.drawable.ic_menu_rate);
        addItem(body, R.id.about, R.string.about, -1, R.drawable.ic_menu_info);
    }

    /**
     * Rate opens the store page directly; any other id goes to showView, so each row id must be
     * one that the activity can show.
     */
    @Override
    public void onButtonClick(View view) {
        if (view.getId() == R.id.find_view_point) {
            // no action for this item
        } else if (view.getId() == R.id.rate) {
            AppUtil.openMarketPage(context);
        } else {
            app.getActivity().showView(view.getId());
        }
    }
}
