/*
 * Shows the live running status of one train as a list of route stops, fetched once from a web API
 * when the screen is created. setview builds the views, loads ads and, if the device is online,
 * starts GetLiveStatusTask. That task parses the JSON reply on a background thread into
 * TrainLiveStatusData, stores it in GlobalAppHelper and posts message 0 or 99 to data_handler. The
 * handler then fills the list on the UI thread. The train number and date are read from
 * GlobalAppHelper fields, so they must be set before this activity starts.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.railway.enquiry.adapter.LiveRouteAdapter;
import jad.railway.enquiry.classes.TrainLiveRouteData;
import jad.railway.enquiry.classes.TrainLiveStatusData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStatusListActivity extends ActionBarActivity {

	//Objects
	String TAG = "LiveStatusListActivity ::";
	/**
	 * Static handle to the current instance, assigned in setview, so other screens can reach or
	 * finish this one; it holds the last created instance, not only a live one.
	 */
	public static Activity live_status_list_activity;
	/**
	 * Loaded from assets in setview before any view uses it, because setupActionbar and the
	 * findViewById calls below all apply it.
	 */
	public static Typeface font_type;
	CustomizeProgressDialog customize_dialog;
	GetLiveStatusTask get_live_status_task;

	//List Objects
	ArrayList<TrainLiveStatusData> array_train_live_status = new ArrayList<TrainLiveStatusData>();
	/**
	 * Replaced in the handler by the route list of the first parsed status entry, so it may become
	 * null if that entry has no route list set.
	 */
	ArrayList<TrainLiveRouteData> array_train_route = new ArrayList<TrainLiveRouteData>();

	// Adapter
	LiveRouteAdapter live_route_adapter;

	//Views...
	TextView lbl_no_data;
	ListView list_live_status_route;
	TextView txt_actionTitle,txt_train_info;
	Button btn_route;

	//Classes
	TrainLiveStatusData train_live_status_data;

	//Variables..
	String train_number = "",error = "";

	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	AdView admob_banner_view;
	AdRequest banner_adRequest;

	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setup the app
		setview();
	}

	/**
	 * The order matters: setContentView must run before setupActionbar, LoadAd and findViewById,
	 * and font_type must be created before setupActionbar applies it to the title.
	 */
	private void setview(){
		setContentView(R.layout.activity_live_status_list);
		live_status_list_activity = this;
		font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path);

		//set typeface for actionbar
		setupActionbar();

		//Loading adds
		LoadAd();

		//create progress dialog object
		customize_dialog = new CustomizeProgressDialog(LiveStatusListActivity.this);

		//findview
		txt_train_info = (TextView)findViewById(R.id.livestatus_txt_traininfo);
		txt_train_info.setTypeface(font_type);
		
		list_live_status_route = (ListView)findViewById(R.id.livestatus_list);
		btn_route = (Button)findViewById(R.id.livestatus_btn_route);
		btn_route.setTypeface(font_type);
		
		
		//Display No Data Label
		lbl_no_data = (TextView)findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		lbl_no_data.setVisibility(View.GONE);

		//Check for internet connections
		if(RatingClass.isOnline(LiveStatusListActivity.this) == true){
			get_live_status_task = new GetLiveStatusTask();
			get_live_status_task.execute();
		}else{
			RatingClass.showInternetIssueDialog(LiveStatusListActivity.this);
		}

		//Button Click Event
		btn_route.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// train_number stays empty until the handler processes a successful reply, so taps
				// before then do nothing.
				if(train_number.length() > 0){
					RouteScreen();
				}
			}
		});
		
		//Home Button Watcher
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // On a Home press this screen is sent to the back and finished, and then the app's own
        // process is killed, ending every activity in it rather than just leaving it paused.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
            	Log.e("Home::","On Home Called...");
            	
            	//close the application...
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


	// Route Screen...
	protected void RouteScreen() {
		// Finishes any earlier route screen first, so that only one TrainRouteActivity is left in
		// the stack.
		if(TrainRouteActivity.train_route_activity != null){
			TrainRouteActivity.train_route_activity.finish();
		}
		
		// The route screen gets the train number through this global field rather than through
		// Intent extras.
		GlobalAppHelper.routeschedule_train_number = train_number;
		Intent i = new Intent(LiveStatusListActivity.this,TrainRouteActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}

	//Task to get current live status of train....
	public class GetLiveStatusTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			// Send to Background thread ...

			/*GET method for access train data*/
			try{

				array_train_live_status.clear();
				// The request URL is built by joining the base URL, the parameter names and the
				// values held in GlobalAppHelper, with the API key trimmed and appended last; no
				// encoding is applied to the parts.
				String url = GlobalAppHelper.live_status_url + GlobalAppHelper.var_train + GlobalAppHelper.livestatus_train_number + GlobalAppHelper.var_date_of_journey + GlobalAppHelper.livestatus_date_of_journey + GlobalAppHelper.API_Key.trim();

				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();
				JSONObject jsonResultObj = null;
				
				try {
					// A reply that is not valid JSON leaves jsonResultObj null; message 99 is then
					// posted so the handler shows the no-data label and dismisses the dialog.
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON",e.toString());
				}

				if(jsonResultObj == null){
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// optInt and optString return 0 or an empty string for missing keys, so a reply
				// without these fields still yields an object.
				train_live_status_data =  new TrainLiveStatusData();
				train_live_status_data.response_code = jsonResultObj.optInt("response_code");
				train_live_status_data.train_num = jsonResultObj.optString("train_number");
				train_live_status_data.error = jsonResultObj.optString("error");
				train_live_status_data.position = jsonResultObj.optString("position");


				//To Get Route Array of Train....
				JSONArray row_array = new JSONArray();
				// getJSONArray throws if "route" is missing; the outer catch then ends the task
				// with message 99 instead of 0.
				JSONArray json_route_array = jsonResultObj.getJSONArray("route");

				// For an empty route array setTrainRouteData is never called, so the entry keeps
				// whatever route list TrainLiveStatusData starts with; the handler treats both
				// null and empty as no data.
				if(json_route_array.length() != 0)
				{
					ArrayList<TrainLiveRouteData> array_route = new ArrayList<TrainLiveRouteData>();

					array_route.clear();

					for(int i = 0;i < json_route_array.length();i++)
					{
						JSONObject route_obj = json_route_array.getJSONObject(i);

						TrainLiveRouteData route_data = new TrainLiveRouteData();

						route_data.no = route_obj.optInt("no");
						// Every text field is trimmed, so values padded with spaces show up
						// without the padding in the adapter.
						route_data.station_info = route_obj.optString("station").trim();
						route_data.train_act_arr_time = route_obj.optString("actarr").trim();
						route_data.train_act_dept_time = route_obj.optString("actdep").trim();
						route_data.train_sch_arr_time = route_obj.optString("scharr").trim();
						route_data.train_sch_dept_time = route_obj.optString("schdep").trim();
						route_data.status = route_obj.optString("status").trim();

						array_route.add(route_data);
					}

					//assign data to array_train_route
					train_live_status_data.setTrainRouteData(array_route);
				}

				// The list was cleared at the top, so it holds exactly one entry per successful
				// run, and the handler reads index 0.
				array_train_live_status.add(train_live_status_data);
				// The global shares this same list object, so the handler reads the data through
				// GlobalAppHelper rather than through the task.
				GlobalAppHelper.array_train_live_status = array_train_live_status;
				data_handler.sendMessage(data_handler.obtainMessage(0));

			}catch (Exception e) {
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
	}



	/**
	 * Built without an explicit Looper while the activity is constructed, so it is bound to the
	 * main thread and its callbacks may touch views even though the messages come from
	 * doInBackground.
	 */
	private Handler data_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 0 means the reply was parsed and stored; 99 means the reply could not be parsed.
			switch (msg.what) {
			case 0:
				Log.e(TAG,"Trains Data...");
				
				// The train name comes from a global set elsewhere, not from the reply; if it is
				// empty the info line is hidden.
				if(GlobalAppHelper.train_name_for_route.length() > 0){
					txt_train_info.setVisibility(View.VISIBLE);
					txt_train_info.setText(GlobalAppHelper.train_name_for_route);
				}else{
					txt_train_info.setVisibility(View.GONE);
				}
				
				// For example, a reply with train_number "12345 " gives train_number "12345",
				// which enables the route button.
				if( GlobalAppHelper.array_train_live_status.size() > 0){
					//To get train number and to display the train route do button clciked ....
					train_number = GlobalAppHelper.array_train_live_status.get(0).train_num.trim();
					error = GlobalAppHelper.array_train_live_status.get(0).error.trim();
					array_train_route = GlobalAppHelper.array_train_live_status.get(0).array_train_route;
				}


				//To display the route list if route list is there ....
				if(array_train_route != null){
					// With three parsed stops the adapter gets three rows and the no-data label is
					// hidden; with zero stops, or a null list, only the label shows.
					if(array_train_route.size() > 0){

						lbl_no_data.setVisibility(View.GONE);

						// To set adapter to list and display the data...
						live_route_adapter = new LiveRouteAdapter(LiveStatusListActivity.this, R.layout.live_route_row, array_train_route);
						list_live_status_route.setAdapter(live_route_adapter);

					}else{
						lbl_no_data.setVisibility(View.VISIBLE);
					}
				}else{
					lbl_no_data.setVisibility(View.VISIBLE);

				}

				// Checked after the visibility logic above, so this exact error text always shows
				// the label with this message, whatever the route list holds.
				if(error.equals("Train does not run on given date")){
					lbl_no_data.setVisibility(View.VISIBLE);
					lbl_no_data.setText("Ooops ! Train does not run on given date.");
				}

				dismissProgressBar();
				break;

				//Response could not be parsed..
			case 99:
				// The no-data label is shown, as for a reply without stops.
				lbl_no_data.setVisibility(View.VISIBLE);
				dismissProgressBar();
				break;

			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});



	private void setupActionbar(){
		//set custom actionbar...
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

		txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);

		//setting typeface for textview
		txt_actionTitle.setTypeface(font_type);

		//set title for actionbar ....
		//if train name is avialable
		if(GlobalAppHelper.train_name_for_route.length() > 0){
			// The toolbar title uses the same global train name as the info line, with "Live
			// Status" as the fallback when it is empty.
			txt_actionTitle.setText(GlobalAppHelper.train_name_for_route);
		}else{
			txt_actionTitle.setText("Live Status");
		}

		//Adding new toolbar to app...
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// The built-in title is hidden so that only the custom toolbar_title TextView shows text.
		actionBar.setDisplayShowTitleEnabled(false);
		//show up navigation on action bar
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	//method for loading ads
	private void LoadAd(){

		// Loading banner ad on screen ....
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		//loading interstitial ad
		admob_interstitial = new InterstitialAd(LiveStatusListActivity.this);
		// The interstitial is only loaded here; show is never called in this class, so the
		// listener below only logs events.
		admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// Ad loaded.
				Log.e("Ad mob", "Ad loading...");
			}

			@Override
			public void onAdFailedToLoad(int error) {
				// Ad failed to load.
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
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the toolbar's up arrow, which is enabled in setupActionbar.
		switch (item.getItemId()) {
		case android.R.id.home:
			//if user press home or back button of action bar...
			BackScreen();
			break;

		default:
			break;
		}

		// The base call runs for every item, including the up arrow after BackScreen has already
		// finished the activity.
		return super.onOptionsItemSelected(item);
	}


	private void showProgressBar() {
		// Builds a new dialog if none exists, so show works even if it runs before setview has
		// created one.
		if (customize_dialog != null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(LiveStatusListActivity.this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		// Does nothing if no dialog was ever built, so it can be called from both the handler and
		// onPostExecute.
		if (customize_dialog != null) {
			customize_dialog.dismiss("");
		}
	}

	//Back Button clicked functionality
	@Override
	public void onBackPressed() {

		// The base call already finishes the activity; BackScreen then adds the slide-out
		// transition for the back direction.
		super.onBackPressed();
		BackScreen();
	}	

	private void BackScreen() {
		// The animation pair reverses the slide_in_right and slide_out_left pair used when moving
		// forward to the route screen.
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

}
