/*
 * Exercises the seat-availability flow with Robolectric. search() fills both stations from their
 * suggestions, sets the date through the picker dialog and presses Find trains; tapping a row in
 * the train list that starts opens the availability screen. Availability rows are compared with
 * rows that expected() builds from the JSON Support.api returns for the same check_seat path.
 * seats() instead presets the GlobalAppHelper static fields before building the availability
 * screen, so paging, class changes and server failure are tested on that screen alone. Further
 * tests check that a reused train row is reset for a train with no days or classes, and that a
 * search with no trains shows no leftover list.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import jad.railway.enquiry.adapter.SeatFindTrainsAdapter;
import jad.railway.enquiry.classes.SeatFindTrainClassesData;
import jad.railway.enquiry.classes.SeatFindTrainDaysData;
import jad.railway.enquiry.classes.SeatFindTrainsData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Seat availability: search, the trains between the stations, then each date's status for one train. */
@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

	@Before
	public void server() {
		Support.server();
	}

	/** Types the start of a station into the box and takes the first suggestion the app shows. */
	static void pick(AutoCompleteTextView box, String typed) {
		box.setText(typed);
		Support.waitUntil(() -> box.getAdapter() != null);
		// Once the box has a suggestion adapter, its first item is written back into the box, so
		// the station field holds the full suggestion text rather than the typed prefix.
		box.setText(box.getAdapter().getItem(0).toString());
	}

	/** The search screen after a search from BCT to the given destination on 5 March 2027. */
	static SeatSearchActivity search(String to) {
		SeatSearchActivity search = Robolectric.buildActivity(SeatSearchActivity.class).setup().get();
		pick((AutoCompleteTextView) search.findViewById(R.id.seatsearch_et_fromstation), "BCT");
		pick((AutoCompleteTextView) search.findViewById(R.id.seatsearch_et_tostation), to);
		search.findViewById(R.id.seatsearch_img_calender).performClick();
		// The calendar click adds the date picker as a fragment; executing pending transactions
		// makes it findable by its tag straight away.
		search.getFragmentManager().executePendingTransactions();
		DatePickerDialog picker = (DatePickerDialog) search.getFragmentManager().findFragmentByTag("Datepickerdialog");
		// The month argument is zero-based, so 2 selects the third month; pressing OK then hands
		// the date to the search screen.
		picker.onDayOfMonthSelected(2027, 2, 5);
		picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
		search.findViewById(R.id.seatsearch_btn_findtrains).performClick();
		return search;
	}

	/** The text a screen's view shows. */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows of the availability list as its adapter draws them. */
	static List<String> rows(SeatAvailabilityActivity seats) {
		ListView list = (ListView) seats.findViewById(R.id.seatavailibility_list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		// A missing adapter yields an empty list instead of an exception, so the waits can poll
		// before the answer arrives.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Each row is its date text and class text joined by one space, the same shape
			// expected() builds.
			rows.add(((TextView) row.findViewById(R.id.availability_row_txt_date)).getText() + " "
					+ ((TextView) row.findViewById(R.id.availability_row_txt_class)).getText());
		}
		return rows;
	}

	/** The rows the stand-in's answer for train 12925 from BCT to NDLS asks for. */
	static List<String> expected(String date, String cls, String quota) throws Exception {
		JSONArray days = Support.api("check_seat/train/12925/source/BCT/dest/NDLS/date/" + date + "/class/" + cls
				+ "/quota/" + quota).getJSONArray("availability");
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			// Builds the text a row must show; for example, a day with status WL 3 in class 1A
			// ends with " Class 1A : WL 3".
			rows.add("Date :" + day.getString("date") + " Class " + cls + " : " + day.getString("status"));
		}
		return rows;
	}

	/** The seats screen for 12925 from BCT to NDLS in 1A, General, opened as the train list opens it; its rows shown. */
	static SeatAvailabilityActivity seats(String date) {
		GlobalAppHelper.seatavailability_train_number = "12925";
		GlobalAppHelper.seatavailability_source_station = "BCT";
		GlobalAppHelper.seatavailability_destination_station = "NDLS";
		GlobalAppHelper.seatavailability_date = date;
		GlobalAppHelper.seatavailability_class = "1A";
		GlobalAppHelper.seatavailability_quota = "GN";
		GlobalAppHelper.seatavailability_class_fullname = "1A - First AC";
		GlobalAppHelper.seatavailability_quota_fullname = "GN - General";
		// All eight fields are set before the activity is built; being static, they overwrite
		// whatever an earlier test left.
		SeatAvailabilityActivity seats = Robolectric.buildActivity(SeatAvailabilityActivity.class).setup().get();
		// Returns only once the first page of rows is drawn.
		Support.waitUntil(() -> !rows(seats).isEmpty());
		return seats;
	}

	@Test
	public void searchThenTapATrainShowsItsSeats() throws Exception {
		SeatSearchActivity search = search("NDL");
		SeatFindTrainsListActivity list = Support.next(search, SeatFindTrainsListActivity.class);
		ListView trains = (ListView) list.findViewById(R.id.trainlist_list);
		Support.waitUntil(() -> trains.getAdapter() != null);
		int row = 0;
		// The scan assumes 12925 is among the listed trains; if it is not, getItem runs past the
		// end and the test fails there.
		while (!((SeatFindTrainsData) trains.getAdapter().getItem(row)).train_num.equals("12925"))
			row++;
		// performItemClick needs no view here; it passes the row position to the list's item-click
		// listener.
		trains.performItemClick(null, row, 0);

		SeatAvailabilityActivity seats = Support.next(list, SeatAvailabilityActivity.class);
		Support.waitUntil(() -> !rows(seats).isEmpty());
		assertEquals("12925 - Paschim Express", text(seats, R.id.seatavailibility_lbl_traininfo));
		// The availability request carries the picked date unpadded, so the expected rows are
		// fetched with the same unpadded form.
		assertEquals(expected("5-3-2027", "1A", "GN"), rows(seats));
		assertEquals("Date :05-03-2027 Class 1A : WL 3", rows(seats).get(0));

		shadowOf(seats).clickMenuItem(R.id.seatavailability_menu_route);
		TrainRouteActivity route = Support.next(seats, TrainRouteActivity.class);
		Support.waitUntil(() -> ((ListView) route.findViewById(R.id.route_list)).getAdapter() != null);
		assertEquals("12925 - Paschim Express", text(route, R.id.route_txt_traininfo));

		shadowOf(seats).clickMenuItem(R.id.seatavailability_menu_fare);
		shadowOf(Looper.getMainLooper()).idle();
		// The fare menu's dialog appears only after the main looper runs; its Get fare button
		// starts DisplayFareActivity and stores the request in GlobalAppHelper, with age 27 as the
		// dialog holds it when pressed without edits.
		ShadowDialog.getLatestDialog().findViewById(R.id.agedialog_btn_getfare).performClick();
		DisplayFareActivity fare = Support.next(seats, DisplayFareActivity.class);
		assertEquals("12925 BCT NDLS 27 GN 5-3-2027", GlobalAppHelper.fare_train_number + " "
				+ GlobalAppHelper.fare_source_station + " " + GlobalAppHelper.fare_destination_station + " "
				+ GlobalAppHelper.fare_age + " " + GlobalAppHelper.fare_quota + " " + GlobalAppHelper.fare_date_of_journey);
		Support.waitUntil(() -> ((ListView) fare.findViewById(R.id.display_fare_list)).getAdapter() != null);
		assertEquals("12925 - Paschim Express", text(fare, R.id.display_fare_txt_traininfo));
	}

	@Test
	public void previousStopsAtTheSearchedDate() throws Exception {
		// Picked dates are not zero-padded, the paged ones are.
		SeatAvailabilityActivity seats = seats("5-3-2027");
		// The next page starts seven days after the searched date and uses zero-padded dates, so
		// the expected rows for both pages are fetched up front.
		List<String> first = expected("5-3-2027", "1A", "GN"), second = expected("12-03-2027", "1A", "GN");
		assertEquals(first, rows(seats));
		View previous = seats.findViewById(R.id.seatavailibility_img_previous);
		// On the searched date the previous arrow is hidden; paging forward shows it, and paging
		// back to the searched date hides it again and shows a toast.
		assertEquals(View.INVISIBLE, previous.getVisibility());

		seats.findViewById(R.id.seatavailibility_img_next).performClick();
		Support.waitUntil(() -> rows(seats).equals(second));
		assertEquals(View.VISIBLE, previous.getVisibility());

		previous.performClick();
		Support.waitUntil(() -> rows(seats).equals(first));
		assertEquals(View.INVISIBLE, previous.getVisibility());
		assertEquals("Can't show previous date from today date data display now...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void classSpinnerFetchesThatClass() throws Exception {
		SeatAvailabilityActivity seats = seats("5-3-2027");
		List<String> third = expected("5-3-2027", "3A", "GN");
		((Spinner) seats.findViewById(R.id.seatavailibility_spinner_class)).setSelection(2);
		Support.waitUntil(() -> rows(seats).equals(third));
		assertEquals("3A", GlobalAppHelper.seatavailability_class);
	}

	@Test
	public void nextWithTheServerOutOfReachShowsNoData() {
		SeatAvailabilityActivity seats = seats("5-3-2027");
		String url = GlobalAppHelper.seat_availability_url;
		GlobalAppHelper.seat_availability_url = "http://api.railwayapi.com:9/check_seat"; // nothing listens on port 9
		try {
			seats.findViewById(R.id.seatavailibility_img_next).performClick();
			// When the fetch fails, the screen shows the no-class label and hides the list.
			View no_data = seats.findViewById(R.id.seatavailibility_lbl_noclass);
			Support.waitUntil(() -> no_data.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, seats.findViewById(R.id.seatavailibility_list).getVisibility());
		} finally {
			GlobalAppHelper.seat_availability_url = url;
		}
	}

	@Test
	public void recycledTrainRowShowsADayAndClassItsTrainLacksOff() {
		SeatFindTrainsData runs = new SeatFindTrainsData(), lacks = new SeatFindTrainsData();
		SeatFindTrainDaysData sunday = new SeatFindTrainDaysData();
		sunday.train_day_code = "SUN";
		sunday.train_runs = "Y";
		SeatFindTrainClassesData first = new SeatFindTrainClassesData();
		first.class_code = "1A";
		first.available = "Y";
		runs.setTrainDaysData(new ArrayList<>(List.of(sunday)));
		runs.setTrainClassesData(new ArrayList<>(List.of(first)));
		lacks.setTrainDaysData(new ArrayList<>());
		lacks.setTrainClassesData(new ArrayList<>());
		SeatFindTrainsAdapter adapter = new SeatFindTrainsAdapter(RuntimeEnvironment.getApplication(), 0,
				new ArrayList<>(List.of(runs, lacks)));
		// Row 0's view is passed back as convertView for row 1, so the tiles train 0 had on must
		// be switched off for a train with no days or classes.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		// After recycling, both the Sunday tile and the 1A class tile must come from
		// days_off_background.
		for (int tile : new int[] { R.id.trains_betrow_rel_sunday, R.id.trains_betrow_rel_1a })
			assertEquals(R.drawable.days_off_background, shadowOf(row.findViewById(tile).getBackground()).getCreatedFromResId());
	}

	@Test
	public void searchWithNoTrainsShowsNoStaleTrain() {
		// A search that finds trains runs first, so any list left over from it would show in the
		// second search's screen.
		SeatFindTrainsListActivity some = Support.next(search("NDL"), SeatFindTrainsListActivity.class);
		Support.waitUntil(() -> ((ListView) some.findViewById(R.id.trainlist_list)).getAdapter() != null);

		// No train runs from BCT to HWH.
		SeatFindTrainsListActivity none = Support.next(search("HWH"), SeatFindTrainsListActivity.class);
		ListView trains = (ListView) none.findViewById(R.id.trainlist_list);
		View no_data = none.findViewById(R.id.display_lbl_nodata);
		// The wait accepts either outcome, so an adapter shown by mistake fails the assertions
		// below instead of timing out.
		Support.waitUntil(() -> no_data.getVisibility() == View.VISIBLE || trains.getAdapter() != null);
		assertEquals(View.VISIBLE, no_data.getVisibility());
		assertNull(trains.getAdapter());
	}

	@Test
	public void emptyDestinationIsRequired() {
		SeatSearchActivity search = Robolectric.buildActivity(SeatSearchActivity.class).setup().get();
		TextView from = (TextView) search.findViewById(R.id.seatsearch_et_fromstation);
		TextView to = (TextView) search.findViewById(R.id.seatsearch_et_tostation);
		// Only the source is filled; the destination must get the required-field error, the source
		// none, and no screen may start.
		from.setText("BCT - Mumbai Central");
		search.findViewById(R.id.seatsearch_btn_findtrains).performClick();
		assertEquals(search.getString(R.string.error_field_required), String.valueOf(to.getError()));
		assertNull(from.getError());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
