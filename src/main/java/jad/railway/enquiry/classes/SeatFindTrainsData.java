/*
 * Holds one train found for a seat search: number, name, station codes and names, and departure,
 * arrival and travel times as text. It also holds lists of SeatFindTrainDaysData and
 * SeatFindTrainClassesData. The constructor empties the text and sets no to 0, leaving both lists
 * null until their setters store them. The getters return the lists themselves.
 */
package jad.railway.enquiry.classes;

import java.util.ArrayList;

public class SeatFindTrainsData 
{
	public int no;
	public String train_num;
	public String train_name;
	public String from_station_code;
	public String from_station_name;
	public String to_station_code;
	public String to_station_name;
	public String train_dest_arrival_time;
	public String train_src_departure_time;
	public String train_travel_time;
	public ArrayList<SeatFindTrainDaysData> array_train_days;
	public ArrayList<SeatFindTrainClassesData> array_train_classes;	
	/**
	 * These reply-level values are carried on each train record, and both start at 0.
	 */
	public int response_code = 0;
	public int total = 0;
	
	public SeatFindTrainsData()
	{
		 no = 0;	
		 train_num = "";
		 train_name = "";
		 from_station_code = "";
		 from_station_name = "";
		 to_station_code = "";
		 to_station_name = "";
		 train_dest_arrival_time = "";
		 train_src_departure_time = "";
		 train_travel_time = "";
	}
	
	public ArrayList<SeatFindTrainDaysData> getTrainDaysData()
	{
		return array_train_days;
	}
	
	public void setTrainDaysData(ArrayList<SeatFindTrainDaysData> arrayData)
	{
		this.array_train_days = arrayData;
	}
	
	public ArrayList<SeatFindTrainClassesData> getTrainClassesData()
	{
		return array_train_classes;
	}
	
	public void setTrainClassesData(ArrayList<SeatFindTrainClassesData> arrayData)
	{
		this.array_train_classes = arrayData;
	}
}
