/*
 * Starts the app as a launcher would, outside the default test run (see the README): the stand-in
 * servers first, then the launcher activity resolved from the manifest. Once its start-up is done it
 * prints the texts on the screen and writes a picture of it to target/screens/home.png.
 */
package jad.railway.enquiry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		railwayapi.RailwayApi.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		// The header's promotions come from background fetches, then their icons load.
		View screen = activity.getWindow().getDecorView();
		for (int i = 0, loading = 20; i < 150 && loading > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			if (headerShown(screen)) {
				loading--;
			}
		}

		System.out.println("Screen: " + launcher.getName());
		printTexts(screen);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screens/home.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	/** True once both header slots are shown. */
	static boolean headerShown(View screen) {
		ImageView left = screen.findViewById(R.id.home_img_appicon_left);
		ImageView right = screen.findViewById(R.id.home_img_appicon_right);
		return left != null && right != null && left.isShown() && right.isShown();
	}

	static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
