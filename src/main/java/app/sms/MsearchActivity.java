/*
 * Searches stored messages whose text contains the typed query, across all categories or within
 * the category given by the "id" extra, where -1000 means no category. The search button and the
 * keyboard search action both clear the previous results, show a non-cancelable progress dialog
 * and start SearchTask with the query plus the category id or an empty string. SearchTask creates
 * a fresh results list in onPreExecute, fills it from the mysms table in the background, then
 * dismisses the dialog, toasts the count and binds a new MessageAdapter whose events may show an
 * interstitial ad. When the title extra contains one configured string, each result has another
 * string replaced by it.
 */
package app.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.market.AppDatabase;
import app.market.ArabicTextShaper;
import app.market.EventListener;
import app.market.InterstitialAdManager;
import app.market.Limits;
import app.market.Keys;
import app.market.PrefsHelper;
import app.market.ToastHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sms.alllove.R;

import java.util.ArrayList;

public class MsearchActivity extends Activity {

    SharedPreferences prefs;
    private ListView listView;
    ArrayAdapter<MessageItem> adapter;
    /**
     * Replaced by each SearchTask in onPreExecute and filled in doInBackground; the adapter shares
     * this list, so clearing it before a new search empties the visible list.
     */
    ArrayList<MessageItem> results;
    private FirebaseAnalytics analytics;
    ProgressDialog progressDialog;
    private PrefsHelper prefsHelper;
    String[] titles = null;
    String[] titleArgs = null;

    boolean titleMatched = false;
    /**
     * Set once in onCreate from the title extra and read by SearchTask for every row it returns.
     */
    boolean valentineMode = false;
    int idFilter = 1;
    boolean searching = false;
    InterstitialAdManager interstitial;

