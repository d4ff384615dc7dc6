/*
 * Fetches the trains that run between the source and destination stations on a date, all taken
 * from GlobalAppHelper. It parses the JSON reply into SeatFindTrainsData objects and lists them.
 * GetTrainsTask does the request and parsing on a background thread, then posts message 0 (data
 * ready) or 99 (failure) to data_handler, which runs on the main thread and is where the list and
 * header views are updated. The parsed list is published through
 * GlobalAppHelper.array_seat_availability_trains for the adapter and header. Tapping a row stores
 * that train's number in GlobalAppHelper and opens SeatAvailabilityActivity.
 */
package jad.railway.enquiry;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.adapter.SeatFindTrainsAdapter;
import jad.railway.enquiry.classes.SeatFindTrainClassesData;
import jad.railway.enquiry.classes.SeatFindTrainDaysData;
import jad.railway.enquiry.classes.SeatFindTrainsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatFindTrainsListActivity extends ActionBarActivity {

    String TAG = "SeatFindTrainsListActivity";

    public static Activity seat_find_trains_list_activity;
    public static Typeface font_type;
    TextView lbl_source_station, lbl_destination_station, lbl_trains_between_station, txt_actionTitle;
    TextView txt_source_station, txt_destination_station, lbl_no_data;
    ListView list_trains_between_station;

    /**
     * Start empty, so the header shows blank text until a non-empty result fills them.
     */
    String source_station = "", destination_station = "";
    ActionBar actionBar;

    CustomizeProgressDialog customize_dialog;
    GetTrainsTask get_trains_task;
    SeatFindTrainsData seat_availability_trains_data;
    /**
     * Filled by GetTrainsTask and read by the row click handler; after each parse the same list
     * object is also published to GlobalAppHelper and handed to the adapter.
     */
    ArrayList<SeatFindTrainsData> array_seat_availability_trains = new ArrayList<SeatFindTrainsData>();
    SeatFindTrainsAdapter seat_availability_trains_adapter;

    AdView admob_banner_view;
    private InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstial_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the main thread's Looper and its handleMessage may touch views even though messages
     * come from doInBackground.
     */
    private Handler data_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:

                    Log.e(TAG, "Trains Data...");
                    // The header reads only the first train's stations; e.g. from_station_code
                    // "ABC" with from_station_name "Alpha" is shown as "ABC - Alpha".
                    if (GlobalAppHelper.array_seat_availability_trains.size() > 0) {

                        source_station = GlobalAppHelper.array_seat_availability_trains.get(0).from_station_code.trim() +
                                " - " + GlobalAppHelper.array_seat_availability_trains.get(0).from_station_name.trim();

                        destination_station = GlobalAppHelper.array_seat_availability_trains.get(0).to_station_code.trim() +
                                " - " + GlobalAppHelper.array_seat_availability_trains.get(0).to_station_name.trim();

                        lbl_no_data.setVisibility(View.GONE);

                        seat_availability_trains_adapter = new SeatFindTrainsAdapter(SeatFindTrainsListActivity.this,
                                R.layout.trains_between_stations_seat_availability_row,
                                GlobalAppHelper.array_seat_availability_trains);
                        list_trains_between_station.setAdapter(seat_availability_trains_adapter);

                    } else {
                        // With no trains the adapter is left unset and the no-data label is shown;
                        // the station texts below keep their previous values.
                        lbl_no_data.setVisibility(View.VISIBLE);
                    }

                    txt_source_station.setText(source_station);
                    txt_destination_station.setText(destination_station);

                    // Dismissed here as soon as the data is shown, before onPostExecute also
                    // dismisses it.
                    dismissProgressBar();

                    break;

                // Failure message: the no-data label is shown and the progress dialog dismissed.
                case 99:
                    lbl_no_data.setVisibility(View.VISIBLE);
                    dismissProgressBar();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();

    }

    private void setview() {

        setContentView(R.layout.activity_trains_list);
        seat_find_trains_list_activity = SeatFindTrainsListActivity.this;
        font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
        setupActionbar();

        customize_dialog = new CustomizeProgressDialog(SeatFindTrainsListActivity.this);

        lbl_source_station = (TextView) findViewById(R.id.trainlist_lbl_startstation);
        lbl_destination_station = (TextView) findViewById(R.id.trainlist_lbl_deststation);
        lbl_trains_between_station = (TextView) findViewById(R.id.trainlist_lbl_trains);
        txt_source_station = (TextView) findViewById(R.id.trainlist_txt_startstation);
        txt_destination_station = (TextView) findViewById(R.id.trainlist_txt_deststation);
        list_trains_between_station = (ListView) findViewById(R.id.trainlist_list);
        lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
        // The no-data label starts hidden and is shown only by the handler when a fetch yields no
        // trains or fails.
        lbl_no_data.setTypeface(font_type);
        lbl_no_data.setVisibility(View.GONE);

        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

        LoadAd();

        lbl_source_station.setTypeface(font_type);
        lbl_destination_station.setTypeface(font_type);
        lbl_trains_between_station.setTypeface(font_type);
        txt_source_station.setTypeface(font_type);
        txt_destination_station.setTypeface(font_type);

        // The fetch starts only when RatingClass reports the device online; otherwise the dialog
        // is shown and the list stays empty.
        if (RatingClass.isOnline(SeatFindTrainsListActivity.this)) {

            get_trains_task = new GetTrainsTask();
            get_trains_task.execute();
        } else {
            RatingClass.showInternetIssueDialog(SeatFindTrainsListActivity.this);
        }

        list_trains_between_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Position indexes the list filled by GetTrainsTask, whose order matches the
                // adapter's rows because the adapter was given that same list.
                GlobalAppHelper.seatavailability_train_number = array_seat_availability_trains.get(position).train_num.trim();
                SeatAvailabilityDisplayScreen();
            }
        });

        HomeWatcher mHomeWatcher = new HomeWatcher(SeatFindTrainsListActivity.this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("Home::", "On Home Called...");
                SeatFindTrainsListActivity.this.moveTaskToBack(true);
                finish();
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * This screen is not finished, so back from SeatAvailabilityActivity returns to the train list
     * without fetching again.
     */
    protected void SeatAvailabilityDisplayScreen() {

        Intent i = new Intent(SeatFindTrainsListActivity.this, SeatAvailabilityActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setupActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Available Trains");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void LoadAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder()
                .build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(SeatFindTrainsListActivity.this);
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
                // Closing the interstitial here only logs; it triggers no navigation.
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
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow leaves the screen directly, with no ad check.
                BackScreen();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recreates the dialog if the field is null, so showing always has a dialog to use.
     */
    private void showProgressBar() {
        if (customize_dialog != null)
            customize_dialog.show("");
        else {
            customize_dialog = new CustomizeProgressDialog(SeatFindTrainsListActivity.this);
            customize_dialog.show("");
        }
    }

    /**
     * Called from both the handler and onPostExecute, so it can run twice for one fetch; the null
     * check covers a dialog that was never made.
     */
    private void dismissProgressBar() {
        if (customize_dialog != null)
            customize_dialog.dismiss("");
    }

    /**
     * Takes no arguments and always returns null; results travel through the shared list and
     * data_handler messages, not through onPostExecute.
     */
    public class GetTrainsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... args) {

            try {

                // Cleared at the start of each fetch so trains from an earlier run are not kept in
                // the list.
                array_seat_availability_trains.clear();

                // The URL is plain concatenation in a fixed order: base URL, source marker and
                // station, destination marker and station, date marker and date, then the trimmed
                // API key; the empty strings add nothing.
                String url = GlobalAppHelper.find_train_url + GlobalAppHelper.var_source + "" + GlobalAppHelper.seatavailability_source_station
                        + GlobalAppHelper.var_destination + "" + GlobalAppHelper.seatavailability_destination_station +
                        GlobalAppHelper.var_date + "" + GlobalAppHelper.seatavailability_date
                        + GlobalAppHelper.API_Key.trim();

                RestClient client = new RestClient(url);
                client.execute(Urls.GET);
                // The response is read straight after execute returns and is parsed on this same
                // background thread.
                String responseString = client.getResponse();

                JSONObject jsonResultObj = null;

                try {
                    // A reply that is not valid JSON is only logged, leaving jsonResultObj null
                    // for the check below.
                    jsonResultObj = new JSONObject(responseString);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (jsonResultObj == null) {
                    // Message 99 tells the main thread to dismiss the progress dialog.
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                // optJSONArray gives null when "train" is missing or is not an array.
                JSONArray jsonResultArr = jsonResultObj.optJSONArray("train");

                if (jsonResultArr == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                // Trains are parsed only when the array has entries; the list is published and
                // message 0 sent either way once parsing completes.
                if (jsonResultArr.length() > 0) {

                    for (int i = 0; i < jsonResultArr.length(); i++) {

                        JSONObject jsonObj = jsonResultArr.optJSONObject(i);

                        seat_availability_trains_data = new SeatFindTrainsData();

                        // The opt getters give 0 or an empty string for missing keys, so absent
                        // simple fields become defaults instead of errors.
                        seat_availability_trains_data.no = jsonObj.optInt("no");
                        seat_availability_trains_data.train_num = jsonObj.optString("number");
                        seat_availability_trains_data.train_name = jsonObj.optString("name");
                        seat_availability_trains_data.train_src_departure_time = jsonObj.optString("src_departure_time");
                        seat_availability_trains_data.train_dest_arrival_time = jsonObj.optString("dest_arrival_time");
                        seat_availability_trains_data.train_travel_time = jsonObj.optString("travel_time");

                        // getJSONObject throws when "from" or "to" is missing; the outer catch
                        // then ends the whole parse and sends message 99 instead of 0.
                        JSONObject json_from_station_obj = jsonObj.getJSONObject("from");

                        if (json_from_station_obj != null) {
                            seat_availability_trains_data.from_station_code = json_from_station_obj.optString("code").trim();
                            seat_availability_trains_data.from_station_name = json_from_station_obj.optString("name").trim();
                        }

                        JSONObject json_to_station_obj = jsonObj.getJSONObject("to");

                        if (json_to_station_obj != null) {
                            seat_availability_trains_data.to_station_code = json_to_station_obj.optString("code").trim();
                            seat_availability_trains_data.to_station_name = json_to_station_obj.optString("name").trim();
                        }

                        JSONArray json_days_array = new JSONArray();
                        json_days_array = jsonObj.getJSONArray("days");

                        // Each day entry contributes its "runs" and "day-code" values; an empty
                        // days array leaves the train's day data unset.
                        if (json_days_array.length() != 0) {

                            ArrayList<SeatFindTrainDaysData> array_days = new ArrayList<SeatFindTrainDaysData>();

                            array_days.clear();

                            for (int j = 0; j < json_days_array.length(); j++) {

                                JSONObject days_obj = json_days_array.getJSONObject(j);

                                SeatFindTrainDaysData days_data = new SeatFindTrainDaysData();

                                days_data.train_runs = days_obj.optString("runs").trim();
                                days_data.train_day_code = days_obj.optString("day-code").trim();

                                array_days.add(days_data);

                            }
                            seat_availability_trains_data.setTrainDaysData(array_days);
                        }

                        JSONArray json_classes_array = new JSONArray();
                        json_classes_array = jsonObj.getJSONArray("classes");

                        // Each class entry contributes its "class-code" and "available" values; an
                        // empty classes array leaves the train's class data unset.
                        if (json_classes_array.length() != 0) {

                            ArrayList<SeatFindTrainClassesData> array_classes = new ArrayList<SeatFindTrainClassesData>();

                            array_classes.clear();

                            for (int j = 0; j < json_classes_array.length(); j++) {

                                JSONObject classes_obj = json_classes_array.getJSONObject(j);

                                SeatFindTrainClassesData classes_data = new SeatFindTrainClassesData();

                                classes_data.class_code = classes_obj.optString("class-code").trim();
                                classes_data.available = classes_obj.optString("available").trim();

                                array_classes.add(classes_data);

                            }
                            seat_availability_trains_data.setTrainClassesData(array_classes);
                        }

                        array_seat_availability_trains.add(seat_availability_trains_data);
                    }
                }
                // Publishing the list on every parse lets the handler, adapter and later screens
                // read this search's trains, none included, from GlobalAppHelper.
                GlobalAppHelper.array_seat_availability_trains = array_seat_availability_trains;
                // Sent only after the whole array parses without an exception; the handler then
                // builds the list on the main thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on every path, whether the handler has run yet or not, so the dialog is
            // dismissed.
            dismissProgressBar();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the framework's back handling, BackScreen finishes the screen with the reverse
        // slide animation.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
