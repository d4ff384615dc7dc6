/*
 * Stand-in for the store update check: there is no store here, so it never finds an update.
 */
package com.rampo.updatechecker;

import android.app.Activity;

public class UpdateChecker {

	public UpdateChecker(Activity activity) {
	}

	public static void start() {
	}
}
