/*
 * Lets the user write and store their own messages, and lists them below the editor. On create it
 * applies the language, removes the title bar, and loads every non-deleted category 200 message
 * from mysms, newest first, into smsList, shown through SmsArrayAdapter. The save button and the
 * keyboard Done action run the same steps: pick the next id, insert the editor text into category
 * 200, clear the editor, and reload smsList in place. A back press goes through the
 * InterstitialAdManager set at the end of onCreate. onResume reapplies colour, font and size from
 * preferences.
 */
package app.sms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.market.AppDatabase;
import app.market.ArabicTextShaper;
import app.market.InterstitialAdManager;
import app.market.Keys;
import app.market.Limits;
import app.market.PrefsHelper;
import app.market.ToastHelper;

import com.sms.alllove.R;

import java.util.ArrayList;

public class MsmsMyAddActivity extends Activity {

    /**
     * Backing list of SmsArrayAdapter. The save handlers refill this same list and then notify the
     * adapter, so it must stay the same list object.
     */
    ArrayList<MessageItem> smsList;
    ArrayAdapter<MessageItem> adapter;
    private ListView listView;
    SharedPreferences prefs;
    private PrefsHelper prefsHelper;
    String[] titles = null;
    String[] keys = null;
    InterstitialAdManager adController;

    /**
     * Hands the back press to the ad manager, which shows an ad or finishes the activity;
     * adController is only set at the end of onCreate.
     */
    @Override
    public void onBackPressed() {
        adController.showAdOrFinish(this,true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PrefsHelper supplies the preferences used for the language check below; prefs is
        // reassigned to the settings file after the layout is set.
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
            // The no-title request must come before setContentView, or Android throws. Any failure
            // here is ignored, and the title bar stays.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){

        }
        setContentView(R.layout.activity_add_sms);
        // From here on prefs is the settings file, which onResume reads for colour and font size.
        prefs=this.getSharedPreferences(getString(R.string.pref_settings), MODE_PRIVATE);
        listView = findViewById(R.id.activity_mylist_listview);
        smsList=new ArrayList<>();
        SQLiteDatabase db = AppDatabase.getDatabase(this);
        // Loads the user's own messages: category 200, deleted not 1, highest _id first, so the
        // newest save is at the top.
        Cursor c = db.rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready " +
                "FROM mysms where cat_id=" + 200 + " and deleted!=1  order by _id desc " ,null);
        // With no rows the list gets one placeholder item, with id -66 and category 1000, carrying
        // the noaddedsms text so the list is not blank.
        if (c != null) {
            if (c.moveToFirst()) {
                if(c.getCount()>0) {
                    do {
                        MessageItem item = new MessageItem(c.getInt(0), c.getString(1), c.getInt(2),
                                c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7));
                        smsList.add(item);
                    } while (c.moveToNext());
                }else
                    smsList.add(new MessageItem(-66, this.getString(R.string.noaddedsms), 1000, 0, 0, 0, 0, 0));
            }else
                smsList.add(new MessageItem(-66, this.getString(R.string.noaddedsms), 1000, 0, 0, 0, 0, 0));
            c.close();
        }
        // The adapter works on smsList itself, which the later notifyDataSetChanged calls rely on.
        adapter = new SmsArrayAdapter(this, R.layout.list_row_sms, smsList);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        ((Button) findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Empty text saves nothing and shows the toastnotsavesms toast instead.
                    if (!(((EditText) findViewById(R.id.editText1)).getText().toString().isEmpty())) {
                        // Next id after the highest user-added message, 60000 when none can be read
                        int id = 60000;
                        // A failing max query is ignored and the id stays 60000. A stored max of
                        // 60012 gives 60013.
                        try {
                            // max(_id) over an empty category gives SQL NULL: the id stays 60000.
                            Cursor maxIdCursor = AppDatabase.getDatabase(MsmsMyAddActivity.this).rawQuery("SELECT max(_id) FROM mysms where cat_id=" + 200,
                                    null);
                            if (maxIdCursor != null) {
                                if (maxIdCursor.moveToFirst()) {
                                    if (maxIdCursor.getCount() >= 1 && !maxIdCursor.isNull(0))
                                        id = maxIdCursor.getInt(0) + 1;
                                }
                                maxIdCursor.close();
                            }

                        } catch (Exception e) {

                        }
                        // The id is written into the SQL text, while the message text is bound
                        // through the ? parameter. The new row gets category 200 and all flags 0.
                        AppDatabase.getDatabase(MsmsMyAddActivity.this).execSQL("INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) " +
                                "VALUES ( " + id + ", ? , 200 , 0 , 0 , 0 , 0 , 0 );",
                                new Object[]{((EditText) findViewById(R.id.editText1)).getText().toString()});
                        ToastHelper.showToast(getApplicationContext(), R.string.toastsavesms);
                        ((EditText) findViewById(R.id.editText1)).setText("");

                        SQLiteDatabase database = AppDatabase.getDatabase(MsmsMyAddActivity.this);
                        // After a successful insert this query returns at least the new row, so
                        // the list is cleared and refilled. That also drops a placeholder left
                        // from an empty start.
                        Cursor c = database.rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready FROM mysms " +
                                "where cat_id=" + 200 + " and deleted!=1  order by _id desc " ,null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                if(c.getCount()>0) {
                                    smsList.clear();
                                    do {
                                        MessageItem item = new MessageItem(c.getInt(0), c.getString(1), c.getInt(2),
                                                c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7));

                                        smsList.add(item);
                                    } while (c.moveToNext());
                                }else
                                    smsList.add(new MessageItem(-66, MsmsMyAddActivity.this.getString(R.string.noaddedsms), 1000, 0, 0, 0, 0, 0));
                            }else
                                smsList.add(new MessageItem(-66, MsmsMyAddActivity.this.getString(R.string.noaddedsms), 1000, 0, 0, 0, 0, 0));
                            c.close();
                        }
                        // Redraws the list from the refilled smsList.
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastHelper.showToast(getApplicationContext(), R.string.toastnotsavesms);
                    }

                }catch (Exception e){
                    // Any failure in the insert or the reload shows the error toast. If the insert
                    // itself failed, the editor keeps its text, because the clearing step is never
                    // reached.
                    ToastHelper.showToast(getApplicationContext(), R.string.toast_error_str);
                }
            }
        });
        ((EditText) findViewById(R.id.editText1)).setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                // Only the Done key saves. It returns true to consume the action; other actions
                // return false and get the default handling.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    try {
                        // Same steps as the save button: empty check, next id from max(_id),
                        // insert, clear the editor, reload and notify.
                        if (!(((EditText) findViewById(R.id.editText1)).getText().toString().isEmpty())) {
                            // Next id after the highest user-added message, 60000 when none can be read
                            int id = 60000;
                            try {
                                Cursor maxIdCursor = AppDatabase.getDatabase(MsmsMyAddActivity.this).rawQuery("SELECT max(_id) FROM mysms where cat_id=" + 200,
                                        null);

                                if (maxIdCursor != null) {
                                    if (maxIdCursor.moveToFirst()) {
                                        if (maxIdCursor.getCount() >= 1 && !maxIdCursor.isNull(0))
                                            id = maxIdCursor.getInt(0) + 1;
                                    }
                                    maxIdCursor.close();
                                }

                            } catch (Exception e) {

                            }
                            AppDatabase.getDatabase(MsmsMyAddActivity.this).execSQL("INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) " +
                                    "VALUES ( " + id + ", ? , 200 , 0 , 0 , 0 , 0 , 0 );",
                                    new Object[]{((EditText) findViewById(R.id.editText1)).getText().toString()});
                            ToastHelper.showToast(getApplicationContext(), R.string.toastsavesms);
                            ((EditText) findViewById(R.id.editText1)).setText("");

                            SQLiteDatabase database = AppDatabase.getDatabase(MsmsMyAddActivity.this);
                            Cursor c = database.rawQuery("SELECT _id, matn , cat_id , liked , deleted , sended , shared  , ready FROM mysms " +
                                    "where cat_id=" + 200 + " and deleted!=1  order by _id desc " ,null);
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    if(c.getCount()>0) {
                                        smsList.clear();

                                        do {
                                            MessageItem item = new MessageItem(c.getInt(0), c.getString(1), c.getInt(2),
                                                    c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7));

                                            smsList.add(item);
                                        } while (c.moveToNext());
                                    }else
                                        smsList.add(new MessageItem(-66, MsmsMyAddActivity.this.getString(R.string.noaddedsms), 1000, 0, 0, 0, 0, 0));
                                }else
                                    smsList.add(new MessageItem(-66, MsmsMyAddActivity.this.getString(R.string.noaddedsms), 1000, 0, 0, 0, 0, 0));
                                c.close();
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastHelper.showToast(getApplicationContext(), R.string.toastnotsavesms);
                        }

                    }catch (Exception e){
                        ToastHelper.showToast(getApplicationContext(), R.string.toast_error_str);
                    }
                    return true;
                }
                return false;

            }
        });
        // Set up after the list and both save handlers; onBackPressed depends on this field being
        // non-null.
        adController=new InterstitialAdManager();
        adController.loadAdIfAllowed(this);
    }

    /**
     * Runs on every return to the screen, so changed colour, font and size settings show without
     * recreating the activity.
     */
    protected void onResume() {
        ((LinearLayout) findViewById(R.id.MainParentView)).setBackgroundColor(prefs.getInt("ColorBackground", Color.parseColor("#FFeeeeee")));
        ((Button) findViewById(R.id.btn_save)).setTypeface(ArabicTextShaper.getFont(this.getApplicationContext()));
        ((TextView)findViewById(R.id.textView2)).setTypeface(ArabicTextShaper.getFont(this.getApplicationContext()));
        ((TextView)findViewById(R.id.textView2)).setText(ArabicTextShaper.shapeArabic(((TextView)findViewById(R.id.textView2)).getText().toString()));
        ((EditText)findViewById(R.id.editText1)).setTypeface(ArabicTextShaper.getFont(this.getApplicationContext()));
        ((EditText) findViewById(R.id.editText1)).setTextSize(prefs.getInt("fontsize", Limits.defaultFontSize));
        ((TextView) findViewById(R.id.textView2)).setTextSize(prefs.getInt("fontsize", Limits.defaultFontSize));
        ((Button) findViewById(R.id.btn_save)).setTextSize(prefs.getInt("fontsize", Limits.defaultFontSize));
        super.onResume();
    }

}
