/*
 * Screen where the user picks a train and opens its route. Typing three or four characters into
 * the auto-complete box starts a GetTrainsTask, which fetches matching train names on a background
 * thread into a new list. It then hands that list to data_handler, which builds the
 * drop-down adapter on the UI thread and hides the progress dialog. The search button turns the
 * typed or chosen entry into a train number, stores it in GlobalAppHelper and starts
 * TrainRouteActivity. Back and the up arrow first show the interstitial ad if it has loaded, and
 * the screen finishes once the ad closes; otherwise it finishes at once.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.classes.TrainLiveStatusData;
import jad.railway.enquiry.classes.TrainsAutoCompleteClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainRouteScheduleActivity extends ActionBarActivity {

	/**
	 * Set to this instance in setview so other screens can reach it through the class.
	 */
	public static Activity train_route_schedule_activity;

	String TAG = "TrainRouteScheduleActivity ::";
	TextView txt_actionTitle;
	AdView admob_banner_view;
	AdRequest banner_adRequest, interstial_adRequest;
	private InterstitialAd admob_interstitial;

	/**
	 * Loaded from assets in setview, before any view uses it, and kept static so every view shares
	 * one instance.
	 */
	public static Typeface font_type;

	Button btn_search;
	AutoCompleteTextView txt_trains;
	/**
	 * Written by getSearchTrains just before the task starts and read by doInBackground to build
	 * the request.
	 */
	String trains_search_text;
	String[] train_array;
	ArrayAdapter<String> trains_adapter;
	/**
	 * Set by data_handler from message 0, which carries the new list GetTrainsTask built.
	 */
	ArrayList<TrainsAutoCompleteClass> array_trains = new ArrayList<TrainsAutoCompleteClass>();
	TrainsAutoCompleteClass trains_data;
	GetTrainsTask get_trains_task;
	ActionBar actionBar;
	CustomizeProgressDialog customize_dialog;
	/**
	 * Holds the trimmed input until SearchProcess cuts it down to at most five characters.
	 */
	String selected_train_number = "";
	String date_of_journey = "";

	TrainLiveStatusData train_live_status_data;
	ArrayList<TrainLiveStatusData> array_train_live_status = new ArrayList<TrainLiveStatusData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_route_schedule);
		train_route_schedule_activity = this;

		// Must be loaded before setupActionbar, which applies it to the toolbar title.
		font_type = Typeface.createFromAsset(getAssets(),
				GlobalAppHelper.font_path);

		setupActionbar();

		LoadAd();

		customize_dialog = new CustomizeProgressDialog(this);

		txt_trains = (AutoCompleteTextView) findViewById(R.id.trainroute_et_trainno);
		txt_trains.setTypeface(font_type);
		// Matches the lower bound of the fetch window in onTextChanged, so the drop-down opens as
		// soon as a request can be made.
		txt_trains.setThreshold(3);

		btn_search = (Button) findViewById(R.id.trainroute_btn_search);
		btn_search.setTypeface(font_type);

		txt_trains.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A request goes out only at length 3 or 4. Longer input is matched against the
				// adapter that is already loaded, so a fifth character sends nothing.
				if (txt_trains.getText().length() >= 3
						&& txt_trains.getText().length() < 5) {
					getSearchTrains("" + s);
				}
				// enoughToFilter is true once the length reaches the threshold of 3.
				if (txt_trains.enoughToFilter()) {
					txt_trains.showDropDown();
					txt_trains.bringToFront();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView adapterview, View view, int i,
					long l) {
				txt_trains.dismissDropDown();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchProcess();
			}
		});

		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				// Pressing home finishes this screen and then kills the whole process, so it does
				// not stay in the background.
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
		// The listener above fires only after watching has started.
		mHomeWatcher.startWatch();
	}

	/**
	 * An empty box only gets an error and keeps focus. Otherwise the text is reduced to a train
	 * number, the current date is read, and the route screen opens.
	 */
	protected void SearchProcess() {
		boolean cancel = false;
		View focusView = null;

		selected_train_number = txt_trains.getText().toString().trim();

		if (TextUtils.isEmpty(selected_train_number)) {
			txt_trains.setError(getString(R.string.error_field_required));
			focusView = txt_trains;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// Entries like "Name (12345)" carry the train number in parentheses
			if (Character.isLetter(selected_train_number.charAt(0))) {
				// Example: for "Express (12345)", lastIndexOf('(') is 8, so this takes
				// substring(9, min(15, 14)), which is "12345".
				selected_train_number = selected_train_number.substring(
						selected_train_number.lastIndexOf('(') + 1,
						Math.min(selected_train_number.length(),
								selected_train_number.lastIndexOf('(') + 6));
			} else {
				// Example: "12345 Name" gives "12345", and input shorter than five characters is
				// kept whole.
				selected_train_number = selected_train_number.substring(0,
						Math.min(selected_train_number.length(), 5));
			}
			// GetCurrentDateTime is called first, and current_date_for_live is read right after
			// it.
			RatingClass.GetCurrentDateTime();
			date_of_journey = RatingClass.current_date_for_live;
			TrainRouteScreen();
		}
	}

	private void TrainRouteScreen() {
		// Finishes a route screen left open by an earlier search, so the new one does not stack on
		// top of it.
		if (TrainRouteActivity.train_route_activity != null) {
			TrainRouteActivity.train_route_activity.finish();
		}

		// The number travels through this static field, not an Intent extra, so TrainRouteActivity
		// must read it from there.
		GlobalAppHelper.routeschedule_train_number = selected_train_number;
		Intent i = new Intent(this, TrainRouteActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Clears the box after the route screen starts, so coming back shows an empty field.
		EmptyField();
	}

	protected void getSearchTrains(String search_text) {

		// When offline, only the dialog is shown and no task starts.
		if (RatingClass.isOnline(TrainRouteScheduleActivity.this)) {
			trains_search_text = search_text;
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		} else {
			RatingClass
					.showInternetIssueDialog(TrainRouteScheduleActivity.this);
		}
	}

	protected void EmptyField() {
		txt_trains.setText("");
		txt_trains.requestFocus();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread. What 0
	 * means a list was parsed; what 99 means the response could not be used.
	 */
	private Handler data_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				Log.e(TAG, "Trains Data...");
				array_trains = (ArrayList<TrainsAutoCompleteClass>) msg.obj;
				if (array_trains.size() > 0) {
					// Runs only when at least one name came back; otherwise the adapter from the
					// previous fetch stays in place.
					train_array = new String[array_trains.size()];
					for (int i = 0; i < array_trains.size(); i++) {
						train_array[i] = array_trains.get(i).train_fullname.trim();
					}
					trains_adapter = new ArrayAdapter<String>(
							TrainRouteScheduleActivity.this,
							android.R.layout.select_dialog_item, train_array);
					txt_trains.setThreshold(3);
					txt_trains.setAdapter(trains_adapter);
					txt_trains.showDropDown();
				}
				dismissProgressBar();
				break;
			case 99:
				dismissProgressBar();
				break;
			}
		}
	};

	// Get Trains name Process...
	public class GetTrainsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {

			try {
				// A new list for every fetch, so the handler never reads one that is being filled.
				ArrayList<TrainsAutoCompleteClass> list = new ArrayList<TrainsAutoCompleteClass>();

				// The URL joins the base, var_trains, the trimmed search text and the key.
				String url = GlobalAppHelper.train_numers_url
						+ GlobalAppHelper.var_trains + trains_search_text.trim()
						+ GlobalAppHelper.API_Key.trim();

				RestClient client = new RestClient(url);

				client.execute(Urls.GET);
				String result = client.getResponse();

				JSONObject json_main_obj = null;
				try {
					json_main_obj = new JSONObject(result);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				// A response that is not valid JSON sends 99 so the dialog is hidden.
				if (json_main_obj == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// Expects a "train" array of plain strings, and each element becomes one drop-down
				// entry.
				JSONArray json_main_array = json_main_obj.optJSONArray("train");
				if (json_main_array == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				for (int i = 0; i < json_main_array.length(); i++) {
					trains_data = new TrainsAutoCompleteClass();

					// set Trains name data...
					trains_data.train_fullname = json_main_array.getString(i);
					list.add(trains_data);
				}

				data_handler.sendMessage(data_handler.obtainMessage(0, list));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on every path, including those where data_handler already hid the dialog.
			dismissProgressBar();
		}
	}

	// set ActionBar...
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Train Route/Schedule");
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		// The default title is hidden because toolbar_title shows the text instead.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void LoadAd() {

		// Load Banner view Ad
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		// Loaded when the screen opens so the ad can be ready by the time the user leaves.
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
				// Closing the ad completes the exit that OpenAd postponed.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The up arrow leaves the same way as back, through OpenAd.
		case android.R.id.home:
			OpenAd();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showProgressBar() {
		// Recreates the dialog if it is null, so show always has an instance to work on.
		if ((customize_dialog != null)) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		if ((customize_dialog != null)) {
			customize_dialog.dismiss("");
		}
	}

	@Override
	public void onBackPressed() {
		OpenAd();
	}

	/**
	 * Shows the interstitial only if it has finished loading, and its close then calls BackScreen.
	 * In every other case the screen finishes immediately.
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

	private void BackScreen() {
		finish();
		// Slides in the reverse direction of the transition used when opening the route screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
