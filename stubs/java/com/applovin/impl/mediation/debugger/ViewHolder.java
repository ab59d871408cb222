// Stand-in for AppLovin's debugger row holder: the views of one row and the item bound to it.
package com.applovin.impl.mediation.debugger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public TextView titleView;
    public TextView detailView;
    public ImageView iconView;
    public ImageView detailIconView;
    private ListItemViewModel listItem;

    /** Shows the item in whichever of the views the row's layout has. */
    public void bind(final ListItemViewModel item) {
        listItem = item;
        if (titleView != null) {
            titleView.setText(item.text);
            titleView.setTextColor(item.textColor);
        }
        if (detailView != null) {
            detailView.setText(item.getDetailText());
            detailView.setTextColor(item.detailTextColor);
        }
        showIcon(iconView, item.getIconResId());
        showIcon(detailIconView, item.getDetailIconResId());
    }

    private static void showIcon(final ImageView view, final int resId) {
        if (view == null) return;
        if (resId != 0) view.setImageResource(resId);
        view.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }

    public ListItemViewModel getListItem() {
        return listItem;
    }
}
