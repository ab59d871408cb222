/*
 * Reports whether the "market" string resource starts with BAZAAR; a null context yields FALSE
 * without reading resources.
 */
package app.market;

import android.content.Context;

public class MarketChecker {

    public MarketChecker() {
    }

    public Boolean isBazaarMarket(Context context) {
        String market;
        if (context != null) {
            market = context.getResources().getString(context.getResources().getIdentifier("market", "string", context.getPackageName()));
            return market.startsWith("BAZAAR");
        }
        return Boolean.FALSE;
    }
}
