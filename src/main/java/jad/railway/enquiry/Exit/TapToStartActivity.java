/*
 * The outer class only holds the nested AdData type. AdData carries one ad's name, description,
 * package name and icon URL, plus two process-wide static lists. ExitListActivity fills AdData
 * instances from its fetches and publishes its own list through setArrAdDataExit.
 */
package jad.railway.enquiry.Exit;

import java.util.ArrayList;

public class TapToStartActivity {
	public static class AdData {
		public static ArrayList<AdData> arrAdData = new ArrayList<AdData>();
		/**
		 * setArrAdDataExit stores the reference it is given, so after ExitListActivity calls it
		 * this field is that activity's own list, not a copy.
		 */
		public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();

		/**
		 * The fields start as empty strings, so an unset field returns an empty string rather than
		 * null.
		 */
		String app_desc = "";
		String app_icon = "";
		String app_name = "";
		String package_name = "";

		public static ArrayList<AdData> getArrAdData() {
			return arrAdData;
		}

		public static ArrayList<AdData> getArrAdDataExit() {
			return arrAdDataExit;
		}

		public static void setArrAdData(ArrayList<AdData> arrAdData) {
			AdData.arrAdData = arrAdData;
		}

		public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
			AdData.arrAdDataExit = arrAdDataExit;
		}

		public String getApp_desc() {
			return app_desc;
		}

		public String getApp_icon() {
			return app_icon;
		}

		public String getApp_name() {
			return app_name;
		}

		public String getPackage_name() {
			return package_name;
		}

		public void setApp_desc(String app_desc) {
			this.app_desc = app_desc;
		}

		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}

		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}

		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}
	}

}
