/*
 * Lists open-source licences as tappable rows and, on a tap, shows the content view with the
 * tapped row's title and the licence text picked by the row's tag.
 */
package app.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.compass.R;

import app.compass.widget.BaseTitleLayout;

public class OpenLicenseView extends BaseTitleLayout {
    public OpenLicenseView(Context context) {
        super(context);
        initView();
    }

    /**
     * The index is stored as the row's tag, which onButtonClick reads to pick the licence text.
     */
    public void addItem(LinearLayout layout, int id, int titleId, int index) {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_open_license, null);
        itemLayout.setId(id);
        TextView textview = itemLayout.findViewById(R.id.textview_title);
        textview.setText(getResources().getString(titleId));
        itemLayout.setTag(index);
        layout.addView(itemLayout);
    }

    public void initView() {
        inflate(context, R.layout.view_open_license, this);
        setTitleText(R.string.open_licence);

        LinearLayout body = findViewById(R.id.layout_body);

        addItem(body, R.id.open_license_0, R.string.open_license_title_0, 0);
    }

    /**
     * Shows the content view first, then copies the tapped row's title onto its title bar and
     * fills its text view.
     */
    @Override
    public void onButtonClick(View view) {
        BaseTitleLayout baselayout;
        View content_view = app.getActivity().showView(R.id.open_license_content);
        TextView textview = view.findViewById(R.id.textview_title);
        String title = textview.getText().toString();
        baselayout = (BaseTitleLayout) content_view;
        baselayout.setTitleText(title);

        if (content_view != null) {
            TextView content_textview = content_view.findViewById(R.id.textview_content);
            if (content_textview != null) {
                // Tags 0 and 1 select a licence string; any other tag leaves the content text as
                // the layout set it.
                switch ((int)view.getTag()) {
                case 0:
                    content_textview.setText(context.getString(R.string.open_license_content_0));
                    break;
                case 1:
                    content_textview.setText(context.getString(R.string.open_license_content_1));
                    break;
                }
            }
        }
    }
}
