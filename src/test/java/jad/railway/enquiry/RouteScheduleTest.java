/*
 * Tests the train route screen reached from TrainRouteScheduleActivity. route() presses Search on
 * whatever the train box holds and returns the TrainRouteActivity once its title has text. stops()
 * and days() turn the stop rows and the seven running-day tiles into strings, so a route is
 * checked with single assertions. A train may be picked from the box's suggestions or typed, and a
 * second search finishes the earlier route screen. An unknown number shows no-data with no list
 * adapter, and a blank box starts nothing.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteScheduleTest {

	TrainRouteScheduleActivity search;
	AutoCompleteTextView train;

	@Before
	public void setUp() {
		Support.server();
		search = Robolectric.buildActivity(TrainRouteScheduleActivity.class).setup().get();
		train = (AutoCompleteTextView) search.findViewById(R.id.trainroute_et_trainno);
	}

	/** Opens the route of the train in the box and waits until its title shows. */
	TrainRouteActivity route() {
		search.findViewById(R.id.trainroute_btn_search).performClick();
		TrainRouteActivity route = Support.next(search, TrainRouteActivity.class);
		TextView title = (TextView) route.findViewById(R.id.route_txt_traininfo);
		// The wait ends on the title alone; the stop list and day tiles are read right after it.
		Support.waitUntil(() -> title.length() > 0);
		return route;
	}

	/** Each stop as "code - name|arrival|departure|halt", one per line. */
	static String stops(TrainRouteActivity route) {
		ListView list = (ListView) route.findViewById(R.id.route_list);
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int id : new int[] { R.id.route_row_txt_stationinfo, R.id.route_row_txt_arrival_time,
					R.id.route_row_txt_departure_time, R.id.route_row_txt_halt_time }) {
				// Fields are joined with "|" and each row ends with a newline after the halt, so
				// the result always ends with "\n"; the first stop shows SOURCE as its arrival and
				// the last shows DESTINATION as its departure.
				out.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.route_row_txt_halt_time ? "\n" : "|");
			}
		}
		return out.toString();
	}

	/** Y for each day tile (Sunday first) shown on, N for off. */
	static String days(TrainRouteActivity route) {
		String out = "";
		for (int id : new int[] { R.id.route_rel_sunday, R.id.route_rel_monday, R.id.route_rel_tuesday,
				R.id.route_rel_wednesday, R.id.route_rel_thursday, R.id.route_rel_friday, R.id.route_rel_saturday }) {
			// A day counts as running only if its tile background was created from
			// days_on_background; any other drawable gives N.
			int tile = shadowOf(route.findViewById(id).getBackground()).getCreatedFromResId();
			out += tile == R.drawable.days_on_background ? "Y" : "N";
		}
		return out;
	}

	@Test
	public void twoTrainsShowTheirOwnRoutes() {
		// Picked from the suggestions for "1230".
		train.setText("1230");
		// The wait asks for exactly two suggestions for "1230", so index 1 is the second one.
		Support.waitUntil(() -> train.getAdapter() != null && train.getAdapter().getCount() == 2);
		assertEquals("12305 - Howrah Rajdhani via Patna", train.getAdapter().getItem(1));
		train.setListSelection(1);
		// Selecting row 1 and then completing fills the box with that suggestion's text before
		// Search is pressed.
		train.performCompletion();
		TrainRouteActivity route = route();
		assertEquals("12305 - Howrah Rajdhani via Patna", ((TextView) route.findViewById(R.id.route_txt_traininfo)).getText());
		assertEquals("HWH - Howrah Jn|SOURCE|14:05|0 Mins\nDHN - Dhanbad Jn|17:55|18:00|5 Mins\n"
				+ "CNB - Kanpur Central|03:35|03:40|5 Mins\nNDLS - New Delhi|09:55|DESTINATION|0 Mins\n", stops(route));
		// Sunday is the first tile, so this train runs on Sundays only.
		assertEquals("YNNNNNN", days(route));

		// Typed; the earlier route screen is closed.
		train.setText("12951");
		TrainRouteActivity other = route();
		// Opening the second route screen leaves the first one finishing.
		assertTrue(route.isFinishing());
		assertEquals("12951 - Mumbai Rajdhani", ((TextView) other.findViewById(R.id.route_txt_traininfo)).getText());
		assertEquals("BCT - Mumbai Central|SOURCE|17:00|0 Mins\nST - Surat|19:48|19:53|5 Mins\n"
				+ "BRC - Vadodara Jn|21:28|21:38|10 Mins\nKOTA - Kota Jn|03:15|03:25|10 Mins\n"
				+ "NDLS - New Delhi|08:32|DESTINATION|0 Mins\n", stops(other));
		assertEquals("YYYYYYY", days(other));
	}

	@Test
	public void unknownTrainShowsNoData() {
		train.setText("99999");
		search.findViewById(R.id.trainroute_btn_search).performClick();
		TrainRouteActivity route = Support.next(search, TrainRouteActivity.class);
		View no_data = route.findViewById(R.id.display_lbl_nodata);
		// An unknown number never fills the title, so route() would not return; the test waits on
		// the no-data label instead.
		Support.waitUntil(() -> no_data.getVisibility() == View.VISIBLE);
		assertNull(((ListView) route.findViewById(R.id.route_list)).getAdapter());
	}

	@Test
	public void emptyTrainIsRequired() {
		// Two spaces count as empty, as the required-field error shows.
		train.setText("  ");
		search.findViewById(R.id.trainroute_btn_search).performClick();
		assertEquals(search.getString(R.string.error_field_required), train.getError());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
