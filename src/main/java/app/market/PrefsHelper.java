package app.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.Locale;

/**
 * Shared helpers of the screens: the settings preferences, the saved language and asset images.
 */
public class PrefsHelper {

    /**
     * The settings file; R.string.pref_settings names the same file.
     */
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Keys.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Sets the given language on the context's resources, so views inflated afterwards use it.
     */
    public void applyLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process-wide default locale, so locale-dependent formatting elsewhere
        // follows the chosen language too.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy, so the resources' configuration only changes through the
        // updateConfiguration call below.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns null when the asset is missing.
     */
    public Drawable loadDrawable(Context context, String assetName) {
        try {
            return Drawable.createFromStream(context.getAssets().open(assetName), null);
        } catch (IOException e) {
            return null;
        }
    }
}
