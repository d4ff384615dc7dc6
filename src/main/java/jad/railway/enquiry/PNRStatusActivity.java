/*
 * Collects a PNR number, checks that it is exactly ten characters after trimming, and, if
 * RatingClass reports the device online, stores it in GlobalAppHelper.pnr_number before opening
 * PNRDetailActivity. Both ways out of the screen (search, and back or Up) go through
 * BackPressedAd. If the interstitial has loaded it is shown, and its onAdClosed callback finishes
 * the move later; otherwise the move happens at once. The static is_back_screen flag picks the
 * target (true leaves the screen, false opens the detail screen), so every caller sets it before
 * calling BackPressedAd.
 */
package jad.railway.enquiry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PNRStatusActivity extends ActionBarActivity {

    String TAG = "PNRStatusActivity ::";
    public static Activity pnr_status_activity;
    /**
     * Read both by BackPressedAd and by the ad listener's onAdClosed, which fires after the ad is
     * dismissed, so it must still hold the caller's choice at that point; being static, its last
     * value also carries over to the next instance.
     */
    public static boolean is_back_screen = true;
    /**
     * Assigned before setupActionbar runs because that method applies this typeface to the toolbar
     * title.
     */
    public static Typeface font_type;

    ActionBar actionBar;
    TextView txt_actionTitle;
    EditText et_pnr_number;
    Button btn_search;
    String pnr_number;

    AdView admob_banner_view;
    private InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in setview, whose catch block prints and swallows any exception, so a
        // failing step leaves the screen only partly wired.
        setview();

    }

    private void setview() {
        try {
            setContentView(R.layout.activity_pnr_status);
            pnr_status_activity = PNRStatusActivity.this;
            font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
            setupActionbar();
            // Creates admob_interstitial, which BackPressedAd and the ad listener depend on;
            // BackPressedAd also copes with it being null.
            LoadAd();
            et_pnr_number = (EditText) findViewById(R.id.pnr_et_pnrnumber);
            et_pnr_number.setTypeface(font_type);
            btn_search = (Button) findViewById(R.id.pnr_btn_search);
            btn_search.setTypeface(font_type);
            btn_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Trimmed before checking, so " 1234567890 " passes as ten characters while
                    // "12345" fails the length test.
                    pnr_number = et_pnr_number.getText().toString().trim();
                    boolean cancel = false;
                    View focusView = null;
                    if (TextUtils.isEmpty(pnr_number)) {
                        et_pnr_number.setError(getString(R.string.error_field_required));
                        focusView = et_pnr_number;
                        cancel = true;
                    } else {
                        // Rejects every length except exactly ten; e.g. 9 or 11 characters set the
                        // error and cancel the search.
                        if (pnr_number.length() < 10 || pnr_number.length() > 10) {
                            focusView = et_pnr_number;
                            cancel = true;
                            et_pnr_number.setError("Enter valid pnr no");
                        }
                    }

                    if (cancel) {
                        // On any validation failure the field is cleared and focused so the user
                        // retypes the whole number.
                        EmptyField();
                        focusView.requestFocus();
                    } else {
                        if (RatingClass.isOnline(PNRStatusActivity.this)) {
                            // False here makes BackPressedAd (or the later onAdClosed) open the
                            // detail screen instead of leaving.
                            is_back_screen = false;
                            // The number reaches the next screen only through this shared helper
                            // field; the Intent built in PNRDetailScreen carries no extras.
                            GlobalAppHelper.pnr_number = pnr_number.trim();
                            BackPressedAd();
                        } else
                            RatingClass.showInternetIssueDialog(PNRStatusActivity.this);
                    }

                }
            });

            HomeWatcher mHomeWatcher = new HomeWatcher(PNRStatusActivity.this);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    Log.e("Home::", "On Home Called...");
                    // Pressing Home sends the task back, finishes this activity and then kills the
                    // app's own process, so the app does not stay in the background.
                    PNRStatusActivity.this.moveTaskToBack(true);
                    finish();
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }

                @Override
                public void onHomeLongPressed() {
                }
            });
            mHomeWatcher.startWatch();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the field, opens the detail screen and finishes this one, so back from the detail
     * screen does not return here; the slide transition is applied after finish.
     */
    protected void PNRDetailScreen() {
        is_back_screen = false;
        et_pnr_number.setText("");
        Intent i = new Intent(PNRStatusActivity.this, PNRDetailActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void LoadAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder()
                .build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(PNRStatusActivity.this);
        admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);

        interstial_adRequest = new AdRequest.Builder()
                .build();

        admob_interstitial.loadAd(interstial_adRequest);

        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob ad ::", "Ad Closed by user....");
                // Completes the navigation that BackPressedAd put off by showing the ad, using the
                // is_back_screen value set before the ad was shown.
                if (is_back_screen)
                    BackScreen();
                else
                    PNRDetailScreen();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("AdMob::", "Admob ad Opened...");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("AdMob::", "Admob left application...");
            }
        });
    }

    /**
     * Shared reset used after failed validation: empties the input and moves focus back to it.
     */
    protected void EmptyField() {
        et_pnr_number.setText("");
        et_pnr_number.requestFocus();
    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("PNR Status");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is hidden so only the custom toolbar_title TextView, which uses the
        // loaded font, shows the screen name.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow behaves like back: it sets the flag to leave, then goes through the
                // same ad check.
                is_back_screen = true;
                BackPressedAd();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The flag is set to leave and the ad-or-finish path runs; it alone finishes the screen.
        is_back_screen = true;
        BackPressedAd();
    }

    // Shows the interstitial when ready (its close listener navigates); otherwise navigates directly.
    private void BackPressedAd() {
        // Shows the ad only when one has finished loading; a null or still-loading interstitial
        // falls through to immediate navigation chosen by is_back_screen.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                if (is_back_screen)
                    BackScreen();
                else
                    PNRDetailScreen();
            }
        } else {
            if (is_back_screen)
                BackScreen();
            else
                PNRDetailScreen();
        }
    }

    /**
     * Leaves the screen with the reverse slide animation to the one used when going forward.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
