/*
 * Shows one train's route and schedule. On creation it inflates the layout, loads a shared asset
 * typeface and a banner and interstitial ad, and starts GetTrainRouteTask behind a progress dialog
 * if the device is online. The task builds a URL from GlobalAppHelper fields, fetches JSON and
 * parses it into one TrainRouteAllData holding stops, running days and classes. It stores that
 * entry in array_train_route_all, publishes the list to GlobalAppHelper and posts message 0 to
 * data_handler. On the UI thread the handler sets the title, shades the weekday tiles through
 * FillDays and binds the stop list to a TrainRouteAdapter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.adapter.TrainRouteAdapter;
import jad.railway.enquiry.classes.TrainRouteAllData;
import jad.railway.enquiry.classes.TrainRouteClassesData;
import jad.railway.enquiry.classes.TrainRouteDaysData;
import jad.railway.enquiry.classes.TrainRoutesData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the view references, the parsed lists and the ad objects. The list fields are only swapped
 * to the parsed data inside data_handler, so views and lists are touched on the UI thread.
 */
public class TrainRouteActivity extends ActionBarActivity {

    /**
     * Used only by the log line in the handler's message 0 branch.
     */
    String TAG = "TrainRouteActivity ::";

    /**
     * Built in the handler as "number - name" from the trimmed fields, e.g. number "12345" and
     * name "Express" give "12345 - Express".
     */
    String train_info;

    TextView txt_train_info;
    TextView txt_actionTitle;
    TextView lbl_no_data;

    /**
     * One tile per weekday; FillDays swaps its background between the on and off drawables, and a
     * tile whose day is absent from the data keeps its layout default.
     */
    RelativeLayout rel_day_layout_sunday;
    RelativeLayout rel_day_layout_monday;
    RelativeLayout rel_day_layout_tuesday;
    RelativeLayout rel_day_layout_wednesday;
    RelativeLayout rel_day_layout_thursday;
    RelativeLayout rel_day_layout_friday;
    RelativeLayout rel_day_layout_saturday;

    TextView txt_sunday;
    TextView txt_monday;
    TextView txt_tuesday;
    TextView txt_wednesday;
    TextView txt_thursday;
    TextView txt_friday;
    TextView txt_saturday;

    ListView route_list;

    /**
     * Both statics are reassigned in setview on every creation, so they always refer to the most
     * recently created instance.
     */
    public static Typeface font_type;
    public static Activity train_route_activity;

    GetTrainRouteTask get_train_route_task;

    ActionBar actionBar;

    TrainRouteAdapter train_route_adapter;
    TrainRouteAllData train_route_data;

    /**
     * Cleared and refilled by the task, holding at most one entry per successful run; the handler
     * reads only index 0.
     */
    ArrayList<TrainRouteAllData> array_train_route_all = new ArrayList<TrainRouteAllData>();

    /**
     * The route, class and day lists start empty and are replaced by the parsed entry's
     * references. That entry only receives a list through its setter when the matching JSON array
     * is non-empty, so the handler checks for null before use.
     */
    ArrayList<TrainRoutesData> array_train_routes = new ArrayList<TrainRoutesData>();

    ArrayList<TrainRouteClassesData> array_train_classes = new ArrayList<TrainRouteClassesData>();

    ArrayList<TrainRouteDaysData> array_train_days = new ArrayList<TrainRouteDaysData>();

    /**
     * Created in setview; showProgressBar also creates it if it is still null.
     */
    CustomizeProgressDialog customize_dialog;

