/*
 * Drives the train-search form, from station entry through saving the search to opening the
 * results list. As the user types, the two station boxes fetch suggestions from a web service in
 * background tasks; each task builds a new list and posts it with a message code to a handler that
 * builds the dropdown adapters on the UI thread. Submitting stores the station codes and date in
 * GlobalAppHelper, records the typed search in SQLite, opens FindTrainsListActivity, then reloads
 * the history list. Leaving the screen by back or the up arrow goes through an interstitial ad
 * when one has loaded.
 */
package jad.railway.enquiry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import jad.railway.enquiry.adapter.TrainSearchHistoryAdapter;
import jad.railway.enquiry.classes.DestinationStationAutoCompleteClass;
import jad.railway.enquiry.classes.SourceStationAutoCompleteClass;
import jad.railway.enquiry.classes.TrainSearchHistoryData;
import jad.railway.enquiry.sqlite.SqliteTrainInquiry;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the date picker's callback, so onDateSet writes the chosen date into the date
 * field.
 */
public class FindTrainsActivity extends ActionBarActivity implements DatePickerDialog.OnDateSetListener  {


	String TAG = "FindTrainsActivity ::";
	TextView txt_actionTitle,lbl_source_station,lbl_destination_station,lbl_date;
	/**
	 * Static, like the history list and database fields below, so the static FillSearchHistory and
	 * ConformClearDialog can reach them; setview must assign them before either is called.
	 */
	public static TextView lbl_clearall;
	AutoCompleteTextView txt_source_trains,txt_destination_trains;
	ImageView img_date;
	EditText et_date;
	public static Activity find_trains_activity;
	public static Typeface font_type;
	Button btn_find_trains;
	/**
	 * Opened for writing once in setview, closed in onDestroy, and shared by history loading,
	 * inserting and deleting.
	 */
	public static SqliteTrainInquiry sqlite_train_inquiry;
	CustomizeProgressDialog customize_dialog;
	ActionBar actionBar ;
	
	
	// Load Source Station Data.
	Calendar calendar_now;
	DatePickerDialog material_date_picker;
	GetSourceStationTask get_source_station_task;
	/**
	 * Set by data_handler case 1, on the UI thread, to the new list GetSourceStationTask sends with
	 * the message, so a later task never changes the list the handler reads.
	 */
	ArrayList<SourceStationAutoCompleteClass> array_source_stations = new ArrayList<SourceStationAutoCompleteClass>();
	String[] source_station_array;
	ArrayAdapter<String> source_station_adapter;
	SourceStationAutoCompleteClass source_stations_data;
	
	
	
	// Load Destination Station Data.
	GetDestinationStationTask get_destination_station_task;
	ArrayList<DestinationStationAutoCompleteClass> array_destination_stations = new ArrayList<DestinationStationAutoCompleteClass>();
	String[] destination_station_array;
	ArrayAdapter<String> destination_station_adapter;
	DestinationStationAutoCompleteClass destination_stations_data;
	
