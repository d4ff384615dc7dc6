/*
 * Tests the PNR lookup. detail() types a number on a PNRStatusActivity, presses Search, and
 * returns the PNRDetailActivity it starts once that screen shows either a PNR number or its
 * no-data label. shown() flattens the journey fields and passenger rows into one string, so a
 * whole screen is compared in one assertion. A failing lookup, whether an unknown PNR or an
 * unreachable server, must show the no-data label and hide the detail layout; malformed input must
 * start nothing.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

	PNRStatusActivity search;

	@Before
	public void setUp() {
		Support.server();
		search = Robolectric.buildActivity(PNRStatusActivity.class).setup().get();
	}

	/** Searches the PNR on the given status screen and returns the detail screen once its answer is in. */
	static PNRDetailActivity detail(PNRStatusActivity search, String pnr) {
		((EditText) search.findViewById(R.id.pnr_et_pnrnumber)).setText(pnr);
		search.findViewById(R.id.pnr_btn_search).performClick();
		PNRDetailActivity detail = Support.next(search, PNRDetailActivity.class);
		// A non-empty PNR number field marks a loaded answer and the visible label marks a
		// failure, so the wait ends on either.
		Support.waitUntil(() -> text(detail.findViewById(R.id.pnr_txt_pnrno)).length() > 0
				|| detail.findViewById(R.id.pnr_lbl_nodata).getVisibility() == View.VISIBLE);
		return detail;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The journey fields, then each passenger as "no|coach|booking|current", one a line. */
	static String shown(PNRDetailActivity detail) {
		String out = "";
		// Each journey field is followed by "|", so the journey part ends with a trailing bar
		// before the first passenger line.
		for (int id : new int[] { R.id.pnr_txt_pnrno, R.id.pnr_txt_traininfo, R.id.pnr_txt_traveldate, R.id.pnr_txt_class,
				R.id.pnr_txt_startstation, R.id.pnr_txt_deststation, R.id.pnr_txt_boardingpoint, R.id.pnr_txt_reservupto }) {
			out += text(detail.findViewById(id)) + "|";
		}
		ListView list = (ListView) detail.findViewById(R.id.pnr_passenger_list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (int id : new int[] { R.id.passenger_row_txt_no, R.id.passenger_row_txt_coachposition,
					R.id.passenger_row_txt_bookingstatus, R.id.passenger_row_txt_currentstatus }) {
				// The passenger number starts a new line and the other three fields are each
				// preceded by "|", giving "\n1|6|CNF B2 34|CNF" for a first passenger at coach
				// position 6.
				out += (id == R.id.passenger_row_txt_no ? "\n" : "|") + text(row.findViewById(id));
			}
		}
		return out;
	}

	@Test
	public void bookedPnrsShowTheirJourneyAndPassengers() {
		PNRDetailActivity detail = detail(search, "2345678901");
		assertEquals("2345678901|12951 - Mumbai Rajdhani|05-03-2027|3A|BCT - Mumbai Central|NDLS - New Delhi|"
				+ "BCT - Mumbai Central|NDLS - New Delhi|\n1|6|CNF B2 34|CNF\n2|6|CNF B2 35|CNF", shown(detail));

		// Back reopens the search screen for the next PNR.
		detail.onBackPressed();
		// The second PNR boards at a station other than its start and has two waitlisted
		// passengers whose coach position shows 0.
		detail = detail(Support.next(detail, PNRStatusActivity.class), "4512367890");
		assertEquals("4512367890|12925 - Paschim Express|05-03-2027|1A|BCT - Mumbai Central|NDLS - New Delhi|"
				+ "ST - Surat|NDLS - New Delhi|\n1|3|CNF H1 1|CNF\n2|3|CNF H1 2|CNF\n3|3|CNF H1 3|CNF\n4|3|CNF H1 4|CNF"
				+ "\n5|0|WL 1|WL 1\n6|0|WL 2|WL 2", shown(detail));
	}

	@Test
	public void unknownPnrShowsNoData() {
		PNRDetailActivity detail = detail(search, "1111111111");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pnr_lbl_nodata).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.pnr_detail_layout).getVisibility());
	}

	@Test
	public void serverOutOfReachShowsNoData() {
		// The static URL is saved and then restored in finally, so later tests get the original
		// even if an assertion here fails.
		String url = GlobalAppHelper.pnr_status_url;
		GlobalAppHelper.pnr_status_url = "http://api.railwayapi.com:9/pnr_status"; // nothing listens on port 9
		try {
			PNRDetailActivity detail = detail(search, "2345678901");
			assertEquals(View.VISIBLE, detail.findViewById(R.id.pnr_lbl_nodata).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.pnr_detail_layout).getVisibility());
		} finally {
			GlobalAppHelper.pnr_status_url = url;
		}
	}

	@Test
	public void badPnrOpensNothing() {
		EditText pnr = (EditText) search.findViewById(R.id.pnr_et_pnrnumber);
		// Nine and eleven digits get "Enter valid pnr no"; a single blank trims to empty and gets
		// the required-field message instead.
		for (String typed : new String[] { "234567890", "23456789012", " " }) {
			pnr.setText(typed);
			search.findViewById(R.id.pnr_btn_search).performClick();
			assertEquals(typed.trim().isEmpty() ? search.getString(R.string.error_field_required) : "Enter valid pnr no",
					String.valueOf(pnr.getError()));
			assertNull(shadowOf(search).getNextStartedActivity());
			// On bad input the search screen must neither start the detail screen nor finish
			// itself.
			assertFalse(search.isFinishing());
		}
	}
}
