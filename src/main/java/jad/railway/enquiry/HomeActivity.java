/*
 * Runs the railway app's home screen. It lays out seven menu tiles that each open another activity
 * with a slide transition, loads banner and interstitial ads, and fills a two-slot header with
 * icons of other apps fetched from the network. setview wires everything from onCreate. When
 * online, setupActionbar starts GetTopAppTaskLeft; its worker thread parses JSON into
 * array_home_header_app_left and posts message 0 to data_handler on the UI thread. Case 0 shows a
 * random left entry and only then starts GetTopAppTaskRight, which posts message 1 for the right
 * slot, so the two fetches run one after the other.
 */
package jad.railway.enquiry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rampo.updatechecker.UpdateChecker;

import jad.railway.enquiry.Exit.ExitListActivity;
import jad.railway.enquiry.classes.HomeHeaderAppLeftClass;
import jad.railway.enquiry.classes.HomeHeaderAppRightClass;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its views, ad objects and header-app data in instance fields that the async tasks and
 * data_handler read and write from different threads.
 */
public class HomeActivity extends Activity {

	String TAG="HomeActivity ::";
	/**
	 * Created in setview from the asset at GlobalAppHelper.font_path and applied to every label
	 * here and in the exit dialog; being public static, it stays reachable outside this instance.
	 */
	public static Typeface font_type;

	/**
	 * Assigned in setview to the newest instance; as a static reference it keeps pointing at that
	 * instance even after finish.
	 */
	public static Activity home_activity;

	//ActionBar
	ActionBar actionBar;

	//Exit Dialog Button
	Button btn_yes,btn_no;
	TextView dialog_txt_header,dialog_txt_message;
	/**
	 * Rebuilt by each ExitDialog call; the button listeners dismiss whichever dialog the field
	 * holds at click time.
	 */
	Dialog exit_dialog;

	//Exit Dialog String..
	String header,message;

	RelativeLayout rel_ad_layout;

	RelativeLayout rel_fare_inquiry;
	RelativeLayout rel_find_train;
	RelativeLayout rel_live_status;
	RelativeLayout rel_pnr_status;
	RelativeLayout rel_route_schedule;
	RelativeLayout rel_seat_availability;
	RelativeLayout rel_train_arrivals;

	TextView lbl_fare_inquiry;
	TextView lbl_find_train;
	TextView lbl_live_status;
	TextView lbl_pnr_status;
	TextView lbl_route_schedule;
	TextView lbl_seat_availability;
	TextView lbl_train_arrivals;
	
	TextView txt_online_app;
	ImageView img_online_app;

	DisplayImageOptions image_loader_options;
	ImageView img_top_app_left,img_top_app_right ;
	ImageView img_rate_icon;

	TextView txt_header;
	TextView txt_actionTitle;
	TextView txt_app_header;

	RelativeLayout rel_top_app;
	RelativeLayout rel_top_app_left;
	RelativeLayout rel_top_app_right;

	/**
	 * Singleton loader; it must be initialised in setview before any displayImage call that
	 * data_handler makes for the header icons.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	//Admob Ad
	AdView admob_banner_view;

	//Interstitial Ad
	private InterstitialAd admob_interstitial;

	//admob Ad request
	AdRequest banner_adRequest,interstial_adRequest;
	
	//getting app pakage name
	String app_pakage_name;

	//Top app data shown at header
	String app_name_left,app_pakage_left,app_icon_url_left;
	String app_name_right,app_pakage_right,app_icon_url_right;

	/**
	 * A new task object is created for every run, since an AsyncTask instance can execute only
	 * once.
	 */
	GetTopAppTaskLeft get_market_app_task_left;
	GetTopAppTaskRight get_market_app_task_right;
	/**
	 * Cleared and filled on the left task's worker thread, then read on the UI thread after
	 * message 0 arrives.
	 */
	ArrayList<HomeHeaderAppLeftClass> array_home_header_app_left = new ArrayList<HomeHeaderAppLeftClass>();
	HomeHeaderAppLeftClass home_header_app_data_left;
	/**
	 * Same ownership as the left list, tied to the right task and message 1.
	 */
	ArrayList<HomeHeaderAppRightClass> array_home_header_app_right = new ArrayList<HomeHeaderAppRightClass>();
	HomeHeaderAppRightClass home_header_app_data_right;
	
	//Animation
	Animation left_translate;
	Animation right_translate;

