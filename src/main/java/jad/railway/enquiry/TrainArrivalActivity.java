/*
 * Lets the user pick a station and an hour window, then opens the arrival list for that choice.
 * While the user types, a background task fetches matching stations from a remote suggestion URL
 * into a new list. It then posts that list with message 0 to data_handler, which turns it into
 * "code - name" strings for the autocomplete dropdown. Search writes the station code, the full
 * text and the hour into static GlobalAppHelper fields and starts TrainArrivalsListActivity.
 * Leaving through back or up shows a loaded interstitial first; closing that ad, or having none
 * loaded, finishes the activity.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.classes.SourceStationAutoCompleteClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainArrivalActivity extends ActionBarActivity {

	String TAG = "TrainArrivalActivity ::";
	/**
	 * Static reference to the current instance, assigned in setview each time the layout is built.
	 */
	public static Activity train_arrival_activity;

	public static Typeface font_type;
	AutoCompleteTextView txt_source_trains;
	Button btn_search;
	TextView txt_actionTitle;
	TextView lbl_hours;
	Spinner spinner_hours;
	ArrayAdapter hours_adapter;
	/**
	 * Set only by the spinner listener and trimmed in ArrivalTrainScreen, so search relies on a
	 * selection having been reported first.
	 */
	String selected_hour;
	
	ActionBar actionBar;
	String source_search_text, selected_source_station;
	GetSourceStationTask get_source_station_task;
	CustomizeProgressDialog customize_dialog;

	
	/**
	 * Set by data_handler from message 0, which carries the new list each fetch builds, so it
	 * holds the list that the dropdown shows.
	 */
	ArrayList<SourceStationAutoCompleteClass> array_source_stations = new ArrayList<SourceStationAutoCompleteClass>();
	String[] source_station_array;
	ArrayAdapter<String> source_station_adapter;
	SourceStationAutoCompleteClass source_stations_data;


	AdView admob_banner_view;
	private InterstitialAd admob_interstitial;

	AdRequest banner_adRequest;
	AdRequest interstial_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setview();

	}

	// Setting Activity View
	private void setview() {

		setContentView(R.layout.activity_train_arrivals);
		train_arrival_activity = this;

		font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
		setupActionbar();
		LoadAd();	

		customize_dialog = new CustomizeProgressDialog(this);

		txt_source_trains = (AutoCompleteTextView) findViewById(R.id.trainarrival_et_station);
		txt_source_trains.setTypeface(font_type);
		
		// Matches the watcher's lower bound of three characters, so filtering and fetching start
		// at the same length.
		txt_source_trains.setThreshold(3);

		
		lbl_hours = (TextView) findViewById(R.id.trainarrival_lbl_hours);
		spinner_hours = (Spinner) findViewById(R.id.trainarrival_spinner_hours);
		
		hours_adapter = ArrayAdapter.createFromResource(this, R.array.hours_array, R.layout.spinner_item);
		spinner_hours.setAdapter(hours_adapter);
		
		btn_search = (Button) findViewById(R.id.trainarrival_btn_search);
		btn_search.setTypeface(font_type);
		
		
		spinner_hours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reads the label from the same string array the adapter was built from, so
				// position 2 yields the third entry.
				selected_hour = getResources().getStringArray(R.array.hours_array)[spinner_hours.getSelectedItemPosition()];
				Log.e("Hour :: ", String.valueOf(selected_hour));
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		txt_source_trains.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fetches only at lengths 3 and 4: typing a 3-letter query fetches, a fourth
				// character fetches again, and a fifth does not. Longer text is filtered locally
				// against the last list received.
				if (txt_source_trains.getText().length() >= 3 && txt_source_trains.getText().length() < 5) {
					getSearchSourceStations(String.valueOf(s));
				}
				// Shows the current adapter's dropdown as soon as the text reaches the threshold,
				// before any new fetch has returned.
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

		txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView adapterview, View view, int position, long id) {
				txt_source_trains.dismissDropDown();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrivalTrainScreen();
			}
		});
		
		// Pressing Home closes the app and kills its process
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
		    
		    @Override
		    public void onHomePressed() {
		    	Log.e("Home::", "On Home Called...");

				// Sends the task back, finishes this activity and then kills the whole process, so
				// no other activity of the app survives a Home press.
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

	protected void ArrivalTrainScreen() {
			
		View focusView = null;
		boolean cancel = false;

		// getting value 
		selected_source_station = txt_source_trains.getText().toString().trim();
		
		
		// Validate station 
		if (TextUtils.isEmpty(selected_source_station)) {
			txt_source_trains.setError(getString(R.string.error_field_required));
			focusView = txt_source_trains;
			cancel = true;
		}

				
		
		if (cancel) {
			// There was an error; don't attempt the search
			focusView.requestFocus();

		} else {
			
			// Entries built in data_handler look like "CODE - Full Name", so "NDLS - New Delhi"
			// becomes "NDLS". Text without a dash is used whole.
			selected_source_station  = selected_source_station.split("-")[0].trim();
			
			// Reads the field again, before EmptyField clears it, to keep the untrimmed-at-dash
			// text alongside the code.
			GlobalAppHelper.arrival_station_info = txt_source_trains.getText().toString().trim();
			GlobalAppHelper.arrival_station_code = selected_source_station;
			GlobalAppHelper.arrival_hours = selected_hour.trim();
			
			
			
			TrainsArrivalsScreen();
			// Must run after the globals are written and the next screen is started; clearing
			// first would store empty values.
			EmptyField();
		}		
	}

	private void TrainsArrivalsScreen() {
		Intent i = new Intent(this, TrainArrivalsListActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void EmptyField() {

		txt_source_trains.setText("");
		txt_source_trains.requestFocus();
	}

	protected void getSearchSourceStations(String searchText) {
		if (RatingClass.isOnline(this)) {			
			// The task takes its query from this field, not from execute arguments, so it uses
			// whatever value the field holds when doInBackground runs.
			source_search_text = searchText;
			get_source_station_task = new GetSourceStationTask();
			get_source_station_task.execute();			
		} else {
			// When offline, no task is started and the dropdown keeps its previous suggestions.
			RatingClass.showInternetIssueDialog(this);
		}		
	}

	private void setupActionbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle=	(TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Train Arrivals");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// The built-in title is hidden because the toolbar's own TextView shows the custom-font
		// title.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	// Loading the banner and interstitial ads
	private void LoadAd() {

		// Look up the AdView as a resource and load a request.
		admob_banner_view = (AdView) this.findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		// Prepare an interstitial ad
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		// onAdClosed calls BackScreen, so closing the interstitial always finishes this screen.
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
		// After OpenAd, the result still comes from the superclass call below.
		case android.R.id.home:
			// app icon in action bar clicked; show the ad or go back.
			OpenAd();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	
	/**
	 * Created with the activity, so its messages are handled on the main thread. That lets code 0
	 * touch the views after the background fetch; code 99 only hides the progress dialog.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Log.e(TAG, "Trains Data...");
				array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;

				if (array_source_stations.size() > 0) {
					source_station_array = new String[array_source_stations.size()];
					for (int i = 0; i < array_source_stations.size(); i++){
						// The " - " separator here is what ArrivalTrainScreen splits on to recover
						// the station code.
						source_station_array[i] = array_source_stations.get(i).train_code.trim() + " - "+ array_source_stations.get(i).train_fullname.trim();
					}
					
					// A new adapter is built from each response, replacing the previous
					// suggestions rather than adding to them.
					source_station_adapter = new ArrayAdapter<String>(TrainArrivalActivity.this, android.R.layout.select_dialog_item, source_station_array);
					txt_source_trains.setThreshold(3);
					txt_source_trains.setAdapter(source_station_adapter);
					txt_source_trains.showDropDown();
				}

				// The dialog is dismissed here and again in onPostExecute, so both the handler and
				// the task's end hide it.
				dismissProgressBar();
				break;

			case 99:
				dismissProgressBar();
				break;

			default:
				break;
			}
		}
	};
	
	public class GetSourceStationTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {

			try {
				// A new list for this fetch, so the handler never reads one that is being filled.
				ArrayList<SourceStationAutoCompleteClass> list = new ArrayList<SourceStationAutoCompleteClass>();

				// Target Url
				String url = GlobalAppHelper.suggest_station_url + GlobalAppHelper.var_name + source_search_text.trim()	+ GlobalAppHelper.API_Key.trim();
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				if (jsonResultObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// optJSONArray yields null when "station" is missing or is not an array.
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");

				if (jsonResultArr == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for (int i = 0; i < jsonResultArr.length(); i++) {

					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
					source_stations_data = new SourceStationAutoCompleteClass();

					// optString returns an empty string for a missing key, so an entry without a
					// code becomes " - name" in the dropdown.
					source_stations_data.train_code = jsonObj.optString("code");
					source_stations_data.train_fullname = jsonObj.optString("fullname");

					list.add(source_stations_data);
				}

				// Sent only after every entry has been added, so the handler sees the complete
				// list.
				data_handler.sendMessage(data_handler.obtainMessage(0, list));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is always null and onPostExecute ignores it; data reaches the UI only
			// through data_handler.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
	}

	private void showProgressBar() {
		// Recreates the dialog if the reference is null, so show never runs on a missing dialog.
		if (customize_dialog != null)
			customize_dialog.show("");
		else {
			customize_dialog = new CustomizeProgressDialog(this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		if (customize_dialog != null)
			customize_dialog.dismiss("");
	}

	@Override
	public void onBackPressed() {
		// Leaves only through OpenAd, so a shown interstitial finishes the screen when it closes.
		OpenAd();

	}

	private void OpenAd() {
		if (admob_interstitial != null) {

			// An ad that has not finished loading is skipped and the screen closes at once instead
			// of waiting.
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
		// Uses the reverse of the slide pair in TrainsArrivalsScreen, so leaving animates opposite
		// to entering.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
