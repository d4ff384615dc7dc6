/*
 * Collects a source station, destination station, travel date, class and quota for a
 * seat-availability search, and hands them to the next screen through static fields on
 * GlobalAppHelper. While the user types in either station box, a background AsyncTask fetches
 * station suggestions over HTTP and builds a new list. It then posts the list with a message to a
 * main-thread Handler, which turns it into "code - name" strings for the dropdown. On search, the
 * station codes, spinner codes and date are checked, published and passed on by starting
 * SeatFindTrainsListActivity. Leaving the screen by back or the up arrow first shows an
 * interstitial ad if one has loaded.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import jad.railway.enquiry.classes.DestinationStationAutoCompleteClass;
import jad.railway.enquiry.classes.SourceStationAutoCompleteClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own date listener, so the picker opened in ShowDatePickerDialog reports the
 * chosen day back through onDateSet.
 */
public class SeatSearchActivity extends ActionBarActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Log tag used by the Handler's messages; other log calls pass their own literal tags.
     */
    String TAG = "SeatSearchActivity ::";

    ActionBar actionBar;
    TextView txt_actionTitle;

    TextView lbl_source_station, lbl_destination_station;
    AutoCompleteTextView txt_source_trains, txt_destination_trains;
    Spinner spinner_class, spinner_quota;
    ArrayAdapter class_adapter, quota_adapter;
    Button btn_search;

    // material design date time picker
    Calendar calendar_now;
    DatePickerDialog material_date_picker;
    TextView lbl_date, lbl_class, lbl_quota;
    ImageView img_date;
    EditText et_date;

    /**
     * The last text typed into each station box. It is set on the UI thread just before a task
     * starts, and that task's doInBackground reads it to build the request URL.
     */
    String destination_search_text;
    String source_search_text;

    DestinationStationAutoCompleteClass destination_stations_data;
    SourceStationAutoCompleteClass source_stations_data;
    ArrayAdapter<String> destination_station_adapter;
    ArrayAdapter<String> source_station_adapter;
    String source_station_array[], destination_station_array[];
    /**
     * Set by the Handler on message 1 or 2 to the new list the background task sends with it, so
     * each holds the latest response handled and no later task changes it while it is read.
     */
    ArrayList<SourceStationAutoCompleteClass> array_source_stations = new ArrayList<SourceStationAutoCompleteClass>();
    ArrayList<DestinationStationAutoCompleteClass> array_destination_stations = new ArrayList<DestinationStationAutoCompleteClass>();

    /**
     * Assembled by SearchTrainProcess; they start as empty strings so trim() and split() always
     * have a non-null value to work on.
     */
    String selected_source_station = "", selected_destination_station = "";
    String selected_date = "";
    /**
     * Hold only the short code part of the selected spinner entry, refreshed whenever a spinner
     * reports a selection; they stay empty until the first selection callback.
     */
    String selected_class = "", selected_quota = "";

    CustomizeProgressDialog customize_dialog;

    private InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    /**
     * Static handles set in setview, so other classes can reach this activity and reuse the loaded
     * font without reading it from assets again.
     */
    public static Activity seat_search_activity = null;
    public static Typeface font_type;

    /**
     * The most recent suggestion tasks; a new task object is created for every qualifying
     * keystroke, because an AsyncTask instance can only be executed once.
     */
    GetSourceStationTask get_source_station_task;
    GetDestinationStationTask get_destination_station_task;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * Builds and wires the whole screen inside one try block, so an exception at any step skips
     * the rest of the setup and is only printed.
     */
    private void setview() {
        try {
            setContentView(R.layout.activity_seat_search);
            seat_search_activity = this;
            // The font has to be loaded before setupActionbar runs, because that method applies it
            // to the toolbar title.
            font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);

            setupActionbar();
            // The interstitial is created here, before any back or up action can reach OpenAd and
            // check it.
            LoadAd();
            customize_dialog = new CustomizeProgressDialog(SeatSearchActivity.this);

            // labels
            lbl_source_station = (TextView) findViewById(R.id.seatsearch_lbl_fromstation);
            lbl_destination_station = (TextView) findViewById(R.id.seatsearch_lbl_tostation);
            lbl_date = (TextView) findViewById(R.id.seatsearch_lbl_date);
            lbl_class = (TextView) findViewById(R.id.seatsearch_lbl_class);
            lbl_quota = (TextView) findViewById(R.id.seatsearch_lbl_quota);

            // autocomplete edittext
            txt_source_trains = (AutoCompleteTextView) findViewById(R.id.seatsearch_et_fromstation);
            txt_destination_trains = (AutoCompleteTextView) findViewById(R.id.seatsearch_et_tostation);

            lbl_source_station.setTypeface(font_type);
            lbl_destination_station.setTypeface(font_type);
            lbl_date.setTypeface(font_type);
            lbl_class.setTypeface(font_type);
            lbl_quota.setTypeface(font_type);

            txt_source_trains.setTypeface(font_type);
            txt_destination_trains.setTypeface(font_type);

            // Suggestions start at the third character, which matches the lower length bound the
            // text watchers below use to start a fetch.
            txt_source_trains.setThreshold(3);
            txt_destination_trains.setThreshold(3);

            spinner_class = (Spinner) findViewById(R.id.seatsearch_spinner_class);
            spinner_quota = (Spinner) findViewById(R.id.seatsearch_spinner_quota);

            img_date = (ImageView) findViewById(R.id.seatsearch_img_calender);
            et_date = (EditText) findViewById(R.id.seatsearch_et_date);
            et_date.setTypeface(font_type);

            //adapter for class
            class_adapter = ArrayAdapter.createFromResource(this, R.array.class_array,
                    R.layout.spinner_item);
            spinner_class.setAdapter(class_adapter);

            //adapter for quota
            quota_adapter = ArrayAdapter.createFromResource(this, R.array.quota_array,
                    R.layout.spinner_item);
            spinner_quota.setAdapter(quota_adapter);

            // search button
            btn_search = (Button) findViewById(R.id.seatsearch_btn_findtrains);
            btn_search.setTypeface(font_type);

            //spinner listener
            spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectedClass();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectedQuota();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //date picker
            img_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDatePickerDialog();
                }
            });

            // auto complete text change listener of source station
            txt_source_trains.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A network fetch runs only while the text is three or four characters long.
                    // Typing five letters fires requests after the third and fourth, and from the
                    // fifth on the adapter filters the suggestions it already has. Each qualifying
                    // keystroke starts its own task.
                    if (txt_source_trains.getText().length() >= 3 && txt_source_trains.getText().length() < 5) {
                        getSearchSourceStations(String.valueOf(s));
                    }
                    // enoughToFilter is true once the length reaches the threshold of 3, so the
                    // current adapter's dropdown is reopened and raised above sibling views on
                    // every edit.
                    if (txt_source_trains.enoughToFilter()) {
                        txt_source_trains.showDropDown();
                        txt_source_trains.bringToFront();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // close the source suggestions once one is picked
            txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view,
                                        int i, long l) {
                    // Picking a suggestion rewrites the text, and the watcher above can then
                    // reopen the list, so it is closed again here after the choice.
                    txt_source_trains.dismissDropDown();
                }
            });
            // auto complete text change listener of destination station
            txt_destination_trains.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same rule as the source box: only lengths three and four start a destination
                    // fetch.
                    if (txt_destination_trains.getText().length() >= 3 && txt_destination_trains.getText().length() < 5) {
                        getSearchDestinationStations(String.valueOf(s));
                    }
                    if (txt_destination_trains.enoughToFilter()) {
                        txt_destination_trains.showDropDown();
                        txt_destination_trains.bringToFront();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            txt_destination_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView adapterView, View view,
                                        int i, long l) {
                    // Closes the destination list after a pick, for the same reason as the source
                    // box.
                    txt_destination_trains.dismissDropDown();
                }
            });

            // search train process
            btn_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTrainProcess();
                }
            });


            //for detecting home button
            HomeWatcher mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                @Override
                public void onHomePressed() {
                    Log.e("Home::", "On Home Called...");
                    SeatSearchActivity.this.moveTaskToBack(true);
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
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both station fields are checked before the method stops, so both can show their errors.
     * Focus goes to the last failing field, which is the destination box when both are empty.
     */
    protected void SearchTrainProcess() {
        boolean cancel = false;
        View focusView = null;

        // read the entered values
        selected_source_station = txt_source_trains.getText().toString().trim();
        selected_destination_station = txt_destination_trains.getText().toString().trim();
        selected_date = et_date.getText().toString().trim();

        //check empty field or not
        if (TextUtils.isEmpty(selected_source_station)) {
            txt_source_trains.setError(getString(R.string.error_field_required));
            focusView = txt_source_trains;
            cancel = true;
        }
        if (TextUtils.isEmpty(selected_destination_station)) {
            txt_destination_trains.setError(getString(R.string.error_field_required));
            focusView = txt_destination_trains;
            cancel = true;
        }
        // date
        if (selected_date.length() == 0) {
            RatingClass.GetCurrentDateTime();
            selected_date = RatingClass.current_date;
        }
        if (cancel) {
            // focusView is non-null here, because cancel is only ever set together with it.
            focusView.requestFocus();
        } else {
            //station name: code - full
            String full_station_name = selected_source_station;
            String[] array_source_station = full_station_name.split("-");
            selected_source_station = array_source_station[0].trim();

            full_station_name = selected_destination_station;
            String[] array_destination_station = full_station_name.split("-");
            selected_destination_station = array_destination_station[0].trim();

            // trim data
            selected_class = selected_class.trim();
            selected_quota = selected_quota.trim();
            selected_date = selected_date.trim();

            // The next screen reads its inputs from GlobalAppHelper rather than from the Intent,
            // so they are published only when a connection is present.
            if (RatingClass.isOnline(SeatSearchActivity.this)) {
                GlobalAppHelper.seatavailability_source_station = selected_source_station;
                GlobalAppHelper.seatavailability_destination_station = selected_destination_station;
                GlobalAppHelper.seatavailability_date = selected_date;
                GlobalAppHelper.seatavailability_class = selected_class;
                GlobalAppHelper.seatavailability_quota = selected_quota;

                // transfer page to find train list acitivity
                SeatFindTrainsScreen();
                // The form is cleared after the next activity has been started, so coming back
                // shows empty fields with focus on the source box.
                EmptyField();
            }
            else
                RatingClass.showInternetIssueDialog(SeatSearchActivity.this);
        }
    }

    /**
     * Besides the codes, stores the full spinner labels for display, read from the arrays at the
     * spinners' current positions.
     */
    protected void SeatFindTrainsScreen() {
        GlobalAppHelper.seatavailability_date = selected_date;
        GlobalAppHelper.seatavailability_class = selected_class;
        GlobalAppHelper.seatavailability_quota = selected_quota;

        GlobalAppHelper.seatavailability_class_fullname = getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()].trim();
        GlobalAppHelper.seatavailability_quota_fullname = getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()].trim();

        Intent i = new Intent(SeatSearchActivity.this, SeatFindTrainsListActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Clearing the station boxes fires their text watchers with length 0, which is below 3, so no
     * fetch is started.
     */
    protected void EmptyField() {
        txt_source_trains.setText("");
        txt_destination_trains.setText("");
        et_date.setText("");
        txt_source_trains.requestFocus();
    }

    /**
     * Takes the entry at the spinner's position and keeps the trimmed text before the first
     * hyphen; an entry "XY - Label" gives "XY". An entry without a hyphen is kept whole.
     */
    protected void SelectedClass(){
        selected_class = getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()];
        String[] _res = selected_class.split("-");
        selected_class = _res[0];
        selected_class = selected_class.trim();
        Log.e("Class :: ", selected_class);
    }

    /**
     * Same code extraction as SelectedClass, applied to the quota array.
     */
    protected void SelectedQuota(){
        selected_quota = getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];
        String[] _res = selected_quota.split("-");
        selected_quota = _res[0];
        selected_quota = selected_quota.trim();
        Log.e("Quota :: ", selected_quota);
    }

    /**
     * A fresh Calendar opens the picker on the current day; no minimum or maximum date is set.
     */
    protected void ShowDatePickerDialog() {
        calendar_now = Calendar.getInstance();
        material_date_picker = DatePickerDialog.newInstance(this,
                calendar_now.get(Calendar.YEAR),
                calendar_now.get(Calendar.MONTH),
                calendar_now.get(Calendar.DAY_OF_MONTH));
        material_date_picker.setThemeDark(false);
        material_date_picker.vibrate(false);
        material_date_picker.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1, and nothing is zero-padded: day 5 with
        // month index 2 gives "5-3-" followed by the year.
        selected_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        et_date.setText(selected_date);
    }

    // search source station
    protected void getSearchSourceStations(String searchText) {
        if (RatingClass.isOnline(SeatSearchActivity.this)) {
            source_search_text = searchText;
            get_source_station_task = new GetSourceStationTask();
            get_source_station_task.execute();
        } else
            RatingClass.showInternetIssueDialog(SeatSearchActivity.this);
    }

    // search destination station
    protected void getSearchDestinationStations(String searchText) {
        if (RatingClass.isOnline(SeatSearchActivity.this)) {
            destination_search_text = searchText;
            get_destination_station_task = new GetDestinationStationTask();
            get_destination_station_task.execute();
        } else
            RatingClass.showInternetIssueDialog(SeatSearchActivity.this);
    }

    /**
     * The toolbar's built-in title is hidden because the custom title view carries the text; the
     * up arrow enabled here is handled in onOptionsItemSelected.
     */
    private void setupActionbar() {
        //ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Seat Availability");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both ads are requested when the screen is created. Closing the interstitial finishes the
     * screen through onAdClosed, so a shown ad takes the place of a direct finish.
     */
    private void LoadAd() {
        //Ad mob banner
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        //Ad mob interstitial
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
        interstial_adRequest = new AdRequest.Builder().build();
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
                // When OpenAd has shown the ad, the screen is only closed here, after the user
                // dismisses it.
                BackScreen();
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

    //Load option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    //event of options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through OpenAd, so the interstitial can appear before the screen
        // closes.
        switch (item.getItemId()) {
            case android.R.id.home:
                OpenAd();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // OpenAd alone closes the screen: it shows the interstitial, whose close finishes the
        // screen, or calls BackScreen.
        OpenAd();
    }

    /**
     * The interstitial is shown only when it exists and has loaded; in every other case the screen
     * closes at once.
     */
    private void OpenAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes and plays the reverse of the slide used when SeatFindTrainsScreen opens the next
     * screen.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // show progress bar
    private void showProgressBar() {
        if (customize_dialog != null)
            customize_dialog.show("");
        else {
            customize_dialog = new CustomizeProgressDialog(SeatSearchActivity.this);
            customize_dialog.show("");
        }
    }

    // dismiss progress bar
    private void dismissProgressBar() {
        if (customize_dialog != null)
            customize_dialog.dismiss("");
    }


    /**
     * Built during field initialization on the main thread, so it is bound to the main Looper and
     * handleMessage runs where adapters and views may be changed. Codes: 1 is source data, 2 is
     * destination data, and 0 and 99 only close the progress dialog.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    dismissProgressBar();
                    break;
                case 0:
                    Log.e(TAG, "Trains Data...");
                    dismissProgressBar();
                    break;
                case 1:
                    Log.e(TAG, "Source Stations Data...");
                    array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;
                    // An empty result leaves the previous adapter in place, so earlier suggestions
                    // stay available; the dialog is dismissed in either case.
                    if (array_source_stations.size() > 0) {
                        source_station_array = new String[array_source_stations.size()];
                        for (int i = 0; i < array_source_stations.size(); i++) {
                            // Each suggestion is shown as "code - name", which is the form
                            // SearchTrainProcess later splits on the hyphen.
                            source_station_array[i] = (array_source_stations.get(i).train_code.trim() + " - " + array_source_stations.get(i).train_fullname.trim());
                        }
                        // A new adapter replaces the old one for every response, and the list is
                        // opened at once rather than waiting for the next keystroke.
                        source_station_adapter = new ArrayAdapter<String>(SeatSearchActivity.this,
                                android.R.layout.select_dialog_item, source_station_array);
                        txt_source_trains.setThreshold(3);
                        txt_source_trains.setAdapter(source_station_adapter);
                        txt_source_trains.showDropDown();
                    }
                    dismissProgressBar();
                    break;
                case 2:
                    Log.e(TAG, "Destination Stations Data...");
                    array_destination_stations = (ArrayList<DestinationStationAutoCompleteClass>) msg.obj;
                    if (array_destination_stations.size() > 0) {
                        destination_station_array = new String[array_destination_stations.size()];
                        for (int i = 0; i < array_destination_stations.size(); i++) {
                            // Same "code - name" form as the source list.
                            destination_station_array[i] = (array_destination_stations.get(i).train_code.trim() + " - " + array_destination_stations.get(i).train_fullname.trim());
                        }
                        destination_station_adapter = new ArrayAdapter<String>(SeatSearchActivity.this,
                                android.R.layout.select_dialog_item, destination_station_array);
                        txt_destination_trains.setThreshold(3);
                        txt_destination_trains.setAdapter(destination_station_adapter);
                        txt_destination_trains.showDropDown();
                    }
                    dismissProgressBar();
                    break;
                default:
                    break;
            }
        }
    };

    // fetch Destination station data
    public class GetDestinationStationTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            String responseString = "";
            String url = "";
            JSONObject jsonResultObj = null;
            JSONArray jsonResultArr;
            try {
                // A new list, so it only holds entries from this response and no later task
                // changes it while the Handler reads it.
                ArrayList<DestinationStationAutoCompleteClass> list = new ArrayList<DestinationStationAutoCompleteClass>();

                // The request URL is suggest_station_url, var_name, the trimmed search text and
                // the trimmed API key, joined in that order.
                url = GlobalAppHelper.suggest_station_url + GlobalAppHelper.var_name + destination_search_text.trim() + GlobalAppHelper.API_Key.trim();

                RestClient client = new RestClient(url);
                client.execute(Urls.GET);
                // The response body is read right after execute returns and parsed below.
                responseString = client.getResponse();

                try {
                    // A body that is not valid JSON is only logged, leaving jsonResultObj null,
                    // which then sends message 99 to close the dialog.
                    jsonResultObj = new JSONObject(responseString);
                } catch (Exception ex) {
                    Log.e("JSON", ex.toString());
                }
                if (jsonResultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }
                // The expected shape is an object whose "station" array holds objects with "code"
                // and "fullname"; optString returns an empty string for a missing key.
                jsonResultArr = jsonResultObj.optJSONArray("station");
                if (jsonResultArr == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }
                for (int i = 0; i < jsonResultArr.length(); i++) {
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);

                    destination_stations_data = new DestinationStationAutoCompleteClass();
                    destination_stations_data.train_code = jsonObj.optString("code");
                    destination_stations_data.train_fullname = jsonObj.optString("fullname");
                    list.add(destination_stations_data);
                }
                // Message 2 carries the list to the main-thread Handler, to be turned into the
                // dropdown.
                data_handler.sendMessage(data_handler.obtainMessage(2, list));

                // The result is always null, since the data travels with the message and
                // onPostExecute ignores its argument.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            dismissProgressBar();
        }
    }

    // fetch source station data
    public class GetSourceStationTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... args) {
            String responseString = "";
            String url = "";
            JSONObject jsonResultObj = null;
            JSONArray jsonResultArr;
            try {
                // A new list, so it only holds entries from this request.
                ArrayList<SourceStationAutoCompleteClass> list = new ArrayList<SourceStationAutoCompleteClass>();

                // Built the same way as the destination URL, from source_search_text.
                url = GlobalAppHelper.suggest_station_url + GlobalAppHelper.var_name + source_search_text.trim() + GlobalAppHelper.API_Key.trim();

                RestClient client = new RestClient(url);
                client.execute(Urls.GET);
                responseString = client.getResponse();

                try {
                    // Invalid JSON is logged and leaves the object null, so message 99 is sent to
                    // close the dialog.
                    jsonResultObj = new JSONObject(responseString);
                } catch (Exception ex) {
                    Log.e("JSON", ex.toString());
                }
                if (jsonResultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }
                // Reads the "station" array; each element's "code" and "fullname" fill one
                // SourceStationAutoCompleteClass.
                jsonResultArr = jsonResultObj.optJSONArray("station");
                if (jsonResultArr == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }
                for (int i = 0; i < jsonResultArr.length(); i++) {
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);

                    source_stations_data = new SourceStationAutoCompleteClass();
                    source_stations_data.train_code = jsonObj.optString("code");
                    source_stations_data.train_fullname = jsonObj.optString("fullname");
                    list.add(source_stations_data);
                }
                // Message 1 carries this list to the Handler, which rebuilds the source adapter
                // from it on the main thread.
                data_handler.sendMessage(data_handler.obtainMessage(1, list));

                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Closes the dialog a second time after the Handler message, covering the paths where no
         * message was handled.
         */
        protected void onPostExecute(String result) {
            dismissProgressBar();
        }
    }
}
