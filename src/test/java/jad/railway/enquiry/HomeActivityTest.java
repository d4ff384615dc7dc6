/*
 * Checks the home screen under Robolectric: each tile must start its screen, back must ask before
 * leaving when offline, and the home key must close the screen. Screens are built from the intents
 * that the tiles start, and the count of receivers registered on the application shows whether
 * each screen finished its setup. The home key is simulated with close-system-dialogs broadcasts
 * carrying a reason extra.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The application context that receivers are registered on and that broadcasts are sent
	 * through.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eachTileOpensItsScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// tiles and screens are parallel arrays: the tile at index i must start the screen at
		// index i.
		int[] tiles = { R.id.home_fareinquiry_button_layout, R.id.home_findtrain_button_layout,
				R.id.home_livestatus_button_layout, R.id.home_pnrstatus_button_layout,
				R.id.home_routeschedule_button_layout, R.id.home_seatavailability_button_layout,
				R.id.home_trainarrivals_button_layout };
		Class<?>[] screens = { TrainFareInquiryActivity.class, FindTrainsActivity.class, LiveStatusActivity.class,
				PNRStatusActivity.class, TrainRouteScheduleActivity.class, SeatSearchActivity.class,
				TrainArrivalActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// performClick returns true only when the tile has a click listener.
			assertTrue(home.findViewById(tiles[i]).performClick());
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each screen's setup ends by starting its home-key watch, so one more receiver means
			// the whole setup ran.
			int receivers = shadowOf(app).getRegisteredReceivers().size();
			// Builds the started screen from the very intent the tile sent, so any extras it
			// carries reach that screen.
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup();
			assertEquals(screens[i].getSimpleName(), receivers + 1, shadowOf(app).getRegisteredReceivers().size());
		}
	}

	@Test
	public void offlineBackAsksBeforeLeaving() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the connection check report offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No closes the dialog, leaves home running and starts nothing.
		dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
		// Yes finishes the home screen.
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeKeyClosesTheScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The recent-apps reason goes to the long-press callback, so the screen must stay open;
		// the looper is drained so the broadcast is actually delivered.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		// The home-key reason goes to onHomePressed, which must finish the screen.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
