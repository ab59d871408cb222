/*
 * Lists the messages whose liked column is 1 and whose deleted column is not 1, newest _id first,
 * in a ListView. onCreate sets the layout and starts FavoritesTask: its onPreExecute finds the
 * ListView, doInBackground builds favItems from the query off the UI thread, and onPostExecute
 * calls setupAdapter to show them. An empty result becomes one row with the noselecetsms text, and
 * a failed load becomes one row with the sttrerrorrii text. Back presses go to the ad manager's
 * maybeShowAd with true, and the search button opens MsearchActivity with fixed extras.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.market.AppDatabase;
import app.market.InterstitialAdManager;
import app.market.Keys;
import app.market.Limits;
import app.market.PrefsHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sms.alllove.R;

import java.util.ArrayList;

public class MsmsFavActivity   extends Activity {
    ArrayAdapter<MessageItem> adapter;
    /**
     * Written by FavoritesTask.doInBackground on a background thread and read by setupAdapter on
     * the UI thread only after the task has finished.
     */
    ArrayList<MessageItem> favItems;
    private ListView listView;
    SharedPreferences prefs;
    private PrefsHelper settingsHelper;
    String[] titleFilters = null;
    String [] idFilters = null;
    InterstitialAdManager adManager;


    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so leaving the screen is left to maybeShowAd;
        // adManager is set at the end of onCreate, before any back press can arrive.
        adManager.maybeShowAd(MsmsFavActivity.this,true);
    }

    @Override
    protected void onResume() {
        LinearLayout parentView = findViewById(R.id.MainParentView);
        parentView.setBackgroundColor(
                prefs.getInt("ColorBackground", Color.parseColor("#FFeeeeee")));
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            settingsHelper = new PrefsHelper();
            prefs = settingsHelper.getPreferences(MsmsFavActivity.this);
        } catch (Exception e) {
            prefs = settingsHelper.getPreferences(MsmsFavActivity.this);
        }

        try {
            if (Limits.localeMode == Limits.localeModeForced) {
                final String language = prefs.getString(Keys.languageKey, Keys.defaultLanguage);
                if (prefs.getInt(Keys.languageChangedKey, Limits.languageStateDefault) == Limits.languageStateChanged)
                    settingsHelper.applyLanguage(MsmsFavActivity.this, language);
            }
        } catch (Exception ignored) {
        }

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.activity_sms_have_banner);
        prefs = getSharedPreferences(getString(R.string.pref_settings), Context.MODE_PRIVATE);
        // Must follow setContentView, because execute runs onPreExecute at once on this thread and
        // it looks up the list view in this layout.
        new FavoritesTask().execute("");

        FloatingActionButton searchButton = findViewById(R.id.fabSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getApplicationContext(), MsearchActivity.class);
                    intent.putExtra("img", 300);
                    intent.putExtra("id", -1000);
                    intent.putExtra("interest", 0);
                    intent.putExtra("title", "all");
                    startActivity(intent);
                } catch (Exception e) {
                }

            }
        });

        adManager = new InterstitialAdManager();
        adManager.loadAd(this);
    }

    public class FavoritesTask extends AsyncTask<String, Integer, String> {

        int totalCount = 94000;

        SQLiteDatabase db;

        /**
         * listView is assigned here, before doInBackground starts, so setupAdapter in
         * onPostExecute always finds it set.
         */
        @Override
        protected void onPreExecute() {

            db = AppDatabase.getDatabase(MsmsFavActivity.this);
            listView = ((ListView) findViewById(R.id.activity_mylist_listview));
            listView.setFastScrollEnabled(true);

        }

        @Override
        protected String doInBackground(String... params) {

            int count = 0;
            try {
                favItems = new ArrayList<>();
                // No category filter, so liked messages from every category appear, minus those
                // marked deleted.
                Cursor cursor = db.rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready FROM mysms where liked=1 and deleted!=1 "  + " order by _id desc "
                        , null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {

                        if (cursor.getCount() > 0) {
                            totalCount = cursor.getCount();
                            count = 0;
                            do {
                                favItems.add(new MessageItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7)));

                                count++;
                                try {
                                    publishProgress(count);
                                } catch (Exception ignored) {
                                }


                            } while (cursor.moveToNext());
                        } else {
                            favItems.add(new MessageItem(-66, getString(R.string.noselecetsms), 1000, 0, 0, 0, 0, 0));
                        }
                    } else {
                        // No rows at all: the list gets a single row with id -66 and the
                        // noselecetsms text.
                        favItems.add(new MessageItem(-66, getString(R.string.noselecetsms), 1000, 0, 0, 0, 0, 0));

                    }
                    cursor.close();
                }
                return "ok";
            } catch (Exception e) {
                // Any exception during the query or the loop ends here; onPostExecute then shows
                // the one-row error list.
                return "errroo";
            }

        }

        @Override
        protected void onPostExecute(String result) {

            // A null result, a one-character result and any result other than "ok" give one row
            // with id 88888 and the sttrerrorrii text; setupAdapter runs in every branch.
            if (result != null && result.length() > 1) {
                if (result.equals("ok")) {
                    setupAdapter();
                    new PrefsHelper().getPreferences(MsmsFavActivity.this);
                    Toast.makeText(getApplicationContext(), R.string.sttrii, Toast.LENGTH_LONG).show();

                } else {
                    favItems = new ArrayList<MessageItem>();
                    favItems.add(new MessageItem(88888, "\n" + getString(R.string.sttrerrorrii) + "\n", 111111, 0, 0, 0, 0, 0));
                    setupAdapter();
                }
            } else {
                favItems = new ArrayList<MessageItem>();
                favItems.add(new MessageItem(88888, "\n" + getString(R.string.sttrerrorrii) + "\n", 111111, 0, 0, 0, 0, 0));
                setupAdapter();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            try {
                // values[0] is the number of rows read so far; multiplying before dividing keeps
                // integer precision, e.g. 3 of 7 rows gives 300 / 7 = 42. totalCount is set from
                // getCount only when rows exist and otherwise keeps its start value, so it is
                // never zero here.
                int p = values[0];
                p = p * 100 / totalCount;

            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Builds a new adapter over the current favItems each time it is called, and relies on
     * listView having been set in FavoritesTask.onPreExecute.
     */
    private void setupAdapter() {
        adapter = new SmsArrayAdapter(this, R.layout.list_row_sms, favItems);
        listView.setAdapter(adapter);
    }
}
