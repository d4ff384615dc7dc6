/*
 * Shared by the tests: starts the stand-in servers once, waits for the app's background tasks,
 * follows a screen into the next one and asks the stand-in directly for an answer to compare with.
 */
package jad.railway.enquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

class Support {

	static void server() {
		railwayapi.RailwayApi.start();
	}

	/** Runs the main looper until the condition holds, while the tasks work on their threads. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Sets up the screen that the given one started last; it must be of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The stand-in's own answer for a railway API path such as "route/train/12951". */
	static JSONObject api(String path) throws Exception {
		RestClient client = new RestClient(GlobalAppHelper.rail_host_url + path + GlobalAppHelper.API_Key);
		client.execute(Urls.GET);
		return new JSONObject(client.getResponse());
	}
}
