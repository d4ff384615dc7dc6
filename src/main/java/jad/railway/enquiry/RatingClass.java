/*
 * Static helpers that every screen shares: the connection check and its dialog, an information
 * dialog, a toast, opening a store page, and today's date in the two forms the requests use.
 */
package jad.railway.enquiry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RatingClass {

	/**
	 * Set by GetCurrentDateTime: today as dd-MM-yyyy for the search screens, and as yyyyMMdd for
	 * the live status request.
	 */
	public static String current_date = "";
	public static String current_date_for_live = "";

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showInternetIssueDialog(Context context) {
		ShowInfoDialog(context, "No Internet", "Please check your internet connection and try again.");
	}

	public static void ShowInfoDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void showSuperToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the link, a store page, in whatever app handles it.
	 */
	public static void GoToApp(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void RateApp(Context context) {
		GoToApp(context, GlobalAppHelper.rate_url + context.getPackageName());
	}

	public static void GetCurrentDateTime() {
		Date now = new Date();
		current_date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(now);
		current_date_for_live = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
	}
}
