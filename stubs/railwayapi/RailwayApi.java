/*
 * A small working stand-in for the railway API server and the two promotion servers the app calls
 * (see API.md in the shared notes). It computes every answer from the data file beside it
 * (stations, trains with their stops, bookings, promoted apps), the dates asked for and the clock
 * of this JVM (default time zone); nothing is canned and nothing is random.
 *
 * It listens on the loopback address, port 80; the hosts file stubs/hosts maps the app's host names
 * there. Requests are told apart by path alone, whatever the Host header says. JDK 17 only, one
 * file, so that it also runs by hand from the project root: java stubs/railwayapi/RailwayApi.java
 */
package railwayapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class RailwayApi {

	static final String[] DAY_CODES = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	static final String[] CLASS_CODES = { "1A", "2A", "3A", "SL", "CC", "2S", "FC", "3E" };
	static final String[] CLASS_NAMES = { "First AC", "Second AC", "Third AC", "Sleeper Class", "AC Chair Car",
			"Second Sitting", "First Class", "AC 3 Economy" };
	/** Rupees per km, in the order of CLASS_CODES. */
	static final double[] CLASS_RATES = { 4.2, 2.5, 1.8, 0.65, 1.35, 0.4, 2.1, 1.65 };
	static final Map<String, String> QUOTA_NAMES = Map.of("GN", "General Quota", "TQ", "Tatkal Quota",
			"PT", "Premium Tatkal Quota", "LD", "Ladies Quota", "SS", "Lower Berth Quota",
			"HP", "Physically Handicapped Quota", "DF", "Defence Quota", "FT", "Foreign Tourist Quota");
	static final DateTimeFormatter DATE_OUT = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	static final DateTimeFormatter TIME_OUT = DateTimeFormatter.ofPattern("HH:mm");

	static class Station {
		String code, name, state;
		double lat, lng;
	}

	static class Stop {
		Station station;
		/** As the route row prints them: "HH:MM", or SOURCE / DESTINATION. */
		String arr, dep;
		/** Minutes after 00:00 of the train's start date; arr_min equals dep_min at the first and at the last stop. */
		int arr_min, dep_min, distance, day;
	}

	static class Train {
		String number, name;
		boolean[] runs = new boolean[7];
		/** Class code to seats, only the classes the train has. */
		Map<String, Integer> capacity = new LinkedHashMap<>();
		int delay;
		List<Stop> stops = new ArrayList<>();
	}

	static class Passenger {
		String booking_status, current_status;
		int coach_position;
	}

	static class Booking {
		String pnr, class_code;
		Train train;
		LocalDate date;
		Station from, to, boarding, upto;
		List<Passenger> passengers = new ArrayList<>();
	}

	static class App {
		List<String> lists;
		String name, package_name, description, icon;
	}

	static Map<String, Station> stations = new LinkedHashMap<>();
	static Map<String, Train> trains = new LinkedHashMap<>();
	static Map<String, Booking> bookings = new LinkedHashMap<>();
	static List<App> apps = new ArrayList<>();
	static Path icons_dir;

	/**
	 * Starts the server once. A second call, also from another class loader of the same JVM (each
	 * Robolectric sandbox loads this class anew), finds port 80 taken and returns quietly, leaving
	 * the first server to answer.
	 */
	public static synchronized void start() {
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		try {
			load(Path.of(System.getProperty("railwayapi.data", "stubs/railwayapi/data.txt")));
		} catch (IOException e) {
			server.stop(0);
			throw new UncheckedIOException(e);
		} catch (RuntimeException e) { // a malformed line
			server.stop(0);
			throw e;
		}
		server.createContext("/", RailwayApi::handle);
		// Daemon threads only, so a test JVM can exit with the server still running: the handlers
		// run on this executor, and the server's own dispatcher thread, made by start(), inherits
		// the daemon flag of the thread that calls start().
		server.setExecutor(Executors.newCachedThreadPool(RailwayApi::daemon));
		Thread starter = daemon(server::start);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static Thread daemon(Runnable task) {
		Thread thread = new Thread(task, "railwayapi");
		thread.setDaemon(true);
		return thread;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Railway API stand-in on http://localhost/ (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- data file

	static void load(Path file) throws IOException {
		icons_dir = file.toAbsolutePath().getParent().resolve("icons");
		Train train = null;
		Booking booking = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			int space = line.indexOf(' ');
			String kind = line.substring(0, space);
			String[] f = line.substring(space + 1).split("\\|");
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			switch (kind) {
			case "station":
				Station station = new Station();
				station.code = f[0];
				station.name = f[1];
				station.lat = Double.parseDouble(f[2]);
				station.lng = Double.parseDouble(f[3]);
				station.state = f[4];
				stations.put(station.code, station);
				break;
			case "train":
				train = new Train();
				train.number = f[0];
				train.name = f[1];
				for (String day : f[2].split(" +"))
					train.runs[List.of(DAY_CODES).indexOf(day)] = true;
				for (String seats : f[3].split(" +"))
					train.capacity.put(seats.split(":")[0], Integer.parseInt(seats.split(":")[1]));
				train.delay = Integer.parseInt(f[4]);
				trains.put(train.number, train);
				break;
			case "stop":
				Stop stop = new Stop();
				stop.station = station(f[0]);
				stop.arr = f[1];
				stop.dep = f[2];
				stop.distance = Integer.parseInt(f[3]);
				stop.day = Integer.parseInt(f[4]);
				stop.arr_min = (stop.day - 1) * 1440 + minutes(stop.arr.equals("SOURCE") ? stop.dep : stop.arr);
				stop.dep_min = stop.dep.equals("DESTINATION") ? stop.arr_min : (stop.day - 1) * 1440 + minutes(stop.dep);
				if (stop.dep_min < stop.arr_min) // the halt runs past midnight
					stop.dep_min += 1440;
				train.stops.add(stop);
				break;
			case "booking":
				booking = new Booking();
				booking.pnr = f[0];
				booking.train = trains.get(f[1]);
				booking.date = LocalDate.parse(f[2]);
				booking.class_code = f[3];
				booking.from = station(f[4]);
				booking.to = station(f[5]);
				booking.boarding = station(f[6]);
				booking.upto = station(f[7]);
				bookings.put(booking.pnr, booking);
				break;
			case "passenger":
				Passenger passenger = new Passenger();
				passenger.booking_status = f[0];
				passenger.current_status = f[1];
				passenger.coach_position = Integer.parseInt(f[2]);
				booking.passengers.add(passenger);
				break;
			case "app":
				App app = new App();
				app.lists = List.of(f[0].split(","));
				app.name = f[1];
				app.package_name = f[2];
				app.description = f[3];
				app.icon = f[4];
				apps.add(app);
				break;
			default:
				throw new IllegalArgumentException("Unknown line in " + file + ": " + line);
			}
		}
	}

	static Station station(String code) {
		Station station = stations.get(code);
		if (station == null)
			throw new IllegalArgumentException("Unknown station " + code);
		return station;
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	// ---------------------------------------------------------------- HTTP

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath(); // %20 and the like come decoded
			String[] segments = path.substring(1).split("/");
			Object answer;
			if (path.endsWith("/hometopapp_left.php"))
				answer = promoted("left", "");
			else if (path.endsWith("/hometopapp_right.php"))
				answer = promoted("right", "");
			else if (path.equals("/apps/exitlist.php"))
				answer = promoted("exit", form(exchange).getOrDefault("packagename", ""));
			else if (path.equals("/apps/exitstatic.php"))
				answer = promoted("fixed", form(exchange).getOrDefault("packagename", ""));
			else if (segments.length == 1 && segments[0].matches("[a-z0-9_]+\\.png")
					&& Files.isRegularFile(icons_dir.resolve(segments[0]))) {
				send(exchange, 200, "image/png", Files.readAllBytes(icons_dir.resolve(segments[0])));
				return;
			} else
				answer = railway(segments[0], values(segments));

			if (answer == null)
				send(exchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
	}

	/** The /name/value pairs after the endpoint, e.g. source -> NDLS; a missing name reads as "". */
	static Map<String, String> values(String[] segments) {
		Map<String, String> values = new HashMap<>();
		for (int i = 1; i + 1 < segments.length; i += 2)
			values.put(segments[i], segments[i + 1].trim());
		return values;
	}

	/** Fields of an application/x-www-form-urlencoded body. */
	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return fields;
	}

	static Object railway(String endpoint, Map<String, String> v) {
		switch (endpoint) {
		case "suggest_station": return suggest_station(v.getOrDefault("name", ""));
		case "suggest_train": return suggest_train(v.getOrDefault("trains", ""));
		case "between": return between(code(v, "source"), code(v, "dest"));
		case "fare": return fare(trains.get(v.get("train")), v.getOrDefault("train", ""), code(v, "source"), code(v, "dest"),
				v.getOrDefault("age", ""), code(v, "quota"));
		case "live": return live(trains.get(v.get("train")), v.getOrDefault("train", ""), date(v.get("doj")));
		case "route": return route(trains.get(v.get("train")));
		case "pnr_status": return pnr_status(v.getOrDefault("pnr", ""));
		case "check_seat": return check_seat(trains.get(v.get("train")), v.getOrDefault("train", ""), code(v, "source"),
				code(v, "dest"), date(v.get("date")), code(v, "class"), code(v, "quota"));
		case "arrivals": return arrivals(code(v, "station"), v.getOrDefault("hours", ""));
		default: return null;
		}
	}

	static String code(Map<String, String> v, String name) {
		return v.getOrDefault(name, "").toUpperCase();
	}

	/** Accepts d-M-yyyy (so dd-MM-yyyy too) and yyyyMMdd; anything else gives null. */
	static LocalDate date(String text) {
		for (String pattern : new String[] { "d-M-yyyy", "yyyyMMdd" }) {
			try {
				return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern));
			} catch (RuntimeException e) {
				// try the next pattern
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- railway API

	static Object suggest_station(String text) {
		List<Object> list = new ArrayList<>();
		for (Station s : stations.values())
			if (s.code.toLowerCase().contains(text.toLowerCase()) || s.name.toLowerCase().contains(text.toLowerCase()))
				list.add(obj("code", s.code, "fullname", s.name));
		return obj("station", list);
	}

	static Object suggest_train(String text) {
		List<Object> list = new ArrayList<>();
		for (Train t : trains.values())
			if (t.number.contains(text) || t.name.toLowerCase().contains(text.toLowerCase()))
				list.add(t.number + " - " + t.name);
		return obj("train", list);
	}

	/** Every train stopping at s and later at d, by departure time from s; the date does not filter (the days array tells). */
	static Object between(String s, String d) {
		List<Leg> legs = new ArrayList<>();
		for (Train t : trains.values()) {
			int i = index(t, s), j = index(t, d);
			if (i >= 0 && j > i)
				legs.add(new Leg(t, t.stops.get(i), t.stops.get(j)));
		}
		legs.sort((a, b) -> a.from.dep_min % 1440 - b.from.dep_min % 1440);
		List<Object> list = new ArrayList<>();
		for (Leg leg : legs) {
			int travel = leg.to.arr_min - leg.from.dep_min;
			list.add(obj("no", list.size() + 1, "number", leg.train.number, "name", leg.train.name,
					"src_departure_time", leg.from.dep, "dest_arrival_time", leg.to.arr,
					"travel_time", String.format("%02d:%02d", travel / 60, travel % 60), "from", place(s), "to", place(d),
					"days", days(leg.train), "classes", classes(leg.train)));
		}
		return obj("train", list);
	}

	record Leg(Train train, Stop from, Stop to) {
	}

	/**
	 * fare = distance from s to d on the train's route x the class's rate per km x the age factor x
	 * the quota factor, rounded to the rupee. Age: 59 is what the app sends for "Senior Citizen
	 * Ladies", so 59 gets the ladies' 50% off; 60 and above (the app sends 67) 40% off; under 12
	 * (the app sends 7) half fare; else full (the app sends 27). Quota: Tatkal (TQ) costs 30% more,
	 * every other quota is charged as general. The journey date does not change the fare.
	 */
	static Object fare(Train t, String number, String s, String d, String age, String quota) {
		List<Object> rows = new ArrayList<>();
		int i = index(t, s), j = index(t, d);
		if (i >= 0 && j > i) {
			int km = t.stops.get(j).distance - t.stops.get(i).distance;
			int years = age.matches("\\d{1,3}") ? Integer.parseInt(age) : 27;
			double factor = years == 59 ? 0.5 : years >= 60 ? 0.6 : years < 12 ? 0.5 : 1.0;
			if (quota.equals("TQ"))
				factor *= 1.3;
			for (String c : t.capacity.keySet()) {
				int k = List.of(CLASS_CODES).indexOf(c);
				rows.add(obj("code", c, "name", CLASS_NAMES[k], "fare", String.valueOf(Math.round(km * CLASS_RATES[k] * factor))));
			}
		}
		return obj("response_code", 200, "train", obj("number", number, "name", t == null ? "" : t.name),
				"from", place(s), "to", place(d), "quota", obj("code", quota, "name", QUOTA_NAMES.getOrDefault(quota, "")),
				"fare", rows);
	}

	/**
	 * Live status of the run that starts on doj. The delay grows with the distance run: at a stop
	 * it is the train's typical delay x (distance of the stop / distance of the last stop), so the
	 * train leaves its first stop on time. Against the clock now each stop is "Departed" (now at or
	 * after the actual departure), else "Arrived" (at or after the actual arrival; at the last stop
	 * this is final), else "Yet to arrive" ("Yet to depart" at the first stop); then ", on time" or
	 * ", N min late". position tells the latest of these events.
	 */
	static Object live(Train t, String number, LocalDate doj) {
		String error = t == null ? "Invalid train number" : doj == null ? "Invalid date"
				: !t.runs[doj.getDayOfWeek().getValue() % 7] ? "Train does not run on given date" : "";
		List<Object> rows = new ArrayList<>();
		String position = "";
		if (error.isEmpty()) {
			LocalDateTime now = LocalDateTime.now();
			Stop first = t.stops.get(0);
			position = "Train has not started yet from " + first.station.name + " (" + first.station.code + ")";
			for (int k = 0; k < t.stops.size(); k++) {
				Stop stop = t.stops.get(k);
				boolean is_first = k == 0, is_last = k == t.stops.size() - 1;
				int late = late(t, stop);
				LocalDateTime arr = at(doj, stop.arr_min + late), dep = at(doj, stop.dep_min + late);
				String lateness = late == 0 ? "on time" : late + " min late";
				String where = stop.station.name + " (" + stop.station.code + ")";
				String status;
				if (!is_last && !now.isBefore(dep)) {
					status = "Departed";
					position = "Train departed from " + where + " at " + dep.format(TIME_OUT) + ", " + lateness;
				} else if (!is_first && !now.isBefore(arr)) {
					status = "Arrived";
					position = is_last ? "Train has reached " + where + " at " + arr.format(TIME_OUT) + ", " + lateness
							: "Train is at " + where + ", " + lateness;
				} else
					status = is_first ? "Yet to depart" : "Yet to arrive";
				rows.add(obj("no", k + 1, "station", stop.station.code + " - " + stop.station.name, "scharr", stop.arr,
						"schdep", stop.dep, "actarr", is_first ? "SOURCE" : arr.format(TIME_OUT),
						"actdep", is_last ? "DESTINATION" : dep.format(TIME_OUT), "status", status + ", " + lateness));
			}
		}
		return obj("response_code", 200, "train_number", number, "error", error, "position", position, "route", rows);
	}

	static Object route(Train t) {
		if (t == null)
			return obj("response_code", 200, "train", obj("days", List.of(), "classes", List.of()), "route", List.of());
		List<Object> rows = new ArrayList<>();
		for (Stop stop : t.stops)
			rows.add(obj("no", rows.size() + 1, "code", stop.station.code, "fullname", stop.station.name, "scharr", stop.arr,
					"schdep", stop.dep, "halt", stop.dep_min - stop.arr_min, "distance", stop.distance, "day", stop.day,
					"route", 1, "lat", stop.station.lat, "lng", stop.station.lng, "state", stop.station.state));
		return obj("response_code", 200, "train", obj("number", t.number, "name", t.name, "days", days(t), "classes", classes(t)),
				"route", rows);
	}

	/** The chart is prepared four hours before the train's scheduled departure from the boarding point. */
	static Object pnr_status(String pnr) {
		Booking b = bookings.get(pnr);
		if (b == null)
			return obj("response_code", 200, "pnr", pnr, "error", true, "train_num", "", "train_name", "", "doj", "",
					"class", "", "chart_prepared", "", "total_passengers", 0, "from_station", place(""),
					"to_station", place(""), "boarding_point", place(""), "reservation_upto", place(""),
					"passengers", List.of());
		LocalDateTime chart = at(b.date, b.train.stops.get(index(b.train, b.boarding.code)).dep_min).minusHours(4);
		List<Object> passengers = new ArrayList<>();
		for (Passenger p : b.passengers)
			passengers.add(obj("no", passengers.size() + 1, "booking_status", p.booking_status,
					"current_status", p.current_status, "coach_position", p.coach_position));
		return obj("response_code", 200, "pnr", pnr, "error", false, "train_num", b.train.number, "train_name", b.train.name,
				"doj", b.date.format(DATE_OUT), "class", b.class_code,
				"chart_prepared", LocalDateTime.now().isBefore(chart) ? "N" : "Y", "total_passengers", b.passengers.size(),
				"from_station", place(b.from.code), "to_station", place(b.to.code),
				"boarding_point", place(b.boarding.code), "reservation_upto", place(b.upto.code), "passengers", passengers);
	}

	/**
	 * Seven dates from the given one (the train's start date). On each: "TRAIN DOES NOT RUN", else
	 * seats left = the class's capacity - the passengers booked on that train, date and class (any
	 * stretch, any quota): "AVAILABLE left" if left > 0, else "WL n" with n = 1 - left, the waiting
	 * list place a new booking gets. No rows (and error true) for an unknown train, stations not in
	 * this order on its route, a class it lacks or a bad date.
	 */
	static Object check_seat(Train t, String number, String s, String d, LocalDate date, String c, String quota) {
		List<Object> rows = new ArrayList<>();
		int i = index(t, s), j = index(t, d);
		if (i >= 0 && j > i && date != null && t.capacity.containsKey(c)) {
			for (int n = 0; n < 7; n++, date = date.plusDays(1)) {
				int left = t.capacity.get(c);
				for (Booking b : bookings.values())
					if (b.train == t && b.date.equals(date) && b.class_code.equals(c))
						left -= b.passengers.size();
				String status = !t.runs[date.getDayOfWeek().getValue() % 7] ? "TRAIN DOES NOT RUN"
						: left > 0 ? "AVAILABLE " + left : "WL " + (1 - left);
				rows.add(obj("date", date.format(DATE_OUT), "status", status));
			}
		}
		int k = List.of(CLASS_CODES).indexOf(c);
		return obj("response_code", 200, "error", rows.isEmpty(), "train_number", number, "train_name", t == null ? "" : t.name,
				"from", located(s), "to", located(d),
				"quota", obj("quota_code", quota, "quota_name", QUOTA_NAMES.getOrDefault(quota, "")),
				"class", obj("class_code", c, "class_name", k < 0 ? "" : CLASS_NAMES[k]), "availability", rows);
	}

	/**
	 * Trains whose scheduled arrival at the station (departure, at their first stop) falls in
	 * [now, now + hours), over every run that may reach it then, so also across midnight; ordered
	 * by that time. Actual times add the delay as live status computes it.
	 */
	static Object arrivals(String code, String hours) {
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime until = now.plusHours(hours.matches("\\d{1,3}") ? Integer.parseInt(hours) : 0);
		List<Map.Entry<LocalDateTime, Object>> found = new ArrayList<>();
		for (Train t : trains.values()) {
			int k = index(t, code);
			if (k < 0)
				continue;
			Stop stop = t.stops.get(k);
			int late = late(t, stop);
			for (LocalDate run = now.toLocalDate().minusDays(stop.day); !run.isAfter(until.toLocalDate()); run = run.plusDays(1)) {
				LocalDateTime arr = at(run, stop.arr_min);
				if (t.runs[run.getDayOfWeek().getValue() % 7] && !arr.isBefore(now) && arr.isBefore(until))
					found.add(Map.entry(arr, obj("number", t.number, "name", t.name, "scharr", stop.arr, "schdep", stop.dep,
							"actarr", k == 0 ? "SOURCE" : at(run, stop.arr_min + late).format(TIME_OUT),
							"actdep", k == t.stops.size() - 1 ? "DESTINATION" : at(run, stop.dep_min + late).format(TIME_OUT))));
			}
		}
		found.sort(Map.Entry.comparingByKey());
		List<Object> rows = new ArrayList<>();
		for (Map.Entry<LocalDateTime, Object> e : found)
			rows.add(e.getValue());
		return obj("response_code", 200, "total", rows.size(), "station", code, "train", rows);
	}

	// ---------------------------------------------------------------- helpers

	/** Index of the station on the train's route, -1 if absent or no train. */
	static int index(Train t, String code) {
		if (t != null)
			for (int k = 0; k < t.stops.size(); k++)
				if (t.stops.get(k).station.code.equals(code))
					return k;
		return -1;
	}

	/** Minutes late at this stop: the typical delay in proportion to the distance run. */
	static int late(Train t, Stop stop) {
		return Math.round((float) t.delay * stop.distance / t.stops.get(t.stops.size() - 1).distance);
	}

	static LocalDateTime at(LocalDate start, int minutes) {
		return start.atStartOfDay().plusMinutes(minutes);
	}

	static Object place(String code) {
		Station s = stations.get(code);
		return obj("code", code, "name", s == null ? "" : s.name);
	}

	static Object located(String code) {
		Station s = stations.get(code);
		return obj("code", code, "name", s == null ? "" : s.name, "lat", s == null ? 0.0 : s.lat, "lng", s == null ? 0.0 : s.lng);
	}

	static List<Object> days(Train t) {
		List<Object> days = new ArrayList<>();
		for (int k = 0; k < 7; k++)
			days.add(obj("day-code", DAY_CODES[k], "runs", t.runs[k] ? "Y" : "N"));
		return days;
	}

	static List<Object> classes(Train t) {
		List<Object> classes = new ArrayList<>();
		for (String c : CLASS_CODES)
			classes.add(obj("class-code", c, "available", t.capacity.containsKey(c) ? "Y" : "N"));
		return classes;
	}

	/** Promoted apps of one list, leaving out the calling package. */
	static Object promoted(String list, String caller) {
		List<Object> data = new ArrayList<>();
		for (App app : apps)
			if (app.lists.contains(list) && !app.package_name.equals(caller)) {
				String icon = "http://apps.example/" + app.icon + ".png";
				data.add(list.equals("left") || list.equals("right")
						? obj("app_name", app.name, "package_name", app.package_name, "app_icon", icon)
						: obj("app_name", app.name, "app_desc", app.description, "package_name", app.package_name, "app_icon", icon));
			}
		return obj("data", data);
	}

	// ---------------------------------------------------------------- JSON out

	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}

	/** Maps, lists, strings, numbers and booleans as JSON text. */
	static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Object item : (List<?>) value)
				out.append(out.length() > 1 ? "," : "").append(json(item));
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean)
			out.append(value);
		else {
			out.append('"');
			for (char ch : String.valueOf(value).toCharArray()) {
				if (ch == '"' || ch == '\\')
					out.append('\\').append(ch);
				else if (ch < 0x20)
					out.append(String.format("\\u%04x", (int) ch));
				else
					out.append(ch);
			}
			out.append('"');
		}
		return out.toString();
	}
}
