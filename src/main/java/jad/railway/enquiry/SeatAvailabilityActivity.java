/*
 * Shows seat availability for one train, station pair, date, class and quota, and lets the user
 * page through dates, change class or quota, or open the route and fare screens. Search parameters
 * live in static GlobalAppHelper fields, which the spinners and arrows update before each run of
 * GetSeatSearchTask. That task fetches and parses the JSON on a background thread, builds a new
 * list, and posts it with message 0 (success), or posts 99 (no JSON object or a failure), to
 * data_handler. The handler, on the UI thread, sets array_seat_search from it and copies the first
 * result into the screen fields and the list adapter, which the arrow and fare handlers then read.
 */
package jad.railway.enquiry;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.adapter.SeatAvailabilityAdapter;
import jad.railway.enquiry.classes.SeatAvailabilityData;
import jad.railway.enquiry.classes.SeatSearchData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatAvailabilityActivity extends ActionBarActivity {
		
	/**
	 * Used as the log tag in this activity's Log.e calls.
	 */
	String TAG="SeatAvailabilityActivity ::";
	
	ActionBar actionBar;
	/**
	 * Points at the current instance once setview runs, so other screens can reach this activity
	 * through a static field.
	 */
	public static Activity seat_availability_activity;
	/**
	 * Loaded from the asset path in GlobalAppHelper during setview and applied to every label, the
	 * toolbar title and the age dialog.
	 */
	public static Typeface font_type;
	
	TextView txt_actionTitle;
	CustomizeProgressDialog customize_dialog;
	
	//Layout variable
	ListView list_seat_availability;
	Spinner spinner_class,spinner_quota;
	TextView lbl_class,lbl_quota,txt_train_info,lbl_source_station,txt_source_station,lbl_destination_station,txt_destination_station,lbl_no_availibity_data;
	ImageView img_previous,img_next;
	
	
	//Advertisement
	AdView admob_banner_view;
	AdRequest  banner_adRequest;
	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	
	/**
	 * selected_class and selected_quota hold only the code before the first "-" of the chosen
	 * spinner entry, while selected_age holds the numeric age string sent to the fare screen.
	 */
	String selected_class="",selected_quota="",selected_age;
	SeatAvailabilityAdapter seat_availibility_adapter;
	
	ArrayAdapter class_adapter,quota_adapter,age_adapter;
	/**
	 * Last spinner positions seen, compared in the listeners so a callback that reports an
	 * unchanged position starts no search.
	 */
	int class_current_selection,quota_current_selection;
	
	GetSeatSearchTask get_seat_search_task;
	
	/**
	 * Set by data_handler to the new list each task run builds, holding one SeatSearchData; the
	 * same list object is also published through GlobalAppHelper.array_seat_search.
	 */
	ArrayList<SeatSearchData> array_seat_search=new ArrayList<SeatSearchData>();
	/**
	 * Replaced by data_handler with the first result's rows; both date arrows read it to decide
	 * whether they may act.
	 */
	ArrayList<SeatAvailabilityData> array_seatAvailability=new ArrayList<SeatAvailabilityData>();
	SeatSearchData seat_search_data;
	
	public static String age_dialog_header;
	public static TextView age_dialog_txt_header,age_dialog_txt_age;
	public static Spinner age_dialog_spinner_age;
	public static Button age_dialog_btn_get_fare,age_dialog_btn_cancel;
	public static Dialog age_dialog;
	
	/**
	 * Filled from the last successful response in data_handler, and copied into the fare globals
	 * by FareDisplayScreen.
	 */
	String train_number="",quota_code="",source_station_code="",destination_station_code="";
	String train_info="",class_info="",quota_info="",source_station="",destination_station="";
	
	/**
	 * original_date is the date the screen opened with and the lower limit for the previous arrow;
	 * current_date is the last value computed by AddDays or SubstractDays.
	 */
	String original_date,current_date,last_date,first_date;
	
	/**
	 * Counts next-arrow taps that had data to page from; the arrow is hidden at the third.
	 */
	int next_click_count=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Called method for setup view		
		setview();
	}	
	
	

	private void setview() {
		
		// The layout must be inflated before setupActionbar, LoadAd and the findViewById calls
		// below, or they would get null views.
		setContentView(R.layout.activity_seat_availability);
		seat_availability_activity=SeatAvailabilityActivity.this;
		// The font is created before setupActionbar because that method applies font_type to the
		// toolbar title.
		font_type=Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
		
		//Actionbar and ad
		setupActionbar();
		LoadAd();
		
		//Progress dialog
		customize_dialog=new CustomizeProgressDialog(SeatAvailabilityActivity.this);
				
		//List View
		list_seat_availability=(ListView)findViewById(R.id.seatavailibility_list);
		
		//Spinner
		spinner_class=(Spinner)findViewById(R.id.seatavailibility_spinner_class);
		spinner_quota=(Spinner)findViewById(R.id.seatavailibility_spinner_quota);
		
		
		//Label class
		lbl_class=(TextView)findViewById(R.id.seatavailibility_lbl_class);
		lbl_quota=(TextView)findViewById(R.id.seatavailibility_lbl_quota);
		txt_train_info=(TextView)findViewById(R.id.seatavailibility_lbl_traininfo);
		lbl_source_station=(TextView)findViewById(R.id.seatavailibility_lbl_startstation);
		lbl_destination_station=(TextView)findViewById(R.id.seatavailibility_lbl_deststation);
		txt_source_station=(TextView)findViewById(R.id.seatavailibility_txt_startstation);
		txt_destination_station=(TextView)findViewById(R.id.seatavailibility_txt_deststation);
		
		//Label shown when there is no availability data
		lbl_no_availibity_data=(TextView)findViewById(R.id.seatavailibility_lbl_noclass);
		// Stays hidden until a response arrives with a missing or empty availability list, or a
		// search fails.
		lbl_no_availibity_data.setVisibility(View.GONE);
		
		//Imageview
		img_previous=(ImageView)findViewById(R.id.seatavailibility_img_previous);
		img_next=(ImageView)findViewById(R.id.seatavailibility_img_next);
		// The screen starts on original_date, so there is nothing earlier to page back to yet.
		img_previous.setVisibility(View.INVISIBLE);
		img_next.setVisibility(View.VISIBLE);
		
		//set custom font
		txt_train_info.setTypeface(font_type);
		lbl_source_station.setTypeface(font_type);
		lbl_destination_station.setTypeface(font_type);
		txt_source_station.setTypeface(font_type);
		txt_destination_station.setTypeface(font_type);
		lbl_class.setTypeface(font_type);
		lbl_quota.setTypeface(font_type);
		lbl_no_availibity_data.setTypeface(font_type);
		
		//set array adapter to spinner
		class_adapter=ArrayAdapter.createFromResource(this,R.array.class_array,R.layout.spinner_item);
		spinner_class.setAdapter(class_adapter);
		
		quota_adapter=ArrayAdapter.createFromResource(this,R.array.quota_array,R.layout.spinner_item);
		spinner_quota.setAdapter(quota_adapter);
		
		// These adapters are used below to look up the positions of the saved full names.
		class_adapter=ArrayAdapter.createFromResource(this,R.array.class_array,R.layout.spinner_item);
		quota_adapter=ArrayAdapter.createFromResource(this,R.array.quota_array,R.layout.spinner_item);
		
		// Restores the class the user searched with, matched by full spinner text; an empty saved
		// name keeps the spinner's default entry.
		if(GlobalAppHelper.seatavailability_class_fullname.length()>0){
			spinner_class.setSelection(class_adapter.getPosition(GlobalAppHelper.seatavailability_class_fullname));
		}
		
		if(GlobalAppHelper.seatavailability_quota_fullname.length()>0){
			spinner_quota.setSelection(quota_adapter.getPosition(GlobalAppHelper.seatavailability_quota_fullname));
		}
		
		
		// Recorded after the restore, so when the spinner first reports the restored position the
		// listener sees no change and starts no second search.
		class_current_selection=spinner_class.getSelectedItemPosition();
		quota_current_selection=spinner_quota.getSelectedItemPosition();
		
		// Kept before the arrows overwrite GlobalAppHelper.seatavailability_date, so the previous
		// arrow knows where to stop; a picked date's one-digit day and month are zero-padded
		// ("5-3-2027" becomes "05-03-2027") so it equals the dd-MM-yyyy dates the arrows compute.
		original_date=GlobalAppHelper.seatavailability_date.replaceAll("\\b(\\d)\\b","0$1");
		
		//Spinner event class
		spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A search runs only when the position really changed, e.g. restored position 2
				// followed by a callback for position 2 does nothing.
				if(class_current_selection!=position){
					Log.e(TAG, "Spinner Class selection changed...");
					SelectedClass();
					if(RatingClass.isOnline(SeatAvailabilityActivity.this)){
						// doInBackground builds its URL from this global, so it must be set before
						// execute.
						GlobalAppHelper.seatavailability_class=selected_class;
						get_seat_search_task=new GetSeatSearchTask();
						get_seat_search_task.execute();						
					}else{
						RatingClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
					}		
				}				
				// Stored even when offline, so picking the same entry again starts no search.
				class_current_selection=position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		//Spinner event quota
		spinner_quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same rule as the class spinner, applied to the quota.
				if(quota_current_selection!=position){
					Log.e(TAG, "Spinner Quota selection changed...");
					SelectedQuota();
					if(RatingClass.isOnline(SeatAvailabilityActivity.this)){
						GlobalAppHelper.seatavailability_quota=selected_quota;
						get_seat_search_task=new GetSeatSearchTask();
						get_seat_search_task.execute();						
					}else{
						RatingClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
					}					
				}				
				quota_current_selection=position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//Call the seat search task
		if(RatingClass.isOnline(SeatAvailabilityActivity.this)){
			get_seat_search_task=new GetSeatSearchTask();
			get_seat_search_task.execute();						
		}else{
			RatingClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
		}
		

		//set event of image previous 
		img_previous.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Paging is ignored until a search has produced at least one row.
				if(array_seatAvailability!=null && array_seatAvailability.size()>0){

					// Steps current_date back seven days; e.g. a current_date seven days after
					// original_date lands exactly on original_date.
					first_date=current_date;
					if(! current_date.equals(original_date)){
						SubstractDays(first_date);
						Log.e("Previous Date :",current_date);
						GlobalAppHelper.seatavailability_date=current_date;	
						
						if(RatingClass.isOnline(SeatAvailabilityActivity.this)){
							get_seat_search_task=new GetSeatSearchTask();
							get_seat_search_task.execute();						
						}else{
							RatingClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
						}
					}							
					// Checked after the step, so the arrow is hidden and the toast shown as soon
					// as original_date is reached.
					if(current_date.equals(original_date)){
						img_previous.setVisibility(View.INVISIBLE);						
						Log.e(TAG, "Original Date...");
						RatingClass.showSuperToast(SeatAvailabilityActivity.this, "Can't show previous date from today date data display now...");
					}	
					
				}

			}
		});
			
		//set event of image next
		img_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(array_seatAvailability!=null && array_seatAvailability.size()>0){
					// Incremented before the test, so taps one to three each fetch a new window
					// and the third also hides the arrow.
					next_click_count=next_click_count+1;					
					if(next_click_count<=3){
						// The next window starts the day after the last listed row; e.g. rows
						// ending on day 15 lead to a request for day 16.
						last_date=array_seatAvailability.get(array_seatAvailability.size()-1).date.trim();						
						AddDays(last_date);					
						Log.e("Next Date :",current_date);
						// Once the date has moved forward there is an earlier window to return to.
						img_previous.setVisibility(View.VISIBLE);
						GlobalAppHelper.seatavailability_date=current_date;	
						
						if(RatingClass.isOnline(SeatAvailabilityActivity.this)){
							get_seat_search_task=new GetSeatSearchTask();
							get_seat_search_task.execute();						
						}else{
							RatingClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
						}
						
					}										
					if(next_click_count==3){
						img_next.setVisibility(View.INVISIBLE);
						RatingClass.showSuperToast(SeatAvailabilityActivity.this, "No more data display now...");
					}	
					
				}

			}
		});
		
		
	   //Close the app and kill its process when home is pressed
	   HomeWatcher mHomeWatcher = new HomeWatcher(this);
	    mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
	        @Override
	        public void onHomePressed() {
	        	Log.e("Home::", "On Home Called...");	
	        	// Moves the task back, finishes this activity, then kills this app's own process,
	        	// so nothing of the app keeps running.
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
	
	
	/**
	 * Parses base_date as dd-MM-yyyy, adds one day through Calendar so month and year roll over
	 * (31 December becomes 1 January), and stores the result in current_date. If parsing fails the
	 * stack trace is printed and current_date keeps its old value.
	 */
	protected void AddDays(String base_date) {
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(base_date));
			c.add(Calendar.DATE,1); 
				
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
			Date resultdate = new Date(c.getTimeInMillis());
		
			current_date=sdf1.format(resultdate);
			Log.e("Current Date ::",current_date);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Works like AddDays but moves seven days back, with the same dd-MM-yyyy format and the same
	 * behaviour on a parse failure.
	 */
	protected void SubstractDays(String base_date) {
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Calendar c = Calendar.getInstance();
			c.setTime(sdf.parse(base_date));
			c.add(Calendar.DATE,-7); 
				
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
			Date resultdate = new Date(c.getTimeInMillis());
		
			current_date=sdf1.format(resultdate);
			Log.e("Current Date ::",current_date);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	//Spinner Selected class.
	protected void SelectedClass() {
		selected_class=getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()];
		
		selected_class=selected_class.split("-")[0];
		selected_class=selected_class.trim();
		
		Log.e("Class :: ",selected_class);
	}

	
	//Spinner Selected quota.
	protected void SelectedQuota() {
		selected_quota=getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];


		selected_quota=selected_quota.split("-")[0];
		selected_quota=selected_quota.trim();
		
		Log.e("Quota :: ",selected_quota);		
	}
	
	
	//Set up actionbar
	private void setupActionbar() {
		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar_actionbar);
		
		txt_actionTitle=(TextView)findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Seat Availability");		
		
		setSupportActionBar(toolbar);				
		actionBar=getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);	
	}

	
	//load the banner ad and interstial ad
	private void LoadAd() {
		admob_banner_view=(AdView)findViewById(R.id.banner_ad);
		
		//set banner request
		banner_adRequest=new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
			
		//Setup interstial ad
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
		
		//Set the request of interstial ad
		interstial_adRequest=new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		
		//Log the interstial ad events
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
				Log.e("AdMob::","Admob ad Opened...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log.e("AdMob::","Admob left application...");
				
			}
			
		});	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.seat_availability_menu, menu);	        
       return true;	   
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item opens its screen, and all of them then fall through to the superclass
		// call.
		switch (item.getItemId()) {
        case android.R.id.home:        	
        	BackScreen();	        	
	            break;	            
        case R.id.seatavailability_menu_route:
        	RouteScreen();
	            break;	                      
        case R.id.seatavailability_menu_fare:
        	FareScreen();	        	                   
            break;
        
		}
        return super.onOptionsItemSelected(item);
	} 

	
	/**
	 * Finishes any open route screen first, so only one exists, then passes this train number to
	 * it through GlobalAppHelper.
	 */
	private void RouteScreen() {
		
		if(TrainRouteActivity.train_route_activity!=null){
			TrainRouteActivity.train_route_activity.finish();
		}				
    	GlobalAppHelper.routeschedule_train_number=GlobalAppHelper.seatavailability_train_number;			
		Intent i=new Intent(SeatAvailabilityActivity.this,TrainRouteActivity.class);			
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	
	/**
	 * The fare screen needs an age, so the age dialog is shown first.
	 */
	private void FareScreen() {
		GetAgeDialog();
	}
	
	
	//Display Age dialog
		private void GetAgeDialog(){
			age_dialog = new Dialog(SeatAvailabilityActivity.this,R.style.TransparentBackground);
			age_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			age_dialog.setContentView(R.layout.dialog_get_age);
									
			age_dialog_btn_get_fare=(Button)age_dialog.findViewById(R.id.agedialog_btn_getfare);
			age_dialog_btn_cancel=(Button)age_dialog.findViewById(R.id.agedialog_btn_cancel);
			age_dialog_txt_header=(TextView)age_dialog.findViewById(R.id.agedialog_txt_header);
			age_dialog_txt_age=(TextView)age_dialog.findViewById(R.id.agedialog_lbl_age);
			age_dialog_spinner_age=(Spinner)age_dialog.findViewById(R.id.agedialog_spinner_age);
			
			
			//fill data of age in spinner..
			age_adapter=ArrayAdapter.createFromResource(SeatAvailabilityActivity.this,R.array.age_array,R.layout.spinner_item);
			age_dialog_spinner_age.setAdapter(age_adapter);
			
			age_dialog_btn_get_fare.setTypeface(font_type);
			age_dialog_btn_cancel.setTypeface(font_type);
			age_dialog_txt_header.setTypeface(font_type);
			age_dialog_txt_age.setTypeface(font_type);
						
			age_dialog_header="Get Fare";
			age_dialog_txt_header.setText(age_dialog_header);
									
			// A Spinner reports its initial item once it is laid out, so selected_age is set to
			// the first entry even if the user never changes it.
			age_dialog_spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					SelectedAge();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			age_dialog_btn_get_fare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FareDisplayScreen();
					age_dialog.dismiss();
				}
			});	
			
			age_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					age_dialog.dismiss();
				}
			});	
			
			age_dialog.show();
		}

		
		/**
		 * Train, stations and quota come from the last parsed response, the date from the current
		 * global and the quota full name from the spinner, so a fare request follows whatever date
		 * the arrows reached.
		 */
		protected void FareDisplayScreen() {
	
				GlobalAppHelper.fare_train_number=train_number;
				GlobalAppHelper.fare_source_station=source_station_code;
				GlobalAppHelper.fare_destination_station=destination_station_code;
				GlobalAppHelper.fare_age=selected_age;
				GlobalAppHelper.fare_quota=quota_code;
				GlobalAppHelper.fare_date_of_journey=GlobalAppHelper.seatavailability_date;
				
				GlobalAppHelper.fare_quota_fullname=getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];
			
			//if exist then destroy it.
			if(DisplayFareActivity.display_fare_activity!=null){
				DisplayFareActivity.display_fare_activity.finish();
			}															
			Intent i=new Intent(SeatAvailabilityActivity.this,DisplayFareActivity.class);			
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}

		

		//Spinner Selected age.
		protected void SelectedAge() {			
			selected_age=getResources().getStringArray(R.array.age_array)[age_dialog_spinner_age.getSelectedItemPosition()];
			
			Log.e("Age selected position :: ", String.valueOf(selected_age));
			
			if(selected_age.equals("Adult (11 - 59)"))
				selected_age="27";
			else if(selected_age.equals("Child (5 - 11)"))
				selected_age="7";
			else if(selected_age.equals("Senior Citizen (60 and above)"))
				selected_age="67";
			else if(selected_age.equals("Senior Citizen Ladies(60 and above)"))
				selected_age="59";
							
			selected_age=selected_age.trim();
			Log.e("Age :: ",selected_age);
		}
		

		/**
		 * The superclass call already finishes the activity; BackScreen then adds the slide-out
		 * animation.
		 */
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			BackScreen();
		}
		
		
		private void BackScreen(){
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
		
		/**
		 * Recreates the dialog if it is missing, so a search can always show progress.
		 */
		private void showProgressBar() {
			if (customize_dialog != null) {
				customize_dialog.show("");
			} else {
				customize_dialog = new CustomizeProgressDialog(this);
				customize_dialog.show("");
			}
		}

		private void dismissProgressBar() {
			if (customize_dialog != null) {
				customize_dialog.dismiss("");
			}
		}	
		
		
	
	/**
	 * Runs one search per instance (an AsyncTask can run only once), which is why every caller
	 * creates a new one. Results reach the UI through data_handler, and the returned string is
	 * always null.
	 */
	public class GetSeatSearchTask extends AsyncTask<String, Void, String>{
		
	
		@Override
	    protected void onPreExecute() {       
	        
			showProgressBar();
			
			// Resets the list and no-data label before each search, so an earlier empty result
			// does not hide the list while loading.
			list_seat_availability.setVisibility(View.VISIBLE);
			lbl_no_availibity_data.setVisibility(View.GONE);
	    }
	 
		@Override
		public String doInBackground(String... args) {		
			
			try{
				
				// A new list for each run holds its single result, and no later run changes it
				// while the handler reads it.
				ArrayList<SeatSearchData> list=new ArrayList<SeatSearchData>();
				
				// Joins the base URL, each parameter prefix with its current global value, and the
				// trimmed key, in this fixed order.
				String url = GlobalAppHelper.seat_availability_url+ 
						GlobalAppHelper.var_train+GlobalAppHelper.seatavailability_train_number+
						GlobalAppHelper.var_source+GlobalAppHelper.seatavailability_source_station+
						GlobalAppHelper.var_destination+GlobalAppHelper.seatavailability_destination_station+
						GlobalAppHelper.var_date+GlobalAppHelper.seatavailability_date+
						GlobalAppHelper.var_class+GlobalAppHelper.seatavailability_class+
						GlobalAppHelper.var_quota+GlobalAppHelper.seatavailability_quota+
						GlobalAppHelper.API_Key.trim();
			
					
				RestClient client = new RestClient(url);				
				client.execute(Urls.GET);
				
				String responseString = client.getResponse();
				
				JSONObject jsonResultObj = null;
				try 
				{ 
					jsonResultObj = new JSONObject(responseString); 
				}
				catch (Exception e) 
				{  
					Log.e("JSON",e.toString());	
				}
				
				
				// Message 99 closes the progress dialog and shows the no-data label on the UI thread.
				if(jsonResultObj==null){
					data_handler.sendMessage(data_handler.obtainMessage(99));		
					return null;
				}
				
							
				//fill the search data from the json object
				seat_search_data=new SeatSearchData();
				
				// The opt getters give defaults for missing keys, while getJSONObject and
				// getJSONArray throw when a key is absent, and then the outer catch sends message
				// 99 instead of 0.
				seat_search_data.response_code=jsonResultObj.optInt("response_code");
				seat_search_data.error=jsonResultObj.optBoolean("error");
				
				seat_search_data.train_num=jsonResultObj.optString("train_number").trim();
				seat_search_data.train_name=jsonResultObj.optString("train_name").trim();
				
				//json 'from' object
				JSONObject json_from_obj=jsonResultObj.getJSONObject("from");
				
				if(json_from_obj!=null){
					seat_search_data.from_station_code=json_from_obj.optString("code").trim();
					seat_search_data.from_station_name=json_from_obj.optString("name").trim();
					seat_search_data.from_station_latitude=json_from_obj.optDouble("lat");
					seat_search_data.from_station_longitude=json_from_obj.optDouble("lng");
				}
				
				//json 'to' object
				JSONObject json_to_obj=jsonResultObj.getJSONObject("to");
				
				if(json_to_obj!=null){
					seat_search_data.to_station_code=json_to_obj.optString("code").trim();
					seat_search_data.to_station_name=json_to_obj.optString("name").trim();
					seat_search_data.to_station_latitude=json_to_obj.optDouble("lat");
					seat_search_data.to_station_longitude=json_to_obj.optDouble("lng");
				}
				
				
				//json 'quota' object
				JSONObject json_quota_obj=jsonResultObj.getJSONObject("quota");	
				
				if(json_quota_obj!=null){
					seat_search_data.quota_code=json_quota_obj.optString("quota_code").trim();
					seat_search_data.quota_name=json_quota_obj.optString("quota_name").trim();
				}
				
				
				//json 'class' object
				JSONObject json_class_obj=jsonResultObj.getJSONObject("class");
				
				if(json_class_obj!=null){
					seat_search_data.class_code=json_class_obj.optString("class_code").trim();
					seat_search_data.class_name=json_class_obj.optString("class_name").trim();
				}
				
				
				//Json array of availability
				JSONArray json_availability_array=new JSONArray();
				
				json_availability_array=jsonResultObj.getJSONArray("availability");
				
				// An empty array leaves the result without an availability list, which the handler
				// shows as the no-data label.
				if(json_availability_array.length()!=0){

					ArrayList<SeatAvailabilityData> array_seat_availability=new ArrayList<SeatAvailabilityData>();
					
					array_seat_availability.clear();
					
					for(int i=0;i<json_availability_array.length();i++){						
						JSONObject seat_availability_obj=json_availability_array.getJSONObject(i);
						
						SeatAvailabilityData seat_availability_data=new SeatAvailabilityData();
						
						// Every row takes its class code from the response's top-level class
						// object, not from the row.
						seat_availability_data.train_class=json_class_obj.optString("class_code").trim();								
						seat_availability_data.date=seat_availability_obj.optString("date").trim();
						seat_availability_data.status=seat_availability_obj.optString("status").trim();
						
						array_seat_availability.add(seat_availability_data);						
					}
					
					seat_search_data.setSeatAvailabilityData(array_seat_availability);
				}	
				
				list.add(seat_search_data);
				
				// Publishes the same list object for other screens.
				GlobalAppHelper.array_seat_search=list;
				
				
				// Sent from the worker thread; the handler runs it on the main thread, where the
				// views may be changed.
				data_handler.sendMessage(data_handler.obtainMessage(0,list));
				
			}catch (Exception e) {
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}

			return null;
        }
		
 
		/**
		 * Closes the progress dialog, whether the handler has run yet or not.
		 */
		@Override
	    protected void onPostExecute(String result) {
			dismissProgressBar();			
	    }
	}

	
    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper and handles messages there.
     */
    private Handler data_handler = new Handler(){
	    	
	    	@Override
	         public void handleMessage (Message msg){	    		
				switch(msg.what){
					case 0:
						
						Log.e(TAG, "Trains Data...");
						array_seat_search=(ArrayList<SeatSearchData>)msg.obj;
																		
						// Only the first entry is shown; with an empty list the labels keep their
						// previous text.
						if(array_seat_search.size()>0){
							
							train_number=array_seat_search.get(0).train_num.trim();
							quota_code=array_seat_search.get(0).quota_code.trim();
							source_station_code=array_seat_search.get(0).from_station_code.trim();
							destination_station_code=array_seat_search.get(0).to_station_code.trim();
							
							class_info=array_seat_search.get(0).class_code.trim()+" - "+array_seat_search.get(0).class_name.trim();
							quota_info=array_seat_search.get(0).quota_code.trim()+" - "+array_seat_search.get(0).quota_name.trim();
							train_info=array_seat_search.get(0).train_num.trim()+" - "+array_seat_search.get(0).train_name.trim();
							
							source_station=array_seat_search.get(0).from_station_code.trim()+" - "+array_seat_search.get(0).from_station_name.trim();
							destination_station=array_seat_search.get(0).to_station_code.trim()+" - "+array_seat_search.get(0).to_station_name.trim();
									
							// From here on, the arrows and the no-data check use this list.
							array_seatAvailability=array_seat_search.get(0).array_seat_availability;
							
							txt_train_info.setText(train_info);
							txt_source_station.setText(source_station);
							txt_destination_station.setText(destination_station);
							
							if(array_seatAvailability!=null){
								 if(array_seatAvailability.size()>0){
									 lbl_no_availibity_data.setVisibility(View.GONE);
									 list_seat_availability.setVisibility(View.VISIBLE);

									 // A new adapter is made for each response, replacing the
									 // previous rows.
									 seat_availibility_adapter=new SeatAvailabilityAdapter(SeatAvailabilityActivity.this, R.layout.availability_row,array_seatAvailability);
									 list_seat_availability.setAdapter(seat_availibility_adapter);									 
								 }else{
									 lbl_no_availibity_data.setVisibility(View.VISIBLE);
									 list_seat_availability.setVisibility(View.GONE);
								 }		
							}else{
								lbl_no_availibity_data.setVisibility(View.VISIBLE);
								 list_seat_availability.setVisibility(View.GONE);
							}											
						}
						dismissProgressBar();
						break;
						
					case 99:
						lbl_no_availibity_data.setVisibility(View.VISIBLE);
						list_seat_availability.setVisibility(View.GONE);
						dismissProgressBar();
						break;
				}
	    	}
    };
    
    
    
}
