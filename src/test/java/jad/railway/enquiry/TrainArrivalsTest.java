package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainArrivalsTest {

	TrainArrivalActivity search;
	AutoCompleteTextView station;

	@Before
	public void setUp() {
		Support.server();
		search = Robolectric.buildActivity(TrainArrivalActivity.class).setup().get();
		station = (AutoCompleteTextView) search.findViewById(R.id.trainarrival_et_station);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The total line, then each train as "number - name|sch arr|sch dep|act arr|act dep", one a line. */
	static String shown(TrainArrivalsListActivity list_screen) {
		String out = text(list_screen.findViewById(R.id.arrivallist_txt_totaltrains));
		ListView list = (ListView) list_screen.findViewById(R.id.arrivallist_list);
		ListAdapter adapter = list.getAdapter();
		// A null adapter leaves only the total line, so a list that never loaded fails the
		// comparison instead of throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int id : new int[] { R.id.arrivallist_row_txt_traininfo, R.id.arrivallist_row_txt_scharrival_time,
					R.id.arrivallist_row_txt_schdeparture_time, R.id.arrivallist_row_txt_actarrival_time,
					R.id.arrivallist_row_txt_actdeparture_time }) {
				// The train-info field starts each row on a new line and the other four follow
				// with "|", so this id order must match the order of fields in expected().
				out += (id == R.id.arrivallist_row_txt_traininfo ? "\n" : "|") + text(row.findViewById(id));
			}
		}
		return out;
	}

	/** The stand-in's own answer, in the form of shown. */
	static String expected(String station, String hours) throws Exception {
		JSONObject answer = Support.api("arrivals/station/" + station + "/hours/" + hours);
		// The prefix must match, character for character, what the list screen writes into its
		// total view.
		String out = "Total trains pass from this station is : " + answer.getInt("total");
		JSONArray trains = answer.getJSONArray("train");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject t = trains.getJSONObject(i);
			out += "\n" + t.getString("number") + " - " + t.getString("name") + "|" + t.getString("scharr") + "|"
					+ t.getString("schdep") + "|" + t.getString("actarr") + "|" + t.getString("actdep");
		}
		return out;
	}

	@Test
	public void pickedStationShowsTheTrainsDueWithinTheHours() throws Exception {
		station.setText("del");
		// Typing starts a background suggestion fetch, and the adapter stays null until that fetch
		// answers.
		Support.waitUntil(() -> station.getAdapter() != null);
		station.setListSelection(0);
		station.performCompletion();
		assertEquals("NDLS - New Delhi", station.getText().toString());
		((Spinner) search.findViewById(R.id.trainarrival_spinner_hours)).setSelection(5);

		// The test asks for 24 hours, so it relies on spinner position 5 making the app send 24;
		// this answer and the one after the screen loads bracket the app's own request.
		String before = expected("NDLS", "24");
		search.findViewById(R.id.trainarrival_btn_search).performClick();
		TrainArrivalsListActivity list = Support.next(search, TrainArrivalsListActivity.class);
		// A non-empty total line is the sign that the list screen's fetch has finished.
		Support.waitUntil(() -> text(list.findViewById(R.id.arrivallist_txt_totaltrains)).length() > 0);
		String after = expected("NDLS", "24");

		assertEquals("NDLS - New Delhi", text(list.findViewById(R.id.arrivallist_txt_stationinfo)));
		// The five daily trains through New Delhi are each due there once in 24 hours.
		assertTrue(before, before.split("\n").length > 5);
		// The clock may cross a minute between the requests: the screen matches one of the answers.
		String shown = shown(list);
		assertEquals(after.equals(shown) ? after : before, shown);
	}

	@Test
	public void emptyStationIsRequired() {
		search.findViewById(R.id.trainarrival_btn_search).performClick();
		assertEquals(search.getString(R.string.error_field_required), String.valueOf(station.getError()));
		// No started activity shows that the failed check stopped the search before the list
		// screen opened.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void threeCharactersFillTheStationDropDown() {
		station.setText("cen");
		Support.waitUntil(() -> station.getAdapter() != null);
		ListAdapter adapter = station.getAdapter();
		String listed = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			listed += adapter.getItem(i) + ";";
		}
		// "cen" matches these stations by name, and they must appear in exactly this order.
		assertEquals("BCT - Mumbai Central;MAS - Chennai Central;CNB - Kanpur Central;", listed);
		assertTrue(station.isPopupShowing());
	}
}
