/*
 * Shows the trains that run between two stations. On creation it inflates the layout, applies a
 * shared font, requests banner and interstitial ads and, if the device is online, starts
 * GetTrainsTask. The task builds a request URL from the static search fields in GlobalAppHelper,
 * parses the JSON reply into FindTrainsData objects with nested day and class lists, and publishes
 * the list back to GlobalAppHelper. It then posts message 0 to data_handler, which runs on the
 * main thread, fills the station header and binds the list adapter. The progress dialog opens in
 * onPreExecute and is dismissed by both the handler and onPostExecute.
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

import jad.railway.enquiry.adapter.FindTrainsAdapter;
import jad.railway.enquiry.classes.FindTrainClassesData;
import jad.railway.enquiry.classes.FindTrainDaysData;
import jad.railway.enquiry.classes.FindTrainsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTrainsListActivity extends ActionBarActivity {

	private InterstitialAd admob_interstitial;
	RelativeLayout rel_ad_layout;

	// Banner Ad
	AdView admob_banner_view;
	AdRequest banner_adRequest;

	// Interstial Ad
	AdRequest interstial_adRequest;

	String TAG = "FindTrainsListActivity";

	/**
	 * Static reference to the running instance, assigned in setview so that code outside this
	 * class can reach the activity; font_type is likewise shared and replaced each time the screen
	 * is created.
	 */
	public static Activity find_trains_list_activity;
	public static Typeface font_type;

	ActionBar actionBar;
	TextView txt_actionTitle;
	CustomizeProgressDialog customize_dialog;

	TextView lbl_source_station, lbl_destination_station,
			lbl_trains_between_station;
	TextView txt_source_station, txt_destination_station;
	ListView list_trains_between_station;
	TextView lbl_no_data;

	FindTrainsData trains_between_stations_data;
	FindTrainsAdapter trains_between_station_adapter;
	GetTrainsTask get_trains_task;

	String source_station = "";
	String destination_station = "";

	/**
	 * Reused across requests: doInBackground clears it first, and the same instance (not a copy)
	 * is then assigned to GlobalAppHelper.array_trains_between_stations, so both names point at
	 * one list.
	 */
	ArrayList<FindTrainsData> array_trains_between_stations = new ArrayList<FindTrainsData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_trains_list);

		find_trains_list_activity = this;
		// The typeface must exist before setupActionbar runs, because that method applies
		// font_type to the toolbar title.
		font_type = Typeface.createFromAsset(getAssets(),
				GlobalAppHelper.font_path);

		setupActionbar();

		customize_dialog = new CustomizeProgressDialog(this);

		lbl_source_station = (TextView) findViewById(R.id.trainlist_lbl_startstation);
		lbl_destination_station = (TextView) findViewById(R.id.trainlist_lbl_deststation);
		lbl_trains_between_station = (TextView) findViewById(R.id.trainlist_lbl_trains);

		txt_source_station = (TextView) findViewById(R.id.trainlist_txt_startstation);
		txt_destination_station = (TextView) findViewById(R.id.trainlist_txt_deststation);
		list_trains_between_station = (ListView) findViewById(R.id.trainlist_list);

		lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		lbl_no_data.setVisibility(View.GONE);

		rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		LoadAd();

		lbl_source_station.setTypeface(font_type);
		lbl_destination_station.setTypeface(font_type);
		lbl_trains_between_station.setTypeface(font_type);

		txt_source_station.setTypeface(font_type);
		txt_destination_station.setTypeface(font_type);

		// Without a connection no task runs, so the list stays empty and lbl_no_data stays hidden;
		// only the internet dialog is shown.
		if (RatingClass.isOnline(FindTrainsListActivity.this)) {
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		} else {
			RatingClass.showInternetIssueDialog(FindTrainsListActivity.this);
		}

		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		// Pressing Home moves the task back, finishes the activity and kills this process, so any
		// running task and all static state in GlobalAppHelper are discarded with it.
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
		// The banner and the interstitial are each requested once per creation of the screen; the
		// interstitial's listener callbacks below only write to the log.
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);

		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		// Initialize InterstitialAd.
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial
				.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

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

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
		// The toolbar's up arrow leaves through BackScreen, which adds the slide animation; the
		// event is still passed to the superclass afterwards.
		case android.R.id.home:
			BackScreen();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showProgressBar() {
		// Creates the dialog again if it was never made, so calling this before setview has run
		// still shows a dialog.
		if (customize_dialog != null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		// Can be called twice for one request, once from the handler and once from onPostExecute;
		// the only guard here is the null check.
		if (customize_dialog != null) {
			customize_dialog.dismiss("");
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass already finishes the activity; BackScreen is called after it so the
		// slide-out animation is applied to the exit.
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen() {
		finish();
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	// Execute GetTrains task
	public class GetTrainsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				array_trains_between_stations.clear();
				// Concatenates path segments with the search values. For example, source ABC and
				// destination XYZ give find_train_url + "/source/ABC/dest/XYZ/date/" +
				// findtrain_date, followed by the trimmed API_Key.
				String url = GlobalAppHelper.find_train_url
						+ GlobalAppHelper.var_source
						+ GlobalAppHelper.findtrain_source_station
						+ GlobalAppHelper.var_destination
						+ GlobalAppHelper.findtrain_destination_station
						+ GlobalAppHelper.var_date
						+ GlobalAppHelper.findtrain_date
						+ GlobalAppHelper.API_Key.trim();

				RestClient client = new RestClient(url);
				client.execute(Urls.GET);

				String responseString = client.getResponse();
				JSONObject jsonResultObj = null;

				try {
					// A reply that is not valid JSON is only logged here and leaves jsonResultObj
					// null.
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception ex) {
					Log.e("JSON", ex.toString());
				}
				if (jsonResultObj == null) {
					// There is no any Trains Between stations Data
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("train");
				if (jsonResultArr == null) {
					// There is no any Trains Between stations Data
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				if (jsonResultArr.length() > 0) {
					for (int i = 0; i < jsonResultArr.length(); i++) {
						JSONObject jsnobj = jsonResultArr.optJSONObject(i);

						trains_between_stations_data = new FindTrainsData();
						// optInt yields 0 and optString yields an empty string when a key is
						// absent, so missing scalar fields never throw.
						trains_between_stations_data.no = jsnobj.optInt("no");
						trains_between_stations_data.train_num = jsnobj
								.optString("number");
						trains_between_stations_data.train_name = jsnobj
								.optString("name");
						trains_between_stations_data.train_src_departure_time = jsnobj
								.optString("src_departure_time");
						trains_between_stations_data.train_dest_arrival_time = jsnobj
								.optString("dest_arrival_time");
						trains_between_stations_data.train_travel_time = jsnobj
								.optString("travel_time");

						// getJSONObject throws when "from" is missing or is not an object. The
						// outer catch then sends message 99, and no list is published for this
						// run.
						JSONObject json_from_station_obj = jsnobj
								.getJSONObject("from");
						if (json_from_station_obj != null) {
							trains_between_stations_data.from_station_code = json_from_station_obj
									.optString("code").trim();
							trains_between_stations_data.from_station_name = json_from_station_obj
									.optString("name").trim();
						}

						JSONObject json_to_station_obj = jsnobj
								.getJSONObject("to");
						if (json_to_station_obj != null) {
							trains_between_stations_data.to_station_code = json_to_station_obj
									.optString("code").trim();
							trains_between_stations_data.to_station_name = json_to_station_obj
									.optString("name").trim();
						}

						JSONArray json_days_array = new JSONArray();

						// Each day entry contributes its "runs" and "day-code" strings.
						// setTrainDaysData is called only when the array is non-empty, so a train
						// with no days keeps whatever default FindTrainsData holds.
						json_days_array = jsnobj.getJSONArray("days");
						if (json_days_array.length() != 0) {
							ArrayList<FindTrainDaysData> array_days = new ArrayList<FindTrainDaysData>();
							array_days.clear();

							for (int j = 0; j < json_days_array.length(); j++) {
								JSONObject days_obj = json_days_array
										.getJSONObject(j);

								FindTrainDaysData days_data = new FindTrainDaysData();
								days_data.train_runs = days_obj.optString(
										"runs").trim();
								days_data.train_day_code = days_obj.optString(
										"day-code").trim();
								array_days.add(days_data);
							}
							trains_between_stations_data
									.setTrainDaysData(array_days);
						}

						JSONArray json_classes_array = new JSONArray();

						// Class entries are read the same way as the days, from "class-code" and
						// "available", and are attached only when at least one is present.
						json_classes_array = jsnobj.getJSONArray("classes");
						if (json_classes_array.length() != 0) {
							ArrayList<FindTrainClassesData> array_classes = new ArrayList<FindTrainClassesData>();
							array_classes.clear();

							for (int k = 0; k < json_classes_array.length(); k++) {
								JSONObject classes_obj = json_classes_array
										.getJSONObject(k);

								FindTrainClassesData classes_data = new FindTrainClassesData();
								classes_data.class_code = classes_obj.optString(
										"class-code").trim();
								classes_data.available = classes_obj.optString(
										"available").trim();
								array_classes.add(classes_data);
							}
							trains_between_stations_data
									.setTrainClassesData(array_classes);
						}

						// Trains are appended in the order the response lists them, which is the
						// order the adapter shows them.
						array_trains_between_stations
								.add(trains_between_stations_data);
					}
				}
				// Always publish this search's result so an empty one doesn't show older trains
				GlobalAppHelper.array_trains_between_stations = array_trains_between_stations;
				// Views may only be touched on the main thread, so the parsed result is handed to
				// data_handler instead of being bound here.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} catch (Exception ex) {
				ex.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			// The result is always null, and onPostExecute does not use it.
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			// This runs after doInBackground returns, so it may run before or after the handler
			// processes message 0; dismissing twice is tolerated by dismissProgressBar.
			dismissProgressBar();
		}
	}

	// Handles data
	private Handler data_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 means the list in GlobalAppHelper was refreshed; 99 means no data could be
			// read. Any other code is ignored.
			switch (msg.what) {
			case 0:
				Log.e(TAG, "Trains Data...");
				if (GlobalAppHelper.array_trains_between_stations.size() > 0) {

					// The header is taken from the first train only. For example, code "ABC " and
					// name "Alpha" become "ABC - Alpha" after trimming both parts.
					source_station = GlobalAppHelper.array_trains_between_stations
							.get(0).from_station_code.trim()
							+ " - "
							+ GlobalAppHelper.array_trains_between_stations
									.get(0).from_station_name.trim();
					destination_station = GlobalAppHelper.array_trains_between_stations
							.get(0).to_station_code.trim()
							+ " - "
							+ GlobalAppHelper.array_trains_between_stations
									.get(0).to_station_name.trim();

					lbl_no_data.setVisibility(View.GONE);
					// The adapter wraps the shared list in GlobalAppHelper, which is the same
					// object this activity fills in doInBackground.
					trains_between_station_adapter = new FindTrainsAdapter(
							FindTrainsListActivity.this,
							R.layout.trains_between_stations_row,
							GlobalAppHelper.array_trains_between_stations);
					list_trains_between_station
							.setAdapter(trains_between_station_adapter);

					txt_source_station.setText(source_station);
					txt_destination_station.setText(destination_station);
				} else {
					// On an empty result only the no-data label changes; the station header texts
					// keep their previous values.
					lbl_no_data.setVisibility(View.VISIBLE);
				}
				dismissProgressBar();
				break;

			case 99:
				lbl_no_data.setVisibility(View.VISIBLE);
				dismissProgressBar();
				break;
			default:
				break;
			}
		}
	};
}
