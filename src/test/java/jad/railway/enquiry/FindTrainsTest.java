/*
 * Drives the find-trains flow under Robolectric: the search form with its history list, the result
 * list screen, and the fare and seat dialogs opened from a result row. Searches go through the
 * form's fields and button, and results are checked field by field against Support.api's JSON for
 * the same path. The list screen reads its search from GlobalAppHelper's static fields, so tests
 * that build it directly set those fields first. History is stored through
 * FindTrainsActivity.sqlite_train_inquiry, and tests assert both on its rows and on the list that
 * shows them.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import jad.railway.enquiry.adapter.FindTrainsAdapter;
import jad.railway.enquiry.classes.FindTrainClassesData;
import jad.railway.enquiry.classes.FindTrainDaysData;
import jad.railway.enquiry.classes.FindTrainsData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FindTrainsTest {

	/**
	 * DAYS and DAY_CODES are parallel arrays: index i of one names the same day as index i of the
	 * other, starting from Sunday. tiles relies on that pairing.
	 */
	static final int[] DAYS = { R.id.alltrains_row_rel_sunday, R.id.alltrains_row_rel_monday,
			R.id.alltrains_row_rel_tuesday, R.id.alltrains_row_rel_wednesday, R.id.alltrains_row_rel_thursday,
			R.id.alltrains_row_rel_friday, R.id.alltrains_row_rel_saturday };
	static final String[] DAY_CODES = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	/**
	 * CLASSES and CLASS_CODES pair up by index in the same way, one tile for each of the eight
	 * class codes.
	 */
	static final int[] CLASSES = { R.id.alltrains_rel_1a, R.id.alltrains_rel_2a, R.id.alltrains_rel_3a,
			R.id.alltrains_rel_sl, R.id.alltrains_rel_cc, R.id.alltrains_rel_2s, R.id.alltrains_rel_fc,
			R.id.alltrains_rel_3e };
	static final String[] CLASS_CODES = { "1A", "2A", "3A", "SL", "CC", "2S", "FC", "3E" };

	FindTrainsActivity find;

	@Before
	public void start() {
		Support.server();
		find = Robolectric.buildActivity(FindTrainsActivity.class).setup().get();
	}

	/** Each day or class tile of a row shows the on background where the answer says Y. */
	static void tiles(View row, JSONArray items, String code_key, String flag_key, String[] codes, int[] ids)
			throws Exception {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			// Finds the tile by the code's position in codes. A code that is missing from codes
			// gives -1 here, and the lookup into ids then throws.
			int at = java.util.Arrays.asList(codes).indexOf(item.getString(code_key));
			int background = item.getString(flag_key).equals("Y") ? R.drawable.days_on_background
					: R.drawable.days_off_background;
			// Compares the drawable resource the background was created from; the item's JSON is
			// the failure message, so a mismatch names the day or class.
			assertEquals(item.toString(), background, shadowOf(row.findViewById(ids[at]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void findsTheTrainsBetweenTwoStationsAndKeepsTheSearch() throws Exception {
		AutoCompleteTextView source = (AutoCompleteTextView) find.findViewById(R.id.trains_et_fromstation);
		source.setText("How");
		Support.waitUntil(() -> source.getAdapter() != null);
		// Typing "How" fetches station suggestions, and the first one is the "code - name" entry
		// that the search then uses.
		assertEquals("HWH - Howrah Jn", source.getAdapter().getItem(0));
		// Reading the date before and after the search brackets the request, so a date change at
		// midnight during the search still matches one of the two.
		String before = today();
		search((String) source.getAdapter().getItem(0), "NDLS - New Delhi");
		String after = today();

		FindTrainsListActivity list = Support.next(find, FindTrainsListActivity.class);
		ListView trains = (ListView) list.findViewById(R.id.trainlist_list);
		Support.waitUntil(() -> trains.getAdapter() != null);
		// An empty date means today.
		String today = GlobalAppHelper.findtrain_date;
		// today() is zero-padded dd-MM-yyyy, which is the form an empty date field turns into.
		assertTrue(today, today.equals(before) || today.equals(after));
		JSONArray expected = Support.api("between/source/HWH/dest/NDLS/date/" + today)
				.getJSONArray("train");
		// Pins the answer to two trains, so the row loop checks more than a single row.
		assertEquals(2, expected.length());
		assertEquals(expected.length(), trains.getAdapter().getCount());
		assertEquals("HWH - Howrah Jn", text(list, R.id.trainlist_txt_startstation));
		for (int i = 0; i < expected.length(); i++) {
			JSONObject train = expected.getJSONObject(i);
			View row = trains.getAdapter().getView(i, null, trains);
			// A row title is the number and the name joined by " - ".
			assertEquals(train.getString("number") + " - " + train.getString("name"),
					text(row, R.id.alltrains_row_txt_traininfo));
			assertEquals(train.getString("src_departure_time"), text(row, R.id.alltrains_row_txt_departure_time));
			assertEquals(train.getString("dest_arrival_time"), text(row, R.id.alltrains_row_txt_arrival_time));
			assertEquals(train.getString("travel_time"), text(row, R.id.alltrains_row_txt_travel_time));
			// The day tiles use the keys day-code and runs, and the class tiles use class-code and
			// available; each is lit only where the value is Y.
			tiles(row, train.getJSONArray("days"), "day-code", "runs", DAY_CODES, DAYS);
			tiles(row, train.getJSONArray("classes"), "class-code", "available", CLASS_CODES, CLASSES);
		}

		// The form is emptied and the search stands in the history.
		assertEquals("", source.getText().toString());
		ListView history = (ListView) find.findViewById(R.id.trains_searchhistory_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Exactly one saved entry after a single search, showing the search's stations and its
		// resolved date rather than an empty one.
		assertEquals(1, history.getAdapter().getCount());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("HWH - Howrah Jn", text(row, R.id.trainsearch_row_txt_from));
		assertEquals("NDLS - New Delhi", text(row, R.id.trainsearch_row_txt_to));
		assertEquals(today, text(row, R.id.trainsearch_row_txt_date));
	}

	@Test
	public void historyRepeatsDeletesAndClearsAfterYesOnly() {
		search("HWH - Howrah Jn", "NDLS - New Delhi");
		// The second one's date comes from the picker: 5 March 2027.
		find.findViewById(R.id.trains_img_calender).performClick();
		// Drains the looper so the picker fragment's add is committed before it is looked up by
		// tag.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) find.getFragmentManager().findFragmentByTag("Datepickerdialog");
		// The month is zero-based, so 2 becomes March in the field below.
		picker.onDayOfMonthSelected(2027, 2, 5);
		picker.getView().findViewById(R.id.ok).performClick();
		assertEquals("5-3-2027", text(find, R.id.trains_et_date));
		search("BCT - Mumbai Central", "KOTA - Kota Jn");
		ListView history = (ListView) find.findViewById(R.id.trains_searchhistory_list);
		// Both searches are saved; the later assertions show that row 0 holds the earlier search
		// (HWH) and row 1 the later one (BCT).
		assertEquals(2, history.getAdapter().getCount());

		// Tapping the second row repeats that search.
		shadowOf(find).clearNextStartedActivities();
		// The started-activity queue was emptied just above, so Support.next sees only the start
		// caused by this tap and not the ones from the two searches.
		history.getAdapter().getView(1, null, history).findViewById(R.id.trainsearch_row_detail_layout).performClick();
		FindTrainsListActivity list = Support.next(find, FindTrainsListActivity.class);
		Support.waitUntil(() -> ((ListView) list.findViewById(R.id.trainlist_list)).getAdapter() != null);
		assertEquals("BCT - Mumbai Central", text(list, R.id.trainlist_txt_startstation));
		assertEquals("KOTA - Kota Jn", text(list, R.id.trainlist_txt_deststation));
		// A repeated search reuses the saved row's picked date as well as its stations.
		assertEquals("5-3-2027", GlobalAppHelper.findtrain_date);

		// Deleting the first row: No keeps it, Yes removes it and leaves the other.
		history.getAdapter().getView(0, null, history).findViewById(R.id.trainsearch_row_clear_icon).performClick();
		// No closes the confirmation and leaves both rows in place.
		answer(R.id.dialog_conform_btn_no);
		assertEquals(2, history.getAdapter().getCount());
		history.getAdapter().getView(0, null, history).findViewById(R.id.trainsearch_row_clear_icon).performClick();
		answer(R.id.dialog_conform_btn_yes);
		assertEquals(1, history.getAdapter().getCount());
		// After Yes, the remaining row is the later BCT search, which shows that the tapped row 0
		// was the one removed.
		assertEquals("BCT - Mumbai Central",
				text(history.getAdapter().getView(0, null, history), R.id.trainsearch_row_txt_from));

		// Clear all: No keeps the row, Yes empties the history and hides it.
		View clear_all = find.findViewById(R.id.trains_lbl_clearall);
		clear_all.performClick();
		answer(R.id.dialog_conform_btn_no);
		assertEquals(1, history.getAdapter().getCount());
		clear_all.performClick();
		answer(R.id.dialog_conform_btn_yes);
		// Emptying the history hides both the list and the clear-all label, and the database query
		// below must come back empty.
		assertEquals(View.GONE, history.getVisibility());
		assertEquals(View.GONE, clear_all.getVisibility());
		assertEquals(0, FindTrainsActivity.sqlite_train_inquiry.getTrainSearchList().size());
	}

	@Test
	public void rowDialogsOpenFareAndSeatAvailabilityForThatTrainAndStretch() throws Exception {
		// The list screen is built on its own here, so the search it shows comes only from these
		// static fields; the seat class and quota full names are blanked before the screen runs.
		GlobalAppHelper.findtrain_source_station = "ST";
		GlobalAppHelper.findtrain_destination_station = "KOTA";
		GlobalAppHelper.findtrain_date = "5-3-2027";
		GlobalAppHelper.seatavailability_class_fullname = "";
		GlobalAppHelper.seatavailability_quota_fullname = "";
		FindTrainsListActivity list = Robolectric.buildActivity(FindTrainsListActivity.class).setup().get();
		ListView trains = (ListView) list.findViewById(R.id.trainlist_list);
		Support.waitUntil(() -> trains.getAdapter() != null);
		// 12925 leaves Surat at 15:15, 12951 at 19:53.
		View row = trains.getAdapter().getView(1, null, trains);
		// Row 1 is 12951 because it leaves Surat later than 12925, which comes first.
		assertEquals("12951 - Mumbai Rajdhani", text(row, R.id.alltrains_row_txt_traininfo));

		row.findViewById(R.id.alltrains_row_btn_getfare).performClick();
		Dialog fare = ShadowDialog.getLatestDialog();
		// Age position 2 and quota position 1 send age 67 and quota TQ, as the path built below
		// shows.
		choose(fare, R.id.faredialog_spinner_age, 2);
		choose(fare, R.id.faredialog_spinner_quota, 1);
		fare.findViewById(R.id.faredialog_btn_getfare).performClick();
		// Pressing the dialog's button must start the display screen with that row's train and the
		// list's stretch.
		DisplayFareActivity display = Support.next(list, DisplayFareActivity.class);
		Support.waitUntil(() -> ((ListView) display.findViewById(R.id.display_fare_list)).getAdapter() != null);
		assertEquals("12951 - Mumbai Rajdhani", text(display, R.id.display_fare_txt_traininfo));
		assertEquals("ST - Surat", text(display, R.id.display_fare_txt_startstation));
		assertEquals("KOTA - Kota Jn", text(display, R.id.display_fare_txt_deststation));
		assertEquals("TQ - Tatkal", text(display, R.id.display_fare_txt_quota));
		// Fares for a senior citizen (67) in Tatkal, as the stand-in gives them.
		ListView fares = (ListView) display.findViewById(R.id.display_fare_list);
		JSONObject first_row = Support.api("fare/train/12951/source/ST/dest/KOTA/age/67/quota/TQ/doj/"
				+ GlobalAppHelper.fare_date_of_journey).getJSONArray("fare").getJSONObject(0);
		// Only the first fare row is checked; its rate cell is the fare followed by " Rs.".
		assertEquals(first_row.getString("fare") + " Rs.",
				text(fares.getAdapter().getView(0, null, fares), R.id.fare_row_txt_rate));

		// 12925 has sleepers: ask for SL in the Ladies quota.
		trains.getAdapter().getView(0, null, trains).findViewById(R.id.alltrains_row_btn_seatavilability).performClick();
		Dialog seat = ShadowDialog.getLatestDialog();
		// Class position 3 is SL and quota position 2 is LD, matching the spinner items and the
		// GlobalAppHelper values asserted below.
		choose(seat, R.id.seatdialog_spinner_class, 3);
		choose(seat, R.id.seatdialog_spinner_quota, 2);
		seat.findViewById(R.id.seatdialog_btn_getavailability).performClick();
		SeatAvailabilityActivity availability = Support.next(list, SeatAvailabilityActivity.class);
		assertEquals("SL - Sleeper",
				((Spinner) availability.findViewById(R.id.seatavailibility_spinner_class)).getSelectedItem());
		assertEquals("LD - Ladies",
				((Spinner) availability.findViewById(R.id.seatavailibility_spinner_quota)).getSelectedItem());
		assertEquals("12925", GlobalAppHelper.seatavailability_train_number);
		assertEquals("SL", GlobalAppHelper.seatavailability_class);
		assertEquals("LD", GlobalAppHelper.seatavailability_quota);
		// and the list under them is SL's availability, as the stand-in gives it.
		ListView dates = (ListView) availability.findViewById(R.id.seatavailibility_list);
		Support.waitUntil(() -> dates.getAdapter() != null);
		// The date in this path is the one the availability screen stores in GlobalAppHelper, not
		// the list's 5-3-2027 string.
		JSONObject first = Support.api("check_seat/train/12925/source/ST/dest/KOTA/date/"
				+ GlobalAppHelper.seatavailability_date + "/class/SL/quota/LD").getJSONArray("availability").getJSONObject(0);
		// A row reads "Class SL : " followed by the status from the first availability entry.
		assertEquals("Class SL : " + first.getString("status"),
				text(dates.getAdapter().getView(0, null, dates), R.id.availability_row_txt_class));
	}

	@Test
	public void serverOutOfReachShowsNoTrains() {
		GlobalAppHelper.findtrain_source_station = "ST";
		GlobalAppHelper.findtrain_destination_station = "KOTA";
		GlobalAppHelper.findtrain_date = "5-3-2027";
		String url = GlobalAppHelper.find_train_url;
		// Overrides the static URL so the request fails to connect instead of getting an answer.
		GlobalAppHelper.find_train_url = "http://api.railwayapi.com:9/between"; // nothing listens on port 9
		try {
			FindTrainsListActivity list = Robolectric.buildActivity(FindTrainsListActivity.class).setup().get();
			View no_data = list.findViewById(R.id.display_lbl_nodata);
			// A failed fetch ends with the no-data label shown, and the train list never gets an
			// adapter.
			Support.waitUntil(() -> no_data.getVisibility() == View.VISIBLE);
			assertNull(((ListView) list.findViewById(R.id.trainlist_list)).getAdapter());
		} finally {
			// The URL is static, so it is put back even when an assertion fails; otherwise tests
			// that run later would keep the unreachable address.
			GlobalAppHelper.find_train_url = url;
		}
	}

	@Test
	public void recycledTrainRowShowsADayAndClassItsTrainLacksOff() {
		// One train runs on Sunday and has 1A; the other has empty day and class lists, so nothing
		// should light any of its tiles.
		FindTrainsData runs = new FindTrainsData(), lacks = new FindTrainsData();
		FindTrainDaysData sunday = new FindTrainDaysData();
		sunday.train_day_code = "SUN";
		sunday.train_runs = "Y";
		FindTrainClassesData first = new FindTrainClassesData();
		first.class_code = "1A";
		first.available = "Y";
		runs.setTrainDaysData(new ArrayList<>(List.of(sunday)));
		runs.setTrainClassesData(new ArrayList<>(List.of(first)));
		lacks.setTrainDaysData(new ArrayList<>());
		lacks.setTrainClassesData(new ArrayList<>());
		FindTrainsAdapter adapter = new FindTrainsAdapter(find, 0, new ArrayList<>(List.of(runs, lacks)));
		// The first row is passed back in as convertView for the second train, so the adapter must
		// switch off the tiles that the first train lit.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		for (int tile : new int[] { DAYS[0], CLASSES[0] })
			assertEquals(R.drawable.days_off_background, shadowOf(row.findViewById(tile).getBackground()).getCreatedFromResId());
	}

	@Test
	public void emptySourceIsRequiredAndNothingIsSaved() {
		// An empty source must stop the search before anything is saved or any screen is started.
		search("", "NDLS - New Delhi");
		assertEquals(find.getString(R.string.error_field_required),
				((TextView) find.findViewById(R.id.trains_et_fromstation)).getError().toString());
		assertNull(shadowOf(find).getNextStartedActivity());
		// The history list stays hidden because nothing was saved.
		assertEquals(View.GONE, find.findViewById(R.id.trains_searchhistory_list).getVisibility());
		assertEquals(0, FindTrainsActivity.sqlite_train_inquiry.getTrainSearchList().size());
	}

	void search(String source, String destination) {
		((TextView) find.findViewById(R.id.trains_et_fromstation)).setText(source);
		((TextView) find.findViewById(R.id.trains_et_tostation)).setText(destination);
		find.findViewById(R.id.trains_btn_findtrains).performClick();
	}

	static void answer(int button) {
		// Idles after the tap so the dialog's dismissal and any posted follow-up work run before
		// the next assertion.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void choose(Dialog dialog, int spinner, int position) {
		((Spinner) dialog.findViewById(spinner)).setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String today() {
		// Zero-padded, for example 05-03-2027, unlike the unpadded dates the picker writes.
		return java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	static String text(Object in, int id) {
		// Accepts a View or an Activity; any other argument fails the cast.
		View view = in instanceof View ? ((View) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
