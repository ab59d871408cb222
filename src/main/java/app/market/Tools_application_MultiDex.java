package app.market;

import androidx.multidex.MultiDexApplication;

import me.garrevo.android.sdk.core.Garrevo;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

/**
 * this class is the application class which extends the multi dex application and initializes the garrevo libraries
 */
public class Tools_application_MultiDex extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();


        // Any failure during library setup is swallowed so that the app still starts without ads
        // or tracking.
        try {
            // Both libraries are bound to the application context before the tracker is
            // initialised with the key.
            Garrevo.with(this);
            GarrevoPlus.with(this);
            /*
             * for retrieving key:
             * you should provide a String with name 'garrevoAPPKEY' in string.xml file
             * For example: @string/garrevoAPPKEY
             */
            Garrevo.initTracker(getResources().getString(getResources().getIdentifier("garrevoAPPKEY", "string", getPackageName())));

        } catch (Throwable throwable) {
            // do nothing
        }


    }
}
