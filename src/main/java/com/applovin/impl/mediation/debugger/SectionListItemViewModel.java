/*
 * Represents a section header row of the SECTION type. Its only content is its title, stored as a
 * SpannedString.
 */
package com.applovin.impl.mediation.debugger;

import android.text.SpannedString;

public class SectionListItemViewModel
        extends ListItemViewModel {
    public SectionListItemViewModel(final String text) {
        super(ListItemType.SECTION);

        this.text = new SpannedString( text);
    }

    @Override
    public String toString() {
        return "SectionListItemViewModel{" +
                "text=" + text +
                '}';
    }
}
