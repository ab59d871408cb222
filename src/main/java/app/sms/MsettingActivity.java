/*
 * Binds four spinners to stored settings and writes a new value only when the user picks a
 * position other than the one shown. Font size, font and background colour live in the file named
 * by R.string.pref_settings; language lives in PrefsHelper's file. Each spinner's start position
 * is derived from the stored value and clamped by bind, and each write uses apply(). A language
 * pick also stores Limits.languageStateChanged, applies the new locale to this activity's
 * resources and shows a dialog.
 */
package app.sms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sms.alllove.R;

import app.market.ArabicTextShaper;
import app.market.Keys;
import app.market.Limits;
import app.market.PrefsHelper;
import app.market.RatingDialog;

/**
 * Settings: text size, font, background colour and language. The list screens read what is
 * stored here when they open.
 */
public class MsettingActivity extends Activity {

    /**
     * The size itself is stored, not the position; indexOf turns a stored 20 back into position 3.
     */
    static final int[] fontSizes = {14, 16, 18, 20, 24, 28};
    /**
     * Labels only: the stored font number is the position plus one, so 1 to 13.
     */
    static final String[] fontNames = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"};
    /**
     * Stored as ARGB ints; colorNames must keep the same order and length, as a position indexes
     * both.
     */
    static final int[] colors = {0xFFEEEEEE, 0xFFFFFFFF, 0xFFFFF3E0, 0xFFE3F2FD};
    static final String[] colorNames = {"Grey", "White", "Cream", "Blue"};
    static final String[] languages = {"en", "fa"};

    SharedPreferences prefs;
    PrefsHelper prefsHelper = new PrefsHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msetting);
        prefs = getSharedPreferences(getString(R.string.pref_settings), MODE_PRIVATE);

        String[] sizeNames = new String[fontSizes.length];
        for (int i = 0; i < fontSizes.length; i++) sizeNames[i] = String.valueOf(fontSizes[i]);
        // A stored size not in fontSizes, such as 15, falls back to position 0, the 14 entry.
        bind(R.id.spinner_font_size, sizeNames, indexOf(fontSizes, prefs.getInt("fontsize", Limits.defaultFontSize)), new Choice() {
            void chosen(int position) {
                prefs.edit().putInt("fontsize", fontSizes[position]).apply();
            }
        });
        // A stored 0 gives -1 and an out-of-range 20 gives 19; bind clamps these to 0 and 12.
        bind(R.id.spinner_font, fontNames, prefs.getInt("sheklefont", Limits.defaultFont) - 1, new Choice() {
            void chosen(int position) {
                prefs.edit().putInt("sheklefont", position + 1).apply();
                // Runs after the number is written so the reload sees it; apply() updates the
                // in-memory preferences at once.
                ArabicTextShaper.loadFont(MsettingActivity.this);
            }
        });
        bind(R.id.spinner_color, colorNames, indexOf(colors, prefs.getInt("ColorBackground", colors[0])), new Choice() {
            void chosen(int position) {
                prefs.edit().putInt("ColorBackground", colors[position]).apply();
            }
        });
        final SharedPreferences languagePrefs = prefsHelper.getPreferences(this);
        String language = languagePrefs.getString(Keys.languageKey, Keys.defaultLanguage);
        // indexOf gives -1 for an unknown code, which Math.max turns into position 0, "en".
        bind(R.id.spinner_language, languages, Math.max(0, java.util.Arrays.asList(languages).indexOf(language)), new Choice() {
            void chosen(int position) {
                languagePrefs.edit().putString(Keys.languageKey, languages[position])
                        .putInt(Keys.languageChangedKey, Limits.languageStateChanged).apply();
                // Updates this activity's resources only; views already inflated keep their text.
                prefsHelper.applyLanguage(MsettingActivity.this, languages[position]);
                new RatingDialog().showLanguageChangedDialog(MsettingActivity.this);
            }
        });
    }

    /**
     * Called when the user picks another entry than the one shown at start.
     */
    abstract static class Choice {
        /**
         * The position last shown or accepted; starting it at the initial selection stops the
         * selection callback for that position from counting as a user choice.
         */
        int current;

        abstract void chosen(int position);
    }

    private void bind(int spinnerId, String[] names, int selected, final Choice choice) {
        Spinner spinner = findViewById(spinnerId);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // Keeps the start position within 0 to names.length - 1, whatever the stored value mapped
        // to.
        choice.current = Math.max(0, Math.min(selected, names.length - 1));
        spinner.setSelection(choice.current);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also skips re-selecting the current entry, so nothing is rewritten.
                if (position != choice.current) {
                    choice.current = position;
                    choice.chosen(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns 0 for a missing value, the same as a match on the first entry.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) if (values[i] == value) return i;
        return 0;
    }
}
