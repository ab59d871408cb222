/*
 * Runs the home screen of a message-collection app, which puts a drawer, a bottom bar and floating
 * buttons around a paged list of categories read from SQLite. When the pref firstdb is 0,
 * DatabaseSeedTask fills the category table from a string array and the mysms table from numbered
 * decrypted assets, and shows percent progress while it works. On success it sets firstdb to 1 and
 * starts CategoryLoadTask, which reads the categories ordered by interest into the shared
 * categories list. showContent or showLoadError then builds the RecyclerView, and loadPage copies
 * 25 entries at a time into items, which publishItems hands to the adapter. A category tap goes
 * through openCategory, which raises that category's interest count and starts the screen matching
 * its id; the menu and button handlers start other screens and log a select_content analytics
 * event.
 */
package app.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sms.alllove.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import app.market.AppDatabase;
import app.market.DeveloperPageOpener;
import app.market.EventListener;
import app.market.Keys;
import app.market.Limits;
import app.market.PrefsHelper;
import app.market.RatingDialog;
import app.market.ShareAppDialog;
import app.market.StoreOpener;
import app.market.ToastHelper;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;

/**
 * Registered in onCreate as the NavigationView listener, so drawer taps arrive at
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private final String stateKey = "STATE_LIST";
    /**
     * The number of categories loadPage copies per call; the scroll listener also uses it as the
     * smallest adapter size at which it asks for another page.
     */
    private final int pageSize = 25;

    private RecyclerView recyclerView;
    private CategoryAdapter itemAdapter;
    /**
     * Grows with every loadPage call and is not cleared anywhere here; publishItems gives this
     * same list to the adapter.
     */
    private final ArrayList<CategoryItem> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * The scroll listener only pages while this is false; loadPage sets it back to false when it
     * publishes.
     */
    private boolean loading = false;
    /**
     * Zero-based index of the last page requested; page p covers categories p*25 through p*25+24.
     */
    private int pageIndex = 0;
    private PrefsHelper prefsHelper;
    /**
     * Set in onCreate from PrefsHelper; its int key firstdb decides whether the seed task runs.
     */
    SharedPreferences prefs;

    int defaultCategory = Limits.defaultCategory;
    ProgressDialog loadingDialog;

    /**
     * Filled by CategoryLoadTask, or by showLoadError with a single error entry; loadPage reads it
     * by position.
     */
    ArrayList<Option> categories;

    String insertMysmsPrefix;
    String insertMysmsSuffix;
    String dbPrefix;

    private FirebaseAnalytics analytics;
    private AdView adView;

    ProgressBar progressBar;
    ProgressBar progressCircle;
    AppCompatTextView progressInfoText;

    GarrevoInterstitialAd interstitialAd = null;
    int counter = 0;
    long interval = 180000L;
    long lastTime = 0L;
    long startTime = 0L;
    private int lastClickedId = 1;
    private boolean firstStart = true;

    PromoHelper helper;
    /**
     * Set by the handlers that start a category, search or favorites screen, and cleared again in
     * onResume.
     */
    boolean pendingNavigation = false;

    /**
     * On any message it writes firstdb = 1, the same flag the seed task sets on success; a failed
     * write is ignored.
     */
    private final Handler dbReadyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                prefs.edit().putInt("firstdb", 1).apply();
            } catch (Exception ex) {
            }
        }
    };
    /**
     * Copies categories page*25 to page*25+24 into items as ITEM cards keyed by the category id as
     * text, then posts them. For example, with 30 categories page 0 adds indexes 0 to 24 and page
     * 1 adds 25 to 29, then index 30 sets listEnd and stops the loop.
     */
    private void loadPage(int page) {
        for (int i = 0; i < pageSize; i++) {
            int index = page * pageSize + i;

            // index + 1 <= size means index is a valid index.
            if (index + 1 <= categories.size()) {
                CategoryItem card = new CategoryItem("" + categories.get(index).categoryId,
                        categories.get(index).categoryId,
                        categories.get(index).interest, categories.get(index).label
                        , categories.get(index).imageIndex, ItemType.ITEM);
                items.add(card);
            } else {
                // A call made after the end was already reached returns here, so nothing is
                // published a second time.
                if (listEnd) return;
                listEnd = true;
                break;
            }
        }
        // Reached on a full page and on the first page that hits the end, so the rows added so far
        // are still shown.
        loading = false;
         publishItems();
    }

    /**
     * Shows loadingDialog on the thread whose Looper built this handler, for any message it
     * receives.
     */
    private final Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.show();
        }
    };
    /**
     * Set once loadPage has passed the last category; nothing shown here sets it back to false.
     */
    public boolean listEnd =false;

    /**
     * -1 until a category is tapped; openSearch resets it to -1 and openFavorites passes it on as
     * the id extra.
     */
    int selectedId = -1;
    int imageId;
    int interestLevel;
    String selectedTitle;


    /**
     * Builds a new layout manager and adapter each time it is called; showContent and
     * showLoadError both call it before loadPage(0).
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.rvItems);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        itemAdapter = new CategoryAdapter(this, new EventListener() {
            @Override
            public void onEvent(int selectedId ,int imageId ,
                                int interestLevel , String selectedTitle) {
               // Stores the tapped card's values in the activity fields before opening it, so
               // openFavorites and other handlers can read the last selection.
               pendingNavigation = true;
                MainActivity.this.selectedId = selectedId ;
                MainActivity.this.selectedTitle = selectedTitle ;
                MainActivity.this.imageId = imageId ;
                MainActivity.this.interestLevel = interestLevel ;
                lastClickedId = selectedId;
                openCategory(selectedId, MainActivity.this.imageId, MainActivity.this.interestLevel, selectedTitle);
            }

        });
        recyclerView.setAdapter(itemAdapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RV scroll listener for endless scroll
                if (dy >= 0) {
                    // Count of the positions up to the end of the visible window: the number of
                    // attached children plus the first visible position.
                    int totCount = layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition();
                    int count = layoutManager.getItemCount();
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    // end of the items - load the next page
                    if (!loading && totCount >= count && pos >= 0) {
                        // Stops paging when the adapter holds less than one page, which means the
                        // list already ended on page 0.
                        if (count >= pageSize) {
                            pageIndex += 1;
                            loadPage(pageIndex);
                        }
                    }
                }
            }
        });

    }


/**
 * Maps each bottom bar item id to its action; the home item has no action because this screen is
 * the home.
 */
