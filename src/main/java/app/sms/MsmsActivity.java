/*
 * Shows the messages of one category, chosen by the "id" intent extra, in a RecyclerView, and
 * loads them in two passes. onCreate starts RecentMessagesTask, which reads the ten newest
 * undeleted rows of that category into the shared items field. Its onPostExecute builds the
 * adapter, posts that list and starts AllMessagesTask, which reads every undeleted row of the
 * category into a new list and posts it in place of the first page. Either task swaps items for a
 * one-row list with the sttrerrorrii text when its load fails. Every event the adapter reports
 * goes to the interstitial ad manager, and the search button opens MsearchActivity with this
 * screen's own extras.
 */
package app.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.AppDatabase;
import app.market.EventListener;
import app.market.InterstitialAdManager;
import app.market.Keys;
import app.market.Limits;
import app.market.MarketChecker;
import app.market.PrefsHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sms.alllove.R;

import java.util.ArrayList;

/**
 * Displays the messages of a selected category, showing the first page
 * before the full list has been loaded.
 */
public class MsmsActivity extends Activity {

    /**
     * Assigned late in onCreate and read by the search button's click listener; it stays null if
     * FirebaseAnalytics.getInstance throws, and each use sits in a try that swallows the resulting
     * exception.
     */
    private FirebaseAnalytics analytics;

    // RecyclerView and related
    private RecyclerView recyclerView;
    private SmsRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by both loading tasks and postListUpdate: each task's doInBackground replaces it with
     * a new list on a background thread, and its onPostExecute hands the current list to the
     * adapter on the UI thread, replacing it first with an error list if the load failed.
     */
    ArrayList<MessageDetail> items;

    // Constants
    private final String bannerListKey = "BANNER_LIST";
    private final int bannerInterval = 18;

    // State
    private final ArrayList<MessageDetail> pendingItems = new ArrayList<>();
    private boolean loading = false;
    private int scrollOffset = 0;

    public boolean flagged = false;
    private PrefsHelper settingsHelper;
    SharedPreferences prefs;

    int sortMode = 1;
    boolean searchClicked = false;
    InterstitialAdManager adManager;
    /**
     * Set by either task's onPreExecute and never reset to false here; while true, each message
     * text read afterwards has the st_valentain string replaced by st_valroz.
     */
    boolean valentineMode = false;

    /**
     * Used by AllMessagesTask to show its list. The adapter must already exist, which holds
     * because AllMessagesTask is only started from setupRecyclerView after the adapter is set.
     */
    private void refreshList() {
        postListUpdate();
    }

    /**
     * Called once, from RecentMessagesTask.onPostExecute on the UI thread, whether the first page
     * loaded or failed; it wires the layout manager and adapter, shows whatever items holds now,
     * then starts the full load.
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.rvItems);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Every event, whatever its category, id, value or data, goes to the ad manager with
        // false. adManager is created at the end of onCreate, which has returned before any task's
        // onPostExecute runs, so it is set by the time this listener exists.
        adapter = new SmsRecyclerAdapter(this, new EventListener() {
            @Override
            public void onEvent(int category, int id, int value, String data) {
                adManager.showAdOrFinish(MsmsActivity.this, false);
            }
        });
        recyclerView.setAdapter(adapter);

        postListUpdate();

        // Started only after postListUpdate has captured the first-page list, because
        // AllMessagesTask.doInBackground reassigns items; in the other order the first page could
        // be swapped for the list the full load is still filling.
        new AllMessagesTask().execute("");
    }

    /**
     * Posting to the RecyclerView makes this run on the UI thread after the view is attached. The
     * list is taken when it is posted, so a load that starts later fills its own list.
     */
    private void postListUpdate() {
        final ArrayList<MessageDetail> posted = items;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setMessages(posted);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour comes from the int stored under "ColorBackground" in the settings file opened
        // in onCreate, with a light grey fallback; reading it in onResume picks up a value changed
        // elsewhere when the user comes back.
        LinearLayout parentView = findViewById(R.id.MainParentView);
        parentView.setBackgroundColor(
                prefs.getInt("ColorBackground", Color.parseColor("#FFf2f2f2"))
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            settingsHelper = new PrefsHelper();
            prefs = settingsHelper.getPreferences(MsmsActivity.this);
        } catch (Exception ignored) {
            prefs = settingsHelper.getPreferences(MsmsActivity.this);
        }

        try {
            // The saved language is applied only when localeMode is the forced mode and the stored
            // language flag says it was changed. This runs before setContentView, so whatever it
            // changes is in place when the layout is inflated.
            if (Limits.localeMode == Limits.localeModeForced) {
                final String savedLang = prefs.getString(Keys.languageKey, Keys.defaultLanguage);
                if (prefs.getInt(Keys.languageChangedKey, Limits.languageStateDefault) == Limits.languageStateChanged) {
                    settingsHelper.applyLanguage(MsmsActivity.this, savedLang);
                }
            }
        } catch (Exception ignored) {}

        try {
            // Android accepts requestWindowFeature only before setContentView, so this call has to
            // stay above it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {}

        setContentView(R.layout.activity_sms);

        // From here on prefs is the named settings file that onResume reads the background colour
        // from; the PrefsHelper preferences were only needed for the language check above.
        prefs = getSharedPreferences(getString(R.string.pref_settings), Context.MODE_PRIVATE);

        // Started after setContentView because its onPostExecute reaches setupRecyclerView, which
        // looks up rvItems in this layout.
        new RecentMessagesTask().execute("");

        // Search button
        FloatingActionButton searchButton = findViewById(R.id.fabSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchClicked = true;
                try {
                    Intent intent = new Intent(getApplicationContext(), MsearchActivity.class);
                    // Forwards this screen's extras, falling back to img 1, id 1 and interest 0
                    // when they are absent.
                    intent.putExtra("img", getIntent().getIntExtra("img", 1));
                    intent.putExtra("id", getIntent().getIntExtra("id", 1));
                    intent.putExtra("interest", getIntent().getIntExtra("interest", 0));
                    intent.putExtra("title", getIntent().getStringExtra("title"));
                    startActivity(intent);
                } catch (Exception ignored) {}

                // Analytics
                try {
                    // analytics is assigned further down in onCreate, and a click can only arrive
                    // after onCreate returns, so it is set by then unless getInstance threw; in
                    // that case the catch swallows the NullPointerException.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-search");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "search");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn");
                    analytics.logEvent("select_content", bundle);
                } catch (Exception ignored) {}
            }
        });

