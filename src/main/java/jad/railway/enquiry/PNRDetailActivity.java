/*
 * Shows the status of one PNR number. On creation it builds the screen, loads banner and
 * interstitial ads, and runs GetPNRTask only when the device is online and the trimmed
 * GlobalAppHelper.pnr_number is not empty. The task fetches JSON through RestClient on a
 * background thread, parses it into a PNRData stored in array_pnr_data, and posts message 0
 * (parsed) or 99 (unparsable) to data_handler. The handler fills the text views and passenger list
 * on the UI thread, or shows the no-data label. Leaving by back, up or closing the interstitial
 * all go through BackScreen, which reopens PNRStatusActivity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.adapter.PNRDataAdapter;
import jad.railway.enquiry.classes.PNRData;
import jad.railway.enquiry.classes.PNRPassengersData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PNRDetailActivity extends ActionBarActivity {
	
	/**
	 * Log tag used by data_handler.
	 */
	String TAG = "PNRDetailActivity ::";
	/**
	 * Static and assigned in setview, so it holds the font and activity of the most recently
	 * created instance.
	 */
	public static Typeface font_type;
	public static Activity pnr_detail_activity;
	private InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstial_adRequest;

	CustomizeProgressDialog customize_dialog;
	TextView txt_actionTitle;
	ActionBar actionBar;
	
	String pnr_number, train_info, travel_date, train_class, pnr_no,
	start_station, dest_station, boarding_point, reserve_upto;
	
	/**
	 * Copied from PNRData.error in data_handler; true switches the screen to the no-data label.
	 */
	boolean is_error;
	
	TextView lbl_pnr_no, txt_pnr_no, lbl_train_info, txt_train_info, lbl_travel_date, txt_travel_date, lbl_train_class, txt_train_class, lbl_reserve_upto, txt_reserve_upto, lbl_start_station, txt_start_station, lbl_dest_station, txt_dest_station, lbl_boarding_point, txt_boarding_point, lbl_passenger, lbl_coach_position, lbl_bookingstatus, lbl_currentstatus, lbl_no, lbl_nodata;
	
	ListView list_passenger;
	AdView admob_banner_view;
	GetPNRTask get_pnr_task;
	
	RelativeLayout rel_pnr_detail, rel_passenger_detail;
	
	PNRDataAdapter passenger_adapter;
	
	/**
	 * Cleared at the start of each fetch and filled with at most one PNRData, so data_handler's
	 * index 0 is the current result.
	 */
	ArrayList<PNRData> array_pnr_data=new ArrayList<PNRData>();
	/**
	 * Replaced by reference in data_handler with the passenger list of the displayed PNRData.
	 */
	ArrayList<PNRPassengersData> array_passenger_data=new ArrayList<PNRPassengersData>();
	
	PNRData pnr_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setview();
	}
	
	/**
	 * The whole setup sits in one try block, so an exception in any step prints its stack trace
	 * and skips every later step, including starting the fetch.
	 */
	private void setview(){
		try{
			setContentView(R.layout.activity_pnr_detail);
			
			pnr_detail_activity=this;
			
			// Must run before setupActionbar, which applies font_type to the toolbar title.
			font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
			
			setupActionbar();
			
			LoadAd();
			
			// Created up front so showProgressBar finds it non-null; showProgressBar still creates
			// one if it is missing.
			customize_dialog = new CustomizeProgressDialog(PNRDetailActivity.this);
			
			// Trimmed so input made only of spaces has length 0 and fails the check before the
			// fetch.
			pnr_number=GlobalAppHelper.pnr_number.trim();
			
			list_passenger=(ListView) findViewById(R.id.pnr_passenger_list);
			
			rel_pnr_detail=(RelativeLayout) findViewById(R.id.pnr_detail_layout);
			lbl_pnr_no=(TextView) findViewById(R.id.pnr_lbl_pnrno);
			txt_pnr_no=(TextView) findViewById(R.id.pnr_txt_pnrno);
			lbl_train_info=(TextView) findViewById(R.id.pnr_lbl_traininfo);
			txt_train_info=(TextView) findViewById(R.id.pnr_txt_traininfo);
			lbl_travel_date=(TextView) findViewById(R.id.pnr_lbl_traveldate);
			txt_travel_date=(TextView) findViewById(R.id.pnr_txt_traveldate);
			lbl_train_class=(TextView) findViewById(R.id.pnr_lbl_class);
			txt_train_class=(TextView) findViewById(R.id.pnr_txt_class);
			lbl_start_station=(TextView) findViewById(R.id.pnr_lbl_startstation);
			txt_start_station=(TextView) findViewById(R.id.pnr_txt_startstation);
			lbl_dest_station=(TextView) findViewById(R.id.pnr_lbl_deststation);
			txt_dest_station=(TextView) findViewById(R.id.pnr_txt_deststation);
			lbl_boarding_point=(TextView) findViewById(R.id.pnr_lbl_boardingpoint);
			txt_boarding_point=(TextView) findViewById(R.id.pnr_txt_boardingpoint);
			lbl_reserve_upto=(TextView) findViewById(R.id.pnr_lbl_reservupto);
			txt_reserve_upto=(TextView) findViewById(R.id.pnr_txt_reservupto);
			
			rel_passenger_detail=(RelativeLayout) findViewById(R.id.pnr_passengerdetail_layout);
			lbl_passenger=(TextView) findViewById(R.id.pnr_lbl_pessanger);
			lbl_no=(TextView) findViewById(R.id.pnr_lbl_no);
			lbl_coach_position=(TextView) findViewById(R.id.pnr_lbl_coachposition);
			lbl_bookingstatus=(TextView) findViewById(R.id.pnr_lbl_bookingstatus);
			lbl_currentstatus=(TextView) findViewById(R.id.pnr_lbl_currentstatus);
			lbl_nodata=(TextView) findViewById(R.id.pnr_lbl_nodata);
			// Stays hidden until data_handler finds an error flag in the parsed response or gets 99.
			lbl_nodata.setVisibility(View.GONE);
			
			lbl_pnr_no.setTypeface(font_type);
			txt_pnr_no.setTypeface(font_type);
			lbl_train_info.setTypeface(font_type);
			txt_train_info.setTypeface(font_type);
			lbl_travel_date.setTypeface(font_type);
			txt_travel_date.setTypeface(font_type);
			lbl_train_class.setTypeface(font_type);
			
			txt_train_class.setTypeface(font_type);
			lbl_start_station.setTypeface(font_type);
			txt_start_station.setTypeface(font_type);
			lbl_dest_station.setTypeface(font_type);
			txt_dest_station.setTypeface(font_type);
			lbl_boarding_point.setTypeface(font_type);
			txt_boarding_point.setTypeface(font_type);
			lbl_reserve_upto.setTypeface(font_type);
			
			txt_reserve_upto.setTypeface(font_type);
			lbl_passenger.setTypeface(font_type);
			lbl_no.setTypeface(font_type);
			lbl_coach_position.setTypeface(font_type);
			lbl_bookingstatus.setTypeface(font_type);
			lbl_currentstatus.setTypeface(font_type);
			lbl_nodata.setTypeface(font_type);
			
			// Both conditions must hold; for example "   " trims to "" and shows the error dialog
			// instead of starting GetPNRTask.
			if(RatingClass.isOnline(PNRDetailActivity.this)&& pnr_number.length()> 0){
				get_pnr_task = new GetPNRTask();
				get_pnr_task.execute();
			}
			else{
				RatingClass.ShowInfoDialog(PNRDetailActivity.this, "Error", "Please check PNR No or Internet connection...");
			}
			
			// A home press sends the task to the back, finishes this activity and kills the app's
			// own process, so the next launch starts from scratch; long presses are ignored.
			// Watching begins only after startWatch.
			HomeWatcher mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					Log.e("Home::","On Home Called...");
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
			
		}catch(Exception e){ e.printStackTrace(); }
	}
	
	/**
	 * The String arguments are unused and doInBackground always returns null; results reach the UI
	 * only through data_handler messages.
	 */
	@SuppressWarnings("deprecation")
	public class GetPNRTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressBar();
	    }
		@Override
		public String doInBackground(String... args) {
			try{
		        // Emptied first so a repeated run does not leave an older entry at index 0.
		        array_pnr_data.clear();
		        
		        String url;
		        // Base URL, the var_pnr part, the PNR number and the trimmed API key are joined in
		        // that order with no separators added.
		        url=GlobalAppHelper.pnr_status_url+ GlobalAppHelper.var_pnr + pnr_number+GlobalAppHelper.API_Key.trim();
		        
		        RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();
				JSONObject jsonResultObj=null;
				
				// Any parse failure, including a null or non-JSON response, is only logged and
				// leaves jsonResultObj null, which leads to message 99.
				try {
					jsonResultObj = new JSONObject(responseString);
				}catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				
				 if (jsonResultObj == null) {
					 data_handler.
					    sendMessage(data_handler.obtainMessage(99));
					 return null;
				 }
				 
				 pnr_data=new PNRData();
      			 // optInt, optBoolean and optString return 0, false or "" for missing keys, so
      			 // these fields never throw and trim always has a string to work on.
      			 pnr_data.response_code = jsonResultObj.optInt("response_code");
      			 pnr_data.pnr = jsonResultObj.optString("pnr").trim();
      			 pnr_data.error = jsonResultObj.optBoolean("error");
      			pnr_data.train_num = jsonResultObj.optString("train_num").trim();
      			pnr_data.train_name = jsonResultObj.optString("train_name").trim();
      			pnr_data.chart_prepared = jsonResultObj.optString("chart_prepared").trim();
      			pnr_data.total_passengers = jsonResultObj.optInt("total_passengers");
      			pnr_data.date_of_journey = jsonResultObj.optString("doj").trim();
      			pnr_data.train_class = jsonResultObj.optString("class").trim();
      			
      			 // getJSONObject throws JSONException when the key is absent or not an object; the
      			 // outer catch then prints the trace and sends message 99.
      			 JSONObject json_reservation_upto_obj = jsonResultObj.getJSONObject("reservation_upto");
      			 if(json_reservation_upto_obj!=null){
      				pnr_data.reservation_upto_station_code = json_reservation_upto_obj.optString("code").trim();
      				pnr_data.reservation_upto_station_name = json_reservation_upto_obj.optString("name").trim();
      			 }
      			 JSONObject json_from_station_obj = jsonResultObj.getJSONObject("from_station");
      			 if(json_from_station_obj!=null){
	      			 pnr_data.from_station_code = json_from_station_obj.optString("code").trim();
	      			 pnr_data.from_station_name = json_from_station_obj.optString("name").trim();
      			 }
      			 JSONObject json_to_station_obj = jsonResultObj.getJSONObject("to_station");
      			 if(json_to_station_obj!=null){
	      			 pnr_data.to_station_code = json_to_station_obj.optString("code").trim();
	      			 pnr_data.to_station_name = json_to_station_obj.optString("name").trim();
      			 }
      			 JSONObject json_boarding_point_obj = jsonResultObj.getJSONObject("boarding_point");
      			 if(json_boarding_point_obj!=null){
	      			 pnr_data.boarding_point_station_code = json_boarding_point_obj.optString("code").trim();
	      			 pnr_data.boarding_point_station_name = json_boarding_point_obj.optString("name").trim();
      			 }
      			 // getJSONArray also throws when "passengers" is absent; an empty array skips the
      			 // loop and setPassengersData is not called.
      			 JSONArray json_passengers_array = new JSONArray();
      			 json_passengers_array = jsonResultObj.getJSONArray("passengers");
      			 if(json_passengers_array.length()!=0){
      				 ArrayList<PNRPassengersData> array_passangers=new ArrayList<PNRPassengersData>();
      				 array_passangers.clear();
			         for (int i = 0; i < json_passengers_array.length(); i++) {
			        	 JSONObject passenger_obj = json_passengers_array.getJSONObject(i);
			        	 PNRPassengersData passengers_data = new PNRPassengersData();
			        	 // Each passenger keeps its number, coach position, and booking and current
			        	 // status strings, all with missing-key defaults.
			        	 passengers_data.no = passenger_obj.optInt("no");
			        	 passengers_data.coach_position = passenger_obj.optInt("coach_position");
			        	 passengers_data.booking_status = passenger_obj.optString("booking_status").trim();
			        	 passengers_data.current_status = passenger_obj.optString("current_status").trim();
			        	 array_passangers.add(passengers_data);
			         }
			         pnr_data.setPassengersData(array_passangers);
      			 }
      			 // Added before message 0 is sent, so the handler sees the entry when it runs.
      			 array_pnr_data.add(pnr_data);
				
      			// data_handler was created on the main thread, so although this call happens in
      			// the background, handleMessage runs on the UI thread where views may be changed.
      			data_handler.
			    sendMessage(data_handler.obtainMessage(0));
				
			}catch(Exception e){
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
	        return null;
		}
		/**
		 * Runs after doInBackground returns on every path, so the dialog is dismissed here and by
		 * the handler.
		 */
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
	}
	
	/**
	 * Message 0 means a PNRData was parsed and added; 99 means the response could not be parsed,
	 * and the no-data label is shown in place of the details.
	 */
	private Handler data_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					Log.e(TAG, "All Download Succeeed..."); 
					
					// The first entry's error flag picks between the detail layout and the no-data
					// label; an empty list changes neither.
					if(array_pnr_data.size()>0){
						is_error=array_pnr_data.get(0).error;
						if(!is_error){
							
							lbl_nodata.setVisibility(View.GONE);
							rel_pnr_detail.setVisibility(View.VISIBLE);
							for(int i=0;i<array_pnr_data.size();i++){
								is_error=array_pnr_data.get(i).error;
								pnr_no=String.valueOf(array_pnr_data.get(i).pnr.trim());
								// Each pair is shown as "code - name"; for example train_num
								// "12345" and train_name "Mail" give "12345 - Mail", and two
								// missing fields give " - ".
								train_info=String.valueOf(array_pnr_data.get(i).train_num.trim())+" - "+String.valueOf(array_pnr_data.get(i).train_name.trim());
								travel_date=String.valueOf(array_pnr_data.get(i).date_of_journey.trim());
								train_class=String.valueOf(array_pnr_data.get(i).train_class.trim());
								start_station=String.valueOf(array_pnr_data.get(i).from_station_code.trim())+" - "+String.valueOf(array_pnr_data.get(i).from_station_name.trim());
								dest_station=String.valueOf(array_pnr_data.get(i).to_station_code.trim())+" - "+String.valueOf(array_pnr_data.get(i).to_station_name.trim());
								boarding_point=String.valueOf(array_pnr_data.get(i).boarding_point_station_code.trim())+" - "+String.valueOf(array_pnr_data.get(i).boarding_point_station_name.trim());
								reserve_upto=String.valueOf(array_pnr_data.get(i).reservation_upto_station_code.trim())+" - "+String.valueOf(array_pnr_data.get(i).reservation_upto_station_name.trim());
								array_passenger_data=array_pnr_data.get(i).array_passengers;
								
								txt_pnr_no.setText(pnr_no);
								txt_train_info.setText(train_info);
								txt_travel_date.setText(travel_date);
								txt_train_class.setText(train_class);
								txt_start_station.setText(start_station);
								txt_dest_station.setText(dest_station);
								txt_boarding_point.setText(boarding_point);
								txt_reserve_upto.setText(reserve_upto);
								
								// The adapter is replaced only for a non-empty passenger list, so
								// an empty one leaves whatever adapter the list already had.
								if(array_passenger_data!=null && array_passenger_data.size()>0){
									passenger_adapter = new PNRDataAdapter(PNRDetailActivity.this, R.layout.passenger_list_row, array_passenger_data);
									list_passenger.setAdapter(passenger_adapter);
								}
							}
						}
						else{
							// An error response hides the detail layout and shows only the no-data
							// label.
							lbl_nodata.setVisibility(View.VISIBLE);
							rel_pnr_detail.setVisibility(View.GONE);
						}
					}
					
					dismissProgressBar();
					
				}
				break;
				case 99: {
					lbl_nodata.setVisibility(View.VISIBLE);
					rel_pnr_detail.setVisibility(View.GONE);
					dismissProgressBar();
					break;
				}
			}
		}
	};
	
	/**
	 * The banner view comes from the layout; the interstitial is built, given the unit id from
	 * GlobalAppHelper and loaded here.
	 */
	private void LoadAd() {
		/* Admob's Banner Ad */
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		
		admob_interstitial = new InterstitialAd(PNRDetailActivity.this);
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
		        Log.e("Admob ad ::","Ad Closed by user....");         
		        // Closing the interstitial leaves this screen the same way as the back and up
		        // actions.
		        BackScreen();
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
	
	/**
	 * The toolbar's own TextView carries the title in the custom font, so the default title is
	 * hidden; the up arrow produces android.R.id.home in onOptionsItemSelected.
	 */
	private void setupActionbar(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		txt_actionTitle=(TextView)findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("PNR Detail");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Inflates R.menu.blank_menu; returning true lets the toolbar use it.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
	    return true;
	  }
	
	@Override    
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        // The up arrow goes back through BackScreen instead of the default up navigation.
	        case android.R.id.home:
	        	BackScreen();
	            break;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, then BackScreen starts PNRStatusActivity.
		super.onBackPressed();
		BackScreen();
	}
	
	/**
	 * Sets PNRStatusActivity.is_back_screen and finishes any live PNRStatusActivity before
	 * starting a fresh one, so only one copy is left. This activity then finishes, with a
	 * left-slide transition.
	 */
	private void BackScreen(){
		PNRStatusActivity.is_back_screen=true;
		
		if(PNRStatusActivity.pnr_status_activity!=null){
			PNRStatusActivity.pnr_status_activity.finish();
		}
		Intent i = new Intent(PNRDetailActivity.this, PNRStatusActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	/**
	 * Creates the dialog again if it is null, then shows it with an empty message string.
	 */
	private void showProgressBar(){
		if(customize_dialog != null){
			customize_dialog.show("");
		}
		else{
			customize_dialog=new CustomizeProgressDialog(PNRDetailActivity.this);
			customize_dialog.show("");
		}
	}
	/**
	 * Does nothing when no dialog exists, so early calls from the task or handler cannot hit a
	 * null dialog.
	 */
	private void dismissProgressBar(){
		if(customize_dialog != null){
			customize_dialog.dismiss("");
		}
	}
}
