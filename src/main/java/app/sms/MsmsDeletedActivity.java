/*
 * Lists every message whose deleted column is 1, newest _id first, in a ListView through
 * SmsArrayAdapter. The query runs directly in onCreate on the UI thread once the layout is set,
 * and an empty result shows as one row with the nodeletedsms text. Pressing back hands the
 * activity to the interstitial ad manager with true instead of calling super, and the search
 * button opens MsearchActivity with fixed extras.
 */
package app.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.market.AppDatabase;
import app.market.InterstitialAdManager;
import app.market.Keys;
import app.market.Limits;
import app.market.PrefsHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sms.alllove.R;

import java.util.ArrayList;

public class MsmsDeletedActivity  extends Activity {
    ArrayAdapter<MessageItem> adapter;
    ArrayList<MessageItem> deletedItems;
    private ListView listView;
    SharedPreferences prefs;
    private PrefsHelper settingsHelper;
    InterstitialAdManager adManager;


    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so leaving this screen depends on showAdOrFinish;
        // adManager is set at the end of onCreate, before any back press can arrive.
        adManager.showAdOrFinish(MsmsDeletedActivity.this, true);
    }

    @Override
    protected void onResume() {
        // prefs here is the named settings file assigned in onCreate after the layout is set.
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
            prefs = settingsHelper.getPreferences(MsmsDeletedActivity.this);
        } catch (Exception e) {
            prefs = settingsHelper.getPreferences(MsmsDeletedActivity.this);
        }

        try {
            if (Limits.localeMode == Limits.localeModeForced) {
                final String language = prefs.getString(Keys.languageKey, Keys.defaultLanguage);
                if (prefs.getInt(Keys.languageChangedKey, Limits.languageStateDefault) == Limits.languageStateChanged)
                    settingsHelper.applyLanguage(MsmsDeletedActivity.this, language);
            }
        } catch (Exception ignored) {
        }

        try {
            // Must come before setContentView, which Android requires for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        setContentView(R.layout.activity_sms_have_banner);
        prefs = getSharedPreferences(getString(R.string.pref_settings), Context.MODE_PRIVATE);
        listView = findViewById(R.id.activity_mylist_listview);

        deletedItems = new ArrayList<>();
        SQLiteDatabase db = AppDatabase.getDatabase(MsmsDeletedActivity.this);
        // No category filter: deleted rows from every category appear together.
        Cursor cursor = db.rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready FROM mysms where deleted=1 "  + " order by _id desc "
                , null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    do {
                        deletedItems.add(new MessageItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7)));

                    } while (cursor.moveToNext());
                } else {
                    deletedItems.add(new MessageItem(-66, getString(R.string.nodeletedsms), 1000, 0, 0, 0, 0, 0));
                }
            } else {
                // moveToFirst fails only when the query returned no rows, so an empty result shows
                // one row with id -66 and the nodeletedsms text; a null cursor leaves the list
                // empty.
                deletedItems.add(new MessageItem(-66, getString(R.string.nodeletedsms), 1000, 0, 0, 0, 0, 0));

            }
            cursor.close();
        }
        adapter = new SmsArrayAdapter(this, R.layout.list_row_sms, deletedItems);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);

        FloatingActionButton searchButton = findViewById(R.id.fabSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getApplicationContext(), MsearchActivity.class);
                    // Unlike the category screen, the extras are constants: img 300, id -1000,
                    // interest 0 and title "all".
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
        adManager.loadAdIfAllowed(this);
    }
}
