/*
 * Describes a list row with a title, a detail on the right and optional icons. A caller fills in a
 * Builder with chained setters, then calls build(). build() passes the Builder to the private
 * constructor, which copies its fields into the model. The overridden getters then return those
 * copied values.
 */
package com.applovin.impl.mediation.debugger;

import android.graphics.Color;
import android.text.SpannedString;

public class RightDetailListItemViewModel
        extends ListItemViewModel {
    final boolean enabled;
    final int iconResId;
    final int detailIconResId;

    /**
     * Copies every Builder field at build time. A setter called on the same Builder afterwards
     * only replaces the Builder's field, so models that were already built stay as they were.
     */
    private RightDetailListItemViewModel(final Builder builder) {
        super(ListItemType.RIGHT_DETAIL);

        this.text            = builder.text;
        this.textColor       = builder.textColor;
        this.detailText      = builder.detailText;
        this.detailTextColor = builder.detailTextColor;
        this.enabled         = builder.enabled;
        this.iconResId       = builder.iconResId;
        this.detailIconResId = builder.detailIconResId;
    }

    public static Builder newBuilder() {return new Builder();}

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public int getIconResId() {return iconResId;}

    @Override
    public int getDetailIconResId() {return detailIconResId;}

    @Override
    public String toString() {
        return "RightDetailListItemViewModel{" +
                "text=" + text +
                ", detailText=" + detailText +
                '}';
    }

    public static class Builder {
        SpannedString text;
        /**
         * These are the defaults a model gets when no setter is called: black text and detail
         * colours, and 0 for both icon resource ids.
         */
        int           textColor       = Color.BLACK;
        SpannedString detailText;
        int           detailTextColor = Color.BLACK;
        boolean       enabled;
        int           iconResId       = 0;
        int           detailIconResId = 0;

        public Builder setText(final String text) {
            // Stores the plain string as a SpannedString. The title therefore always reaches the
            // model in that type, whichever setter path filled it.
            this.text = new SpannedString( text);
            return this;
        }

        public Builder setDetailText(final String detailText) {
            // Delegates to the SpannedString overload, so both detail setters store the value in
            // the same field. A caller with styled spans can pass them directly through that
            // overload.
            return setDetailText( new SpannedString( detailText ) );
        }

        public Builder setDetailText(final SpannedString detailText) {
            this.detailText = detailText;
            return this;
        }

        public Builder setIconResId(final int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setDetailIconResId(final int detailIconResId) {
            this.detailIconResId = detailIconResId;
            return this;
        }

        public RightDetailListItemViewModel build() {return new RightDetailListItemViewModel(this);}
    }
}
