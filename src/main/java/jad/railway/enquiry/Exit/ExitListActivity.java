/*
 * Shows an exit screen where the user can quit the app or go back to HomeActivity, with ads for
 * other apps loaded from two web endpoints. On creation it checks connectivity and, if online,
 * starts two background tasks. One posts this app's package name to the list endpoint, parses the
 * JSON "data" array into AdData entries, and picks up to three distinct entries at random for the
 * ListView. The other reads the first entry from the static endpoint into fixAdData for the block
 * above the list. Both fetches append to the shared arrAdData list and write the shared
 * responseText field. Tapping any ad opens a confirmation dialog that leads to the Play Store page
 * for that package.
 */
package jad.railway.enquiry.Exit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import jad.railway.enquiry.HomeActivity;
import jad.railway.enquiry.R;
import jad.railway.enquiry.Exit.TapToStartActivity.AdData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ExitListActivity extends Activity implements OnClickListener {
	private Context mContext;

	/**
	 * A process-wide singleton, so the init call in setview must run before any displayImage call
	 * in showAd or the adapter.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;
	/**
	 * Static and set in setview; the adapter rows, the fixed block and the dialog all read it, so
	 * it must be loaded before any of them bind text.
	 */
	public static Typeface font_type;
	TextView txt_header, txt_message;
	Button btn_yes, btn_no;
	String header, message;

	/**
	 * Every ad parsed by either fetch is appended here, and the random list picks are drawn from
	 * it.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<AdData>();

	ListView listView;
	/**
	 * Set only when the static endpoint returns a parsable first entry; showAd() treats null as
	 * nothing to show.
	 */
	AdData fixAdData;
	/**
	 * Holds up to three entries drawn from arrAdData, handed to the list adapter when the list
	 * fetch finishes.
	 */
	ArrayList<AdData> arraydata = new ArrayList<AdData>();
	/**
	 * Indices into arrAdData already picked, used to keep the random picks distinct.
	 */
	ArrayList<Integer> rands;
	Dialog ad_conform_dialog;
	Button btnYes, btnNo;
	int success = 0;

	String exitlink = "http://exitads.example/apps/exitlist.php";
	String fixlink = "http://exitads.example/apps/exitstatic.php";
	/**
	 * Raw body of the most recent HTTP response, written by both fetch methods from their
	 * background threads.
	 */
	String responseText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which runs afterwards inside
		// setview.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setview();
	}

	private void setview() {
		setContentView(R.layout.exit_activity);
		mContext = this;

		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));
		image_loader_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		font_type = Typeface.createFromAsset(getAssets(), "ROBOTO-MEDIUM.TTF");

		btnYes = (Button) findViewById(R.id.bhavik_exit_btnyes);
		btnNo = (Button) findViewById(R.id.bhavik_exit_btnno);
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		// Without a connection neither fetch starts, so the list stays empty and only the alert is
		// shown.
		if (isOnline()) {
			// declaration of AsyncTask
			new AdDataExitFetch().execute();
			new ADFixDataExitFetch().execute();
		} else {
			String mess = "Please Check Internet Connection!!!!";
			dialog_message(mess);
		}
	}

	// //////loads the fixed ad shown above the list////////////////////
	private class ADFixDataExitFetch extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread after getADFixDataExit returns, so the views can be filled here.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showAd();
		};

		protected void onPreExecute() {
			super.onPreExecute();
		};

		protected Void doInBackground(Void... params) {
			getADFixDataExit();
			return null;
		}
	}

	// //////loads the ad list and picks three random entries////////////////////
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread once the random picks are in arraydata.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			showAd(arraydata);
		};

		protected void onPreExecute() {
			super.onPreExecute();
		};

		protected Void doInBackground(Void... params) {
			getAdDataExit();

			// If nothing was parsed, arraydata keeps its empty initial list and the adapter shows
			// no rows.
			if (arrAdData.size() > 0) {
				// for random link
				Random rand = new Random();
				arraydata = new ArrayList<AdData>(4);
				rands = new ArrayList<Integer>(4);
				// The bound i < size limits picks to the number of ads, so distinct indices can
				// always be found. A repeated index decrements i and draws again, so the loop ends
				// after min(3, size) distinct picks. For example, with 5 ads and draws 2, 2, 4, 0,
				// the second 2 is retried and the list gets entries 2, 4, 0.
				for (int i = 0; i < 3 && i < arrAdData.size(); i++) {
					int randy = rand.nextInt(arrAdData.size());
					if (!rands.contains(randy)) {
						rands.add(randy);
					} else {
						if (!rands.contains(randy)) {
							rands.add(randy);
						} else {
							i--;
							continue;
						}
					}

					AdData temp = arrAdData.get(randy);
					arraydata.add(temp);
				}
				return null;
			} else {
				return null;
			}
		}
	}

	// //////get ad data now
	private void getAdDataExit() {
		if (!exitlink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Applies a permissive StrictMode policy to the calling thread, which here is the
			// AsyncTask's background thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost = new HttpPost(exitlink);
			try {
				ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(
						3);
				// The server receives this app's package name as the form field "packagename".
				pairs.add(new BasicNameValuePair("packagename", mContext
						.getPackageName()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);

				httpPost.setEntity(entity);

				try {
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity responseentity = response.getEntity();
					responseText = EntityUtils.toString(responseentity);
				} catch (Exception e) {
					e.toString();
					// Nothing came back: an earlier answer left in responseText is not parsed.
					return;
				}

				// Expects {"data":[{app_name, app_desc, package_name, app_icon}, ...]}. A missing
				// key or a non-JSON body throws a JSONException, which is caught below, and any
				// entries added before the failure are kept.
				JSONObject jObj = new JSONObject(responseText);
				JSONArray responseArray = jObj.getJSONArray("data");
				for (int i = 0; i < responseArray.length(); i++) {
					JSONObject obj = responseArray.getJSONObject(i);
					String _app_name = obj.getString("app_name");
					String _app_desc = obj.getString("app_desc");
					String _package_name = obj.getString("package_name");
					String _app_icon = obj.getString("app_icon");

					AdData ad = new AdData();
					ad.setApp_name(_app_name);
					ad.setApp_desc(_app_desc);
					ad.setPackage_name(_package_name);
					ad.setApp_icon(_app_icon);
					arrAdData.add(ad);
					// Hands the same list object to AdData's static field after each entry.
					AdData.setArrAdDataExit(arrAdData);
				}
			} catch (JSONException e) {
				e.toString();
			} catch (IOException io) {
				io.toString();
			} finally {
				// Shuts down the connection manager whether parsing succeeded or failed, or the
				// inner catch returned early.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	private void getADFixDataExit() {
		if (!fixlink.equals("")) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = new BasicHttpParams();
			int timeoutConnection = 0;
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			int timeoutSocket = 0;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			new DefaultHttpClient(httpParams);

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost = new HttpPost(fixlink);
			try {
				ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(
						3);
				pairs.add(new BasicNameValuePair("packagename", mContext
						.getPackageName()));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);

				httpPost.setEntity(entity);

				try {
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity responseentity = response.getEntity();
					responseText = EntityUtils.toString(responseentity);
				} catch (Exception e) {
					e.toString();
					// Nothing came back: an earlier answer left in responseText is not parsed.
					return;
				}

				JSONObject jObj = new JSONObject(responseText);
				JSONArray responseArray = jObj.getJSONArray("data");
				// Only the first element is used. An empty array throws a JSONException, so
				// fixAdData stays null and showAd() draws nothing.
				JSONObject obj = responseArray.getJSONObject(0);
				String _app_name = obj.getString("app_name");
				String _app_desc = obj.getString("app_desc");
				String _package_name = obj
						.getString("package_name");
				String _app_icon = obj.getString("app_icon");

				fixAdData = new AdData();
				fixAdData.setApp_name(_app_name);
				fixAdData.setApp_desc(_app_desc);
				fixAdData.setPackage_name(_package_name);
				fixAdData.setApp_icon(_app_icon);
				// The fixed ad also goes into the shared arrAdData list.
				arrAdData.add(fixAdData);
				AdData.setArrAdDataExit(arrAdData);
			} catch (JSONException e) {
				e.toString();
			} catch (IOException io) {
				io.toString();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Shared by every getView call; it only refers to the holder of the row currently being bound.
	 */
	RecordHolder holder;

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class RecordHolder {
		TextView appName;
		TextView appDescription;
		ImageView appIcon, appRating;
	}

	private class ListViewAdapter extends ArrayAdapter<AdData> {
		Context context;
		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<AdData>();

		public ListViewAdapter(Context mContext, int layoutResourceId,
				ArrayList<AdData> data) {
			super(mContext, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = mContext;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView is a recycled row whose holder is already stored in its tag.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new RecordHolder();
				holder.appIcon = (ImageView) row
						.findViewById(R.id.exitrow_img_icon);
				holder.appRating = (ImageView) row
						.findViewById(R.id.exitrow_apprating);
				holder.appName = (TextView) row
						.findViewById(R.id.exitrow_txt_app_name);
				holder.appDescription = (TextView) row
						.findViewById(R.id.exitrow_txt_app_desc);
				row.setTag(holder);
			} else {
				holder = (RecordHolder) row.getTag();
			}
			// position indexes the same list passed to super, so it stays within data's size.
			AdData ad = data.get(position);

			imageLoader.displayImage(ad.getApp_icon(),
					holder.appIcon, image_loader_options);

			holder.appName.setText(ad.getApp_name());
			holder.appDescription.setText(ad.getApp_desc());

			holder.appName.setTypeface(font_type);
			holder.appDescription.setTypeface(font_type);
			holder.appRating
					.setImageResource(R.drawable.exit_ad_star3);

			// nextInt(2) returns 0 or 1, so each bind shows either the star3 or the star2 image,
			// and a row can show a different rating when it is bound again.
			Random randy3 = new Random();
			int rand3 = randy3.nextInt(2);

			switch (rand3) {
			case 0:
				holder.appRating
						.setImageResource(R.drawable.exit_ad_star3);
				break;
			case 1:
				holder.appRating
						.setImageResource(R.drawable.exit_ad_star2);
				break;
			case 2:
				holder.appRating
						.setImageResource(R.drawable.exit_ad_star1);
				break;
			default:
				holder.appRating
						.setImageResource(R.drawable.exit_ad_star3);
				holder = (RecordHolder) row.getTag();
				break;
			}
			return row;
		}
	}

	/**
	 * Fills the fixed ad block above the list. If the fixed fetch produced no data, fixAdData is
	 * null and the block stays empty.
	 */
	private void showAd() {
		if (fixAdData == null) {
			return;
		}
		RelativeLayout fixlink_lay = (RelativeLayout) findViewById(R.id.bhavik_exit_fixlink_lay);
		ImageView fixicon = (ImageView) findViewById(R.id.bhavik_exit_img_icon);
		TextView fixappname = (TextView) findViewById(R.id.bhavik_exit_txt_app_name);
		TextView fixappdesc = (TextView) findViewById(R.id.bhavik_exit_txt_app_desc);
		ImageView appRating = (ImageView) findViewById(R.id.bhavik_exit_apprating);

		String appname = fixAdData.getApp_name();
		String appdesc = fixAdData.getApp_desc();
		fixappname.setTypeface(font_type);
		fixappdesc.setTypeface(font_type);
		fixappname.setText(appname);
		fixappdesc.setText(appdesc);
		imageLoader.displayImage(fixAdData.getApp_icon(), fixicon,
				image_loader_options);

		// The listener reads fixAdData when the block is tapped and trims the name and package
		// before opening the dialog.
		fixlink_lay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String appName = fixAdData.getApp_name().trim();
				String pakageName = fixAdData.getPackage_name().trim();
				GotoAppStoreDialog(appName, pakageName);
			}
		});
	}

	private void showAd(final ArrayList<AdData> data) {
		boolean muListVisibility = true;
		if (muListVisibility) {
			listView = (ListView) findViewById(R.id.bhavik_exit_listView1);

			ListViewAdapter adapter = new ListViewAdapter(this,
					R.layout.exit_row_layout, data);
			listView.setAdapter(adapter);

			// The click index i refers to data, the same list the adapter renders, so it matches
			// the tapped row.
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int i, long l) {
					String appName = data.get(i).getApp_name().trim();
					String pakageName = data.get(i).getPackage_name().trim();
					GotoAppStoreDialog(appName, pakageName);
				}
			});
		} else {
			callWhenAdNotVisible();
		}
	}

	private void callWhenAdNotVisible() {

	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.bhavik_exit_btnyes:
			// Sends the task to the back, finishes, then kills this app's own process and exits
			// the VM.
			moveTaskToBack(true);
			finish();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			System.exit(0);
			break;

		case R.id.bhavik_exit_btnno:
			in = new Intent(getApplicationContext(), HomeActivity.class);
			startActivity(in);
			finish();
			break;

		default:
			break;
		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself available and
		// connected; a null active network gives false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * if INTERNET connection not available then show dialog
	 */
	public void dialog_message(String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(msg);
		// Back cannot dismiss the alert; only the OK button closes it.
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/*
	 * Back button closes the app and kills the process
	 *
	 */
	@Override
	public void onBackPressed() {
		// After the default back handling, this ends the process the same way as the yes button.
		super.onBackPressed();
		moveTaskToBack(true);
		finish();
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
	}

	/*
	 * Go To Play Store Dialog
	 */
	public void GotoAppStoreDialog(String appName, final String pakageName) {

		// A new dialog is built on each tap, and the field is pointed at the newest one so the
		// button handlers dismiss it.
		ad_conform_dialog = new Dialog(ExitListActivity.this,
				R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
		btn_yes = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_yes);
		btn_no = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_no);
		txt_header = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		txt_message = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_message);
		btn_yes.setTypeface(font_type);
		btn_no.setTypeface(font_type);
		txt_header.setTypeface(font_type);
		txt_message.setTypeface(font_type);
		header = appName;
		message = "Are you sure you want to open " + appName
				+ " in Play Store?";
		txt_header.setText(header);
		txt_message.setText(message);

		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Tries the Play Store app through the market: scheme first; if no activity
				// handles it, it opens the web store page instead.
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + pakageName)));
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException anfe) {
					mContext.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});

		btn_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});
		ad_conform_dialog.show();
	}

}
