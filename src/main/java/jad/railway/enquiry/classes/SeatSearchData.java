/*
 * Holds a seat availability reply for one train, quota and class between two stations, with both
 * stations' coordinates and a list of per-date availability. The constructor empties all text and
 * sets the four coordinates to 0. The field initializers set response_code to 0 and error to
 * false. array_seat_availability stays null until setSeatAvailabilityData stores a list, which the
 * getter returns itself.
 */
package jad.railway.enquiry.classes;

import java.util.ArrayList;

public class SeatSearchData 
{
	public int response_code = 0;
	public boolean error = false;
	public String train_num;
	public String train_name;
	public String from_station_code;
	public String from_station_name;
	/**
	 * Coordinates start at 0; the parser stores NaN when the reply has no "lat" or "lng".
	 */
	public double from_station_latitude;	
	public double from_station_longitude;
	public String to_station_code;
	public String to_station_name;
	/**
	 * The destination pair starts at 0, like the source pair.
	 */
	public double to_station_latitude;	
	public double to_station_longitude;
	public String quota_code;
	public String quota_name;
	public String class_code;
	public String class_name;
	public ArrayList<SeatAvailabilityData> array_seat_availability;
	
	public SeatSearchData()
	{
		 train_num = "";	
		 train_name = "";
		 from_station_code = "";
		 from_station_name = "";
		 from_station_latitude = 0;
		 from_station_longitude = 0;
		 to_station_code = "";
		 to_station_name = "";
		 to_station_latitude = 0;
		 to_station_longitude = 0;		 
		 quota_code = "";
		 quota_name = "";
		 class_code = "";
		 class_name = "";
	}
	
	public ArrayList<SeatAvailabilityData> getSeatAvailabilityData()
	{
		return array_seat_availability;
	}
	
	public void setSeatAvailabilityData(ArrayList<SeatAvailabilityData> arrayData)
	{
		this.array_seat_availability = arrayData;
	}		
}
