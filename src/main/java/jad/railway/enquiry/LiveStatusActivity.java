/*
 * Lets the user type a train number or name, suggests matching trains from a web service, and
 * opens the live-status list for the chosen train. Typing three or four characters starts a
 * GetTrainsTask, which builds a new list on a background thread and posts it with message 0, or
 * posts 99, to data_handler. On the UI thread, data_handler builds the drop-down adapter and closes
 * the progress dialog. Search extracts a number of up to five characters, stores it with the current
 * date in static GlobalAppHelper fields, and starts LiveStatusListActivity. Leaving through back
 * or the up button shows a loaded interstitial first, and the activity finishes after that ad
 * closes.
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

import jad.railway.enquiry.classes.TrainsAutoCompleteClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStatusActivity extends ActionBarActivity {
	
	String TAG = "LiveStatusActivity ::" ;
	
	/**
	 * Set in setview to the most recently created instance, so other classes can reach it
	 * statically.
	 */
	public static Activity live_status_activity;
	
	//Action Bar
	ActionBar actionBar ;
	TextView txt_actionTitle;
	/**
	 * Static and loaded in setview before setupActionbar, which already applies it to the toolbar
	 * title.
	 */
	public static Typeface font_type;
	
	//Custom Progress Dialog
	CustomizeProgressDialog customize_dialog;
	
	//Find Screen Item Variables
	Button btn_search;
	AutoCompleteTextView txt_trains;

	//Admob Ad Variables
	AdView admob_banner_view;
	AdRequest banner_adRequest ;
	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest ;
	
	//Auto complete trains
	GetTrainsTask get_trains_task;
	/**
	 * Built by GetTrainsTask as a new list on its background thread and handed over with message
	 * 0; data_handler sets this field from the message before reading it.
	 */
	ArrayList<TrainsAutoCompleteClass> array_trains = new ArrayList<TrainsAutoCompleteClass>();
	TrainsAutoCompleteClass trains_data;
	String[] train_array;
	ArrayAdapter<String> trains_adapter;
	
	
	/**
	 * Set by getSearchTrains just before the task starts, because doInBackground reads it instead
	 * of taking arguments.
	 */
	String trains_search_text = "";
	String selected_train_number = "";
	String date_of_journey = "";

