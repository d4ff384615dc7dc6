/*
 * Runs the fare enquiry form: the user types a train and two stations, picks an age band, a quota
 * and an optional date, and the values are stored in GlobalAppHelper before DisplayFareActivity is
 * opened. Typing in any of the three autocomplete fields starts an AsyncTask that fetches
 * suggestions in the background. The task builds a new list, then posts it with a numbered message
 * to data_handler, which builds the dropdown adapter on the UI thread. Leaving the screen shows an
 * interstitial ad first when one is loaded. The screen closes only after that ad is dismissed.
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
import jad.railway.enquiry.classes.TrainsAutoCompleteClass;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the date picker's callback, so the picked date arrives in onDateSet and is
 * written into et_date.
 */
public class TrainFareInquiryActivity extends ActionBarActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Log tag used by the handler when suggestion data arrives.
	 */
	String TAG = "TrainFareInquiryActivity ::";

	/**
	 * Static so that other classes can reach this instance and the loaded font; both are set in
	 * setview, so they stay null until this activity has been created.
	 */
	public static Activity train_fare_activity;
	public static Typeface font_type;

	AutoCompleteTextView txt_trains, txt_source_trains,
			txt_destination_trains;
	TextView lbl_train_number, lbl_source_station, lbl_destination_station,
			lbl_date, lbl_age, lbl_quota, txt_actionTitle;
	/**
	 * Back the age and quota spinners; the spinner position indexes the same string arrays that
	 * SelectedAge, SelectedQuota and FareDisplayScreen read again.
	 */
	ArrayAdapter age_adapter, quota_adapter;
	Button btn_get_fare;
	CustomizeProgressDialog customize_dialog;
	AdView admob_banner_view;
	AdRequest banner_adRequest;
	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	ActionBar actionBar;
	ImageView img_date;
	Spinner spinner_age, spinner_quota;
	EditText et_date;
	/**
	 * Search text handed from the text watchers to the AsyncTasks. Each is set just before its
	 * task is executed and is read by that task on the background thread.
	 */
	String source_search_text, destination_search_text, trains_search_text;
	String[] train_array, source_station_array, destination_station_array;
	/**
	 * Set by data_handler on the UI thread to the list an AsyncTask sends with its message. Each
	 * task fills a new list completely before it posts it, so no later task changes the list the
	 * handler reads.
	 */
	ArrayList<TrainsAutoCompleteClass> array_trains = new ArrayList<TrainsAutoCompleteClass>();
	ArrayList<SourceStationAutoCompleteClass> array_source_stations = new ArrayList<SourceStationAutoCompleteClass>();
	ArrayList<DestinationStationAutoCompleteClass> array_destination_stations = new ArrayList<DestinationStationAutoCompleteClass>();
	/**
	 * Scratch holders reused by the tasks for each JSON entry; a new instance is created per entry
	 * before it is added to a list.
	 */
	TrainsAutoCompleteClass trains_data;
	SourceStationAutoCompleteClass source_stations_data;
	DestinationStationAutoCompleteClass destination_stations_data;
	ArrayAdapter<String> trains_adapter, source_station_adapter,
			destination_station_adapter;
	
	Calendar calendar_now;
	DatePickerDialog material_date_picker;
	/**
	 * Only the most recently started task of each kind is kept; starting a new one replaces the
	 * reference without cancelling the earlier task.
	 */
	GetTrainsTask get_trains_task;
	GetSourceStationTask get_source_station_task;
	GetDestinationStationTask get_destination_station_task;
	/**
	 * Form values collected by GetFareProcess. selected_age and selected_quota are set only by the
	 * spinner listeners, and GetFareProcess calls trim on them.
	 */
	String selected_train_number,selected_source_station,
			selected_destination_station, selected_date, selected_age,
			selected_quota;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	/**
	 * All view lookups and listener wiring are inside one try block, so any exception aborts the
	 * rest of the setup and is only printed.
	 */
	private void setview() {
		try {
			setContentView(R.layout.activity_train_fare);
			// font_type must be loaded before setupActionbar, which applies it to the toolbar
			// title.
			train_fare_activity = this;
			font_type = Typeface.createFromAsset(getAssets(),
					GlobalAppHelper.font_path);
			setupActionbar();
			LoadAd();
			customize_dialog = new CustomizeProgressDialog(this);
			lbl_train_number = (TextView) findViewById(R.id.trainfare_lbl_trainno);
			lbl_source_station = (TextView) findViewById(R.id.trainfare_lbl_fromstation);
			lbl_destination_station = (TextView) findViewById(R.id.trainfare_lbl_tostation);
			lbl_date = (TextView) findViewById(R.id.trainfare_lbl_date);
			lbl_age = (TextView) findViewById(R.id.trainfare_lbl_age);
			lbl_quota = (TextView) findViewById(R.id.trainfare_lbl_quota);
			
			txt_trains = (AutoCompleteTextView) findViewById(R.id.trainfare_et_trainno);
			txt_source_trains = (AutoCompleteTextView) findViewById(R.id.trainfare_et_fromstation);
			txt_destination_trains = (AutoCompleteTextView) findViewById(R.id.trainfare_et_tostation);

			lbl_train_number.setTypeface(font_type);
			lbl_source_station.setTypeface(font_type);
			lbl_destination_station.setTypeface(font_type);
			lbl_date.setTypeface(font_type);
			lbl_age.setTypeface(font_type);
			lbl_quota.setTypeface(font_type);

			txt_trains.setTypeface(font_type);
			txt_source_trains.setTypeface(font_type);
			txt_destination_trains.setTypeface(font_type);

			// A dropdown is only offered once three characters are typed, which matches the length
			// at which the text watchers start a server search.
			txt_trains.setThreshold(3);
			txt_source_trains.setThreshold(3);
			txt_destination_trains.setThreshold(3);
			spinner_age = (Spinner) findViewById(R.id.trainfare_spinner_age);
			spinner_quota = (Spinner) findViewById(R.id.trainfare_spinner_quota);

			img_date = (ImageView) findViewById(R.id.trainfare_img_calender);
			et_date = (EditText) findViewById(R.id.trainfare_et_date);
			et_date.setTypeface(font_type);

			age_adapter = ArrayAdapter.createFromResource(this,
					R.array.age_array, R.layout.spinner_item);
			spinner_age.setAdapter(age_adapter);

			quota_adapter = ArrayAdapter.createFromResource(this,
					R.array.quota_array, R.layout.spinner_item);
			spinner_quota.setAdapter(quota_adapter);

			btn_get_fare = (Button) findViewById(R.id.trainfare_btn_getfare);
			btn_get_fare.setTypeface(font_type);

		// Spinners fire onItemSelected for their initial item when laid out, which is how
		// selected_age and selected_quota get their first values without user action.
		spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {					
					SelectedAge();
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
		
		img_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				ShowDatePickerDialog();
			}
		});

		// Searches only while the text is 3 or 4 characters long. For example, typing "123" and
		// then "1234" starts two searches, but "12345" starts none, and the adapter from the last
		// search keeps filtering locally.
		txt_trains.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (txt_trains.getText().length() >= 3
							&& txt_trains.getText().length() < 5) {
						getSearchTrains(String.valueOf(s));
					}
					// Shows whatever adapter the field already has; new suggestions from the
					// search are shown later by data_handler.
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

		// Picking a suggestion puts its full text into the field, and GetFareProcess later cuts
		// that text down to the train number.
		txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView adapterview, View view, int i,
						long l) {

					txt_trains.dismissDropDown();
				}
			});

		// Same 3-to-4-character rule as the train field; results come back as message 1.
		txt_source_trains.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (txt_source_trains.getText().length() >= 3
							&& txt_source_trains.getText().length() < 5) {
						getSearchSourceStations(String.valueOf(s));
					}
					if (txt_source_trains.enoughToFilter()) {
						txt_source_trains.showDropDown();
						txt_source_trains.bringToFront();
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

		txt_source_trains
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView adapterview, View view,
							int i, long l) {

						txt_source_trains.dismissDropDown();
					}
				});

		// Same rule for the destination field; results come back as message 2.
		txt_destination_trains.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if (txt_destination_trains.getText().length() >= 3
							&& txt_destination_trains.getText().length() < 5) {
						getSearchDestinationStations(String.valueOf(s));

					}
					if (txt_destination_trains.enoughToFilter()) {
						txt_destination_trains.showDropDown();
						txt_destination_trains.bringToFront();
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

		txt_destination_trains
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView adapterview, View view,
							int i, long l) {

						txt_destination_trains.dismissDropDown();
					}
				});
		
		// The fare button is the only entry into validation and navigation.
		btn_get_fare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetFareProcess();				
			}
		});
		
		// Pressing Home sends the task to the back, finishes the activity and then kills the whole
		// app process, so no state in this process survives a Home press.
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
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

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Loads the banner at once and preloads the interstitial, so it may be ready when the user
	 * leaves the screen in OpenAd.
	 */
	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);

		banner_adRequest = new AdRequest.Builder().build();

		admob_banner_view.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);

		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		// Closing the interstitial is what finishes the screen, so BackScreen runs only after the
		// ad goes away when the ad was shown.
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

	/**
	 * Every empty required field is flagged, not just the first one. Focus goes to the last empty
	 * one checked, so with all three empty the destination field gets it.
	 */
	protected void GetFareProcess() {
		boolean cancel = false;
		View focusView = null;

		selected_train_number = txt_trains.getText().toString().trim();
		selected_source_station = txt_source_trains.getText().toString().trim();
		selected_destination_station = txt_destination_trains.getText().toString()
				.trim();
		selected_date = et_date.getText().toString().trim();

		if (TextUtils.isEmpty(selected_train_number)) {
			txt_trains.setError(getString(R.string.error_field_required));
			focusView = txt_trains;
			cancel = true;
		}
		if (TextUtils.isEmpty(selected_source_station)) {
			txt_source_trains
					.setError(getString(R.string.error_field_required));
			focusView = txt_source_trains;
			cancel = true;
		}
		if (TextUtils.isEmpty(selected_destination_station)) {
			txt_destination_trains.setError(getString(R.string.error_field_required));
			focusView = txt_destination_trains;
			cancel = true;
		}
		
		// An empty date is not an error: RatingClass.GetCurrentDateTime is called to refresh
		// RatingClass.current_date, and that value is used instead.
		if (selected_date.length() == 0) {
			RatingClass.GetCurrentDateTime();
			selected_date = RatingClass.current_date;
		}

		if (cancel) {
			// There was an error; focus the last checked field that has an error.
			focusView.requestFocus();
		} else {
			// Extract the train number from the entered text.

			if (Character.isLetter(selected_train_number.charAt(0))) {
				// When the text starts with a letter, up to five characters after the last
				// occurrence of '(' are taken. If that character is absent,
				// lastIndexOf gives -1 and the range becomes 0 to 5, cut to the text's length.
				selected_train_number = selected_train_number.substring(
						selected_train_number.lastIndexOf('(') + 1, Math.min(selected_train_number.length(),
						selected_train_number.lastIndexOf('(') + 6));
			} else {
				// Otherwise the text is taken to start with the number, and at most its first five
				// characters are kept, e.g. "12345 Some Express" becomes "12345" and "123" stays
				// "123".
				selected_train_number = selected_train_number.substring(0, Math
						.min(selected_train_number.length(), 5));
			}

			// Extract Source Code from the full details
			String[] source_station_parts = selected_source_station.split("-");
			// Suggestions are shown as "code - fullname" by data_handler, so the part before the
			// first "-" gives the code back, e.g. "ABC - Some Station" becomes "ABC". Text typed
			// without a dash is kept whole.
			selected_source_station = source_station_parts[0].trim();

			// Extract Destination Code from the full details
			String[] destination_station_parts = selected_destination_station
					.split("-");
			selected_destination_station = destination_station_parts[0].trim();

			// These come from the spinner listeners, not from the views, so they carry whatever
			// the last selection produced.
			selected_age = selected_age.trim();
			selected_quota = selected_quota.trim();
			selected_date = selected_date.trim();

			// Check for Internet Connection
			if (RatingClass.isOnline(this)) {
				// DisplayFareActivity is not given any extras; it reads the request values from
				// these static GlobalAppHelper fields.
				GlobalAppHelper.fare_train_number = selected_train_number;
				GlobalAppHelper.fare_source_station = selected_source_station;
				GlobalAppHelper.fare_destination_station = selected_destination_station;
				GlobalAppHelper.fare_age = selected_age;
				GlobalAppHelper.fare_quota = selected_quota;
				GlobalAppHelper.fare_date_of_journey = selected_date;
				
				FareDisplayScreen();	// Move to Fare displaying screen..
				EmptyField();
			} else {
				RatingClass.showInternetIssueDialog(this);
			}
		}
	}

	/**
	 * Stores the full quota label, not just the code kept in selected_quota. It looks it up by the
	 * spinner's current position in the same array SelectedQuota split.
	 */
	protected void FareDisplayScreen() {
		GlobalAppHelper.fare_quota_fullname = getResources().getStringArray(
				R.array.quota_array)[spinner_quota.getSelectedItemPosition()];

		Intent i = new Intent(this, DisplayFareActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
		EmptyField();
	}

	/**
	 * Clears the three text fields and the date and returns focus to the train field. Clearing the
	 * text also fires the text watchers, but the empty length is below the search threshold, so no
	 * search starts.
	 */
	protected void EmptyField() {
		txt_trains.setText("");
		txt_source_trains.setText("");
		txt_destination_trains.setText("");
		et_date.setText("");
		txt_trains.requestFocus();
	}

	/**
	 * Turns the chosen age label into a representative age in years for the request. Only these
	 * four exact labels are mapped; any other label is kept as its own trimmed text.
	 */
	protected void SelectedAge() {
		selected_age = getResources().getStringArray(R.array.age_array)[spinner_age
				.getSelectedItemPosition()];
		Log.e("Age selected position :: ", String.valueOf(selected_age));		
		// Selected Age value to be set for Numbers
		if (selected_age.equals("Adult (11 - 59)")) {
			// For example, choosing "Adult (11 - 59)" sends the age "27".
			selected_age = "27";
		} else if (selected_age.equals("Child (5 - 11)")) {
			selected_age = "7";
		} else if (selected_age.equals("Senior Citizen (60 and above)")) {
			selected_age = "67";
		} else if (selected_age.equals("Senior Citizen Ladies(60 and above)")) {
			selected_age = "59";
		}
		selected_age = selected_age.trim();
		Log.e("Age :: ", selected_age);
	}

	/**
	 * Keeps only the code before the first "-" of the chosen label, e.g. "XY - Some Quota" becomes
	 * "XY". The full label is read again later in FareDisplayScreen.
	 */
	protected void SelectedQuota() {
		selected_quota = getResources().getStringArray(R.array.quota_array)[spinner_quota
				.getSelectedItemPosition()];

		// Selected Quota value to be separated from Code and its descriptions
		String[] quotas = selected_quota.split("-");
		selected_quota = quotas[0];
		selected_quota = selected_quota.trim();

		Log.e("Quota :: ", selected_quota);
	}

	/**
	 * The picker opens on today's date and reports back through onDateSet.
	 */
	protected void ShowDatePickerDialog() {
		calendar_now = Calendar.getInstance();
		material_date_picker = DatePickerDialog.newInstance(this, calendar_now
				.get(Calendar.YEAR), calendar_now.get(Calendar.MONTH),
				calendar_now.get(Calendar.DAY_OF_MONTH));	
		material_date_picker.setThemeDark(false);
		material_date_picker.vibrate(false);

		material_date_picker.show(getFragmentManager(), "Datepickerdialog");
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		
		// The month from the picker is zero-based, so 1 is added. There is no zero padding, e.g.
		// day 5 and monthOfYear 0 give "5-1-" followed by the year.
		selected_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;		
		et_date.setText(selected_date);
	}

	/**
	 * Checks the connection before each search and shows the connection dialog instead of starting
	 * a task when offline, which can happen once per qualifying keystroke.
	 */
	protected void getSearchTrains(String searchText) {
		if (RatingClass.isOnline(this)) {
			trains_search_text = searchText;
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();

		} else {
			RatingClass.showInternetIssueDialog(this);
		}
	}

	protected void getSearchSourceStations(String searchText) {
		if (RatingClass.isOnline(this)) {
			source_search_text = searchText;
			get_source_station_task = new GetSourceStationTask();
			get_source_station_task.execute();

		} else {
			RatingClass.showInternetIssueDialog(this);
		}
	}

	protected void getSearchDestinationStations(String searchText) {

		if (RatingClass.isOnline(this)) {
			destination_search_text = searchText;
			get_destination_station_task = new GetDestinationStationTask();
			get_destination_station_task.execute();

		} else {
			RatingClass.showInternetIssueDialog(this);
		}
	}

	/**
	 * The custom toolbar title view replaces the built-in title, and the up arrow is handled in
	 * onOptionsItemSelected.
	 */
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Fare Enquiry");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	/**
	 * The up arrow goes through OpenAd, so it leaves the screen the same way as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			OpenAd();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Left to OpenAd alone, so the screen finishes once: after the interstitial closes, or at
	 * once when none is loaded.
	 */
	@Override
	public void onBackPressed() {
		OpenAd();
	}

	/**
	 * Shows the interstitial only when it has finished loading, and BackScreen then runs from
	 * onAdClosed. In every other case the screen is closed at once.
	 */
	private void OpenAd() {
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			}
			else {
				BackScreen();
			}
		} else {
			BackScreen();
		}
	}

	/**
	 * Uses the reverse of the slide used when opening the fare screen.
	 */
	private void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Creates the dialog lazily if it is missing. Each task shows it in onPreExecute, and both the
	 * handler and onPostExecute dismiss it.
	 */
	private void showProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(TrainFareInquiryActivity.this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.dismiss("");
		}
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch
	 * views. Message 0 carries trains, 1 source stations, 2 destination stations, and 99 only
	 * closes the progress dialog.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e(TAG, "Trains Data...");
				array_trains = (ArrayList<TrainsAutoCompleteClass>) msg.obj;
				// An empty result leaves the previous adapter in place, so old suggestions remain
				// available.
				if (array_trains.size() > 0) {
					train_array = new String[array_trains.size()];
					for (int train_loop = 0; train_loop < array_trains.size(); train_loop++) {
						train_array[train_loop] = array_trains
								.get(train_loop).train_fullname.trim();
					}

					// Train suggestions show the server text unchanged, which is what
					// GetFareProcess later parses for the number.
					trains_adapter = new ArrayAdapter<String>(
							TrainFareInquiryActivity.this,
							android.R.layout.select_dialog_item, train_array);
					txt_trains.setThreshold(3);
					txt_trains.setAdapter(trains_adapter);
					txt_trains.showDropDown();
				}
				dismissProgressBar();
				break;

			case 1:
				Log.e(TAG, "Source Stations Data...");
				array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;
				// Station entries are joined as "code - fullname"; GetFareProcess depends on this
				// format to recover the code.
				if (array_source_stations.size() > 0) {
					source_station_array = new String[array_source_stations
							.size()];
					for (int train_loop = 0; train_loop < array_source_stations
							.size(); train_loop++) {
						source_station_array[train_loop] = array_source_stations
								.get(train_loop).train_code.trim()
								+ " - "
								+ array_source_stations.get(train_loop).train_fullname
										.trim();
					}

					source_station_adapter = new ArrayAdapter<String>(
							TrainFareInquiryActivity.this,
							android.R.layout.select_dialog_item,
							source_station_array);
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
					destination_station_array = new String[array_destination_stations
							.size()];
					for (int train_loop = 0; train_loop < array_destination_stations
							.size(); train_loop++) {
						destination_station_array[train_loop] = array_destination_stations
								.get(train_loop).train_code.trim()
								+ " - "
								+ array_destination_stations.get(train_loop).train_fullname
										.trim();
					}

					destination_station_adapter = new ArrayAdapter<String>(
							TrainFareInquiryActivity.this,
							android.R.layout.select_dialog_item,
							destination_station_array);
					txt_destination_trains.setThreshold(3);
					txt_destination_trains.setAdapter(destination_station_adapter);
					txt_destination_trains.showDropDown();

				}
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

	/**
	 * The task takes no execute arguments; it reads trains_search_text from the activity and
	 * returns null, so onPostExecute only closes the dialog.
	 */
	public class GetTrainsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			JSONObject jsonResultObj = null;

			try {
				// A new list for each search, so the handler sees only this search's results.
				ArrayList<TrainsAutoCompleteClass> list = new ArrayList<TrainsAutoCompleteClass>();

				// The request URL is the base URL, then the parameter name, the trimmed search
				// text and the trimmed API key, joined with no separators added here.
				String url = GlobalAppHelper.train_numers_url + GlobalAppHelper.var_trains
						+ trains_search_text.trim() + GlobalAppHelper.API_Key.trim();
				
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);

				String responseString = client.getResponse();

				try {
					jsonResultObj = new JSONObject(responseString);

				} catch (Exception jex) {
					Log.e("JSON", jex.toString());
				}

				if (jsonResultObj == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// Get the JSON array which contains trains

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("train");

				if (jsonResultArr == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				// Each element of the "train" array is read as a plain string and becomes one
				// suggestion.
				for (int i = 0; i < jsonResultArr.length(); i++) {

					trains_data = new TrainsAutoCompleteClass();					
					trains_data.train_fullname = jsonResultArr.getString(i);					
					list.add(trains_data);
				}
				// Sent only after the loop finishes; any exception before this point skips the
				// message and is only printed.
				data_handler.sendMessage(data_handler.obtainMessage(0, list));
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String message) {
			dismissProgressBar();
		}
	}

	/**
	 * Same flow as GetTrainsTask, using source_search_text, array_source_stations and message 1.
	 */
	public class GetSourceStationTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			JSONObject jsonResultObj = null;

			try {
				ArrayList<SourceStationAutoCompleteClass> list = new ArrayList<SourceStationAutoCompleteClass>();

				String url = GlobalAppHelper.suggest_station_url + GlobalAppHelper.var_name
						+ source_search_text.trim() + GlobalAppHelper.API_Key.trim();
				
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);

				String responseString = client.getResponse();

				try {
					jsonResultObj = new JSONObject(responseString);

				} catch (Exception jex) {
					Log.e("JSON", jex.toString());
				}

				if (jsonResultObj == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// Get the JSON array which contains stations

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");

				if (jsonResultArr == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				// Each element of "station" is an object; its "code" and "fullname" values become
				// one entry, and optString gives an empty string for a missing key.
				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					source_stations_data = new SourceStationAutoCompleteClass();
					source_stations_data.train_code = jsonObj.optString("code");
					source_stations_data.train_fullname = jsonObj
							.optString("fullname");

					list.add(source_stations_data);
				}
				data_handler.sendMessage(data_handler.obtainMessage(1, list));
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String message) {
			dismissProgressBar();
		}
	}
	

	/**
	 * Same flow as GetSourceStationTask, but it sends its list for array_destination_stations with
	 * message 2.
	 */
	public class GetDestinationStationTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			JSONObject jsonResultObj = null;

			try {
				ArrayList<DestinationStationAutoCompleteClass> list = new ArrayList<DestinationStationAutoCompleteClass>();

				// Uses the same station-suggestion URL as the source search, with
				// destination_search_text.
				String url = GlobalAppHelper.suggest_station_url + GlobalAppHelper.var_name
						+ destination_search_text.trim() + GlobalAppHelper.API_Key.trim();
				
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);

				String responseString = client.getResponse();

				try {
					jsonResultObj = new JSONObject(responseString);

				} catch (Exception jex) {
					Log.e("JSON", jex.toString());
				}

				if (jsonResultObj == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// Get the JSON array which contains stations

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");

				if (jsonResultArr == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					destination_stations_data = new DestinationStationAutoCompleteClass();
					destination_stations_data.train_code = jsonObj.optString("code");
					destination_stations_data.train_fullname = jsonObj
							.optString("fullname");

					list.add(destination_stations_data);
				}
				data_handler.sendMessage(data_handler.obtainMessage(2, list));
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String message) {
			dismissProgressBar();
		}
	}
	
}