public void dispatchBottomNav( MenuItem item){
    final  int id= item.getItemId();

      if (id == R.id.b_nav_menu) {
               toggleDrawer();

    } else if (id == R.id.b_nav_home) {
          // already on the home screen

    } else if (id == R.id.b_nav_search) {

          openSearch();

    } else if (id == R.id.b_nav_favorite) {
          openFavorites();

    } else if (id == R.id.b_nav_setting) {
        openSettings();

    }
}
    /**
     * Always returns false, and for BottomNavigationView that means the tapped item is not shown
     * as selected, so home stays highlighted.
     */
    private boolean handleBottomNavSelection( MenuItem item) {

      dispatchBottomNav( item);

    return false;
    }

    /**
     * Reads the categories in the background; the UI is built in CategoryLoadTask.onPostExecute.
     */
    private void loadCategories() { new CategoryLoadTask().execute("");}

    /**
     * The success path after CategoryLoadTask: the promo banner, then the list, then the first
     * page.
     */
    private void showContent() {

        setupPromoBanner(this);
        setupRecyclerView();
        loadPage(0);

    }

    /**
     * Replaces categories with one entry whose label is the error string, so the list shows that
     * entry in place of real categories; unlike showContent it sets up no promo banner.
     */
    private void showLoadError() {

        try{
        categories= new ArrayList<Option>();
        categories.add(new Option(1000,0,getString(R.string.sttrerrorrii),1000));
        }
        catch (Exception ex){}

        setupRecyclerView();
        loadPage(0);

    }

    /**
     * Makes the promo block visible and gives the block and its install button the same click
     * action, which opens the store page for the promo package.
     */
    private void setupPromoBanner(Activity activity) {

        try {
            View.OnClickListener myappClicked = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StoreOpener(activity,
                            "example.promo.locker");
                }
            };
            LinearLayout linearLayoutMyapp = findViewById(R.id.myapp);
            linearLayoutMyapp.setVisibility(View.VISIBLE);
            MaterialButton materialButtonMyapp = findViewById(R.id.myappInstallButton);
            materialButtonMyapp.setOnClickListener(myappClicked);
            linearLayoutMyapp.setOnClickListener(myappClicked);
        } catch (Exception ex) {
        }
        // A separate try so that an image loading failure cannot undo the banner setup above.
        try {
            ShapeableImageView promoImage = findViewById(R.id.image_title);
            Glide.with(activity).load(R.drawable.myapp_applock)
                    .placeholder(R.drawable.baseline_loading_placeholder_24)
                    .error(R.drawable.list_item_category_background)
                    .into(promoImage);
        } catch (Exception ex) {
        }


    }

    /**
     * Starts the favorites screen with a fixed image key and the drawer title; the id extra is
     * whatever selectedId holds at that moment.
     */
    private void openFavorites() {
        pendingNavigation = true;
        Intent intent = new Intent(getApplicationContext(), MsmsFavActivity.class);
        intent.putExtra("img", "im100");
        intent.putExtra("id", selectedId);
        intent.putExtra("interest", 1);
        intent.putExtra("title", getString(R.string.drawermenu8));
        startActivity(intent);
    }

    /**
     * Flips the drawer: it opens when closed and closes when open, then logs the tap.
     */
    private void toggleDrawer() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        } else {
            drawer.closeDrawer(GravityCompat.START);
        }
        // analytics is assigned late in onCreate and may be missing, so its failure is caught and
        // does not affect the drawer action.
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-main_menu");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "main_menu");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception ex) {
        }
    }

    /**
     * Clears the selection and opens the search screen with id -1000 and title "all"; the same
     * extras are used by the drawer's search item.
     */
    private void openSearch() {
        pendingNavigation = true;
        selectedId = -1;
        try {
            Intent intent = new Intent(getApplicationContext(), MsearchActivity.class);
            intent.putExtra("img", 300);
            intent.putExtra("id", -1000);
            intent.putExtra("interest", 0);
            intent.putExtra("title", "all");
            startActivity(intent);
        } catch (Exception ex) {
        }

        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-search");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "search");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception ex) {
        }

    }

    private void openSettings() {
        startActivity(new Intent(this, MsettingActivity.class));
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_settings");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_settings");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets home as selected before the listener is attached, so this selection does not run
     * through dispatchBottomNav.
     */
    private void setupBottomNav() {
        final BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav_bar);

        try {
            bottomNavigationView.setSelected(true);
            bottomNavigationView.setSelectedItemId(R.id.b_nav_home);
        } catch (Exception ex) {
        }
        try {
            bottomNavigationView.setOnNavigationItemSelectedListener(item -> handleBottomNavSelection(item));

        } catch (Exception ex) {
        }

    }

    /**
     * Called from onResume, so the flag only stays true while another screen is in front.
     */
    private void clearPendingNavigation() {
        pendingNavigation = false;
    }


    /**
     * Posts the adapter update to the RecyclerView's message queue, so it runs on the UI thread
     * after the current layout or scroll work.
     */
    private void publishItems() {

        final Runnable updateTask = new Runnable() {

            public void run() {
                itemAdapter.setItems(items);

            }
        };
        recyclerView.post(updateTask);

    }


    /**
     * Seeds the database in two transactions. The first holds the category rows from the string
     * array and the second holds every message row from the decrypted assets, and it returns "ok"
     * or an error string for onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class DatabaseSeedTask extends AsyncTask<String, Integer, String> {

        String insertCategoryPrefix;
        String insertMysmsPrefix;
        String insertSuffix;
        SQLiteDatabase db;
        String assetPrefix;
        /**
         * Scratch fields for the category pass; categoryRows also sets how much progressTotal
         * grows.
         */
        String[] categoryRows = null;
        String[] categoryFields = null;
        int assetEnd = 8;
        int progressTotal = 94000;
        String rowSeparator = "";
        String columnSeparator = "";

        @Override
        protected String doInBackground(String... params) {

            // One read buffer reused for every chunk; its size must match the length passed to
            // reader.read below.
            char[] buffer = new char[40960];
            AssetDecryptor decryptor = new AssetDecryptor();
            int rowsRead = 0;


            /////category////
            try {

                // The rows are comma-separated ids, and any failure here, before the transaction,
                // ends the task with an error.
                categoryRows = getResources().getStringArray(R.array.array_category_id);

                db.execSQL("begin transaction;");
                // progressTotal is the progress divisor. It is the resource total plus the number
                // of category rows. For example, 4600 + 100 gives 4700.
                progressTotal += categoryRows.length;
            } catch (Exception ex) {
                return "errroo";
            }

            try {
                // Each row holds three comma-separated numbers, and spaces are removed before
                // parsing. For example "5, 12, 3" becomes VALUES (5,'',3,12), so field 0 is _id,
                // field 2 is interest and field 1 is img, with title left empty.
                for (int i = 0; i < categoryRows.length; i++) {
                    categoryFields = categoryRows[i].split(",");
                    db.execSQL(insertCategoryPrefix + Integer.parseInt(categoryFields[0].replace(" ", "")) +
                            ",'',"
                            + Integer.parseInt(categoryFields[2].replace(" ", "")) +
                            "," + Integer.parseInt(categoryFields[1].replace(" ", "")) + ");");
                    rowsRead = rowsRead + 1;

                    try {
                        publishProgress(rowsRead);
                    } catch (Exception ex) {
                    }
                }


                // The categories are committed on their own, so they stay in the table even if the
                // message pass later rolls back.
                db.execSQL("commit transaction;");////endcategory///

                db.execSQL("begin transaction;");
            } catch (Exception ex) {
                // Only rolls back when a transaction is still open, because the failure may come
                // after the commit and before the second begin.
                if (db.inTransaction()) db.execSQL("rollback transaction;");
                return "errroo";
            }


            int charsRead;
            InputStream assetStream = null;
            String[] rows = null;
            String[] columns = null;
            String idColumn = "";

            // Assets are numbered from 1, with names like db1, db2 and so on, and all of them load
            // into the one open transaction.
            for (int assetNumber = 1; assetNumber < assetEnd; assetNumber++) {
                String assetName = assetPrefix + String.valueOf(assetNumber);
                try {
                    // The whole decrypted asset is held in memory as a byte stream; a decrypt
                    // failure undoes every message row inserted so far.
                    assetStream = new ByteArrayInputStream(decryptor.decryptAsset(assetName, MainActivity.this));
                } catch (Exception ex) {
                    db.execSQL("rollback transaction;");
                    return "errroo";
                }
                try {
                    // Assets are read as UTF-8 text in 40960-character chunks.
                    Reader reader = new InputStreamReader(assetStream, "utf-8");
                    String rest = "";
                    while ((charsRead = reader.read(buffer, 0, 40960)) != -1) {

                        // The fragment left over from the previous chunk is put in front, so a row
                        // cut at a chunk edge is joined back together.
                        String buffered = rest + new String(buffer, 0, charsRead);
                        // String.split treats the separator as a regular expression while endsWith
                        // below treats it as literal text, and the two agree only when the
                        // resource has no regex metacharacters.
                        rows = buffered.split(rowSeparator);
                        int completeRowCount;
                        // A chunk that does not end with the row separator has a trailing fragment.
                        // That fragment is left out of the loop and starts the next chunk.
                        if (buffered.endsWith(rowSeparator)) {
                            completeRowCount = rows.length;
                        } else {
                            completeRowCount = rows.length - 1;
                        }
                        rest = completeRowCount < rows.length ? rows[rows.length - 1] : "";


                        // Trailing empty strings are dropped by split, so when the chunk ends on a
                        // separator rows.length counts only complete rows.
                        for (int rowIndex = 0; rowIndex < completeRowCount; rowIndex++) {
                            try {
                                // The columns are id, text and category id; the text column goes
                                // into the SQL unchanged, so it must already be a valid SQL
                                // literal.
                                columns = rows[rowIndex].split(columnSeparator);
                                idColumn = columns[0];
                                String textColumn = columns[1];
                                String categoryColumn = columns[2];// cat id
                                // A parse used only as a check: a non-numeric id throws here and
                                // the row is skipped before any insert.
                                Integer.parseInt(idColumn.replace('"', '\r').
                                        replace("\r", "").replace("\n", "").replace(" ", ""));
                                // Quotes, carriage returns, newlines and spaces are removed from
                                // the id and category. For example id "12", text 'hi' and category
                                // 3 give VALUES ( 12,'hi',3 , 0 , 0 , 0 , 0 , 0 );
                                db.execSQL(insertMysmsPrefix + Integer.parseInt(idColumn.replace('"', '\r').
                                        replace("\r", "").replace("\n", "").replace(" ", "")) +
                                        "," + textColumn + ","
                                        + Integer.parseInt(categoryColumn.replace('"', '\r').
                                        replace("\r", "").replace("\n", "").replace(" ", "")) +
                                        insertSuffix);

                            } catch (Exception ex2) {
                                // a malformed row is skipped
                            }

                            // Skipped rows are counted too, so progress moves forward for every
                            // complete row read.
                            rowsRead = rowsRead + 1;
                            try {
                                publishProgress(rowsRead);
                            } catch (Exception ex) {
                            }
                        }

                    }
                } catch (Exception ex) {

                    // A read or decode failure in any asset rolls back the whole message
                    // transaction.
                    db.execSQL("rollback transaction;");
                    return "errroo";
                }
            } //end  for tadb File

            try {
                // The single commit covers every asset file. An earlier return rolls it back.
                db.execSQL("commit transaction;");
                // Only the stream of the last asset is still referenced at this point.
                if (assetStream != null) {
                    assetStream.close();
                }
            } catch (Exception ex) {

                return "errroo";
            }


            return "ok";

        }

        /**
         * Hides the progress views first, then either loads the categories or shows the error
         * list.
         */
        protected void onPostExecute(String result) {

            try {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                progressInfoText.setVisibility(View.GONE);

            } catch (Exception ex) {
            }

            if (result != null && result.length() > 1) {
                if (result.equals("ok")) {
                    // Once this is stored, onCreate skips seeding and loads the categories
                    // directly.
                    prefs.edit().putInt("firstdb", 1).apply();
                    Toast.makeText(getApplicationContext(), R.string.sttrii,
                            Toast.LENGTH_LONG).show();
                   loadCategories();

                } else {
                    Toast.makeText(getApplicationContext(), R.string.sttrerrorrii,
                            Toast.LENGTH_LONG).show();
                    // On failure firstdb stays 0, so onCreate starts seeding again on the next
                    // launch.
                    showLoadError();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.sttrerrorrii,
                        Toast.LENGTH_LONG).show();
                showLoadError();

            }//end null or empty

        }

        /**
         * Runs on the main thread for each publishProgress call; the bar's maximum is 100, set in
         * onCreate.
         */
        protected void onProgressUpdate(Integer... progress) {
            try {

                // Integer percentage. For example, 470 rows over a progressTotal of 4700 gives 10.
                // A zero divisor throws inside the try and the bar is left unchanged.
                int percentageCompleted = (progress[0] * 100) / progressTotal;
                progressBar.setProgress(percentageCompleted);
            } catch (Exception ex) {
            }
        }

        /**
         * Runs on the main thread before doInBackground. The field defaults above are replaced
         * here, so progressTotal and assetEnd come from string resources, not from 94000 and 8.
         */
        @Override
        protected void onPreExecute() {
            insertCategoryPrefix = "INSERT INTO category (_id, title, interest,img) VALUES ( ";
            insertMysmsPrefix = "INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) VALUES ( ";

            // Fills the five remaining columns (liked, deleted, sended, shared, ready) with 0 and
            // closes the VALUES list, so each statement carries eight values for eight columns.
            insertSuffix = " , 0 , 0 , 0 , 0 , 0 );";
            // Fetched on the main thread before doInBackground, which uses it.
            db = AppDatabase.getDatabase(MainActivity.this);
            assetPrefix = "db";
            progressTotal = Integer.parseInt(getString(R.string.alltsr));
            // The +1 is needed because the asset loop stops before assetEnd and starts at 1. For
            // example, alltsrdb = 7 gives assetEnd 8 and reads assets db1 through db7.
            assetEnd = Integer.parseInt(getString(R.string.alltsrdb)) + 1;
            // Both separators come from string resources, so the asset format is set there and not
            // in code.
            rowSeparator = getString(R.string.st_split);
            columnSeparator = getString(R.string.st_split22);
        }
    }


    /**
     * Reads every category row into a new categories list in the background, then builds the list
     * UI or the error list on the main thread.
     */
    private   class CategoryLoadTask extends AsyncTask<String, Integer, String> {
        String query;
        SQLiteDatabase db;

        String[] categoryTitles = null;
        int countTotal = 94000;

        @Override
        protected String doInBackground(String... params) {
            try {
                // A fresh list is assigned before the query, so a later failure leaves the field
                // holding whatever rows were added up to that point.
                categories = new ArrayList<Option>();
                // Labels come from this array and not from the table's title column, which the
                // seed leaves empty.
                categoryTitles = getResources().getStringArray(R.array.array_category_title);
                Cursor c = db.rawQuery(query, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        if(c.getCount()>0) {
                            // The row count of the query; it is the divisor for onProgressUpdate.
                            countTotal = c.getCount();
                            int rowCount = 0;
                            do {
                                try {
                                    // Columns are 0 = _id, 1 = interest, 2 = title and 3 = img,
                                    // and the label is the array entry at index _id. For example
                                    // _id 5 uses categoryTitles[5]; an _id outside the array
                                    // throws, and that row is skipped.
                                    categories.add(new Option(c.getInt(0), c.getInt(1),
                                            categoryTitles[(c.getInt(0))],
                                            c.getInt(3)));

                                } catch (Exception ex) {
                                }
                                rowCount = rowCount + 1;
                                try {
                                    publishProgress(rowCount);
                                } catch (Exception ex) {
                                }
                            } while (c.moveToNext());
                        }
                        else{
                            categories.add(new Option(1000,0,"\n\n\n\n\n\n",1000));
                        }
                    }
                    c.close();

                }
                // Appends an entry with id 1000 whose label is only newlines, after the rows, on
                // every successful read.
                categories.add(new Option(1000,0, "\n\n\n\n\n\n",1000));
                return "ok";
            } catch (Exception ex) {
                // Any failure, including a failed query, takes the error path in onPostExecute.
                return "errroo";
            }

        }

        /**
         * Hides all three progress views whether or not the read succeeded.
         */
        protected void onPostExecute(String result) {


            try {
          progressBar.setVisibility(View.GONE);
          progressInfoText.setVisibility(View.GONE);
          progressCircle.setVisibility(View.GONE);

            } catch (Exception ex) {

            }
            if (result != null && result.length() > 1) {

                if (result.equals("ok")) {
                    // Builds the banner, the list and page 0 from the categories just read.
                    showContent();
                    Toast.makeText(getApplicationContext(), R.string.sttrii,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.sttrerrorrii,
                            Toast.LENGTH_LONG).show();
                    showLoadError();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.sttrerrorrii,
                        Toast.LENGTH_LONG).show();
                showLoadError();
            }

        }

        protected void onProgressUpdate(Integer... progress) {
            try {
                int percentageCompleted = (progress[0] * 100) / countTotal;
            } catch (Exception ex) {
            }

        }

        @Override
        protected void onPreExecute() {
            // Ordering by interest descending puts the categories that openCategory has raised
            // most often first.
            query = "SELECT _id,interest, title,img FROM category order by interest DESC;";
            db = AppDatabase.getDatabase(MainActivity.this);

        }
    }


    /**
     * Each branch starts its screen or dialog and logs a select_content event; apart from
     * settings, every branch falls through to close the drawer and return true, which marks the
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle params;

        if (id == R.id.nav_search) {

            try {
                Intent intent = new Intent(getApplicationContext(), MsearchActivity.class);
                intent.putExtra("img", 300);
                intent.putExtra("id", -1000);
                intent.putExtra("interest", 0);
                intent.putExtra("title", "all");

                startActivity(intent);
            } catch (Exception ex) {
            }
            try {
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_search");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_search");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_add_sms) {
            Intent intent = new Intent(getApplicationContext(), MsmsMyAddActivity.class);
            intent.putExtra("img", "im200");
            // In the drawer branches the id extra is the menu item id, not a category id.
            intent.putExtra("id", id);
            intent.putExtra("interest", 1);
            intent.putExtra("title", getString(R.string.drawermenu9));
            startActivity(intent);
            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_add_sms");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_add_sms");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_favorite) {
            Intent intent = new Intent(getApplicationContext(), MsmsFavActivity.class);
            intent.putExtra("img", "im100");
            intent.putExtra("id", id);
            intent.putExtra("interest", 1);
            intent.putExtra("title", getString(R.string.drawermenu8));
            startActivity(intent);
            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_favorite");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_favorite");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_sended_list) {
            Intent intent = new Intent(getApplicationContext(), MsmsSendedActivity.class);
            intent.putExtra("img", "im300");
            intent.putExtra("id", id);
            intent.putExtra("interest", 1);
            intent.putExtra("title", getString(R.string.drawermenu11));
            startActivity(intent);

            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_sended_list");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_sended_list");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_share_list) {
            Intent intent = new Intent(getApplicationContext(), MsmsSharedActivity.class);
            intent.putExtra("img", "im400");
            intent.putExtra("id", id);
            intent.putExtra("interest", 1);
            intent.putExtra("title", getString(R.string.drawermenu10));
            startActivity(intent);

            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_share_list");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_share_list");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_deleted_list) {
            Intent intent = new Intent(getApplicationContext(), MsmsDeletedActivity.class);
            intent.putExtra("img", "im500");
            intent.putExtra("id", id);
            intent.putExtra("interest", 1);
            intent.putExtra("title", getString(R.string.drawermenu12));
            startActivity(intent);
            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_deleted_list");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_deleted_list");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_comment) {
            new StoreOpener(MainActivity.this);
            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_comment");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_comment");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_language) {
            startActivity(new Intent(this, MsettingActivity.class));
            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_language");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_language");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_present_to_other) {
            new ShareAppDialog(MainActivity.this);
            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_present_to_other");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_present_to_other");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_other_app) {
            new DeveloperPageOpener(MainActivity.this);

            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_other_app");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_other_app");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_privacy_policy) {
            new RatingDialog().openLink(MainActivity.this);

            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_privacy_policy");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_privacy_policy");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_privacy_policy");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_sources) {
            startActivity(new Intent(this, sources_Activity.class));
            try {
            params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_sources");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_sources");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_free) {
            showFreeAppDialog();
            try {
                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_free");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_free");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }

        } else if (id == R.id.nav_settings) {
            // Closes the drawer and returns early, so it skips the shared close at the end of the
            // method.
            openSettings();

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

            return true;
        } else if (id == R.id.nav_email) {
            // The message/rfc822 type limits the chooser to apps that handle email.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            // The recipient is looked up by resource name at runtime, so a string named email must
            // exist in the app's resources.
            int emailResId = getResources().getIdentifier("email", "string", getPackageName());
            String emailTo = getResources().getString(emailResId);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email1));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email2));
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.email3)));
            } catch (ActivityNotFoundException ex) {
                new ToastHelper().showToastText(MainActivity.this, getString(R.string.email4));
            }
            try {

                params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-nav_email");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "nav_email");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "btn_nav_menu");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            } catch (Exception ex) {
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Called from onResume; it does nothing while adView is null.
     */
    public void resumeAdView() {
        if (adView != null) {
                adView.d();
        }
    }

    /**
     * With the drawer open, back closes it; otherwise RatingDialog.onExit is called, and
     * super.onBackPressed is never called here.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new RatingDialog().onExit(MainActivity.this);

        }
    }


    /**
     * Sets up the theme, language, layout, drawer, buttons and progress views, then either starts
     * seeding or loads the categories, and last sets up analytics and the bottom bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView to apply to this
        // window.
        setTheme(R.style.SplashThemeAppTheme);


        super.onCreate(savedInstanceState);
        // The catch runs the same preferences call a second time.
        try {
            prefsHelper = new PrefsHelper();
            prefs = prefsHelper.getPreferences(MainActivity.this);
        } catch (Exception ex) {
            prefs = prefsHelper.getPreferences(MainActivity.this);
        }

        try {
            // The stored language is applied only when the locale mode is forced and the saved
            // state says the language was changed; this runs before setContentView, so the layout
            // is inflated afterwards.
            if ((Limits.localeMode == Limits.localeModeForced) && prefs.getInt(Keys.languageChangedKey,
                    Limits.languageStateDefault) == Limits.languageStateChanged) {
                prefsHelper.applyLanguage(MainActivity.this, prefs.getString(Keys.languageKey, Keys.defaultLanguage));
            }
        } catch (Exception ex) { }


        try{
            // Window features must be requested before setContentView, and any failure is ignored.
            requestWindowFeature(Window.FEATURE_NO_TITLE);}
        catch (Exception ex){
        }

        setContentView(R.layout.activity_main);



        // The toolbar is hidden but is still handed to the drawer toggle; the drawer is opened
        // from the buttons instead.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setVisibility(View.GONE);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.app_name, R.string.app_name);

            drawer.addDrawerListener(toggle);
            toggle.syncState();


            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

        } catch (Exception ex) {
        }

        // The three floating buttons repeat the drawer, search and favorites actions of the bottom
        // bar.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                toggleDrawer();
            }
        });
        FloatingActionButton fabSearch = findViewById(R.id.fabSearch);
        fabSearch.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                openSearch();
            }
        });
        FloatingActionButton fabFav = findViewById(R.id.fabFave);
        fabFav.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                openFavorites();
            }
        });

        // The bar starts at 5 of 100 so it shows at once; DatabaseSeedTask moves it, and the load
        // path hides it.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setMax(100);
        progressBar.setProgress(5);
        progressCircle = findViewById(R.id.progressBar_circle);
        progressInfoText = findViewById(R.id.progressBar_circle_text_info);

        // A missing firstdb reads as 0, so seeding runs on the first launch and after any failed
        // seed.
        if (prefs.getInt("firstdb", 0) == 0) {
            try {
                new DatabaseSeedTask().execute("");
            } catch (Exception ex) {
            }
        }
        else {
            // The bar is hidden here, but the circle and its text stay visible until
            // CategoryLoadTask finishes.
            progressBar.setVisibility(View.GONE);
            loadCategories();
        }
        insertMysmsPrefix = "INSERT INTO mysms (_id, matn , cat_id , liked , deleted , sended , shared  , ready ) VALUES ( ";
        insertMysmsSuffix = " , 0 , 0 , 0 , 0 , 0 );";
        dbPrefix = "db";
        helper = new PromoHelper();
        // Runs after the background task has started, so the launch is counted on both paths.
        new RatingDialog().countLaunch(MainActivity.this);
        try {
            // Assigned after the tasks start; the handlers that use analytics wrap each use in a
            // try.
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
        }
        try {
            analytics.setCurrentScreen(this, MainActivity.class.getSimpleName(), null);
        } catch (Exception ex) {
        }
        try {

            // The market name is read from a string resource looked up by name and stored as a
            // user property.
            String market = getResources().getString(getResources().getIdentifier("market",
                    "string", getPackageName()));
            analytics.setUserProperty("market", market);
        } catch (Exception ex) {
        }
        // Called last, after the layout and listeners are in place.
        setupBottomNav();
    }

    /**
     * Passes the event to the ad view before super, and only when an ad view exists.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
                adView.a();
        }

        super.onDestroy();
    }

    /**
     * Like onDestroy, it reaches the ad view only when one exists, and before super.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.c();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAdView();
        // Returning from a started screen resets the navigation flag.
        clearPendingNavigation();
    }


    /**
     * A two-button dialog: the positive button opens the store and records a user property, and
     * the negative button only dismisses it.
     */
    public void showFreeAppDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setTitle(R.string.dialog_free_app).setMessage(
                        getString(R.string.dialog_free1)).setIcon(
                        R.drawable.sharp_cake_24).setPositiveButton(
                getString(R.string.dialog_str_2), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new StoreOpener(MainActivity.this);
                try {
                    // Recorded after the store is opened; a missing analytics instance is ignored.
                    analytics.setUserProperty("get_5_star_dilg_fre_app", "btn_CommentToApp");
                } catch (Exception ex) {
                }

                dialog.dismiss();

            }
        })
                .setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();

    }


    /**
     * First raises the category's interest in the database, then starts the screen for its id; the
     * database step and the launch each have their own try, so a database failure does not stop
     * the launch.
     */
    public void openCategory(int selectedId ,int imageId , int interestLevel , String selectedTitle) {

        try {
            // selectedId is joined straight into the SQL text, so it must be a plain integer, as
            // the adapter callback gives.
            Cursor c = AppDatabase.getDatabase(this).rawQuery(" SELECT interest FROM " +
                    "category  where _id=" + selectedId + "  ", null);
                        if(c != null ) {
                            if (c.moveToFirst()) {
                              // For example, a stored interest of 4 becomes 5, and the UPDATE
                              // writes "= +5", which SQLite reads as 5.
                              int  interest = (c.getInt(0)+1);
                                    AppDatabase.getDatabase(this).execSQL(" update category set interest = +" + interest + "  where _id=" + selectedId + "  ");

                            }
                            c.close();
                        }

        } catch (Exception ex) {
        }
                try {
                  Intent intent;
                // Ids 2000 to 6000 map to the favorites, my-add, sended, shared and deleted
                // screens; every other id opens MsmsActivity.
                if (selectedId == 2000) {
                    intent = new Intent(getApplicationContext(), MsmsFavActivity.class);
                    intent.putExtra("img", imageId );
                    intent.putExtra("id", selectedId);
                    intent.putExtra("interest", interestLevel);
                    intent.putExtra("title", selectedTitle);

                } else if (selectedId == 3000) {
                     intent = new Intent(getApplicationContext(), MsmsMyAddActivity.class);
                    intent.putExtra("img", imageId);
                    intent.putExtra("id", selectedId);
                    intent.putExtra("interest", interestLevel);
                    intent.putExtra("title", selectedTitle);
                } else if (selectedId == 4000) {
                     intent = new Intent(getApplicationContext(), MsmsSendedActivity.class);
                    intent.putExtra("img", imageId);
                    intent.putExtra("id", selectedId);
                    intent.putExtra("interest", interestLevel);
                    intent.putExtra("title", selectedTitle);
                } else if (selectedId == 5000) {
                     intent = new Intent(getApplicationContext(), MsmsSharedActivity.class);
                    intent.putExtra("img", imageId);
                    intent.putExtra("id", selectedId);
                    intent.putExtra("interest", interestLevel);
                    intent.putExtra("title", selectedTitle);

                } else if (selectedId == 6000) {
                     intent = new Intent(getApplicationContext(), MsmsDeletedActivity.class);
                    intent.putExtra("img", imageId);
                    intent.putExtra("id", selectedId);
                    intent.putExtra("interest", interestLevel);
                    intent.putExtra("title", selectedTitle);
                } else {
                     // The extras carry the interest passed in, not the value just written to the
                     // database.
                     intent = new Intent(getApplicationContext(), MsmsActivity.class);
                    intent.putExtra("img", imageId);
                    intent.putExtra("id", selectedId);
                    intent.putExtra("interest", interestLevel);
                    intent.putExtra("title", selectedTitle);
                }

                    // A failed launch is caught, and the user stays on this screen.
                    startActivity(intent);

                } catch (Exception ex) {
                }



    }




}
