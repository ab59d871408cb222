/*
 * Lists every non-deleted message whose shared flag is 1, from any category, newest first, through
 * SmsArrayAdapter. onCreate applies the saved language when asked, removes the title bar, sets the
 * layout, and runs the query once into smsList. With no matches it shows one placeholder row. A
 * floating button opens MsearchActivity with fixed extras. Back presses go through the
 * InterstitialAdManager set at the end of onCreate, and onResume only reapplies the stored
 * background colour.
 */
package app.sms;

import android.app.Activity;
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

import app.market.InterstitialAdManager;
import app.market.AppDatabase;
import app.market.Keys;
import app.market.Limits;
import app.market.PrefsHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sms.alllove.R;

import java.util.ArrayList;

public class MsmsSharedActivity extends Activity {
    ArrayList<MessageItem> smsList;
    ArrayAdapter<MessageItem> adapter;
    private ListView listView;
    SharedPreferences prefs;
    private PrefsHelper prefsHelper;
    String[] titles = null;
    String[] keys = null;
    InterstitialAdManager adController;

    @Override
    public void onBackPressed() {
        // Back press goes to the ad manager, which shows an ad or finishes; adController must
        // already be set by onCreate.
        adController.showAdOrFinish(this,true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            prefsHelper = new PrefsHelper();
            prefs = prefsHelper.getPreferences(this);
        }catch (Exception e){
            prefs = prefsHelper.getPreferences(this);
        }
        try {
            // Apply the saved language only when the stored language state asks for it
            if (Limits.localeMode == Limits.localeModeForced
                    && prefs.getInt(Keys.languageChangedKey, Limits.languageStateDefault) == Limits.languageStateChanged) {
                prefsHelper.applyLanguage(this,prefs.getString(Keys.languageKey, Keys.defaultLanguage));
            }
        }catch (Exception e){
        }
        try {
            // Must precede setContentView. A failure is ignored and leaves the title bar in place.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){

        }
        setContentView(R.layout.activity_sms_have_banner);
        // Switches prefs to the settings file that onResume reads.
        prefs=this.getSharedPreferences(getString(R.string.pref_settings), MODE_PRIVATE);
        listView = findViewById(R.id.activity_mylist_listview);
        smsList=new ArrayList<>();
        SQLiteDatabase db = AppDatabase.getDatabase(this);
        // Selects rows with shared=1 and deleted not 1 from every category, highest _id first.
        Cursor c = db.rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready " +
                "FROM mysms where shared=1 and deleted!=1  order by _id desc " ,null);
        // No rows gives a single placeholder item, with id -66 and category 1000, showing the
        // nossharedsms text.
        if (c != null) {
            if (c.moveToFirst()) {
                if(c.getCount()>0) {
                    do {
                        MessageItem item = new MessageItem(c.getInt(0), c.getString(1), c.getInt(2),
                                c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7));
                        smsList.add(item);
                    } while (c.moveToNext());
                }else
                    smsList.add(new MessageItem(-66, this.getString(R.string.nossharedsms), 1000, 0, 0, 0, 0, 0));
            }else
                smsList.add(new MessageItem(-66, this.getString(R.string.nossharedsms), 1000, 0, 0, 0, 0, 0));
            c.close();
        }
        adapter = new SmsArrayAdapter(this, R.layout.list_row_sms, smsList);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        FloatingActionButton fab = findViewById(R.id.fabSearch);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with the fixed extras img 300, id -1000, interest 0 and
                // title "all". A failure to start it is swallowed.
                try {
                    Intent intent = new Intent(MsmsSharedActivity.this.getApplicationContext(), MsearchActivity.class);
                    intent.putExtra("img", 300);
                    intent.putExtra("id", -1000);
                    intent.putExtra("interest", 0);
                    intent.putExtra("title", "all");
                    MsmsSharedActivity.this.startActivity(intent);
                }catch (Exception e){

                }
            }
        });
        // Created last; onBackPressed relies on this field.
        adController=new InterstitialAdManager();
        adController.loadAdIfAllowed(this);
    }

    /**
     * Rereads the background colour on each resume, default opaque #FFeeeeee, so a changed setting
     * appears on return.
     */
    protected void onResume() {
        ((LinearLayout) findViewById(R.id.MainParentView)).setBackgroundColor(prefs.getInt("ColorBackground", Color.parseColor("#FFeeeeee")));
        super.onResume();
    }
}