    /**
     * Static so any activity can call it; any error, such as a missing input method service, is
     * ignored.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            // If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {

        // Back is handed entirely to the ad manager; super.onBackPressed is not called here, so
        // the activity closes only if showAdOrFinish finishes it.
        interstitial.showAdOrFinish(this, true);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The catch retries getPreferences once; a second exception there is not caught and leaves
        // onCreate.
        try {
            prefsHelper = new PrefsHelper();
            prefs = prefsHelper.getPreferences(this);
        } catch (Exception e) {
            prefs = prefsHelper.getPreferences(this);
        }
        try {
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

        setContentView(R.layout.activity_search);
        // Replaces the helper's preferences with the settings file; background colour is read from
        // this instance in onResume.
        prefs = getSharedPreferences(getString(R.string.pref_settings), Context.MODE_PRIVATE);


        // -1000 marks an intent without a category: such calls get the all-messages toast, the
        // others a searching toast followed by the title extra.
        if (getIntent().getIntExtra("id", -1000) == -1000) {

            ToastHelper helper = new ToastHelper();
            String msg = getString(R.string.st_allsms);
            helper.showToastText(this, msg);

        } else {
            ToastHelper helper = new ToastHelper();
            String msg = getString(R.string.searchingrop) + "\n" + getIntent().getStringExtra("title");
            helper.showToastText(this, msg);
        }

        titleMatched = false;
        String title = getIntent().getStringExtra("title");
        // A null title leaves valentineMode false; the mode switches on only when the title
        // contains the st_valroz string.
        if (title != null && title.contains(getString(R.string.st_valroz))) {
            valentineMode = true;
        }

        // Get list view from the activity xml layout file and enable its fast scroll effect.
        listView = findViewById(R.id.activity_mylist_listview);
        // Fast scroll gives a drag handle, useful when a broad query returns many rows.
        listView.setFastScrollEnabled(true);

        // One dialog is reused for every search; it is shown in the handlers below and dismissed
        // in SearchTask.onPostExecute.
        progressDialog = new ProgressDialog(this);

        FloatingActionButton searchButton = findViewById(R.id.imageView3);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // An empty query shows a warning toast instead of starting a search, so no
                    // dialog is left open.
                    if (!(((EditText) findViewById(R.id.editText1)).getText().toString().isEmpty())) {
                        hideKeyboard(MsearchActivity.this);
                        // results is still null before the first search; otherwise clearing it and
                        // notifying the adapter blanks the list while the new search runs.
                        if (results != null)
                            results.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.dialog_search_progress));
                        progressDialog.show();

                        // The category id travels as a string, or as an empty string meaning all
                        // messages; the default 1 below is never used, since this branch is
                        // reached only when the extra is not -1000.
                        if (getIntent().getIntExtra("id", -1000) == -1000) {
                            new SearchTask().execute(((EditText) findViewById(R.id.editText1)).getText().toString(), "");
                        } else {
                            new SearchTask().execute(((EditText) findViewById(R.id.editText1)).getText().toString(), String.valueOf(getIntent().getIntExtra("id", 1)));
                        }
                    } else {
                        ToastHelper.showToastWithOffset(getApplicationContext(), R.string.st_null, android.R.drawable.ic_dialog_alert);

                    }


                } catch (Exception e) {
                }
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-search");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "search");
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn");
                    // Logged after every click, even one with an empty query; a null analytics
                    // throws inside this try and is ignored.
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                } catch (Exception e) {
                }
            }
        });

        EditText queryInput = findViewById(R.id.editText1);

        // Repeats the button's search path for the keyboard's search action, so both routes behave
        // the same.
        queryInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    try {

                        if (!(((EditText) findViewById(R.id.editText1)).getText().toString().isEmpty())) {
                            hideKeyboard(MsearchActivity.this);
                            if (results != null) {
                                results.clear();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(getString(R.string.dialog_search_progress));
                            progressDialog.show();

                            if (getIntent().getIntExtra("id", -1000) == -1000) {
                                new SearchTask().execute(((EditText) findViewById(R.id.editText1)).getText().toString(), "");
                            } else {
                                new SearchTask().execute(((EditText) findViewById(R.id.editText1)).getText().toString(), String.valueOf(getIntent().getIntExtra("id", 1)));
                            }
                        } else {
                            ToastHelper.showToastWithOffset(getApplicationContext(), R.string.st_null, android.R.drawable.ic_dialog_alert);

                        }


                    } catch (Exception e) {
                    }
                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-search");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "search");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn");
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception e) {
                    }
                    // true consumes the search action; any other action returns false and gets the
                    // default editor handling.
                    return true;
                } else {
                    return false;
                }
            }
        });


        // Obtain the FirebaseAnalytics instance.
        try {

            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
        }
        // Set current screen
        try {
            analytics.setCurrentScreen(this, MsearchActivity.class.getSimpleName(), null);
        } catch (Exception e) {
        }
        interstitial = new InterstitialAdManager();
        // Only loads the ad here; SearchTask's adapter events and onBackPressed later ask this
        // manager to show it.
        interstitial.loadAdIfAllowed(this);

    }

    @Override
    protected void onResume() {

        super.onResume();
        LinearLayout parentView = findViewById(R.id.MainParentView);
        int defaultBackgroundColor = Color.parseColor("#FFeeeeee");

        // Read on every resume so a background colour changed elsewhere applies on return; the
        // light grey value is the fallback.
        parentView.setBackgroundColor(prefs.getInt("ColorBackground", defaultBackgroundColor));

        EditText queryInput = findViewById(R.id.editText1);
        // The input uses the same font as the shaped message text.
        queryInput.setTypeface(ArabicTextShaper.getFont(getApplicationContext()));

    }




    @SuppressLint("StaticFieldLeak")
    class SearchTask extends AsyncTask<String, Integer, String> {


        /**
         * The row count as text; it stays "0" when nothing matches or the query throws, and
         * onPostExecute prefixes it with a label.
         */
        String resultCount = "0";


