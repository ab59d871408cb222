/*
 * Shows one explanation text and its image, both chosen by the "id" intent extra, which defaults
 * to 1. onCreate applies the stored language when the settings require it, inflates the layout,
 * loads drawable "ta" plus the id through Glide, then starts LoadExplanationsTask. That task reads
 * the explanation string array in the background. On "ok" its onPostExecute calls showExplanation,
 * and on any other result it calls showErrorMessage. showExplanation indexes the array with the
 * same id, applies the saved font size and shaped font, then starts DbInitTask, whose completion
 * shows a toast; an interstitial ad is loaded at creation and shown on back press.
 */
package app.sms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import app.market.AppDatabase;
import app.market.ArabicTextShaper;
import app.market.InterstitialAdManager;
import app.market.Keys;
import app.market.Limits;
import app.market.MarketChecker;
import app.market.PrefsHelper;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sms.alllove.R;

import java.util.ArrayList;

public class MainActivity_Explain_2 extends Activity {

    private final String bannerListKey = "BANNER_LIST";
    private final int defaultSize = 18;
    SharedPreferences prefs;
    /**
     * Filled on the background thread by LoadExplanationsTask and null until then, so
     * showExplanation must run only after that task reports "ok".
     */
    String[] explanations = null;
    private final ArrayList<CategoryItem> items = new ArrayList<>();
    private FirebaseAnalytics analytics;
    private boolean loaded = false;
    private int counter = 0;
    int defaultId = 1;
    boolean started = false;
    boolean finished = false;
    public boolean visible = false;
    InterstitialAdManager interstitial;
    PrefsHelper prefsHelper;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The ad is requested after super.onBackPressed has already started finishing the
        // activity.
        interstitial.showAd();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If PrefsHelper throws, prefs stays null, so the language block below fails inside its
        // own catch and the default locale stays in effect.
        try {
            prefsHelper = new PrefsHelper();
            prefs = prefsHelper.getPreferences(this);
        } catch (Exception e) {
        }
        try {
            // The language is only reapplied when the stored flag equals Limits.languageStateChanged;
            // it must run before setContentView so the layout inflates with that locale.
            if (Limits.localeMode == Limits.localeModeForced) {

                if (prefs.getInt(Keys.languageChangedKey, Limits.languageStateDefault) == Limits.languageStateChanged) {
                    prefsHelper.applyLanguage(this, prefs.getString(Keys.languageKey, Keys.defaultLanguage));
                }
            }
        } catch (Exception e) {
        }
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_explain_2);
        // Replaces the helper's preferences with the settings file; the font size and background
        // colour read later all come from this instance.
        prefs = getSharedPreferences(getString(R.string.pref_settings), Context.MODE_PRIVATE);
        try {
            ShapeableImageView explainImage = findViewById(R.id.image_explain);

            // Without the extra, defaultId is used, e.g. no extra loads the drawable named "ta1".
            int id = getIntent().getIntExtra("id", defaultId);

            // Glide shows the placeholder while loading and the error drawable if the load fails;
            // an exception thrown by findViewById or the helper is swallowed and leaves the image
            // unset.
            Glide.with(getApplicationContext())
                    .load(new PrefsHelper().loadDrawable(this, "ta" + String.valueOf(id)))
                    .placeholder(R.drawable.baseline_loading_placeholder_24)
                    .error(R.drawable.backhomemenu)

                    .into(explainImage);

        } catch (Exception e) {
        }
        // The explanations array is filled by this task, and showExplanation runs only after it
        // reports "ok".
        new LoadExplanationsTask().execute("");

        try {
            // Obtain the FirebaseAnalytics instance.
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
        }
        // Set current screen
        try {
            // If getInstance threw, analytics is null here and the resulting NullPointerException
            // is caught.
            analytics.setCurrentScreen(this, MainActivity_Explain_2.class.getSimpleName(), null);
        } catch (Exception e) {
        }

        interstitial = new InterstitialAdManager();
        interstitial.loadAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinearLayout parentView = findViewById(R.id.MainParentView);
        int defaultBackgroundColor = Color.parseColor("#FFf2f2f2");

        // Runs on every resume, so a "ColorBackground" value changed on another screen shows when
        // the user returns; the light grey value is used only when none is stored.
        parentView.setBackgroundColor(prefs.getInt("ColorBackground", defaultBackgroundColor));
    }

    public class DbInitTask extends AsyncTask<String, Integer, String> {

        int limit = 94000;


        String insertPrefix, insertSuffix;
        SQLiteDatabase database;
        String databaseName;

        @Override
        protected void onPreExecute() {
            insertPrefix = "INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) VALUES ( ";
            insertSuffix = " , 0 , 0 , 0 , 0 , 0 );\n";
            database = AppDatabase.getDatabase(MainActivity_Explain_2.this);
            databaseName = "db";
            // The alltsr resource must hold a decimal integer, or parseInt throws
            // NumberFormatException out of onPreExecute.
            limit = Integer.parseInt(getString(R.string.alltsr));
            try {
                MarketChecker marketChecker = new MarketChecker();
                // The market check's result is discarded; only a NullPointerException from it is
                // caught, and any other exception propagates.
                marketChecker.isBazaarMarket(MainActivity_Explain_2.this).booleanValue();
            } catch (NullPointerException e) {
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // Does no background work and always returns "ok", so onPostExecute always reaches the
            // toast.
            return "ok";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        @Override
        protected void onPostExecute(String result) {
            // The length check rejects null and one-character results before the comparison with
            // "ok".
            if (result != null && result.length() > 1)
            {
                if (result.equals("ok")) {
                    PrefsHelper appHelper = new PrefsHelper();
                    appHelper.getPreferences(MainActivity_Explain_2.this);
                    Toast.makeText(getApplicationContext(),
                            R.string.sttrii, Toast.LENGTH_LONG).show();

                }
            }
        }

    }

    public class LoadExplanationsTask extends AsyncTask<String, Integer, String> {

        int limit = 94000;

        int pageSize = 10;


        String insertPrefix, insertSuffix;
        String databaseName;

        @Override
        protected void onPreExecute() {
            insertPrefix = "INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) VALUES ( ";
            insertSuffix = " , 0 , 0 , 0 , 0 , 0 );\n";

            databaseName = "db";
            limit = Integer.parseInt(getString(R.string.alltsr));
        }

        @Override
        protected String doInBackground(String... args) {
            String result;
            try {


                explanations = getResources().getStringArray(R.array.array_category_explain);

                result = "ok";
            } catch (Exception ex) {
                // Any failure reading the array yields this marker, which is not "ok" and so leads
                // onPostExecute to showErrorMessage.
                result = "errroo";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && result.length() > 1) {
                if (result.equals("ok")) {

                    // Called from onPostExecute on the main thread, where the view updates in
                    // showExplanation are allowed.
                    showExplanation();
                    PrefsHelper appHelper = new PrefsHelper();
                    appHelper.getPreferences(MainActivity_Explain_2.this);
                    Toast.makeText(getApplicationContext(),
                            R.string.sttrii, Toast.LENGTH_LONG).show();

                } else {
                    showErrorMessage();

                }
            } else {
                showErrorMessage();

            }


        }

    }


    private void showExplanation() {
        try {
            TextView explainText = findViewById(R.id.explain);
            int id = getIntent().getIntExtra("id", defaultId);
            // An id outside the array's bounds throws ArrayIndexOutOfBoundsException, which is
            // caught below and shown as the error text; e.g. id 5 with a four-item array takes the
            // error path.
            explainText.setText(explanations[id]);
            explainText.setTextSize(prefs.getInt("fontsize",
                    Limits.defaultFontSize));
            explainText.setTypeface(ArabicTextShaper.getFont(getApplicationContext()));
            // Overwrites the raw text set above with the shaped version, which is what the user
            // finally sees.
            explainText.setText(ArabicTextShaper.shapeArabic(explanations[id]));
        } catch (Exception e) {
            showErrorMessage();
        }
        // Started on both outcomes, whether the text was shown or the catch ran showErrorMessage.
        new DbInitTask().execute("");
    }

    private void showErrorMessage() {
        TextView explainText = findViewById(R.id.explain);
        ImageView explainImage = findViewById(R.id.image_explain);
        int id = getIntent().getIntExtra("id", defaultId);
        PrefsHelper appHelper = new PrefsHelper();
        // Replaces the image with drawable "donotcopy" + id + ".jpg", e.g. id 2 gives
        // "donotcopy2.jpg".
        explainImage.setImageDrawable(appHelper.loadDrawable(this, "donotcopy" + String.valueOf(id) + ".jpg"));

        explainText.setText("\n" + getString(R.string.sttrerrorrii) + "\n");
        explainText.setTextSize(prefs.getInt("fontsize",
                Limits.defaultFontSize));
        explainText.setTypeface(ArabicTextShaper.getFont(getApplicationContext()));
        // As in showExplanation, the shaped text replaces the unshaped one set just above.
        explainText.setText(ArabicTextShaper.shapeArabic("\n" + getString(R.string.sttrerrorrii) + "\n"));
        new DbInitTask();
    }


}