	//Generating random no for top app icon at header
	int random_no;
	int random_no_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		try{
			//Setting Home Layout
			setContentView(R.layout.activity_home_layout);

			// Set right after the layout, so the static reference is published even if a later
			// setup step throws.
			home_activity=this;

			//Setting Global font
			font_type=Typeface.createFromAsset(getAssets(),GlobalAppHelper.font_path);

			//Check App Update
			new UpdateChecker(this);
			UpdateChecker.start();

			// Initialises the shared loader with default settings; this must come before
			// setupActionbar, whose header fetch ends in displayImage calls.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

			// Header icon options: the launcher icon is shown while loading, for an empty URI and
			// on failure; images are cached in memory and on disk; RGB_565 stores two bytes per
			// pixel instead of four.
			image_loader_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher) // resource or drawable
			.showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
			.showImageOnFail(R.drawable.ic_launcher) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			//Setting up ActionBar
			setupActionbar();
			
			//Advertise Layout Setup
			rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);

			//Admob Ad banner setup
			//Interstitial Ad unit setting up
			LoadAd();
			
			//Submit button setup
			rel_fare_inquiry=(RelativeLayout)findViewById(R.id.home_fareinquiry_button_layout);
			lbl_fare_inquiry=(TextView)findViewById(R.id.home_txt_fareinquiry);

			rel_find_train=(RelativeLayout)findViewById(R.id.home_findtrain_button_layout);
			lbl_find_train=(TextView)findViewById(R.id.home_txt_findtrain);

			rel_live_status=(RelativeLayout)findViewById(R.id.home_livestatus_button_layout);
			lbl_live_status=(TextView)findViewById(R.id.home_txt_livestatus);

			rel_pnr_status=(RelativeLayout)findViewById(R.id.home_pnrstatus_button_layout);
			lbl_pnr_status=(TextView)findViewById(R.id.home_txt_pnrstatus);

			rel_route_schedule=(RelativeLayout)findViewById(R.id.home_routeschedule_button_layout);
			lbl_route_schedule=(TextView)findViewById(R.id.home_txt_routeschedule);

			rel_seat_availability=(RelativeLayout)findViewById(R.id.home_seatavailability_button_layout);
			lbl_seat_availability=(TextView)findViewById(R.id.home_txt_seatavailability);

			rel_train_arrivals=(RelativeLayout)findViewById(R.id.home_trainarrivals_button_layout);
			lbl_train_arrivals=(TextView)findViewById(R.id.home_txt_trainarrivals);
			
			txt_online_app=(TextView)findViewById(R.id.home_txt_onlineapp);
			img_online_app=(ImageView)findViewById(R.id.home_img_onlineapp);
			
			//Setting Global font to All Fonts

			lbl_fare_inquiry.setTypeface(font_type);
			lbl_find_train.setTypeface(font_type);
			lbl_live_status.setTypeface(font_type);
			lbl_pnr_status.setTypeface(font_type);
			lbl_route_schedule.setTypeface(font_type);
			lbl_seat_availability.setTypeface(font_type);
			lbl_train_arrivals.setTypeface(font_type);
			txt_online_app.setTypeface(font_type);

			
			//Vibrating Animation for Top App
			Animation animation_online_app= new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// Pulses the online-app icon. It scales from 100% to 90% around its centre (pivot 0.5
			// of its own width and height), taking 600 ms per pass and reversing forever, so one
			// in-and-out cycle lasts 1200 ms.
			img_online_app.startAnimation(animation_online_app);
			animation_online_app.setDuration(600);
			animation_online_app.setInterpolator(new LinearInterpolator());
			animation_online_app.setRepeatCount(Animation.INFINITE);
			animation_online_app.setRepeatMode(Animation.REVERSE);
			
			
			// Each tile's click calls a method that starts its activity with the same slide; the
			// fare tile also logs the click.
			rel_fare_inquiry.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e(TAG,"Fair Inquiry...");
					FareInquiryScreen();
				}
			});

			rel_find_train.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FindTrainScreen();
				}
			});

			rel_live_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LiveStatusScreen();
				}
			});

			rel_pnr_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PNRStatusScreen();
				}
			});

			rel_route_schedule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RouteScreen();
				}
			});

			rel_seat_availability.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SeatAvailabilityScreen();	
				}
			});

			rel_train_arrivals.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrainArrivalsScreen();
				}
			});
			
			//Exit Button press on Home
			HomeWatcher mHomeWatcher = new HomeWatcher(this);
	        // Pressing Home sends the task back, finishes this activity and kills the whole
	        // process, so a later launch starts a new process through onCreate. A long press does
	        // nothing.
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
		catch(Exception e){
			// An exception at any step skips all remaining steps of setview and is only printed.
			e.printStackTrace();
		}
	}
	
	
	//Fair Inquiry Screen
	protected void FareInquiryScreen() {
		// The seven screen methods share one pattern: start the target activity, then override the
		// transition so the new screen slides in from the right while this one slides out to the
		// left. The override has to follow startActivity to take effect.
		Intent i=new Intent(HomeActivity.this,TrainFareInquiryActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}


	//Find Train Screen
	protected void FindTrainScreen() {
		Intent i=new Intent(HomeActivity.this,FindTrainsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}


	//Live Status Screen
	protected void LiveStatusScreen() {
		Intent i=new Intent(HomeActivity.this,LiveStatusActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

	}


	//PNR Status Screen
	protected void PNRStatusScreen() {
		Intent i=new Intent(HomeActivity.this,PNRStatusActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}


	//Route Screen
	protected void RouteScreen() {
		Intent i=new Intent(HomeActivity.this,TrainRouteScheduleActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}


	//Seat Availability Screen
	protected void SeatAvailabilityScreen() {
		Intent i=new Intent(HomeActivity.this,SeatSearchActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

	}


	//Train Arrivals
	protected void TrainArrivalsScreen() {
		Intent i=new Intent(HomeActivity.this,TrainArrivalActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}


	/**
	 * Sets the header title and rate icon, and prepares the two promotional slots. The slots stay
	 * hidden until data_handler has an icon to show.
	 */
	private void setupActionbar(){
		txt_header=(TextView)findViewById(R.id.home_txt_header);
		img_rate_icon=(ImageView)findViewById(R.id.home_img_rateicon);

		txt_header.setTypeface(font_type);
		txt_header.setText("Indian Railway Enquiry");

		//Setting top App for promotion
		rel_top_app=(RelativeLayout)findViewById(R.id.home_marketapp_layout);
		// The whole header area starts hidden; only case 0 or case 1 of data_handler makes it
		// visible.
		rel_top_app.setVisibility(View.GONE);
		
		//Setting left Top app
		rel_top_app_left=(RelativeLayout)findViewById(R.id.home_topapp_left_layout);
		img_top_app_left=(ImageView)findViewById(R.id.home_img_appicon_left);
		rel_top_app_left.setVisibility(View.GONE);
		img_top_app_left.setVisibility(View.GONE);
		
		
		//Setting right Top app
		rel_top_app_right=(RelativeLayout)findViewById(R.id.home_topapp_right_layout);
		img_top_app_right=(ImageView)findViewById(R.id.home_img_appicon_right);
		rel_top_app_right.setVisibility(View.GONE);
		img_top_app_right.setVisibility(View.GONE);

		// Only the left fetch is started here; the right fetch is chained from message 0.
		if(RatingClass.isOnline(HomeActivity.this)) {
			get_market_app_task_left =new GetTopAppTaskLeft();
			get_market_app_task_left .execute();
		}
		else {
			// When offline, every header view stays hidden, repeating the defaults set just above.
			rel_top_app.setVisibility(View.GONE);
			rel_top_app_left.setVisibility(View.GONE);
			rel_top_app_right.setVisibility(View.GONE);
			img_top_app_left.setVisibility(View.GONE);
			img_top_app_right.setVisibility(View.GONE);
		}
		

		
		//Vibrating Animation for Top App of left side
		Animation animation_left=new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Uses the same 100%-to-90% pulse, 600 ms per pass, as the online-app icon.
		img_top_app_left.startAnimation(animation_left);
		animation_left.setDuration(600);		
		animation_left.setInterpolator(new LinearInterpolator());
		animation_left.setRepeatCount(Animation.INFINITE);
		animation_left.setRepeatMode(Animation.REVERSE);

		
		//Vibrating Animation for Top App of right side
		Animation animation_right=new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		img_top_app_right.startAnimation(animation_right);
		animation_right.setDuration(600);		
		animation_right.setInterpolator(new LinearInterpolator());
		animation_right.setRepeatCount(Animation.INFINITE);
		animation_right.setRepeatMode(Animation.REVERSE);

		
		//Setting OnClick Listener for left top app
		rel_top_app_left.setOnClickListener(new View.OnClickListener() {

			// The left slot becomes visible only after message 0 has set app_pakage_left. The
			// listener then re-reads the package at random_no_left instead of using the field,
			// because case 0 resets that field to the first entry. The link is rate_url with the
			// trimmed package name appended.
			@Override
			public void onClick(View v) {
				if(app_pakage_left.length()>0) {
					app_pakage_left=array_home_header_app_left.get(random_no_left).app_pakage_name.trim();
					Log.e("Pakage Name Left ::",app_pakage_left.trim());
					String app_link=GlobalAppHelper.rate_url+app_pakage_left.trim();
					RatingClass.GoToApp(HomeActivity.this,app_link);
				}
			}
		});
		
		
		//Setting OnClick Listener for right top app
		rel_top_app_right.setOnClickListener(new View.OnClickListener() {

			// Mirrors the left listener for the right slot, which is shown after message 1 sets
			// app_pakage_right; it reads the entry at random_no, which then holds the right draw.
			@Override
			public void onClick(View v) {
				if(app_pakage_right.length()>0) {
					app_pakage_right=array_home_header_app_right.get(random_no).app_pakage_name.trim();
					Log.e("Pakage Name Right ::",app_pakage_right.trim());
					String app_link=GlobalAppHelper.rate_url+app_pakage_right.trim();
					RatingClass.GoToApp(HomeActivity.this,app_link);
				}
			}
		});

		
		
		//Rate App on playstore
				img_rate_icon.setOnClickListener(new View.OnClickListener() {

					// Does the same as the rate item in the options menu.
					@Override
					public void onClick(View v) {
						RatingClass.RateApp(HomeActivity.this);
					}
				});
	}


	/**
	 * Requests a banner into the layout's AdView and loads an interstitial for
	 * GlobalAppHelper.admob_interstial_ad_unit. The interstitial's listener only logs each
	 * lifecycle event.
	 */
	private void LoadAd(){
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		//Interstitial Ad Unit Setting up
		admob_interstitial = new InterstitialAd(HomeActivity.this);
		admob_interstitial.setAdUnitId(GlobalAppHelper.admob_interstial_ad_unit);
		// Create ad request.
		interstial_adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("Ad mob","Ad loading...");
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
		getMenuInflater().inflate(R.menu.home_menu, menu);
		// Returning true makes the home_menu items appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		switch (item.getItemId()) {
		// The Up/home item only logs. Both cases still reach the superclass handler after the
		// switch.
		case android.R.id.home:

			Log.e(TAG, "Home Click...");

			break;
		case R.id.action_home_rate:
			RatingClass.RateApp(HomeActivity.this);
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * When online, leaves through ExitListActivity; when offline, asks for confirmation in a
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		if(RatingClass.isOnline(this)) {
			ExitScreen();
		}
		else {
			ExitDialog();
		}
	}

	/**
	 * Finishes this activity right after starting the exit list, so going back from there does not
	 * return here. The reverse slide (in from the left) marks leaving.
	 */
	private void ExitScreen() {
		Intent i=new Intent(HomeActivity.this,ExitListActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}


	
	/**
	 * Builds a fresh untitled dialog with the transparent style on every call. Yes finishes the
	 * activity, applies the reverse slide and dismisses; No only dismisses.
	 */
	public void ExitDialog() {
		exit_dialog=new Dialog(this,R.style.TransparentBackground);
		exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exit_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_yes=(Button)exit_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no=(Button)exit_dialog.findViewById(R.id.dialog_clear_btn_no);

		dialog_txt_header=(TextView)exit_dialog.findViewById(R.id.dialog_clear_txt_header);
		dialog_txt_message=(TextView)exit_dialog.findViewById(R.id.dialog_clear_txt_message);

		btn_yes.setTypeface(font_type);
		btn_no.setTypeface(font_type);
		dialog_txt_header.setTypeface(font_type);
		dialog_txt_message.setTypeface(font_type);

		header="Exit";
		message="Are you sure you want to exit from App?";

		dialog_txt_header.setText(header);
		dialog_txt_message.setText(message);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				exit_dialog.dismiss();
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit_dialog.dismiss();
			}
		});
		exit_dialog.show();
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and handleMessage runs on the UI thread. This lets the worker threads hand results to
	 * the views. Codes: 0 means the left fetch is done, 1 means the right fetch is done, and any
	 * other value, such as 99, falls to default and changes nothing.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:

				// With an empty list, for example when the only entry was this app itself, the
				// whole header stays hidden.
				if(array_home_header_app_left.size()>0) {
					
					int min=0;
					int max=array_home_header_app_left.size()-1;
					
					Random random=new Random();
					
					// Draws a uniform index over the whole list. With 5 entries, max is 4 and
					// nextInt(4-0+1) returns 0 to 4, plus min 0. random_no is one field shared by
					// both cases, so the left draw is kept in random_no_left for the left slot.
					random_no=random.nextInt(max-min+1)+min;
					random_no_left=random_no;
					Log.e("Random No ::",String.valueOf(random_no));
					
					app_name_left=array_home_header_app_left.get(random_no).app_name.trim();
					app_pakage_left=array_home_header_app_left.get(random_no).app_pakage_name.trim();
					app_icon_url_left=array_home_header_app_left.get(random_no).app_icon_url.trim();


					// An entry with an empty icon URL hides the entire header, including the right
					// slot; the right fetch below still starts.
					if(app_icon_url_left.length()>0)	{
						rel_top_app.setVisibility(View.VISIBLE);
						rel_top_app_left.setVisibility(View.VISIBLE);
						img_top_app_left.setVisibility(View.VISIBLE);

						// The right slot stays hidden until message 1 shows it.
						rel_top_app_right.setVisibility(View.GONE);
						img_top_app_right.setVisibility(View.GONE);
						
						//left translate animation
						left_translate = AnimationUtils.loadAnimation(HomeActivity.this,R.anim.left_translate);

						//do the translate Left animation

						rel_top_app_left.startAnimation(left_translate);

						//Setting top app icon image to UI
						imageLoader.displayImage(app_icon_url_left,
								img_top_app_left,image_loader_options);
					}
					else {
						rel_top_app.setVisibility(View.GONE);
						rel_top_app_left.setVisibility(View.GONE);
						img_top_app_left.setVisibility(View.GONE);

						rel_top_app_right.setVisibility(View.GONE);
						img_top_app_right.setVisibility(View.GONE);
					}
				}
				else {
					rel_top_app.setVisibility(View.GONE);
					rel_top_app_left.setVisibility(View.GONE);
					img_top_app_left.setVisibility(View.GONE);

					rel_top_app_right.setVisibility(View.GONE);
					img_top_app_right.setVisibility(View.GONE);
				}
				
				// After display, the left fields are reset to the first entry; the left click
				// listener re-reads the package at random_no_left.
				if(array_home_header_app_left.size()>0) {
					app_name_left=array_home_header_app_left.get(0).app_name.trim();
					app_pakage_left=array_home_header_app_left.get(0).app_pakage_name.trim();
					app_icon_url_left=array_home_header_app_left.get(0).app_icon_url.trim();
				}
				
				// The right fetch starts once message 0 is handled, including when the left list
				// was empty. When offline, the right slot stays hidden.
				if(RatingClass.isOnline(HomeActivity.this)) {
					get_market_app_task_right =new GetTopAppTaskRight();
					get_market_app_task_right .execute();
				}
				else {
					rel_top_app_right.setVisibility(View.GONE);
					img_top_app_right.setVisibility(View.GONE);
				}
				break;

				
			case 1:

				// Makes the same random choice as case 0, over the right list. Unlike case 0, an
				// empty list or empty icon URL hides only the right slot and leaves the left one
				// as it is.
				if(array_home_header_app_right.size()>0) {
					
					int min=0;
					int max=array_home_header_app_right.size()-1;
					
					Random random=new Random();
					
					random_no=random.nextInt(max-min+1)+min;
					Log.e("Random No ::",String.valueOf(random_no));
					
					app_name_right=array_home_header_app_right.get(random_no).app_name.trim();
					app_pakage_right=array_home_header_app_right.get(random_no).app_pakage_name.trim();
					app_icon_url_right=array_home_header_app_right.get(random_no).app_icon_url.trim();

					if(app_icon_url_right.length()>0)	{
						// rel_top_app is made visible here too, so the header appears even if case
						// 0 had hidden it.
						rel_top_app.setVisibility(View.VISIBLE);
						rel_top_app_right.setVisibility(View.VISIBLE);
						img_top_app_right.setVisibility(View.VISIBLE);

						//right translate animation
						right_translate = AnimationUtils.loadAnimation(HomeActivity.this,R.anim.right_translate);

						//do the translate Right animation
						rel_top_app_right.startAnimation(right_translate);

						//Setting top app icon image to UI
						imageLoader.displayImage(app_icon_url_right,
								img_top_app_right,image_loader_options);
					}
					else {
						rel_top_app_right.setVisibility(View.GONE);
						img_top_app_right.setVisibility(View.GONE);
					}
				}
				else {
					rel_top_app_right.setVisibility(View.GONE);
					img_top_app_right.setVisibility(View.GONE);
				}
				
				// Reset to the first entry, as in case 0.
				if(array_home_header_app_right.size()>0) {
					app_name_right=array_home_header_app_right.get(0).app_name.trim();
					app_pakage_right=array_home_header_app_right.get(0).app_pakage_name.trim();
					app_icon_url_right=array_home_header_app_right.get(0).app_icon_url.trim();
				}
			
				break;
				
			default:
				break;
			}
		}
	};
	
	
	//MarketAppAsynchTask
	public class GetTopAppTaskLeft extends AsyncTask<String, Void, String> {
		/**
		 * Runs on the UI thread before the fetch, so app_pakage_name is set before doInBackground
		 * compares against it. The task fetches the left header list and reports through
		 * data_handler with message 0.
		 */
		@Override
		protected void onPreExecute() {
			//Getting app pakage name
			app_pakage_name=getApplicationContext().getPackageName().trim();
		}
		
		@Override
		public String doInBackground(String... args) {

			try {

				// The list is rebuilt from scratch on each run.
				array_home_header_app_left.clear();

				// Requests home_top_left_url and reads the response back as a string. The string
				// is expected to be a JSON object holding a "data" array.
				RestClient client = new RestClient(GlobalAppHelper.home_top_left_url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();
				Log.e(TAG,responseString);

				JSONObject jsonResultObj = null;

				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				// Message 99 lands in the default case of data_handler, which changes nothing.
				if (jsonResultObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");

				if (jsonResultArr == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
				// Each element should carry app_name, package_name and app_icon. optString yields
				// an empty string for a missing key, and data_handler hides a slot whose icon URL
				// is empty.
				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					home_header_app_data_left = new HomeHeaderAppLeftClass();

					String app_name=jsonObj.optString("app_name");
					String pakage_name=jsonObj.optString("package_name");
					String icon_url=jsonObj.optString("app_icon");

					// Entries for this very app are skipped, so the header never promotes it. For
					// example, if one of three entries matches app_pakage_name, two are added.
					if(app_pakage_name.equals(pakage_name)) {
					}
					else {
						home_header_app_data_left.app_name=app_name;
						home_header_app_data_left.app_pakage_name=pakage_name;
						home_header_app_data_left.app_icon_url=icon_url;

						array_home_header_app_left.add(home_header_app_data_left);
					}
				}
				// Posted only after the loop completes. An exception anywhere above skips it, so
				// then neither message 0 nor the right fetch happens.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
	}	

	//MarketAppAsynchTask
	public class GetTopAppTaskRight extends AsyncTask<String, Void, String> {
		/**
		 * Mirrors the left task for home_top_right_url, filling array_home_header_app_right and
		 * posting message 1. It is started only from case 0 of data_handler.
		 */
		@Override
		protected void onPreExecute() {
			//Getting app pakage name
			app_pakage_name=getApplicationContext().getPackageName().trim();
		}
		
		@Override
		public String doInBackground(String... args) {

			try {

				array_home_header_app_right.clear();

				RestClient client = new RestClient(GlobalAppHelper.home_top_right_url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();
				Log.e(TAG,responseString);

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

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");

				if (jsonResultArr == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
				// Parses with the same keys and the same self-exclusion as the left task.
				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					home_header_app_data_right = new HomeHeaderAppRightClass();

					String app_name=jsonObj.optString("app_name");
					String pakage_name=jsonObj.optString("package_name");
					String icon_url=jsonObj.optString("app_icon");

					if(app_pakage_name.equals(pakage_name)) {						
					}
					else {
						home_header_app_data_right.app_name=app_name;
						home_header_app_data_right.app_pakage_name=pakage_name;
						home_header_app_data_right.app_icon_url=icon_url;

						array_home_header_app_right.add(home_header_app_data_right);
					}
				}
				// Message 1 drives case 1, which shows the right slot.
				data_handler.sendMessage(data_handler.obtainMessage(1));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
	}
}