    // Ad mob Intial...
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    /**
     * The interstitial is loaded in LoadAd, and its listener only writes log lines.
     */
    AdRequest interstial_adRequest;
    private InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All screen setup, including starting the network task, happens in setview.
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_train_route);

        // Set before anything else, so the static reference is ready even if a later step throws.
        train_route_activity = this;

        // Loaded before setupActionbar because the toolbar title applies font_type.
        font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);

        setupActionbar();   // Setup Action bar...

        LoadAd(); // Implement Ad mob

        // Must exist before the task's onPreExecute shows it; showProgressBar covers the null case
        // anyway.
        customize_dialog = new CustomizeProgressDialog(this);

        // Show Train Information
        txt_train_info = (TextView) findViewById(R.id.route_txt_traininfo);

        // Get Route Days...
        rel_day_layout_sunday = (RelativeLayout) findViewById(R.id.route_rel_sunday);
        rel_day_layout_monday = (RelativeLayout) findViewById(R.id.route_rel_monday);
        rel_day_layout_tuesday = (RelativeLayout) findViewById(R.id.route_rel_tuesday);
        rel_day_layout_wednesday = (RelativeLayout) findViewById(R.id.route_rel_wednesday);
        rel_day_layout_thursday = (RelativeLayout) findViewById(R.id.route_rel_thursday);
        rel_day_layout_friday = (RelativeLayout) findViewById(R.id.route_rel_friday);
        rel_day_layout_saturday = (RelativeLayout) findViewById(R.id.route_rel_saturday);

        txt_sunday = (TextView) findViewById(R.id.route_txt_sunday);
        txt_monday = (TextView) findViewById(R.id.route_txt_monday);
        txt_tuesday = (TextView) findViewById(R.id.route_txt_tuesday);
        txt_wednesday = (TextView) findViewById(R.id.route_txt_wednesday);
        txt_thursday = (TextView) findViewById(R.id.route_txt_thursday);
        txt_friday = (TextView) findViewById(R.id.route_txt_friday);
        txt_saturday = (TextView) findViewById(R.id.route_txt_saturday);

        // Ends Here

        route_list = (ListView) findViewById(R.id.route_list);

        // Hidden at start; the handler shows it only when the parsed route list is null or empty.
        lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
        lbl_no_data.setTypeface(font_type);
        lbl_no_data.setVisibility(View.GONE);

        // Set Font Type
        txt_train_info.setTypeface(font_type);
        txt_sunday.setTypeface(font_type);
        txt_monday.setTypeface(font_type);
        txt_tuesday.setTypeface(font_type);
        txt_wednesday.setTypeface(font_type);
        txt_thursday.setTypeface(font_type);
        txt_friday.setTypeface(font_type);
        txt_saturday.setTypeface(font_type);
        // End Here...

        // Show Train Route...
        if (RatingClass.isOnline(TrainRouteActivity.this)) {
            // A fresh task per creation, because an AsyncTask instance can be executed only once.
            get_train_route_task = new GetTrainRouteTask();
            get_train_route_task.execute();
        } else {
            RatingClass.showInternetIssueDialog(this);
        }

        // Initial Home Button
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // On a Home press the task is sent back, this activity finishes and the whole process is
        // killed. That also ends any running GetTrainRouteTask and every other activity of the
        // app.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("Home::", "On Home Called...");

                moveTaskToBack(true);
                finish();

                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);

            }

            @Override
            public void onHomeLongPressed() {
            }
        });

        mHomeWatcher.startWatch();
    }// End Here...

    // Fill Days...
    protected void FillDays() {

        // Each entry's trimmed day code is matched against three-letter codes. A runs value of "Y"
        // picks the on drawable and any other value picks off. Unknown codes are ignored, and if a
        // code repeats the later entry wins; e.g. {MON, "Y"} turns the Monday tile on.
        for (int i = 0; i < array_train_days.size(); i++) {

            String day = array_train_days.get(i).train_day_code.trim();

            // Sunday and Monday are chained with else-if while the other days use separate ifs; a
            // code matches at most one branch, so the outcome is the same.
            if (day.equals("SUN")) {

                if (array_train_days.get(i).train_runs.trim().equals("Y")) {
                    rel_day_layout_sunday.setBackgroundResource(R.drawable.days_on_background);
                } else {
                    rel_day_layout_sunday.setBackgroundResource(R.drawable.days_off_background);
                }
            } else if (day.equals("MON")) {
                if (array_train_days.get(i).train_runs.trim().equals("Y")) {
                    rel_day_layout_monday.setBackgroundResource(R.drawable.days_on_background);
                } else {
                    rel_day_layout_monday.setBackgroundResource(R.drawable.days_off_background);
                }
            }

            if (day.equals("TUE")) {
                if (array_train_days.get(i).train_runs.trim().equals("Y")) {
                    rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_on_background);
                } else {
                    rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_off_background);
                }
            }

            if (day.equals("WED")) {
                if (array_train_days.get(i).train_runs.trim().equals("Y")) {
                    rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_on_background);
                } else {
                    rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_off_background);
                }
            }

            if (day.equals("THU")) {
                if (array_train_days.get(i).train_runs.trim().equals("Y")) {
                    rel_day_layout_thursday.setBackgroundResource(R.drawable.days_on_background);
                } else {
                    rel_day_layout_thursday.setBackgroundResource(R.drawable.days_off_background);
                }
            }

            if (day.equals("FRI")) {
                if (array_train_days.get(i).train_runs.trim().equals("Y")) {
                    rel_day_layout_friday.setBackgroundResource(R.drawable.days_on_background);
                } else {
                    rel_day_layout_friday.setBackgroundResource(R.drawable.days_off_background);
                }
            }

            if (day.equals("SAT")) {
                if (array_train_days.get(i).train_runs.trim().equals("Y")) {
                    rel_day_layout_saturday.setBackgroundResource(R.drawable.days_on_background);
                } else {
                    rel_day_layout_saturday.setBackgroundResource(R.drawable.days_off_background);
                }
            }
        }
    }// End Here..

    // initial action bar
    private void setupActionbar() {
        // The toolbar becomes the support action bar. The built-in title is hidden so the custom
        // TextView shows, and the up arrow arrives as android.R.id.home in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Train Route/Schedule");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);    // Disable the application name...
        actionBar.setDisplayHomeAsUpEnabled(true);  // Back Icon View as Arrow...

    }// End Here...

    // Intial Ad in App...
    private void LoadAd() {
        // Initilize the banner ad
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        // A plain request with no targeting, loaded into the banner view from the layout.
        banner_adRequest = new AdRequest.Builder().
                        build();
        admob_banner_view.loadAd(banner_adRequest);

        // Initiliaze interstetial Ad.
        admob_interstitial = new InterstitialAd(this);
        // The unit id comes from GlobalAppHelper; the request is built and loaded right after.
        admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);

        interstial_adRequest = new AdRequest.Builder().
                        build();
        admob_interstitial.loadAd(interstial_adRequest);

        // Every callback only logs; none of them shows or reloads the ad.
        admob_interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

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

    }// End Here...


    // Menu Initilize
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the screen with the slide animation, then falls through to the
            // superclass handling.
            case android.R.id.home:
                BackScreen();
                break;

        }
        return super.onOptionsItemSelected(item);
    } // end Here...

    // Progress Bar Dialogs....
    private void showProgressBar() {
        // Reuses the dialog from setview, recreating it only if the field was cleared.
        if (customize_dialog != null) {
            customize_dialog.show("");
        } else {
            customize_dialog = new CustomizeProgressDialog(this);
            customize_dialog.show("");
        }
    }

    private void dismissProgressBar() {
        // Does nothing when the dialog was never created.
        if (customize_dialog != null) {
            customize_dialog.dismiss("");
        }
    }// End Here...

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; BackScreen then applies the slide-out
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // overridePendingTransition must follow finish so the custom slide applies to this exit
        // instead of the default one.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Initial Handler to update UI ...
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// Show Train Route...

                    Log.e(TAG, "Trains Data...");

                    // With no parsed entry, message 0 only dismisses the dialog and leaves the
                    // views as they are.
                    if (array_train_route_all.size() > 0) {

                        train_info = array_train_route_all.get(0).train_num.trim() + " - " + array_train_route_all.get(0).train_name.trim();

                        txt_train_info.setText(train_info);

                        // Show Train Routes...
                        array_train_routes = array_train_route_all.get(0).array_train_route_data;
                        array_train_classes = array_train_route_all.get(0).array_train_classes;

                        array_train_days = array_train_route_all.get(0).array_train_route_days;

                        // Tiles keep their layout default when no day data arrived.
                        if (array_train_days != null && array_train_days.size() > 0) {
                            FillDays(); // Fill Days
                        }

                        if (array_train_routes != null) {

                            if (array_train_routes.size() > 0) {

                                lbl_no_data.setVisibility(View.GONE);
                                // The adapter renders each TrainRoutesData with route_list_row;
                                // the label stays hidden because the list has rows.
                                train_route_adapter = new TrainRouteAdapter(TrainRouteActivity.this, R.layout.route_list_row, array_train_routes);
                                route_list.setAdapter(train_route_adapter);

                            } else {

                                lbl_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {

                            lbl_no_data.setVisibility(View.VISIBLE);
                        }

                    }

                    // Dismissed here and again in onPostExecute, whichever comes first.
                    dismissProgressBar();
                    break;

                case 99:// For No Data...
                    // Sent when the response could not be parsed.
                    lbl_no_data.setVisibility(View.VISIBLE);
                    dismissProgressBar();
                    break;
            }
        }
    };

    // Show Trains Routes...
    public class GetTrainRouteTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible during the
         * request.
         */
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            try {


                // Emptied first so a run never adds to a previous result.
                array_train_route_all.clear();

                // Initialize Query Url...
                String url = GlobalAppHelper.route_schedule_url + GlobalAppHelper.var_train + GlobalAppHelper.routeschedule_train_number + GlobalAppHelper.API_Key.trim();

                RestClient client = new RestClient(url);

                client.execute(Urls.GET);

                String responseString = client.getResponse();

                JSONObject jsonResultObj = null;

                // Parse the response into a JSON object...
                try {
                    // A parse failure is only logged and leaves jsonResultObj null.
                    jsonResultObj = new JSONObject(responseString);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (jsonResultObj == null) {
                    //Return no data message
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                train_route_data = new TrainRouteAllData();

                // get response code...
                train_route_data.response_code = jsonResultObj.optInt("response_code");

                // Get Train Shedules...

                JSONArray json_route_array = new JSONArray();
                // getJSONArray throws if "route" is missing or not an array. The outer catch then
                // ends the task with message 99 instead of 0.
                json_route_array = jsonResultObj.getJSONArray("route");

                // Check if response contains route data
                if (json_route_array.length() != 0) {

                    ArrayList<TrainRoutesData> array_route = new ArrayList<TrainRoutesData>();
                    array_route.clear();

                    // Each array element becomes one stop in the order the server sent it, which
                    // is also the order of the list rows.
                    for (int i = 0; i < json_route_array.length(); i++) {

                        JSONObject route_obj = json_route_array.getJSONObject(i);
                        TrainRoutesData route_data = new TrainRoutesData();

                        // The opt getters give defaults for missing keys, so a stop with absent
                        // fields is still added rather than aborting the parse.
                        route_data.no = route_obj.optInt("no");
                        route_data.route = route_obj.optInt("route");
                        route_data.distance = route_obj.optInt("distance");
                        route_data.day = route_obj.optInt("day");
                        route_data.halt = route_obj.optInt("halt");
                        // Missing coordinates become NaN through optDouble.
                        route_data.latitude = route_obj.optDouble("lat");
                        route_data.longitude = route_obj.optDouble("lng");
                        route_data.station_code = route_obj.optString("code").trim();
                        route_data.station_name = route_obj.optString("fullname").trim();
                        route_data.state_name = route_obj.optString("state").trim();
                        // Scheduled arrival and departure are kept as trimmed strings and never
                        // parsed as times.
                        route_data.train_schedule_arrival_time = route_obj.optString("scharr").trim();
                        route_data.train_schedule_departure_time = route_obj.optString("schdep").trim();

                        // Add into Array
                        array_route.add(route_data);

                    }
                    // Set array into Train Schedule Data
                    train_route_data.setTrainRoutesData(array_route);
                }

                // Get Train Object
                JSONObject json_train_obj = jsonResultObj.getJSONObject("train");
                // The number and name become the title text built in the handler.
                if (json_train_obj != null) {
                    train_route_data.train_num = json_train_obj.optString("number").trim();
                    train_route_data.train_name = json_train_obj.optString("name").trim();
                }

                // Get Train Days Array
                JSONArray json_days_array = new JSONArray();
                // Days and classes are read from the train object, not the top level; a missing
                // "days" array aborts the parse through the outer catch.
                json_days_array = json_train_obj.getJSONArray("days");

                if (json_days_array.length() != 0) {

                    ArrayList<TrainRouteDaysData> array_days = new ArrayList<TrainRouteDaysData>();
                    array_days.clear();

                    for (int j = 0; j < json_days_array.length(); j++) {

                        JSONObject days_obj = json_days_array.getJSONObject(j);
                        TrainRouteDaysData days_data = new TrainRouteDaysData();

                        // These two strings are exactly what FillDays compares against "Y" and the
                        // weekday codes.
                        days_data.train_runs = days_obj.optString("runs").trim();
                        days_data.train_day_code = days_obj.optString("day-code").trim();

                        // Add into Array List
                        array_days.add(days_data);
                    }// End For

                    // Set Array Into Train Days...
                    train_route_data.setTrainDaysData(array_days);
                }// End If

                // Get Train Classes Array
                JSONArray json_classes_array = new JSONArray();
                json_classes_array = json_train_obj.getJSONArray("classes");

                if (json_classes_array.length() != 0) {

                    // This local list shadows the field of the same name; the field is only
                    // replaced later by the handler.
                    ArrayList<TrainRouteClassesData> array_train_classes = new ArrayList<TrainRouteClassesData>();
                    array_train_classes.clear();

                    for (int j = 0; j < json_classes_array.length(); j++) {

                        JSONObject class_obj = json_classes_array.getJSONObject(j);
                        TrainRouteClassesData classes_data = new TrainRouteClassesData();

                        classes_data.train_class_code = class_obj.optString("class-code").trim();
                        classes_data.class_available = class_obj.optString("available").trim();

                        // add into Array List
                        array_train_classes.add(classes_data);
                    }// End For

                    // Set Train into ARray..
                    train_route_data.setTrainClassesData(array_train_classes);

                }// End If

                // Exactly one entry is added per successful parse, which is why the handler reads
                // only index 0.
                array_train_route_all.add(train_route_data);

                // Assigns the same list object, so the clear at the start of the next run also
                // empties what GlobalAppHelper holds.
                GlobalAppHelper.array_train_route_all = array_train_route_all;

                // Posts to the UI thread; any views touched from here on must be updated through
                // the handler.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception ex) {
                // Any failure is printed and sent as message 99, which shows the no-data label.
                ex.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }

            // The result string is unused, and onPostExecute ignores it.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground whether or not parsing succeeded, so the
         * dialog never stays open.
         */
        protected void onPostExecute(String result) {
            dismissProgressBar();
        }
    }

}
