/*
 * Shows a screen with a toolbar and a floating button, loads an interstitial ad when it is
 * created, and shows that ad when the user presses back or taps the button. showInterstitial sets
 * the close flags so that closing the ad finishes this activity; if no ad has loaded, it finishes
 * at once. openList raises a category's interest count in the category table and starts the list
 * screen chosen by the category id. The ad's onAdClosed callback either reopens a list from the
 * stored category fields or finishes, depending on reloadOnClose and finishOnClose.
 */
package app.sms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sms.alllove.R;

import java.util.Date;

import app.market.AppDatabase;
import me.garrevo.cheshmakplussdk.advertise.GarrevoInterstitialAd;
import me.garrevo.cheshmakplussdk.advertise.InterstitialCallback;

public class sources_Activity extends AppCompatActivity {
    GarrevoInterstitialAd interstitialAd = null;
    /**
     * Reset to 0 on each load and raised by one each time an ad closes.
     */
    int shownCount = 0;

    /**
     * 3 × 60 × 1000 = 180000 ms, three minutes.
     */
    long adIntervalMs = 3 * 60 * 1000;
    long lastLoadTime = 0;
    long lastShownTime = 0;

    private int mode = 1;


    /**
     * Both start true; showInterstitial sets reloadOnClose false before showing, so a close after
     * back or the button finishes the activity.
     */
    private boolean reloadOnClose = true;
    private boolean finishOnClose = true;

    private void loadInterstitial() {

        try {
            // A Throwable from building the ad is caught, leaving interstitialAd null, so
            // showInterstitial then just finishes.
            interstitialAd = new GarrevoInterstitialAd(
                    this,
                    new InterstitialCallback() {
                        @Override public void onAdLoaded() {
                        }
                        @Override public void onAdFailedToLoad() {

                        }
                        @Override public void onAdOpened() {

                        }
                        @Override public void onAdClosed() {
                            shownCount++;

                            if (reloadOnClose) {
                                // Passes this activity's fields, not any call's arguments.
                                openList(categoryId, imageRes, interest, title);
                            } else {
                                // With both flags false the callback simply returns and the
                                // activity stays open.
                                if (finishOnClose) finish(); else return;
                            }



                        }



                    }
            );

            shownCount = 0;
            lastLoadTime = new Date().getTime();
        } catch (Throwable t) {

        }

    }


    private void showInterstitial() {

        try {
            // Shows the ad only if it finished loading; otherwise the else branch finishes the
            // activity at once.
            if (interstitialAd != null && interstitialAd.isLoaded()) {

                reloadOnClose = false;
                finishOnClose = true;

                interstitialAd.show();

            } else {
                finish();

            }
        } catch (Exception e) {
        }
    }


    /**
     * Read by onAdClosed when reloadOnClose is true; openList's parameters of the same names hide
     * them inside that method.
     */
    int categoryId, imageRes, interest;
    String title;

    public void openList(int categoryId, int imageRes, int interest, String title) {

        try {
            // Read, add one, write back: a stored interest of 4 becomes 5. The intent below still
            // carries the caller's interest argument, not the new count.
            Cursor cursor = AppDatabase.getDatabase(this).rawQuery(" SELECT interest FROM category  where _id=" +
                    categoryId + "  ", null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int interestCount = cursor.getInt(0);


                    interestCount++;


                    // The computed number is concatenated after "+", so the column gets
                    // interestCount, for example "= +5".
                    AppDatabase.getDatabase(this).execSQL(" update category set interest = +" +
                            (interestCount) + "  where _id=" + categoryId + "  ");

                }
                // Closed only when a cursor came back; if the query throws, the catch skips both
                // the update and the close.
                cursor.close();
            }
        } catch (Exception e) {

        }


        try {

            Intent intent;

            // Ids 2000, 3000, 4000, 5000 and 6000 each open their own special list screen; any
            // other id opens MsmsActivity. Every branch puts the same three extras.
            if (categoryId == 2000) {
                intent = new Intent(getApplicationContext(), MsmsFavActivity.class);
                intent.putExtra("img", imageRes);
                intent.putExtra("id", categoryId);
                intent.putExtra("interest", interest);
            }
            else if  (categoryId == 3000) {
                intent = new Intent(getApplicationContext(), MsmsMyAddActivity.class);
                intent.putExtra("img", imageRes);
                intent.putExtra("id", categoryId);
                intent.putExtra("interest", interest);
            }
            else if  (categoryId == 4000) {
                intent = new Intent(getApplicationContext(), MsmsSendedActivity.class);
                intent.putExtra("img", imageRes);
                intent.putExtra("id", categoryId);
                intent.putExtra("interest", interest);
            }
            else if  (categoryId == 5000) {
                intent = new Intent(getApplicationContext(), MsmsSharedActivity.class);
                intent.putExtra("img", imageRes);
                intent.putExtra("id", categoryId);
                intent.putExtra("interest", interest);
            }
            else if  (categoryId == 6000) {
                intent = new Intent(getApplicationContext(), MsmsDeletedActivity.class);
                intent.putExtra("img", imageRes);
                intent.putExtra("id", categoryId);
                intent.putExtra("interest", interest);
            }
            else
            {
                intent = new Intent(getApplicationContext(), MsmsActivity.class);
                intent.putExtra("img", imageRes);
                intent.putExtra("id", categoryId);
                intent.putExtra("interest", interest);
            }


            // Title is added once after the branch, so every target gets it.
            intent.putExtra("title", title);
            startActivity(intent);

        } catch (Exception e) {
        }

    }
    /**
     * Back does not close the screen directly; it goes through showInterstitial, which finishes
     * either at once or when the ad closes.
     */
    @Override
    public void onBackPressed() {
        showInterstitial();

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sources);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The floating button does the same as back.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitial();
            }
        });

/// ads interstitial
        loadInterstitial();

    }


}
