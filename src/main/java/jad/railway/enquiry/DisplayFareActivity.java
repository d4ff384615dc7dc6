/*
 * Fetches and displays the fare for one train between two stations. On create it binds views, sets
 * fonts, loads banner and interstitial ads and, if online, runs GetFareTask. That task builds a
 * query URL from GlobalAppHelper's fare fields, calls RestClient and parses the JSON into a
 * TrainFareData, which it stores in GlobalAppHelper.array_train_fare. The background thread never
 * touches views: it posts code 0 (parsed) or 99 (unparseable or failed) to data_handler, which
 * reads the first entry back from GlobalAppHelper and fills the labels and fare list on the UI
 * thread. The progress dialog opens in onPreExecute and is closed from both the handler and
 * onPostExecute.
 */
package jad.railway.enquiry;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.adapter.FareDataAdapter;
import jad.railway.enquiry.classes.FareData;
import jad.railway.enquiry.classes.TrainFareData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : To display Fare rate for selected train with origin and destination station
 */

public class DisplayFareActivity extends ActionBarActivity {

    String TAG = "DisplayFareActivity ::";
    /**
     * Static reference set to the latest instance in setview, so other code can reach this
     * activity without having it passed in.
     */
    public static Activity display_fare_activity;
    ActionBar actionBar;
    TextView lbl_train_info, lbl_source_station, lbl_destination_station, lbl_quota, lbl_fare_detail, lbl_no_data;
    TextView txt_train_info, txt_source_station, txt_destination_station, txt_quota, txt_actionTitle;
    ListView list_fares;
    ArrayList<FareData> array_fares = new ArrayList<FareData>();
    FareDataAdapter fare_data_adapter;
    GetFareTask get_fare_task;
    CustomizeProgressDialog customize_dialog;
    /**
     * Shared statically and assigned at the start of setview; setupActionbar and the no-data label
     * read it through the class name, so it must be set before they run.
     */
    public static Typeface font_type;

    /**
     * These start empty. setupActionbar runs before any fare data arrives, so at that point
     * train_info has length 0.
     */
    String train_info = "", source_station = "", destination_station = "", quota = "";

    /**
     * Cleared at the start of every task run and then handed to GlobalAppHelper by reference, so
     * the global list and this field are the same object, holding at most one entry.
     */
    ArrayList<TrainFareData> array_train_fare = new ArrayList<TrainFareData>();
    TrainFareData train_fare_data;

