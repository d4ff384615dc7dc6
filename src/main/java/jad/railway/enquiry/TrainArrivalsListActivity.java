/*
 * Shows the trains arriving at one station. On create it builds the screen and loads a banner ad,
 * and when the device is online it starts GetArrivalTask. That task builds a request URL from
 * static GlobalAppHelper values, fetches the response through RestClient and parses the JSON into
 * one ArrivalData holding a list of ArrivalTrainData. It stores the result in array_arrival and
 * posts message 0 to data_handler, which fills the ListView and the totals on the UI thread.
 * array_arrival is the state shared by the worker thread and the handler.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.adapter.ArrivalTrainsAdapter;
import jad.railway.enquiry.classes.ArrivalData;
import jad.railway.enquiry.classes.ArrivalTrainData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainArrivalsListActivity extends ActionBarActivity{

	ActionBar actionBar;

	String TAG="TrainArrivalsListActivity ::";
	public static Activity train_arrival_list_activity;
	/**
	 * Static, so it is shared by every instance of this screen and replaced each time setview
	 * runs.
	 */
	public static Typeface font_type;
	TextView txt_actionTitle,txt_stationinfo,txt_total_trains,lbl_no_data;
	ListView list_arrival_trains;
	
	String station_info,total_trains;
	
	GetArrivalTask get_arrival_task;
	
	ArrivalTrainsAdapter arrival_trains_adapter;
	CustomizeProgressDialog customize_dialog;
    AdView admob_banner_view;
	AdRequest banner_adRequest;
	AdRequest interstial_adRequest;
	private InterstitialAd admob_interstitial;
	/**
	 * Holds at most one ArrivalData per fetch. It is written on the task's worker thread and read
	 * by data_handler once message 0 arrives.
	 */
	ArrayList<ArrivalData> array_arrival=new ArrayList<ArrivalData>();
	ArrivalData arrival_data;
	ArrayList<ArrivalTrainData> array_arrival_trains=new ArrayList<ArrivalTrainData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setview();
		
	}
	private void setview()
	{
		setContentView(R.layout.activity_arrival_trains_list);
		// The font must be loaded before setupActionbar, because the toolbar title uses font_type.
		font_type=Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);
	
		setupActionbar();
		LoadAd();
		customize_dialog = new CustomizeProgressDialog(TrainArrivalsListActivity.this);
		txt_stationinfo=(TextView) findViewById(R.id.arrivallist_txt_stationinfo);
		txt_stationinfo.setTypeface(font_type);
		txt_total_trains=(TextView) findViewById(R.id.arrivallist_txt_totaltrains);
		txt_total_trains.setTypeface(font_type);
		list_arrival_trains=(ListView) findViewById(R.id.arrivallist_list);
		lbl_no_data=(TextView) findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		lbl_no_data.setVisibility(View.GONE);
		// An empty station string hides the header instead of showing a blank line.
		station_info=GlobalAppHelper.arrival_station_info;
		if(station_info.length()>0)
		{
			txt_stationinfo.setVisibility(View.VISIBLE);
		txt_stationinfo.setText(station_info);
		}
		else
		{
			txt_stationinfo.setVisibility(View.GONE);
		}
		
		// When offline, only the dialog is shown. The task never runs, so the list and the totals
		// stay empty.
		if(RatingClass.isOnline(TrainArrivalsListActivity.this)==true)
		{
			get_arrival_task = new GetArrivalTask();
			get_arrival_task.execute();
		}else
			RatingClass.showInternetIssueDialog(TrainArrivalsListActivity.this);
		
		
		
		
		
		// for home button watch 
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		// A Home press moves the task back, finishes this screen and then kills the app's own
		// process, so all static state in GlobalAppHelper is lost, not just this activity.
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
		
	}



	private void setupActionbar()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar); 
		
		txt_actionTitle=(TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);   
		txt_actionTitle.setText("Train Arrivals");
		setSupportActionBar(toolbar);
		actionBar=getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);       
	}

	private void LoadAd() {
		admob_banner_view = (AdView) this.findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder()
		.build();
		admob_banner_view.loadAd(banner_adRequest);

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar's up arrow leaves the screen the same way as Back, with the slide animation.
		case android.R.id.home:
			BackScreen();
			break;
		}
		return super.onOptionsItemSelected(item);

	}



	/**
	 * Reuses the dialog created in setview and only builds a new one if that field is null.
	 */
	private void showProgressBar() {
		if (customize_dialog!= null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(TrainArrivalsListActivity.this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		if (customize_dialog!= null)
			customize_dialog.dismiss("");
	}
	public void onBackPressed() {
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen()
	{
		
		
		finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
		
	}

	
	/**
	 * Takes no parameters and returns null. Results reach the UI through the activity's fields and
	 * data_handler, not through the return value.
	 */
	public class GetArrivalTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			
			showProgressBar();
			//dislaying RUNNING ON UI..
		}

		@Override
		public String doInBackground(String... params) {
			
			//Using API METHOD for fetching data from server
			try{
					// Cleared first so that a repeated run does not stack a second ArrivalData on
					// top of the old one.
					array_arrival.clear();
					// The pieces are joined in a fixed order: base URL, station parameter name,
					// station code, hours parameter name, hour count, then the trimmed API key.
					String url_train_arrivals=GlobalAppHelper.train_arrivals_url+GlobalAppHelper.var_station+GlobalAppHelper.arrival_station_code+GlobalAppHelper.var_hours+GlobalAppHelper.arrival_hours+GlobalAppHelper.API_Key.trim();
					RestClient client = new RestClient(url_train_arrivals);
                    client.execute(Urls.GET);
                    // The response is read from the client as soon as execute returns, still on
                    // the worker thread.
                    String responseString = client.getResponse();
                    
                    JSONObject jsonResultObj = null;
					try {
						jsonResultObj = new JSONObject(responseString);
					} catch (Exception e) {
						Log.e("JSON", e.toString());
					}
					// Message 99 shows the no-data label and dismisses the progress dialog.
					if(jsonResultObj==null) {
						data_handler.sendMessage(data_handler.obtainMessage(99));
						return null;
					}
					arrival_data=new ArrivalData();
					// optInt yields 0 and optString yields "" for a missing key, so absent fields
					// become zeros and empty strings rather than exceptions.
					arrival_data.response_code = jsonResultObj.optInt("response_code");
					arrival_data.total = jsonResultObj.optInt("total");
					arrival_data.station_name = jsonResultObj.optString("station").trim();
					
					JSONArray json_train_array = new JSONArray();
					
					{
						// getJSONArray throws if "train" is missing or is not an array. The outer
						// catch then sends message 99 instead of 0.
						json_train_array = jsonResultObj.getJSONArray("train");
						// With an empty array setArrivalTrainData is skipped, so the handler sees
						// whatever list ArrivalData starts with. The handler shows the no-data
						// label for both a null list and an empty one.
						if(json_train_array.length()!=0){
							ArrayList<ArrivalTrainData> array_trains=new ArrayList<ArrivalTrainData>();
							array_trains.clear();
							for(int i=0; i<json_train_array.length();i++){
	                            JSONObject train_obj=json_train_array.getJSONObject(i);
	                            
	                            ArrivalTrainData train_data=new ArrivalTrainData();
	                            
	                            train_data.train_num = train_obj.optString("number").trim();
	                            train_data.train_name = train_obj.optString("name").trim();
	                            train_data.train_act_arr_time = train_obj.optString("actarr").trim();
	                            train_data.train_act_dept_time = train_obj.optString("actdep").trim();
	                            train_data.train_sch_arr_time = train_obj.optString("scharr").trim();
	                            train_data.train_sch_dept_time = train_obj.optString("schdep").trim();
	                            array_trains.add(train_data);
							}
							arrival_data.setArrivalTrainData(array_trains);
						}
						
					}
					
					array_arrival.add(arrival_data);
					
					// This assigns a reference, not a copy, so the static field shares this list
					// and sees the clear() at the start of the next run.
					GlobalAppHelper.array_arrival=array_arrival;
					// The handler is built while this activity is constructed on the main thread,
					// so handleMessage runs there. Views must not be touched from doInBackground.
					data_handler.sendMessage(data_handler.obtainMessage(0));
					
			}catch  (Exception e)
			{
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}

		/**
		 * This second dismissal follows the handler's own, on message 0 or 99.
		 */
		@Override
		protected void onPostExecute(String result) {
			//DISMISS DIALOG WHEN PROCESSAED DATA...
			dismissProgressBar();
		}
	}
	/**
	 * Code 0 means parsed data is ready in array_arrival, and 99 means the response could not be
	 * read or parsed.
	 */
	private Handler data_handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				
				Log.e(TAG,"Trains Data...");
				
					if(array_arrival.size()>0){
						// Only the first entry is used. For example, a total of 12 is shown as
						// "Total trains pass from this station is : 12".
						total_trains=String.valueOf(array_arrival.get(0).total);
						// This replaces the field with the list held inside the ArrivalData, and
						// that list is what the adapter receives.
						array_arrival_trains=array_arrival.get(0).array_arrival_trains;
						if(array_arrival_trains!=null){
						if(array_arrival_trains.size()>0)
						{
							
						 lbl_no_data.setVisibility(View.GONE);
							arrival_trains_adapter=new ArrivalTrainsAdapter(TrainArrivalsListActivity.this, R.layout.arrival_list_row, array_arrival_trains);
							list_arrival_trains.setAdapter(arrival_trains_adapter);
						}	
						else
						{
							lbl_no_data.setVisibility(View.VISIBLE);
						}
						}
						else
						{
							lbl_no_data.setVisibility(View.VISIBLE);
						}
					}
					// String.valueOf of an int is never empty, so the label is shown whenever
					// total_trains was set above.
					if(total_trains.length()>0){
						txt_total_trains.setVisibility(View.VISIBLE);
					txt_total_trains.setText("Total trains pass from this station is : "+total_trains);
					}else
					{
						txt_total_trains.setVisibility(View.GONE);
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