        // Analytics
        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ignored) {}

        try {
            analytics.setCurrentScreen(this, MsmsActivity.class.getSimpleName(), null);
        } catch (Exception ignored) {}

        adManager = new InterstitialAdManager();
        adManager.loadAdIfAllowed(this);
    }

    /**
     * Loads the first 10 messages of the category.
     */
    public class RecentMessagesTask extends AsyncTask<String, Integer, String> {

        int totalCount = 94000;
        SQLiteDatabase db;
        String insertPrefix, insertSuffix;
        String dbLabel;
        int pageLimit = 10;

        /**
         * Runs on the UI thread before doInBackground and sets valentineMode: it becomes true when
         * the market check returns true and the "title" extra contains the st_valroz string. A
         * NullPointerException from that check leaves the flag as it was.
         */
        @Override
        protected void onPreExecute() {
            insertPrefix = "INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) VALUES ( ";
            insertSuffix = " , 0 , 0 , 0 , 0 , 0 );\n";
            db = AppDatabase.getDatabase(MsmsActivity.this);
            dbLabel = "db";
            totalCount = Integer.parseInt(getString(R.string.alltsr));

            try {
                MarketChecker marketChecker = new MarketChecker();
                boolean isBazaar = marketChecker.isBazaarMarket(MsmsActivity.this);
                if (isBazaar) {
                    String title = getIntent().getStringExtra("title");
                    if (title != null && title.contains(getString(R.string.st_valroz))) {
                        valentineMode = true;
                    }
                }
            } catch (NullPointerException npe) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            int count;

            try {
                items = new ArrayList<>();

                // Query first page only (ORDER BY id DESC)
                {
                    // Category comes from the "id" extra (default 1), rows whose deleted column is
                    // 1 are skipped, and the pageLimit highest _id values are taken; a category
                    // with 25 such rows yields its ten newest.
                    Cursor cursor = AppDatabase.getDatabase(MsmsActivity.this).rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready "
                            + "FROM mysms where cat_id=" + getIntent().getIntExtra("id", 1) + " and deleted!=1"
                            + " order by _id  desc  limit " + pageLimit + " ", null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            totalCount = cursor.getCount();
                            count = 0;
                            do {
                                String text = cursor.getString(1);
                                if (valentineMode) {
                                    text = text.replace(String.valueOf(getString(R.string.st_valentain)), getString(R.string.st_valroz));
                                }

                                // Column indexes follow the SELECT list: 0 is _id, passed both as
                                // a string and as an int, 1 is the text, then cat_id, liked,
                                // deleted, sended, shared and ready.
                                items.add(new MessageDetail("" + cursor.getInt(0), cursor.getInt(0),
                                        text, cursor.getInt(2), cursor.getInt(3),
                                        cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7),
                                        ItemType.ITEM));
                                count++;
                                try {
                                    publishProgress(count);
                                } catch (Exception ignored) {}
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }

                // Bottom spacer item
                items.add(new MessageDetail("888888", 888888, "\n\n\n\n", 111111, 0, 0, 0, 0, 0, ItemType.ITEM));

                // In the 25-row example the list holds 11 entries: ten messages plus the trailing
                // row. A category with no rows still gets that one row.
                return "ok";
            } catch (Exception e) {
                // Any exception ends here, including the NullPointerException a null text raises
                // under valentineMode; onPostExecute turns this result into the error row.
                return "errroo";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, a one-character result and any result other than "ok" all end in the
            // same one-row error list. setupRecyclerView runs in every branch, so the full load is
            // tried even after the first page fails.
            if (result != null && result.length() > 1) {
                if (result.equals("ok")) {
                    setupRecyclerView();
                    new PrefsHelper().getPreferences(MsmsActivity.this);
                    Toast.makeText(getApplicationContext(), R.string.sttrii, Toast.LENGTH_LONG).show();
                } else {
                    items = new ArrayList<>();
                    items.add(new MessageDetail("888888", 888888, "\n" + getString(R.string.sttrerrorrii) + "\n", 111111, 0, 0, 0, 0, 0, ItemType.ITEM));
                    setupRecyclerView();
                }
            } else {
                items = new ArrayList<>();
                items.add(new MessageDetail("888888", 888888, "\n" + getString(R.string.sttrerrorrii) + "\n", 111111, 0, 0, 0, 0, 0, ItemType.ITEM));
                setupRecyclerView();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}
    }

    /**
     * Loads all messages for the category (in background).
     */
    public class AllMessagesTask extends AsyncTask<String, Integer, String> {

        int totalCount = 94000;
        SQLiteDatabase db;
        String insertPrefix, insertSuffix;
        String dbLabel;

        @Override
        protected void onPreExecute() {
            insertPrefix = "INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) VALUES ( ";
            insertSuffix = " , 0 , 0 , 0 , 0 , 0 );\n";
            db = AppDatabase.getDatabase(MsmsActivity.this);
            dbLabel = "db";
            totalCount = Integer.parseInt(getString(R.string.alltsr));

            try {
                MarketChecker marketChecker = new MarketChecker();
                boolean isBazaar = marketChecker.isBazaarMarket(MsmsActivity.this);
                if (isBazaar) {
                    String title = getIntent().getStringExtra("title");
                    if (title != null && title.contains(getString(R.string.st_valroz))) {
                        valentineMode = true;
                    }
                }
            } catch (NullPointerException npe) {
            }
        }

        @Override
        protected String doInBackground(String... params) {
            int count;

            try {
                // A new list is built instead of clearing the old one, so the first-page list the
                // adapter already holds is not changed under it while this loop runs.
                items = new ArrayList<>();

                {
                    // Same filter and order as the first page but without a LIMIT, so the first
                    // ten entries here are the rows already on screen.
                    Cursor cursor = AppDatabase.getDatabase(MsmsActivity.this).rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready FROM mysms where cat_id=" + getIntent().getIntExtra("id", 1) + " and deleted!=1" + " order by _id desc   ", null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            totalCount = cursor.getCount();
                            count = 0;
                            do {
                                String text = cursor.getString(1);
                                if (valentineMode) {
                                    text = text.replace(String.valueOf(getString(R.string.st_valentain)), getString(R.string.st_valroz));
                                }

                                items.add(new MessageDetail("" + cursor.getInt(0), cursor.getInt(0), text, cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), ItemType.ITEM));
                                count++;
                                try {
                                    publishProgress(count);
                                } catch (Exception ignored) {}
                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                    }
                }

                // Add bottom spacer
                items.add(new MessageDetail("888888", 888888, "\n\n\n\n", 111111, 0, 0, 0, 0, 0, ItemType.ITEM));

                return "ok";
            } catch (Exception e) {
                return "errroo";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // On success refreshList posts the full list in place of the first page and the sttrii
            // toast is shown a second time; on any failure the one-row error list replaces the
            // first page already on screen.
            if (result != null && result.length() > 1) {
                if (result.equals("ok")) {
                    refreshList();
                    new PrefsHelper().getPreferences(MsmsActivity.this);
                    Toast.makeText(getApplicationContext(), R.string.sttrii, Toast.LENGTH_LONG).show();
                } else {
                    items = new ArrayList<>();
                    items.add(new MessageDetail("888888", 888888, "\n" + getString(R.string.sttrerrorrii) + "\n", 111111, 0, 0, 0, 0, 0, ItemType.ITEM));
                    refreshList();
                }
            } else {
                items = new ArrayList<>();
                items.add(new MessageDetail("888888", 888888, "\n" + getString(R.string.sttrerrorrii) + "\n", 111111, 0, 0, 0, 0, 0, ItemType.ITEM));
                refreshList();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}
    }
}
