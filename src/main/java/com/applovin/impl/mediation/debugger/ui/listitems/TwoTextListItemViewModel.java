/*
 * Holds a simple right-detail row whose title and detail are fixed strings. Both are given at
 * construction and wrapped as SpannedStrings.
 */
package com.applovin.impl.mediation.debugger.ui.listitems;

import android.text.SpannedString;

import com.applovin.impl.mediation.debugger.ListItemViewModel;

public class TwoTextListItemViewModel extends ListItemViewModel {

    public TwoTextListItemViewModel(final String text, final String detail) {
        super( ListItemType.RIGHT_DETAIL );
        this.text = new SpannedString( text );
        this.detailText = new SpannedString( detail );
    }
}
