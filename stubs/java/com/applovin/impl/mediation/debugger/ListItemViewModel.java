// Stand-in for AppLovin's debugger list base class: one row of a BaseListItemAdapter.
package com.applovin.impl.mediation.debugger;

import android.graphics.Color;
import android.text.SpannedString;

import com.applovin.sdk.R;

public abstract class ListItemViewModel {
    /** The row kinds; the ordinal is the adapter's view type. */
    public enum ListItemType { SECTION, RIGHT_DETAIL }

    private final ListItemType type;
    protected SpannedString text;
    protected SpannedString detailText;
    protected int textColor = Color.BLACK;
    protected int detailTextColor = Color.BLACK;

    protected ListItemViewModel(final ListItemType type) {
        this.type = type;
    }

    public static int getViewTypeCount() {
        return ListItemType.values().length;
    }

    public int getViewType() {
        return type.ordinal();
    }

    public int getLayoutId() {
        return type == ListItemType.SECTION
                ? R.layout.applovin_debugger_section : R.layout.applovin_debugger_right_detail;
    }

    /** Rows are not clickable unless a subclass says so. */
    public boolean isEnabled() {
        return false;
    }

    /** 0 means no icon. */
    public int getIconResId() {
        return 0;
    }

    public int getDetailIconResId() {
        return 0;
    }

    public SpannedString getDetailText() {
        return detailText;
    }
}