	/**
	 * Hold the typed prefix between the text watcher and the task's doInBackground, because the
	 * tasks are started with no arguments.
	 */
	String source_search_text,destination_search_text;
	/**
	 * Filled from the form in GetTrainsProcess; the station values are cut down to their codes
	 * before use.
	 */
	String selected_source_station ="",selected_destination_station ="",selected_date ="";
	
	
	//Search list..
	public static ListView list_search_history;
	/**
	 * Replaced, not refilled, by each FillSearchHistory call, and a new adapter is built around
	 * the new list.
	 */
	public static ArrayList<TrainSearchHistoryData> array_train_search_history = new ArrayList<TrainSearchHistoryData>();
	public static TrainSearchHistoryData train_search_history_data;
	public static TrainSearchHistoryAdapter train_search_history_adapter;
	public static TextView conform_dialog_txt_header,conform_dialog_txt_message;
	public static Button conform_dialog_btn_yes,conform_dialog_btn_no;
	public static String conform_dialog_header,conform_dialog_message;
	/**
	 * One shared dialog; each ConformClearDialog call overwrites it and its views.
	 */
	public static Dialog conform_dialog;
	

	
	// Ad mob setting...
	AdView admob_banner_view;
	AdRequest banner_adRequest;
	RelativeLayout rel_ad_layout;
	/**
	 * Loaded in LoadAd and used only by OpenAd; its onAdClosed listener finishes the screen.
	 */
	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	
	}

	@Override
	protected void onDestroy() {
		// Closes the history database setview opened, unless a newer screen has since put its
		// own in the shared field.
		if(find_trains_activity == this)
			sqlite_train_inquiry.close();
		super.onDestroy();
	}

	/**
	 * Order matters: the font is created before setupActionbar and the labels use it, and the
	 * database is opened before FillSearchHistory reads from it.
	 */
	private void setview() {
		setContentView(R.layout.activity_find_trains);
		find_trains_activity = this;
		font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
		
		setupActionbar();
		
		rel_ad_layout= (RelativeLayout) findViewById(R.id.ad_layout);
		LoadAd();
		
		sqlite_train_inquiry = new SqliteTrainInquiry(this);
		sqlite_train_inquiry.openToWrite();
		
		customize_dialog = new CustomizeProgressDialog(this);
		
		lbl_source_station = (TextView) findViewById(R.id.trains_lbl_fromstation);
		lbl_destination_station = (TextView) findViewById(R.id.trains_lbl_tostation);
		lbl_date = (TextView) findViewById(R.id.trains_lbl_date);
		txt_source_trains = (AutoCompleteTextView) findViewById(R.id.trains_et_fromstation);
		txt_destination_trains = (AutoCompleteTextView) findViewById(R.id.trains_et_tostation);
		
		lbl_source_station.setTypeface(font_type);
		lbl_destination_station.setTypeface(font_type);
		lbl_date.setTypeface(font_type);
		txt_source_trains.setTypeface(font_type);
		txt_destination_trains.setTypeface(font_type);
		// Dropdown filtering starts only from three characters, the same lower bound the text
		// watchers use to start a fetch.
		txt_source_trains.setThreshold(3);
		txt_destination_trains.setThreshold(3);
		
		img_date = (ImageView) findViewById(R.id.trains_img_calender);
		et_date = (EditText) findViewById(R.id.trains_et_date);
		et_date.setTypeface(font_type);
		
		btn_find_trains = (Button) findViewById(R.id.trains_btn_findtrains);
		btn_find_trains.setTypeface(font_type);
		
		
		lbl_clearall = (TextView) findViewById(R.id.trains_lbl_clearall);
		lbl_clearall.setTypeface(font_type);
		lbl_clearall.setVisibility(View.GONE);
		
		list_search_history = (ListView) findViewById(R.id.trains_searchhistory_list);
		// Hides the list and the Clear All label again when there is no saved search.
		FillSearchHistory(this);
		
		
		/* Date picker */
		img_date.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View v) {
				
				ShowDatePickerDialog();
							
			}
		});
		
		
		txt_source_trains.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fetches only when the text length is 3 or 4, so typing "NDL" and then "NDLS"
				// makes two requests while a fifth character makes none; choosing a suggestion
				// such as "NDLS - New Delhi" sets a longer text and so starts no new fetch.
				if(txt_source_trains.getText().length() >=3 && txt_source_trains.getText().length() < 5)
				{
					getSearchSourceStations(String.valueOf(s));
				}
					
						
				// Shows the current adapter's dropdown at once, before any new fetch returns.
				if(txt_source_trains.enoughToFilter() )
				{
					txt_source_trains.showDropDown();
					txt_source_trains.bringToFront();	
				}
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
             
		txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Closes the list after a pick so the selected "CODE - Name" text stays in the
				// box.
				txt_source_trains.dismissDropDown();
			}
		});
		
		
		
		
		txt_destination_trains.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same 3 to 4 character window as the source box, feeding
				// GetDestinationStationTask instead.
				if(txt_destination_trains.getText().length() >=3 && txt_destination_trains.getText().length() < 5)
				{
					getSearchDestinationStations(String.valueOf(s));
				}
					
						
				if(txt_destination_trains.enoughToFilter() )
				{
					txt_destination_trains.showDropDown();
					txt_destination_trains.bringToFront();	
				}
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
             
		txt_destination_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				txt_destination_trains.dismissDropDown();
			}
		});
		
		
		
		
		// All checking, saving and navigation happens in GetTrainsProcess.
		btn_find_trains.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View v) {
				GetTrainsProcess();			
			}
		});
		
		
		
		lbl_clearall.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The "clearall" key chooses the delete-everything branch in ConformClearDialog;
				// the id of 0 is unused for that branch.
				String function = "clearall",header = "Clear Data",message ="Are you sure you want to clear all search data?";
				ConformClearDialog(FindTrainsActivity.this,function, header, message, 0);
			}
		});
		
		 // On a Home press the task is moved back, the activity finished and the app's own process
		 // ended, so the next launch starts fresh.
		 HomeWatcher mHomeWatcher = new HomeWatcher(this);
         
	        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
	            @Override
	            public void onHomePressed() {

	                Log.e("Home::", "On Home Called...");
	            	
	            	moveTaskToBack(true);
	            	finish();
	        		int pid=android.os.Process.myPid();
	        		android.os.Process.killProcess(pid);
	            }
	            @Override
	            public void onHomeLongPressed() {
	            	
	            	
	            }
	        });
	 
	        mHomeWatcher.startWatch();
	}
	
	

	
	/**
	 * Reloads the saved searches from SQLite and toggles the list and the Clear All label
	 * together.
	 */
	public static void FillSearchHistory(Context ctx)
	{
		// Empties the list the old adapter still holds before the field is pointed at the fresh
		// list returned by the database.
		array_train_search_history.clear();
		array_train_search_history = (ArrayList<TrainSearchHistoryData>) sqlite_train_inquiry.getTrainSearchList();
		if(array_train_search_history.size() >0)
		{
			list_search_history.setVisibility(View.VISIBLE);
			lbl_clearall.setVisibility(View.VISIBLE);
			train_search_history_adapter = new TrainSearchHistoryAdapter(ctx, R.layout.train_search_history_row, array_train_search_history);
			list_search_history.setAdapter(train_search_history_adapter);
		
		}else{
			list_search_history.setVisibility(View.GONE);
			lbl_clearall.setVisibility(View.GONE);
		}
		
	}
	
	
	
	/**
	 * Checks the two station fields, falls back to today's date, cuts stations to their codes and,
	 * only when online, saves and opens the results screen.
	 */
	protected void GetTrainsProcess() {

		
		boolean cancel = false;
		View focusView = null;
		selected_source_station = txt_source_trains.getText().toString().trim();
		selected_destination_station = txt_destination_trains.getText().toString().trim();
		selected_date = et_date.getText().toString().trim();
	
		
		
		if (TextUtils.isEmpty(selected_source_station)) {
			txt_source_trains.setError(getString(R.string.error_field_required));
			focusView = txt_source_trains;
			cancel = true;
			
		}
		
		// Checked after the source field, so when both are empty focusView ends on the destination
		// box, though both show an error.
		if (TextUtils.isEmpty(selected_destination_station)) {
			txt_destination_trains.setError(getString(R.string.error_field_required));
			focusView = txt_destination_trains;
			cancel = true;
			
		}
		
		if(selected_date.length() == 0) // if Empty date selected.
		{
			// GetCurrentDateTime must run first so RatingClass.current_date is current when it is
			// read.
			RatingClass.GetCurrentDateTime();
			selected_date = RatingClass.current_date ;
		}
		
		
		if (cancel) {
			// There was an error; focus the field with an error.
			focusView.requestFocus();
		} else {
			
			// The full "CODE - Name" texts are kept aside because the history table stores them as
			// typed, while the globals get only the codes.
			String source_station = selected_source_station ;
			String destination_station = selected_destination_station;
		
			// Keep only the station code of "CODE - Full Name".
			String[] source_stations = selected_source_station.split("-");
			// For example "NDLS - New Delhi" splits into "NDLS " and " New Delhi", and trimming
			// index 0 gives "NDLS"; text with no dash is kept whole.
			selected_source_station = source_stations[0].trim();
			
			String[] destination_stations = selected_destination_station.split("-");
			selected_destination_station = destination_stations[0].trim();
			
			selected_date = selected_date.trim();
			
			if(RatingClass.isOnline(FindTrainsActivity.this))
			{
				// These globals are set before TrainsListDisplayScreen starts the next activity.
				GlobalAppHelper.findtrain_source_station = selected_source_station;
				GlobalAppHelper.findtrain_destination_station = selected_destination_station;
				GlobalAppHelper.findtrain_date = selected_date;
				
				// Records the search before the fields are cleared, so the history refresh below
				// already includes it.
				sqlite_train_inquiry.InsertTrainSearchData(source_station, destination_station, selected_date);
				
				TrainsListDisplayScreen();
				
				// Clearing the station boxes fires their text watchers with length 0, which starts
				// no fetch.
				EmptyField();
				FillSearchHistory(FindTrainsActivity.this);
			
			}
			else
			{
				RatingClass.showInternetIssueDialog(FindTrainsActivity.this);
			}
		
			
			
		}
	}
	
	
	/**
	 * Starts a new source task for every qualifying keystroke; each task's list replaces the
	 * previous results when the handler takes it.
	 */
	protected void getSearchSourceStations(String searchText) {
		
		if(RatingClass.isOnline(FindTrainsActivity.this))
		{
			source_search_text = searchText ;
			get_source_station_task = new GetSourceStationTask();
			get_source_station_task.execute();
		}
		else
		{
			RatingClass.showInternetIssueDialog(FindTrainsActivity.this);
		}
		
	}

	protected void getSearchDestinationStations(String searchText) {
		
		if(RatingClass.isOnline(FindTrainsActivity.this))
		{
			destination_search_text = searchText ;
			get_destination_station_task = new GetDestinationStationTask();
			get_destination_station_task.execute();
		}
		else
		{
			RatingClass.showInternetIssueDialog(FindTrainsActivity.this);
		}
		
	}

	/**
	 * Resets the form after a search and puts the cursor back in the source box.
	 */
	protected void EmptyField() {
		txt_source_trains.setText("");
		txt_destination_trains.setText("");
		et_date.setText("");
		
		txt_source_trains.requestFocus();
	}
	

	protected void ShowDatePickerDialog() {


		// The picker opens on today's date every time, not on the date already in the field.
		calendar_now = Calendar.getInstance();

		material_date_picker = DatePickerDialog.newInstance(FindTrainsActivity.this, calendar_now.get(Calendar.YEAR), calendar_now.get(Calendar.MONTH),
				calendar_now.get(Calendar.DAY_OF_MONTH));

		material_date_picker.setThemeDark(false);
		material_date_picker.vibrate(false);
		material_date_picker.show(getFragmentManager(), "Datepickerdialog");
	}

	
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {

		// monthOfYear is zero-based as in Calendar, hence the +1: day 5, month 0, year Y gives
		// "5-1-Y", with no zero padding.
		selected_date = dayOfMonth + "-" + (monthOfYear+1) + "-" + year;
		et_date.setText(selected_date);
		

	}
	
	
	
	/**
	 * Hides the default title in favour of the custom toolbar TextView and shows the up arrow
	 * handled in onOptionsItemSelected.
	 */
	private void setupActionbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Find Trains");
		
		setSupportActionBar(toolbar);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

	
	}
	
	/*Load ad mob ad */
	private void LoadAd()
	{
		// The banner loads straight away; the interstitial is requested now so it may be ready by
		// the time the user leaves.
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		
		
		admob_interstitial = new InterstitialAd(FindTrainsActivity.this);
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
				// Finishing the screen only after the ad closes keeps the ad in front of the
				// activity until then.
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
     * The slide-right-in animation here is mirrored by BackScreen's slide-left-in.
     */
    protected void TrainsListDisplayScreen() {
    	Intent i = new Intent(FindTrainsActivity.this,FindTrainsListActivity.class);
    	startActivity(i);
    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}



	

	/**
	 * Created while the activity is built on the main thread, so messages sent from the tasks'
	 * worker threads are handled on the UI thread, where views may be touched.
	 */
	private Handler data_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The codes are 1 for source suggestions, 2 for destination suggestions and 99 when
			// the response or its station array is missing; each case dismisses the progress
			// dialog.
			switch (msg.what) {

			case 0: // for Trains data
			{

				Log.e(TAG, "Trains Data...");	
				dismissProgressBar();
			}
				break;
				
			case 1: // for Source  Stations data
			{

				Log.e(TAG, "Source Stations Data...");		
				array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;
				
				/* Fill Data on Auto Complete Text view ....*/
				
				
				if(array_source_stations.size()>0)
				{
					// The array is sized from the list this message carries, which the task has
					// finished filling before it posts code 1.
					source_station_array = new String[array_source_stations.size()];
					
					for(int i =0;i<array_source_stations.size();i++)
					{
						// Builds the "CODE - Name" text that GetTrainsProcess later splits on the
						// dash.
						source_station_array[i] = (array_source_stations.get(i).train_code.trim() + " - "+array_source_stations.get(i).train_fullname.trim());
					
					}
					
				
					source_station_adapter = new ArrayAdapter<String>(FindTrainsActivity.this,android.R.layout.select_dialog_item,source_station_array);
					
					// A new adapter is set for each response, replacing the earlier suggestions.
					txt_source_trains.setThreshold(3);
					txt_source_trains.setAdapter(source_station_adapter);
					txt_source_trains.showDropDown();
					
				}
				
				
				
				// Dismissed here and again in onPostExecute; whichever runs second has no dialog
				// left to close.
				dismissProgressBar();
			}
				break;
				
			case 2: // for Destination  Stations data
			{

				Log.e(TAG, "Destination Stations Data...");		
				array_destination_stations = (ArrayList<DestinationStationAutoCompleteClass>) msg.obj;
				
				/* Fill Data on Auto Complete Text view ....*/
				
				
				if(array_destination_stations.size()>0)
				{
					destination_station_array = new String[array_destination_stations.size()];
					
					for(int i =0;i<array_destination_stations.size();i++)
					{
						destination_station_array[i] = (array_destination_stations.get(i).train_code.trim() + " - "+array_destination_stations.get(i).train_fullname.trim());
					
					}
					
				
					destination_station_adapter = new ArrayAdapter<String>(FindTrainsActivity.this,android.R.layout.select_dialog_item,destination_station_array);
					
					txt_destination_trains.setThreshold(3);
					txt_destination_trains.setAdapter(destination_station_adapter);
					txt_destination_trains.showDropDown();
					
				}
				
				
				
				dismissProgressBar();
			}
				break;
			
				
			// Sent when the web service gives no parsable object or no station array.
			case 99: // for No data Found
			{
				dismissProgressBar();
				
			}
			break;
			}
		}
	};
	
	
	
	
	
	
	/* Get source station suggestions from server */
	public class GetSourceStationTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// The dialog stays up until the handler or onPostExecute closes it.
			showProgressBar();
		}
		
		@Override
		public String doInBackground(String... args) {
			try {
				
				
				// A new list for each response, so it does not add onto the previous prefix's
				// stations nor change the list the handler is reading.
				ArrayList<SourceStationAutoCompleteClass> list = new ArrayList<SourceStationAutoCompleteClass>();
				// The URL is the base URL, the parameter name, the trimmed typed prefix and the
				// trimmed key joined with no separators.
				String url = GlobalAppHelper.suggest_station_url + GlobalAppHelper.var_name + source_search_text.trim() + GlobalAppHelper.API_Key.trim();
				
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();  	

				JSONObject jsonResultObj = null;
				try {
					 // A response that is not JSON leaves jsonResultObj null, which the next check
					 // reports with code 99.
					 jsonResultObj = new JSONObject(responseString);
						
				} catch (Exception ex) {
					Log.e("JSON", ex.toString());
				
				}
				
				
				if (jsonResultObj == null) { // check whether the parent json object is null.

					data_handler.sendMessage(data_handler.obtainMessage(99)); // for No data Found
					return null;
				}
				
				// optJSONArray returns null instead of throwing when the object has no "station"
				// array.
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");
				if (jsonResultArr == null) { // check whether the json array is null.

					data_handler.sendMessage(data_handler.obtainMessage(99)); // for No data Found
					return null;
				}
				
				

				for (int i = 0; i < jsonResultArr.length(); i++) {
					
					
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
				
					source_stations_data = new SourceStationAutoCompleteClass();

					// optString gives an empty string when "code" or "fullname" is absent, so a
					// station row is still added.
					source_stations_data.train_code = jsonObj.optString("code");
					source_stations_data.train_fullname = jsonObj.optString("fullname");
					
			
					list.add(source_stations_data);

				}
			

				// Posted only after the loop, so the handler reads a complete list.
				data_handler.sendMessage(data_handler.obtainMessage(1, list)); // for Source Stations Data...
				

			} catch (Exception e) {
				// Any failure in the request or parsing is logged here and no message is posted,
				// leaving the progress dialog for onPostExecute to close.
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
	}
	
	
	
	/* Get destination station suggestions from server */
	public class GetDestinationStationTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}
		
		@Override
		public String doInBackground(String... args) {
			try {
				
				
				// Mirrors the source task but builds the destination list and posts it with code 2
				// for the destination box.
				ArrayList<DestinationStationAutoCompleteClass> list = new ArrayList<DestinationStationAutoCompleteClass>();
				// Uses the same suggestion URL as the source task, with the destination prefix in
				// place of the source one.
				String url = GlobalAppHelper.suggest_station_url + GlobalAppHelper.var_name + destination_search_text.trim() + GlobalAppHelper.API_Key.trim();
				
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();  	

				JSONObject jsonResultObj = null;
				try {
					 jsonResultObj = new JSONObject(responseString);
						
				} catch (Exception ex) {
					Log.e("JSON", ex.toString());
				
				}
				
				
				if (jsonResultObj == null) { // check whether the parent json object is null.

					data_handler.sendMessage(data_handler.obtainMessage(99)); // for No data Found
					return null;
				}
				
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");
				if (jsonResultArr == null) { // check whether the json array is null.

					data_handler.sendMessage(data_handler.obtainMessage(99)); // for No data Found
					return null;
				}
				
				

				for (int i = 0; i < jsonResultArr.length(); i++) {
					
					
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
				
					destination_stations_data = new DestinationStationAutoCompleteClass();

					destination_stations_data.train_code = jsonObj.optString("code");
					destination_stations_data.train_fullname = jsonObj.optString("fullname");
					
			
					list.add(destination_stations_data);

				}
			

				// Sent after the list is filled so case 2 builds the whole destination adapter.
				data_handler.sendMessage(data_handler.obtainMessage(2, list)); // for Destination Stations Data...
				

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the progress dialog even when doInBackground failed before posting any
			// message.
			dismissProgressBar();
		}
	}
	
	
	
	
	

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home:
			
			// The up arrow takes the same ad-then-finish path as the back key.
			OpenAd();
			break;
		

		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Recreates the dialog if it is null, so a show never fails for lack of one.
	 */
	private void showProgressBar(){
		if(customize_dialog != null)
			customize_dialog.show("");
		else
		{
			customize_dialog = new CustomizeProgressDialog(FindTrainsActivity.this);
			customize_dialog.show("");
		}
		
	}
	/**
	 * Does nothing when no dialog has been created.
	 */
	private void dismissProgressBar(){
		if(customize_dialog != null)
			customize_dialog.dismiss("");
	}
	
	@Override
	public void onBackPressed() {
		// Left to OpenAd alone, so the screen finishes once: after the ad closes, or at once
		// when no ad has loaded.
		OpenAd();

	}

	
	/**
	 * Shows the interstitial only when it has loaded; otherwise, or if it was never created, the
	 * screen closes directly through BackScreen.
	 */
	private void OpenAd()
	{
		
		
		if(admob_interstitial != null){
       	 	if(admob_interstitial.isLoaded())
       	 	{
       			admob_interstitial.show();
       		}else{ 
   				// Go to Back screen
   				BackScreen();
       		}
				
       	}else{
       		 	// Go to Back screen
				BackScreen();
   			}
		
	}
	
	/**
	 * Finishes with the reverse of the slide used when opening the results list.
	 */
	private void BackScreen()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	
	/*Clear search history.*/
	public static void ConformClearDialog(final Context ctx,final String function,String header,String message,final int id ) {
		
		// Builds a fresh untitled confirmation dialog on each call, using the given context rather
		// than this activity.
		conform_dialog = new Dialog(ctx,R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_conform);
		conform_dialog_btn_yes = (Button)conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
		conform_dialog_btn_no  = (Button)conform_dialog.findViewById(R.id.dialog_conform_btn_no);
		conform_dialog_txt_header  = (TextView)conform_dialog.findViewById(R.id.dialog_conform_txt_header);
		conform_dialog_txt_message  = (TextView)conform_dialog.findViewById(R.id.dialog_conform_txt_message);
		conform_dialog_btn_yes.setTypeface(font_type);
		conform_dialog_btn_no.setTypeface(font_type);
		conform_dialog_txt_header.setTypeface(font_type);
		conform_dialog_txt_message.setTypeface(font_type);
		
		
		conform_dialog_header     = header;
		conform_dialog_message    = message;
		
		conform_dialog_txt_header.setText(conform_dialog_header);
		conform_dialog_txt_message.setText(conform_dialog_message);
		
		conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
						try
							{
							
							// "clearall" empties the history table and "clearbyid" deletes the row
							// with the given id; any other key changes nothing but still closes
							// the dialog.
							if(function.equals("clearall"))
							{
								sqlite_train_inquiry.deleteAllTrainSearchData();
								// Reloads from the database so the list and the Clear All label
								// match the table after the delete.
								FillSearchHistory(ctx);
							
							}else if(function.equals("clearbyid"))
							{
								sqlite_train_inquiry.deleteTrainSearchData_byID(id);
								FillSearchHistory(ctx);
							}
							
							conform_dialog.dismiss();
				       }catch (Exception ex)
				       {
				    	   // On failure the dialog is still dismissed, so it never stays open
				    	   // after Yes.
				    	   ex.printStackTrace();
				    	   conform_dialog.dismiss();
				       }
				
			}
		});
		
		conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
						
							// No only closes the dialog; the history is left as it was.
							conform_dialog.dismiss();
				       
				
			}
		});
		
		// Shown last, after the buttons have their listeners.
		conform_dialog.show();

	}
	
	
	
	
}
