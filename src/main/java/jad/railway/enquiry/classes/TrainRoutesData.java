/*
 * Holds one stop of a train's scheduled route: sequence, route, day, distance and halt as
 * integers, coordinates as doubles, and station code, name, state and scheduled times as text.
 * Every number starts at 0 and every string starts empty.
 */
package jad.railway.enquiry.classes;

public class TrainRoutesData 
{
	public int no;
	public int route;
	public int day;
	public int distance;
	public int halt;
	public double latitude;	 
 	public double longitude;	
	public String station_code;
	public String station_name;	
	public String state_name;	
	public String train_schedule_arrival_time;	
	public String train_schedule_departure_time;
	
	public TrainRoutesData()
	{
		 no = 0;	
		 route = 0;
		 day = 0;
		 distance = 0;
		 halt = 0;
		 latitude = 0;
		 longitude = 0;
		 station_code = "";
		 station_name = "";
		 state_name = "";
		 train_schedule_arrival_time = "";
		 train_schedule_departure_time = "";
	}
}
