/*
 * Holds a booking status reply: response code, error flag, train and journey details, chart text,
 * and station codes and names for the from, to, reservation-upto and boarding points. The
 * constructor sets every string empty, the numbers to 0 and error to false. array_passengers stays
 * null until setPassengersData stores a list, and getPassengersData returns that list itself.
 */
package jad.railway.enquiry.classes;

import java.util.ArrayList;

public class PNRData
{
	public int response_code;
	public String pnr;
	public boolean error;
	public String train_num;
	public String train_name;
	public String chart_prepared;
	/**
	 * Set on its own; nothing here keeps it equal to the size of array_passengers.
	 */
	public int total_passengers;
	public String date_of_journey;
	public String train_class;
	public String reservation_upto_station_code;
	public String reservation_upto_station_name;
	public String from_station_code;
	public String from_station_name;
	public String to_station_code;
	public String to_station_name;
	public String boarding_point_station_code;
	public String boarding_point_station_name;
	public ArrayList<PNRPassengersData> array_passengers;
	
	public PNRData()
	{
		 response_code = 0;
		 pnr = "";
		 error = false;
		 train_num = "";
		 train_name = "";
		 chart_prepared = "";
		 total_passengers = 0;
		 date_of_journey = "";
		 train_class = "";
		 reservation_upto_station_code = "";
		 reservation_upto_station_name = "";
		 from_station_code = "";
		 from_station_name = "";
		 to_station_code = "";
		 to_station_name = "";
		 boarding_point_station_code = "";
		 boarding_point_station_name = "";
	}
	
	public ArrayList<PNRPassengersData> getPassengersData()
	{
		return array_passengers;
	}
	
	public void setPassengersData(ArrayList<PNRPassengersData> arrayData)
	{
		this.array_passengers = arrayData;
	}	
}
