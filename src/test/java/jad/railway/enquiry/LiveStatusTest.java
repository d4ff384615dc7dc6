/*
 * Drives the live-status search screen under Robolectric. Each test types or presets a train,
 * follows the LiveStatusListActivity that starts, and checks what it shows against the JSON that
 * Support.api returns for the same request path. The train number and journey date pass between
 * screens through static GlobalAppHelper fields. The route test sets those fields itself before
 * building the list screen. A search with an empty box must set a field error and start nothing.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {

	LiveStatusActivity search;

	@Before
	public void start() {
		Support.server();
		search = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String today() {
		// Formats the current day as year, month and day digits with no separators, which is the
		// form the journey date is compared in; Locale.US keeps the digits ASCII whatever the
		// default locale is.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** Types the train, presses Search and follows into the status list once its answer is shown. */
	LiveStatusListActivity status(String train) {
		search.txt_trains.setText(train);
		search.btn_search.performClick();
		LiveStatusListActivity list = Support.next(search, LiveStatusListActivity.class);
		// Waits for either outcome, a route adapter on success or the visible no-data label on an
		// error, so the success test and the not-running test can share this helper.
		Support.waitUntil(() -> list.list_live_status_route.getAdapter() != null
				|| list.lbl_no_data.getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void stopsAndTimesOfATrainRunningToday() throws Exception {
		// The day is read both before and after the search; if the clock passes midnight in
		// between, the journey date may match either, hence the two-way check.
		String before = today();
		LiveStatusListActivity list = status("12951 - Mumbai Rajdhani");
		String doj = GlobalAppHelper.livestatus_date_of_journey;
		assertTrue(doj.equals(before) || doj.equals(today()));
		assertEquals("12951", GlobalAppHelper.livestatus_train_number);
		assertEquals("12951 - Mumbai Rajdhani", list.txt_train_info.getText().toString());

		// The stand-in's answer for the same request; a stop's status may move on between the two
		// requests, its times may not.
		JSONArray route = Support.api("live/train/12951/doj/" + doj).getJSONArray("route");
		ListAdapter adapter = list.list_live_status_route.getAdapter();
		// The answer must hold five stops, and the list must show one row per stop in the same
		// order, row i matching route element i.
		assertEquals(5, route.length());
		assertEquals(route.length(), adapter.getCount());
		for (int i = 0; i < route.length(); i++) {
			JSONObject stop = route.getJSONObject(i);
			View row = adapter.getView(i, null, list.list_live_status_route);
			assertEquals(stop.getString("station"), text(row, R.id.liveroute_row_txt_stationinfo));
			assertEquals(stop.getString("scharr"), text(row, R.id.liveroute_row_txt_scharrival_time));
			assertEquals(stop.getString("schdep"), text(row, R.id.liveroute_row_txt_schdeparture_time));
			assertEquals(stop.getString("actarr"), text(row, R.id.liveroute_row_txt_actarrival_time));
			assertEquals(stop.getString("actdep"), text(row, R.id.liveroute_row_txt_actdeparture_time));
			// The greedy regex keeps only the part from the last ", " onward, so a status such as
			// "Arrived, 10 mins late" becomes ", 10 mins late" and the row must end with it; a
			// status with no ", " is kept whole.
			String lateness = stop.getString("status").replaceAll(".*, ", ", ");
			assertTrue(text(row, R.id.liveroute_row_txt_status).endsWith(lateness));
		}
		// On success the no-data label must be hidden.
		assertEquals(View.GONE, list.lbl_no_data.getVisibility());
	}

	@Test
	public void trainNotRunningTodaySaysOoops() throws Exception {
		// 12301 runs Monday to Saturday, 12305 on Sundays only.
		String train = LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY ? "12301" : "12305";
		// The same helper as the success case returns here once the no-data label becomes visible.
		LiveStatusListActivity list = status(train);
		String doj = GlobalAppHelper.livestatus_date_of_journey;
		// The raw answer's error text is checked first; the screen shows it prefixed with "Ooops !
		// " and ending with a full stop, and it sets no adapter on the route list.
		assertEquals("Train does not run on given date",
				Support.api("live/train/" + train + "/doj/" + doj).getString("error"));
		assertEquals(View.VISIBLE, list.lbl_no_data.getVisibility());
		assertEquals("Ooops ! Train does not run on given date.", list.lbl_no_data.getText().toString());
		assertNull(list.list_live_status_route.getAdapter());
	}

	@Test
	public void routeButtonOpensTheTrainsRoute() throws Exception {
		// These fields are static, so they keep their values across tests in the same process;
		// they are set here before the list screen is built, bypassing the search screen.
		GlobalAppHelper.livestatus_train_number = "12628";
		GlobalAppHelper.livestatus_date_of_journey = today();
		GlobalAppHelper.train_name_for_route = "12628";
		LiveStatusListActivity list = Robolectric.buildActivity(LiveStatusListActivity.class).setup().get();
		// Waits until the list screen has filled train_number before pressing Route.
		Support.waitUntil(() -> list.train_number.length() > 0);
		list.btn_route.performClick();

		TrainRouteActivity route = Support.next(list, TrainRouteActivity.class);
		ListView stops = (ListView) route.findViewById(R.id.route_list);
		Support.waitUntil(() -> stops.getAdapter() != null);
		JSONArray expected = Support.api("route/train/12628").getJSONArray("route");
		assertEquals(expected.length(), stops.getAdapter().getCount());
		// Each route row must show the stop's code and full name joined by " - ", in the order of
		// the answer's route array.
		for (int i = 0; i < expected.length(); i++)
			assertEquals(expected.getJSONObject(i).getString("code") + " - " + expected.getJSONObject(i).getString("fullname"),
					text(stops.getAdapter().getView(i, null, stops), R.id.route_row_txt_stationinfo));
		assertEquals("12628 - Karnataka Express", route.txt_train_info.getText().toString());
	}

	@Test
	public void emptyTrainIsRequired() {
		search.btn_search.performClick();
		// With the box empty the click only sets the required-field error; no activity is started.
		assertEquals(search.getString(R.string.error_field_required), search.txt_trains.getError().toString());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
