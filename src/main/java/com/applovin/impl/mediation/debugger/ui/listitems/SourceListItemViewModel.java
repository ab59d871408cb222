/*
 * Shows one debug value as an always-enabled row. The value's name is the title and its detail
 * text is on the right.
 */
package com.applovin.impl.mediation.debugger.ui.listitems;

import android.content.Context;
import android.text.SpannedString;

import com.applovin.impl.mediation.debugger.ListItemViewModel;
import com.applovin.impl.sdk.DebugValues;

public class SourceListItemViewModel
        extends ListItemViewModel {
    private final DebugValues.DebugValue source;
    private final Context context;

    public SourceListItemViewModel(final DebugValues.DebugValue source, final Context context) {
        super( ListItemType.RIGHT_DETAIL );

        this.source = source;
        this.context = context;
        text = new SpannedString(source.getName());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The detail text is rebuilt from the source and context on every call, not stored at
     * construction, so the row shows whatever the source reports when it is drawn.
     */
    @Override
    public SpannedString getDetailText() {
        return new SpannedString(source.getDetailText(context));
    }
}
