/*
 * Drives the fare enquiry form under Robolectric. Each test fills the train, station, age and
 * quota inputs, presses Get Fare, and checks either the field errors or the DisplayFareActivity
 * that opens next. The expected fare rows are rebuilt from Support.api's JSON for the same request
 * path, so the screen is compared against that answer rather than against fixed fares. The
 * asserted paths show how spinner positions become request values: age position 0 sends 27,
 * position 2 sends 67, and quota position 1 sends TQ.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FareEnquiryTest {

	TrainFareInquiryActivity form;

	@Before
	public void start() {
		// Called before the activity is built, so whatever it prepares is already in place when
		// setup() runs the form's lifecycle.
		Support.server();
		form = Robolectric.buildActivity(TrainFareInquiryActivity.class).setup().get();
	}

	/** Fills the form, picks the age and quota by position and presses Get Fare. */
	void ask(String train, String from, String to, int age, int quota) {
		form.txt_trains.setText(train);
		form.txt_source_trains.setText(from);
		form.txt_destination_trains.setText(to);
		form.spinner_age.setSelection(age);
		form.spinner_quota.setSelection(quota);
		// Spinner selection callbacks arrive as posted messages, so the looper is drained before
		// the click; otherwise the click could read the previous age or quota.
		shadowOf(Looper.getMainLooper()).idle();
		form.btn_get_fare.performClick();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The fare rows as the screen's list shows them, "class - name = fare Rs.". */
	static List<String> rows(DisplayFareActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.display_fare_list);
		// Fares load asynchronously and the screen ends in one of two states, a filled list or the
		// no-data label, so both end the wait; the null check in the loop then turns the no-data
		// case into an empty list.
		Support.waitUntil(() -> list.getAdapter() != null || screen.lbl_no_data.getVisibility() == View.VISIBLE);
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Joins the class cell and the rate cell with " = ", which yields the same "CODE -
			// name = fare Rs." shape that expected builds.
			rows.add(text(row, R.id.fare_row_txt_class) + " = " + text(row, R.id.fare_row_txt_rate));
		}
		return rows;
	}

	/** The same rows from the stand-in's own answer. */
	static List<String> expected(String path) throws Exception {
		// Builds each row from the code, name and fare fields and appends " Rs.", so the rows can
		// be compared one-to-one, in order, with rows().
		JSONArray fares = Support.api(path).getJSONArray("fare");
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < fares.length(); i++)
			rows.add(fares.getJSONObject(i).getString("code") + " - " + fares.getJSONObject(i).getString("name") + " = "
					+ fares.getJSONObject(i).getString("fare") + " Rs.");
		return rows;
	}

	@Test
	public void fareForTrainStretchAgeAndQuota() throws Exception {
		ask("12951 - Mumbai Rajdhani", "ST - Surat", "KOTA - Kota Jn", 0, 1);
		DisplayFareActivity screen = Support.next(form, DisplayFareActivity.class);
		List<String> adult = rows(screen);
		// The form stores the journey date here when Get Fare is pressed, so the expected path is
		// built from it after the click instead of from a date computed in the test.
		String date = GlobalAppHelper.fare_date_of_journey;
		// Age position 0 and quota position 1 appear in the path as age/27 and quota/TQ.
		assertEquals(expected("fare/train/12951/source/ST/dest/KOTA/age/27/quota/TQ/doj/" + date), adult);
		assertEquals(3, adult.size());
		assertEquals("12951 - Mumbai Rajdhani", screen.txt_train_info.getText().toString());
		assertEquals("ST - Surat", screen.txt_source_station.getText().toString());
		assertEquals("KOTA - Kota Jn", screen.txt_destination_station.getText().toString());
		assertEquals("TQ - Tatkal", screen.txt_quota.getText().toString());

		// Same train and stretch, but age position 2, which sends age 67; the last assertion
		// requires the senior fares to differ from the adult ones.
		ask("12951 - Mumbai Rajdhani", "ST - Surat", "KOTA - Kota Jn", 2, 1);
		List<String> senior = rows(Support.next(form, DisplayFareActivity.class));
		assertEquals(expected("fare/train/12951/source/ST/dest/KOTA/age/67/quota/TQ/doj/" + date), senior);
		assertNotEquals(adult, senior);
	}

	@Test
	public void emptyDestinationIsRequired() {
		ask("12951", "ST", "", 0, 0);
		// Only the empty destination gets the required-field error, and because no activity is
		// started the request is never sent.
		assertEquals(form.getString(R.string.error_field_required), form.txt_destination_trains.getError().toString());
		assertNull(form.txt_trains.getError());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void threeCharactersFetchTrainSuggestions() throws Exception {
		// Three characters are enough to trigger the suggestion lookup; the adapter appears only
		// once the answer has arrived, hence the wait.
		form.txt_trains.setText("Raj");
		Support.waitUntil(() -> form.txt_trains.getAdapter() != null);
		JSONArray trains = Support.api("suggest_train/trains/Raj").getJSONArray("train");
		ListAdapter adapter = form.txt_trains.getAdapter();
		// The count and then each item, in order, must match the JSON "train" array.
		assertEquals(trains.length(), adapter.getCount());
		for (int i = 0; i < trains.length(); i++)
			assertEquals(trains.getString(i), adapter.getItem(i));
	}

	@Test
	public void pickedDateFillsTheFieldAndIsSent() {
		form.img_date.performClick();
		// Showing the picker adds a fragment, which is why the test waits until it can be found by
		// its tag.
		Support.waitUntil(() -> form.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
		com.wdullaer.materialdatetimepicker.date.DatePickerDialog picker = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog) form
				.getFragmentManager().findFragmentByTag("Datepickerdialog");
		// The month argument is zero-based, so 2 is March; the field then shows the unpadded
		// "5-3-2027".
		picker.onDayOfMonthSelected(2027, 2, 5);
		((DialogFragment) picker).getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
		assertEquals("5-3-2027", form.et_date.getText().toString());

		ask("12951", "BCT", "NDLS", 0, 0);
		// The picked date is stored as entered, unpadded, and that stored value is what the fare
		// request sends.
		assertEquals("5-3-2027", GlobalAppHelper.fare_date_of_journey);
		Support.next(form, DisplayFareActivity.class);
	}

	@Test
	public void shortLetterFirstTrainDoesNotCrash() {
		// A short train text made of letters is kept exactly as typed, and the display screen must
		// still open.
		ask("abc", "BCT", "NDLS", 0, 0);
		assertEquals("abc", GlobalAppHelper.fare_train_number);
		DisplayFareActivity screen = Support.next(form, DisplayFareActivity.class);
		assertEquals(0, rows(screen).size());
		// When no fare rows come back, the list stays empty and the no-data label shows in its
		// place.
		assertEquals(View.VISIBLE, screen.lbl_no_data.getVisibility());
	}
}