    //Ad Mob
    AdView admob_banner_view;
    private InterstitialAd admob_interstitial;
    AdRequest banner_adRequest,interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }


    private void setview() {
        setContentView(R.layout.activity_display_fare);
        display_fare_activity = this;
        font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
        customize_dialog = new CustomizeProgressDialog(this);
        lbl_train_info = (TextView) findViewById(R.id.display_fare_lbl_traininfo);
        lbl_source_station = (TextView) findViewById(R.id.display_fare_lbl_startstation);
        lbl_destination_station = (TextView) findViewById(R.id.display_fare_lbl_deststation);
        lbl_quota = (TextView) findViewById(R.id.display_fare_lbl_quota);
        lbl_fare_detail = (TextView) findViewById(R.id.display_fare_lbl_fare);
        txt_train_info = (TextView) findViewById(R.id.display_fare_txt_traininfo);
        txt_source_station = (TextView) findViewById(R.id.display_fare_txt_startstation);
        txt_destination_station = (TextView) findViewById(R.id.display_fare_txt_deststation);
        txt_quota = (TextView) findViewById(R.id.display_fare_txt_quota);
        lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
        lbl_no_data.setTypeface(DisplayFareActivity.font_type);
        lbl_no_data.setVisibility(View.GONE);

        list_fares = (ListView) findViewById(R.id.display_fare_list);

        setupActionbar();

        LoadAd();


        lbl_train_info.setTypeface(font_type);
        lbl_source_station.setTypeface(font_type);
        lbl_destination_station.setTypeface(font_type);
        lbl_quota.setTypeface(font_type);
        lbl_fare_detail.setTypeface(font_type);
        txt_train_info.setTypeface(font_type);
        txt_source_station.setTypeface(font_type);
        txt_destination_station.setTypeface(font_type);
        txt_quota.setTypeface(font_type);

        // The fare request only starts when a connection is present; otherwise a dialog is shown
        // and the text fields stay empty.
        if (RatingClass.isOnline(DisplayFareActivity.this)) {
            get_fare_task = new GetFareTask();
            get_fare_task.execute();
        } else {
            RatingClass.showInternetIssueDialog(DisplayFareActivity.this);
        }


        // Pressing Home moves the task back, finishes this activity and kills the whole process,
        // so static state such as GlobalAppHelper's fields does not survive to the next launch.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("Home::", "On Home Called...");
                DisplayFareActivity.this.moveTaskToBack(true);
                DisplayFareActivity.this.finish();
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();


    }

    private void setupActionbar() {
        Toolbar mActionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(DisplayFareActivity.font_type);


        // For example, because setview calls this before the task has filled train_info, the title
        // shows "Fare Detail". The handler later sets train_info but never calls this method
        // again.
        if (train_info.length() > 0) {
            txt_actionTitle.setText(train_info);
        } else {
            txt_actionTitle.setText("Fare Detail");
        }

        setSupportActionBar(mActionbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * The banner request is loaded straight into the layout's AdView. The interstitial is created
     * with the unit id from GlobalAppHelper and loaded, but its listener only logs events and
     * nothing here shows it.
     */
    private void LoadAd()
    {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        // Create an ad.
        admob_interstitial = new InterstitialAd(DisplayFareActivity.this);
        admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
        interstial_adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like Back and finishes with the slide transition.
            case android.R.id.home:
                BackScreen();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recreates the helper if it is missing. CustomizeProgressDialog.show builds a new inner
     * dialog on each call and keeps only the latest, so dismissProgressBar closes the most recent
     * one.
     */
    private void showProgressBar() {
        if (customize_dialog != null) {
            customize_dialog.show("");
        } else {
            customize_dialog = new CustomizeProgressDialog(DisplayFareActivity.this);
            customize_dialog.show("");
        }
    }

    private void dismissProgressBar() {
        if (customize_dialog != null) {
            customize_dialog.dismiss("");
        }
    }


    /**
     * Runs the fare request off the UI thread. Results leave through data_handler messages rather
     * than the return value, which is always null.
     */
    public class GetFareTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

            showProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            String url_string = "";
            try {
                // Reset so a repeated run never keeps an entry from an earlier request.
                array_train_fare.clear();
                // The URL is the base fare URL followed by name/value pairs for train, source,
                // destination, age, quota and journey date, each var_ prefix joined to its fare_
                // value, then the trimmed API key. All of these values are read from
                // GlobalAppHelper.
                url_string = GlobalAppHelper.fare_inquiry_url + GlobalAppHelper.var_train + GlobalAppHelper.fare_train_number
                        + GlobalAppHelper.var_source + GlobalAppHelper.fare_source_station + GlobalAppHelper.var_destination + GlobalAppHelper.fare_destination_station +
                        GlobalAppHelper.var_age + GlobalAppHelper.fare_age + GlobalAppHelper.var_quota + GlobalAppHelper.fare_quota + GlobalAppHelper.var_date_of_journey + GlobalAppHelper.fare_date_of_journey
                        + GlobalAppHelper.API_Key.trim();

                RestClient client = new RestClient(url_string);
                client.execute(Urls.GET);
                // The body is read back only after execute returns, so the parse below works on
                // the completed response.
                String responseString = client.getResponse();

                JSONObject jsonResultObj = null;
                try {
                    jsonResultObj = new JSONObject(responseString);

                } catch (Exception e) {

                    Log.e("JSON", e.toString());
                }

                // Code 99 means the body could not be parsed as JSON. The handler then closes the
                // dialog and shows the no-data label, leaving the screen fields empty.
                if (jsonResultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                train_fare_data = new TrainFareData();
                // optInt yields 0 when "response_code" is absent; the value is stored but not
                // checked here.
                train_fare_data.response_code = jsonResultObj.optInt("response_code");

                // getJSONObject throws when the key is missing or not an object, which jumps to
                // the outer catch. That sends code 99, as for a body that is not JSON.
                JSONObject json_train_obj = jsonResultObj.getJSONObject("train");
                if (json_train_obj != null) {
                    train_fare_data.train_num = json_train_obj.optString("number").trim();
                    train_fare_data.train_name = json_train_obj.optString("name").trim();
                }

                JSONObject json_from_station_obj = jsonResultObj.getJSONObject("from");
                if (json_from_station_obj != null) {
                    train_fare_data.from_station_code = json_from_station_obj.optString("code").trim();
                    train_fare_data.from_station_name = json_from_station_obj.optString("name").trim();
                }

                JSONObject json_to_station_obj = jsonResultObj.getJSONObject("to");
                if (json_to_station_obj != null) {
                    train_fare_data.to_station_code = json_to_station_obj.optString("code").trim();
                    train_fare_data.to_station_name = json_to_station_obj.optString("name").trim();
                }

                JSONObject json_quota_obj = jsonResultObj.getJSONObject("quota");
                if (json_quota_obj != null) {
                    train_fare_data.quota_code = json_quota_obj.optString("code").trim();
                    train_fare_data.quota_name = json_quota_obj.optString("name").trim();
                }

                JSONArray json_fare_array = new JSONArray();
                json_fare_array = jsonResultObj.getJSONArray("fare");
                // With an empty "fare" array setFareData is not called, so the handler sees
                // whatever array_fare a new TrainFareData starts with, and shows the no-data label
                // if it is null or empty.
                if (json_fare_array.length() != 0) {
                    ArrayList<FareData> array_fare = new ArrayList<FareData>();
                    array_fare.clear();
                    for (int i = 0; i < json_fare_array.length(); i++) {
                        JSONObject fare_obj = json_fare_array.getJSONObject(i);
                        FareData fare_data = new FareData();
                        // Each row maps "code" to the class code, "name" to its full name and
                        // "fare" to the amount, which is kept as a trimmed string.
                        fare_data.train_class = fare_obj.optString("code").trim();
                        fare_data.train_class_fullname = fare_obj.optString("name").trim();
                        fare_data.fare = fare_obj.optString("fare").trim();

                        array_fare.add(fare_data);
                    }

                    train_fare_data.setFareData(array_fare);

                }

                array_train_fare.add(train_fare_data);
                GlobalAppHelper.array_train_fare = array_train_fare;

                // Code 0 tells the handler that GlobalAppHelper.array_train_fare now holds the
                // freshly parsed entry.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {

                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));

            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog on every outcome, whether the handler has run yet or not.
            dismissProgressBar();

        }
    }


    /**
     * Created with the activity on the main thread, so handleMessage runs there and can update
     * views for messages posted from doInBackground.
     */
    private Handler data_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "Trains Data...");

                    if (GlobalAppHelper.array_train_fare.size() > 0) {
                        // Each summary is "code - name" with both parts trimmed; for example,
                        // number "12951" and name "Express " give "12951 - Express".
                        train_info = GlobalAppHelper.array_train_fare.get(0).train_num.trim() + " - " + GlobalAppHelper.array_train_fare.get(0).train_name.trim();
                        source_station = GlobalAppHelper.array_train_fare.get(0).from_station_code.trim() + " - " + GlobalAppHelper.array_train_fare.get(0).from_station_name.trim();
                        destination_station = GlobalAppHelper.array_train_fare.get(0).to_station_code.trim() + " - " + GlobalAppHelper.array_train_fare.get(0).to_station_name.trim();
                        quota = GlobalAppHelper.array_train_fare.get(0).quota_code.trim() + " - " + GlobalAppHelper.array_train_fare.get(0).quota_name.trim();

                        array_fares = GlobalAppHelper.array_train_fare.get(0).array_fare;

                        // A non-empty quota full name already held in GlobalAppHelper replaces the
                        // "code - name" text built from the response.
                        if(GlobalAppHelper.fare_quota_fullname.length() > 0)
                        {
                            quota = GlobalAppHelper.fare_quota_fullname;
                        }


                        txt_train_info.setText(train_info);
                        txt_source_station.setText(source_station);
                        txt_destination_station.setText(destination_station);
                        txt_quota.setText(quota);

                        // A null list and an empty list both show the no-data label; only a
                        // non-empty list is bound to the ListView through FareDataAdapter with the
                        // fare_rate_row layout.
                        if (array_fares != null) {

                            if (array_fares.size() > 0) {
                                lbl_no_data.setVisibility(View.GONE);
                                fare_data_adapter = new FareDataAdapter(DisplayFareActivity.this, R.layout.fare_rate_row, array_fares);
                                list_fares.setAdapter(fare_data_adapter);

                            } else {
                                lbl_no_data.setVisibility(View.VISIBLE);
                            }

                        } else {
                            lbl_no_data.setVisibility(View.VISIBLE);


                        }
                    }

                    dismissProgressBar();
                    break;

                case 99:
                    // TO Handle empty data
                    lbl_no_data.setVisibility(View.VISIBLE);
                    dismissProgressBar();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super already finishes the activity; BackScreen then calls finish again and sets the
        // slide transition.
        super.onBackPressed();
        BackScreen();
    }


    private void BackScreen() {
        finish();
        // This call must come right after finish so the slide-in-left/slide-out-right animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
