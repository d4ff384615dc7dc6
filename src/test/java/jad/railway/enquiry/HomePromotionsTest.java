package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jad.railway.enquiry.Exit.ExitListActivity;
import jad.railway.enquiry.Exit.TapToStartActivity.AdData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePromotionsTest {

	static final String PACKAGE = "jad.railway.enquiry";

	@Test
	public void eachHeaderSlotOpensTheAppItShows() throws Exception {
		Support.server();
		Map<String, String> left = packages(GlobalAppHelper.home_top_left_url), right = packages(GlobalAppHelper.home_top_right_url);
		// Each slot draws its entry at random; a home whose two slots drew different positions tells
		// the left slot's draw from the right one's.
		for (int tries = 0; tries < 30; tries++) {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			ImageView img_left = home.findViewById(R.id.home_img_appicon_left), img_right = home.findViewById(R.id.home_img_appicon_right);
			Support.waitUntil(() -> shown(img_left) != null && shown(img_right) != null);
			String icon_left = shown(img_left), icon_right = shown(img_right);
			assertTrue(icon_left, left.containsKey(icon_left));
			assertTrue(icon_right, right.containsKey(icon_right));
			if (new ArrayList<>(left.keySet()).indexOf(icon_left) == new ArrayList<>(right.keySet()).indexOf(icon_right)) {
				continue;
			}
			home.findViewById(R.id.home_topapp_left_layout).performClick();
			assertEquals(GlobalAppHelper.rate_url + left.get(icon_left), view(home));
			home.findViewById(R.id.home_topapp_right_layout).performClick();
			assertEquals(GlobalAppHelper.rate_url + right.get(icon_right), view(home));
			return;
		}
		throw new AssertionError("the two slots never drew different positions");
	}

	@Test
	public void rateIconAndMenuOpenThisAppsStorePage() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_img_rateicon).performClick();
		assertEquals(GlobalAppHelper.rate_url + PACKAGE, view(home));
		// The theme has no action bar, so the menu shows on the menu key; the screen fills it as then.
		Menu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		home.onOptionsItemSelected(menu.findItem(R.id.action_home_rate));
		assertEquals(GlobalAppHelper.rate_url + PACKAGE, view(home));
	}

	@Test
	public void onlineBackShowsTheExitListAndNoReturnsHome() throws Exception {
		Support.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onBackPressed();
		assertTrue(home.isFinishing());
		ExitListActivity exit = Support.next(home, ExitListActivity.class);
		ListView list = exit.findViewById(R.id.bhavik_exit_listView1);
		TextView fixed_name = exit.findViewById(R.id.bhavik_exit_txt_app_name);
		Support.waitUntil(() -> list.getAdapter() != null && fixed_name.getText().length() > 0);

		// The stand-in leaves out the package posted with the request; the screen keeps every app
		// fetched in AdData's exit list: the exit list's apps and the fixed one.
		JSONArray apps = post("exitlist.php"), fixed = post("exitstatic.php");
		assertEquals(apps.length() + 1, AdData.getArrAdDataExit().size());
		List<String> names = new ArrayList<>();
		for (int i = 0; i < apps.length(); i++) {
			names.add(apps.getJSONObject(i).getString("app_name"));
		}
		assertEquals(3, list.getAdapter().getCount());
		HashSet<String> rows = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			String name = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.exitrow_txt_app_name)).getText().toString();
			assertTrue(name, names.contains(name) && rows.add(name));
			assertFalse(PACKAGE.equals(((AdData) list.getAdapter().getItem(i)).getPackage_name()));
		}
		assertEquals(fixed.getJSONObject(0).getString("app_name"), fixed_name.getText().toString());
		assertEquals(fixed.getJSONObject(0).getString("app_desc"),
				((TextView) exit.findViewById(R.id.bhavik_exit_txt_app_desc)).getText().toString());

		// A tapped app asks first: Yes opens its store page, No only closes the question.
		AdData first = (AdData) list.getAdapter().getItem(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.dialog_clear_txt_message)).getText().toString().contains(first.getApp_name()));
		ask.findViewById(R.id.dialog_clear_btn_yes).performClick();
		assertEquals("market://details?id=" + first.getPackage_name(), view(exit));
		assertFalse(ask.isShowing());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.dialog_clear_btn_no).performClick();
		assertFalse(ask.isShowing());
		assertEquals(null, shadowOf(exit).getNextStartedActivity());

		exit.findViewById(R.id.bhavik_exit_btnno).performClick();
		assertTrue(exit.isFinishing());
		Support.next(exit, HomeActivity.class);
	}

	@Test
	public void exitListOutOfReachShowsNoAppsAndStillLeaves() throws Exception {
		ActivityController<ExitListActivity> controller = Robolectric.buildActivity(ExitListActivity.class);
		// Nothing listens on port 9 here, so both requests fail before any answer comes.
		for (String link : new String[] { "exitlink", "fixlink" }) {
			Field field = ExitListActivity.class.getDeclaredField(link);
			field.setAccessible(true);
			field.set(controller.get(), "http://exitads.example:9/apps/" + link + ".php");
		}
		ExitListActivity exit = controller.setup().get();
		ListView list = exit.findViewById(R.id.bhavik_exit_listView1);
		AtomicBoolean fetched = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched.set(true)); // runs after both fetches
		Support.waitUntil(() -> fetched.get() && list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", ((TextView) exit.findViewById(R.id.bhavik_exit_txt_app_name)).getText().toString());
		exit.findViewById(R.id.bhavik_exit_btnno).performClick();
		Support.next(exit, HomeActivity.class);
	}

	/** Icon URL to package of the apps the stand-in promotes at a header URL, in its order, leaving out this app as the header does. */
	static Map<String, String> packages(String url) throws Exception {
		RestClient client = new RestClient(url);
		client.execute(Urls.GET);
		JSONArray data = new JSONObject(client.getResponse()).getJSONArray("data");
		Map<String, String> packages = new LinkedHashMap<>();
		for (int i = 0; i < data.length(); i++) {
			if (!PACKAGE.equals(data.getJSONObject(i).getString("package_name"))) {
				packages.put(data.getJSONObject(i).getString("app_icon"), data.getJSONObject(i).getString("package_name"));
			}
		}
		return packages;
	}

	/** The URL of the icon the view shows, found in the image loader's memory cache (keys are URL_WxH). */
	static String shown(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
			if (ImageLoader.getInstance().getMemoryCache().get(key) == bitmap) {
				return key.substring(0, key.lastIndexOf('_'));
			}
		}
		return null;
	}

	/** The link of the view intent the screen started last. */
	static String view(android.app.Activity screen) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/** The stand-in's answer to the exit server's POST with this app's package. */
	static JSONArray post(String page) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://exitads.example/apps/" + page).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("packagename=" + PACKAGE).getBytes("UTF-8"));
		}
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("data");
	}
}