        @Override
        protected String doInBackground(String... arg) {

            try {

                // No category given: search all non-deleted messages
                if ((arg[1].isEmpty() & arg[1].length() == 0)) {
                    SQLiteDatabase database = AppDatabase.getDatabase(MsearchActivity.this);

                    // The query is bound as a parameter wrapped in % wildcards, so "rose" matches
                    // any text containing it; rows with deleted=1 are left out and the newest _id
                    // comes first.
                    Cursor cursor = database
                            .rawQuery(
                                    "SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready FROM mysms where " +

                                            "deleted!=1 and " +
                                            "matn like ? order by _id desc  ", new String[]{"%" + arg[0] + "%"});

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // The count is read only after moveToFirst succeeds, so an empty
                            // cursor leaves resultCount at "0".
                            resultCount = String.valueOf(cursor.getCount());
                            do {
                                String text = cursor.getString(1);
                                if (valentineMode) {
                                    // Every occurrence of the st_valentain string in the text
                                    // becomes st_valroz before it reaches the list.
                                    text=text.replace(String.valueOf(getString(R.string.st_valentain)), getString(R.string.st_valroz));
                                }
                                // Columns are read by position in SELECT order: _id, matn, cat_id,
                                // then the five flag columns.
                                results.add(new MessageItem(
                                        cursor.getInt(0),
                                        text,
                                        cursor.getInt(2),
                                        cursor.getInt(3),
                                        cursor.getInt(4),
                                        cursor.getInt(5),
                                        cursor.getInt(6),
                                        cursor.getInt(7)
                                ));

                            } while (cursor.moveToNext());

                        }
                        cursor.close();

                    }

                }
                // Category given: search non-deleted messages of that category
                else if (arg[1].length() > 0) {
                    SQLiteDatabase database = AppDatabase.getDatabase(MsearchActivity.this);

                    // The category id is placed in the SQL text directly; it comes from
                    // String.valueOf of an int in the click handlers, while the query text is
                    // still bound through ?.
                    Cursor cursor = database
                            .rawQuery(
                                    "SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready FROM mysms where " +

                                            "cat_id=" + arg[1] + " and " +
                                            "deleted!=1 and matn like ? order by _id desc  ", new String[]{"%" + arg[0] + "%"});

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            resultCount = String.valueOf(cursor.getCount());
                            do {
                                String text = cursor.getString(1);
                                if (valentineMode) {
                                    text=text.replace(String.valueOf(getString(R.string.st_valentain)), getString(R.string.st_valroz));
                                }
                                results.add(new MessageItem(
                                        cursor.getInt(0),
                                        text,
                                        cursor.getInt(2),
                                        cursor.getInt(3),
                                        cursor.getInt(4),
                                        cursor.getInt(5),
                                        cursor.getInt(6),
                                        cursor.getInt(7)
                                ));

                            } while (cursor.moveToNext());

                        }
                        cursor.close();

                    }

                }

            } catch (Exception e) {
            }


            // An exception leaves any rows gathered so far in results and returns the count set
            // before it.
            return resultCount;
        }


        @Override
        protected void onPostExecute(String result) {


            try {
                // Dismissed first so the dialog closes even if the toast or the adapter step then
                // throws.
                progressDialog.dismiss();

                resultCount = getString(R.string.st_countresult) + " " + resultCount;
                ToastHelper helper = new ToastHelper();
                helper.showToastText(MsearchActivity.this, resultCount);

                // A new adapter is built per search over the list that onPreExecute created for
                // this task.
                adapter = new MessageAdapter(
                        MsearchActivity.this,
                        R.layout.list_row_sms,
                        results,
                        new EventListener() {
                            @Override
                            public void onEvent(int category, int id, int value, String data) {

                                // Each adapter event, whatever its category, id, value or data,
                                // only gives the ad manager a chance to show an ad.
                                interstitial.maybeShowAd(MsearchActivity.this, false);


                            }
                        }
                );


                listView.setAdapter(adapter);

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground, giving every search its own list so
            // rows from earlier searches are never mixed in.
            results = new ArrayList<MessageItem>();
        }

    }
}
