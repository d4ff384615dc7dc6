/*
 * Holds process-wide static configuration and state shared between screens. It contains the font
 * asset path, the ad unit id, store page links, endpoint URLs built from rail_host_url, and path
 * segment constants used to assemble request URLs. It also keeps the per-screen search parameters
 * and the result lists that background tasks publish for adapters to read. Nothing is instance
 * state; every value lasts only as long as the process and returns to its initial value when the
 * process restarts.
 */
package jad.railway.enquiry;

import android.app.Application;

import jad.railway.enquiry.classes.ArrivalData;
import jad.railway.enquiry.classes.FindTrainsData;
import jad.railway.enquiry.classes.SeatFindTrainsData;
import jad.railway.enquiry.classes.SeatSearchData;
import jad.railway.enquiry.classes.TrainFareData;
import jad.railway.enquiry.classes.TrainLiveStatusData;
import jad.railway.enquiry.classes.TrainRouteAllData;

import java.util.ArrayList;

public class GlobalAppHelper extends Application {

	public static String font_path = "ROBOTO-MEDIUM.TTF";

	public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	public static String rate_url = "https://play.google.com/store/apps/details?id=";
	public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Apps";

	public static String home_top_left_url = "http://apps.example/ExampleApps/IRCTCOnline/hometopapp_left.php";
	public static String home_top_right_url = "http://apps.example/ExampleApps/IRCTCOnline/hometopapp_right.php";

	/**
	 * The endpoint fields below are concatenated once, when the class is initialised, in textual
	 * order. Changing rail_host_url at runtime therefore does not update them.
	 */
	public static String rail_host_url = "http://api.railwayapi.com/";
	/**
	 * Appended last to request URLs and already starts with a slash; callers trim it before use.
	 */
	public static String API_Key = "/apikey/YOUR_API_KEY";

	public static String fare_inquiry_url = rail_host_url + "fare";
	public static String find_train_url = rail_host_url + "between";
	public static String live_status_url = rail_host_url + "live";
	public static String pnr_status_url = rail_host_url + "pnr_status";
	public static String route_schedule_url = rail_host_url + "route";
	public static String seat_availability_url = rail_host_url + "check_seat";
	public static String train_arrivals_url = rail_host_url + "arrivals";
	public static String name_to_station_url = rail_host_url + "name_to_code";
	public static String train_numers_url = rail_host_url + "suggest_train";
	public static String suggest_station_url = rail_host_url + "suggest_station";
	public static String train_number_name_url = rail_host_url + "name_number";

	/**
	 * Each segment carries slashes on both sides, so a value goes directly between two segments.
	 * For example, find_train_url + var_source + "ABC" yields the between endpoint followed by
	 * "/source/ABC".
	 */
	public static String var_train = "/train/";
	public static String var_source = "/source/";
	public static String var_destination = "/dest/";
	public static String var_age = "/age/";
	public static String var_quota = "/quota/";
	public static String var_date_of_journey = "/doj/";
	public static String var_station = "/station/";
	public static String var_hours = "/hours/";
	public static String var_name = "/name/";
	public static String var_trains = "/trains/";
	public static String var_pnr = "/pnr/";
	public static String var_date = "/date/";
	public static String var_class = "/class/";
	public static String var_code = "/code/";

	public static int home_ad_counter = 4;
	
	/**
	 * Search inputs are grouped by screen and default to empty strings. A screen must set them
	 * before starting the screen that reads them, or the URL gets an empty segment such as
	 * "/source//dest/".
	 */
	public static String train_name_for_route = "";
	public static String train_num_for_route = "";
	public static String pnr_number = "";
	
	public static String routeschedule_train_number = "";

	public static String fare_train_number = "";
	public static String fare_source_station = "";
	public static String fare_destination_station = "";
	public static String fare_age = "";
	public static String fare_quota = "";
	public static String fare_quota_fullname = "";
	public static String fare_date_of_journey = "";

	/**
	 * Read by GetTrainsTask in FindTrainsListActivity to build the trains-between-stations
	 * request, in the order source, destination, date.
	 */
	public static String findtrain_source_station = "";
	public static String findtrain_destination_station = "";
	public static String findtrain_date = "";

	public static String livestatus_train_number = "";
	public static String livestatus_date_of_journey = "";
	
	public static String arrival_station_info = "";
	public static String arrival_station_code = "";
	public static String arrival_hours = "";

	public static String seatavailability_train_number = "";
	public static String seatavailability_source_station = "";
	public static String seatavailability_destination_station = "";
	public static String seatavailability_date = "";
	public static String seatavailability_class = "";
	public static String seatavailability_quota = "";
	public static String seatavailability_class_fullname = "";
	public static String seatavailability_quota_fullname = "";

	/**
	 * The result lists start empty and hold no locking. GetTrainsTask replaces
	 * array_trains_between_stations by reference on its background thread, and the main thread
	 * reads it only after the handler receives message 0.
	 */
	public static ArrayList<TrainFareData> array_train_fare = new ArrayList<TrainFareData>();
	public static ArrayList<FindTrainsData> array_trains_between_stations = new ArrayList<FindTrainsData>();
	public static ArrayList<TrainLiveStatusData> array_train_live_status = new ArrayList<TrainLiveStatusData>();
	public static ArrayList<TrainRouteAllData> array_train_route_all = new ArrayList<TrainRouteAllData>();
	public static ArrayList<ArrivalData> array_arrival = new ArrayList<ArrivalData>();
	public static ArrayList<SeatFindTrainsData> array_seat_availability_trains = new ArrayList<SeatFindTrainsData>();
	public static ArrayList<SeatSearchData> array_seat_search = new ArrayList<SeatSearchData>();
}