//-------------------------------------------------------------
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setview();
	}

	private void setview() 
	{
		setContentView(R.layout.activity_live_status_search);
		live_status_activity = LiveStatusActivity.this;
		
		//Font Loading from assets folder
		font_type = Typeface.createFromAsset(getAssets(), GlobalAppHelper.font_path) ;
		// Must run after the font is loaded, because it sets the title typeface.
		setupActionbar();
		//Ad Load
		LoadAd();
		customize_dialog = new CustomizeProgressDialog(this);
		
		txt_trains = (AutoCompleteTextView)findViewById(R.id.trainlive_et_trainno);
		txt_trains.setTypeface(font_type);
		// Matches the three-character minimum at which suggestions are fetched, so the drop-down
		// and the requests start together.
		txt_trains.setThreshold(3);
		btn_search = (Button)findViewById(R.id.trainlive_btn_search);
		btn_search.setTypeface(font_type);
		
		txt_trains.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only lengths 3 and 4 fetch suggestions: "12" fetches nothing, "123" and "1234"
				// each start a new task, and "12345" reuses the last results. Earlier tasks are
				// not cancelled, so several may run at once.
				if(txt_trains.getText().length() >= 3 && txt_trains.getText().length() < 5)
					getSearchTrains(String.valueOf(s));
				
				// Once the text reaches the threshold, the existing adapter's drop-down is shown
				// again while newer results load.
				if(txt_trains.enoughToFilter()) {
					txt_trains.showDropDown();
					txt_trains.bringToFront();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView adapterview, View view,	int i, long l) {
				// Choosing an item puts the full suggestion text into the field; SearchProcess
				// later pulls the number out of it.
				txt_trains.dismissDropDown();
			}
		});
		
		
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchProcess();
			}
		});
		
		
		// Pressing Home closes the activity and kills the process
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
        	
            public void onHomePressed() {
            	Log.e("Home::", "On Home Called...");
            	
            	moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid()); 
            }
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
	}

	protected void SearchProcess() 
	{
		View focusView = null;
		boolean cancel = false;
		
		selected_train_number = txt_trains.getText().toString().trim();
		// Whitespace-only input counts as empty after trim, so it gets the error and focus instead
		// of a search.
		if(TextUtils.isEmpty(selected_train_number))
		{
			txt_trains.setError(getString(R.string.error_field_required));
			focusView = txt_trains;
			cancel = true;
		}
		// Text starting with a letter is treated as a suggestion, and up to five characters after
		// the last '(' are kept; "ABC Express (12345)" gives "12345". Other text keeps its first
		// five characters, so "123456" gives "12345" and "1234" stays as it is. A letter-first
		// text without '(' has lastIndexOf -1, so it also keeps its first five characters.
		if(cancel)
			focusView.requestFocus();
		else
		{
			//Filter train Number
			if(Character.isLetter(selected_train_number.charAt(0)))
				selected_train_number = selected_train_number.substring(selected_train_number.lastIndexOf('(') + 1, Math.min(selected_train_number.length(), selected_train_number.lastIndexOf('(') + 6));
			else
				selected_train_number = selected_train_number.substring(0, Math.min(selected_train_number.length(), 5));
			
			//Current Date
			RatingClass.GetCurrentDateTime();
			date_of_journey = RatingClass.current_date_for_live;
			
			if (RatingClass.isOnline(LiveStatusActivity.this))
			{
				// The next screen receives its input through these static fields, so they must be
				// set before StatusDisplayScreen starts it.
				GlobalAppHelper.livestatus_train_number = selected_train_number;
				GlobalAppHelper.livestatus_date_of_journey = date_of_journey;
				StatusDisplayScreen();
				// StatusDisplayScreen reads the field text before this clears it, so
				// train_name_for_route still gets the typed text.
				EmptyField();
			}
			else
				RatingClass.showInternetIssueDialog(LiveStatusActivity.this);
		}
	}

	protected void getSearchTrains(String searchText) 
	{
		if (RatingClass.isOnline(LiveStatusActivity.this))
		{
			trains_search_text = searchText;
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		}
		else
			RatingClass.showInternetIssueDialog(LiveStatusActivity.this);
	}

	protected void StatusDisplayScreen() 
	{
		// Stores the whole trimmed field text, such as a name with its number, rather than the
		// extracted number.
		GlobalAppHelper.train_name_for_route = txt_trains.getText().toString().trim();
		Intent i = new Intent(LiveStatusActivity.this, LiveStatusListActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void EmptyField() 
	{
		txt_trains.setText("");
		txt_trains.requestFocus();
	}

	//Action Bar
	private void setupActionbar() 
	{
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Live Status");
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// The built-in title is hidden because toolbar_title shows the text in the app font.
		actionBar.setDisplayShowTitleEnabled(false);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void LoadAd() 
	{
		admob_banner_view = (AdView)findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build() ;
		
		admob_interstitial.loadAd(interstial_adRequest);

		// Closing the interstitial calls BackScreen, so when the ad shows on leaving, the activity
		// finishes only after the user dismisses it.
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
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		// The up arrow leaves the same way as back, through OpenAd; the item is still passed to
		// the superclass afterwards.
		case android.R.id.home:
			OpenAd();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//Progress bar
	private void showProgressBar()
	{
		// Recreates the dialog if it is null, so showing always has a dialog to use.
		if(customize_dialog != null)
		{
			customize_dialog.show("");
		}
		else
		{
			customize_dialog = new CustomizeProgressDialog(LiveStatusActivity.this);
			customize_dialog.show("");
		}
	}
	private void dismissProgressBar()
	{
		if(customize_dialog != null)
		{
			customize_dialog.dismiss("");
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		OpenAd();
	}

	/**
	 * Exactly one exit path runs: a loaded ad is shown and its onAdClosed finishes the activity,
	 * while a missing or unloaded ad finishes it right away.
	 */
	private void OpenAd() 
	{
		if(admob_interstitial != null)
		{
			if(admob_interstitial.isLoaded())
				admob_interstitial.show();
			else
				BackScreen();
		}
		else
			BackScreen();
	}

	private void BackScreen() 
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Created when the activity is constructed on the UI thread, so handleMessage runs there and
	 * can change the adapter. Message 0 carries the results for array_trains; 99 means the
	 * response could not be used.
	 */
	private Handler data_handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) 
			{
				case 0:
				{
					Log.e(TAG, "Trains Data...");
					array_trains = (ArrayList<TrainsAutoCompleteClass>) msg.obj;
					
					if(array_trains.size() > 0)
					{
						// Each result's trimmed full name is copied into a fresh array, and the
						// adapter is replaced instead of updated.
						train_array = new String[array_trains.size()];
						for(int i = 0 ; i < array_trains.size() ; i++)
						{
							train_array[i] = array_trains.get(i).train_fullname.trim();
						}
						trains_adapter = new ArrayAdapter<String>(LiveStatusActivity.this, android.R.layout.select_dialog_item, train_array);
						txt_trains.setThreshold(3);
						txt_trains.setAdapter(trains_adapter);
						txt_trains.showDropDown();
					}
					// Runs whether or not any trains came back, so an empty result still closes
					// the dialog.
					dismissProgressBar();
					break;
				}
				case 99:
				{
					dismissProgressBar();
					break;
				}
				
				default:
					break;
			}
		};
	};

	public class GetTrainsTask extends AsyncTask<String, Void, String>
	{
		protected void onPreExecute()
		{
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			try 
			{
				String url_method = GlobalAppHelper.train_numers_url;
				JSONObject jsonResultObj = null;
				JSONArray jsonResultArr = null;

				// A new list for this request, so a pending message keeps the list it was sent with.
				ArrayList<TrainsAutoCompleteClass> list = new ArrayList<TrainsAutoCompleteClass>();
				// The URL is the base, then var_trains, then the trimmed search text, then the
				// trimmed key; a search text of " 123 " is sent as "123".
				String url = url_method + GlobalAppHelper.var_trains + trains_search_text.trim() + GlobalAppHelper.API_Key.trim();
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);

				String responseString = client.getResponse();

				try 
				{
					jsonResultObj = new JSONObject(responseString);
				}
				catch (Exception e) 
				{
					Log.e("JSON", e.toString());
				}
				
				if(null == jsonResultObj)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				jsonResultArr = jsonResultObj.optJSONArray("train");
				if(null == jsonResultArr)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
				// Each element of the "train" array is read as a string and becomes one
				// suggestion's display name.
				for (int i = 0; i < jsonResultArr.length(); i++) 
				{
					trains_data = new TrainsAutoCompleteClass();
					trains_data.train_fullname = jsonResultArr.getString(i);
					list.add(trains_data);
				}
				data_handler.sendMessage(data_handler.obtainMessage(0, list));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// The result is always null; results reach the UI only through data_handler.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog even when doInBackground threw before sending any message.
			dismissProgressBar();
		}

	}

}
