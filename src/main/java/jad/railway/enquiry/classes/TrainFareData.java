/*
 * Holds a fare reply for one train, quota and station pair, with the text starting empty and
 * response_code at 0. array_fare stays null until setFareData stores a list, which getFareData
 * returns itself.
 */
package jad.railway.enquiry.classes;

import java.util.ArrayList;

public class TrainFareData 
{
	public String train_num;
	public String train_name;
	public String from_station_code;
	public String from_station_name;
	public String to_station_code;
	public String to_station_name;
	public String quota_code;
	public String quota_name;
	public ArrayList<FareData> array_fare;
	public int response_code = 0;
	
	public TrainFareData()
	{
		 train_num = "";
		 train_name = "";
		 from_station_code = "";
		 from_station_name = "";
		 to_station_code = "";
		 to_station_name = "";
		 quota_code = "";
		 quota_name = "";
	}
	
	public ArrayList<FareData> getFareData()
	{
		return array_fare;
	}
	
	public void setFareData(ArrayList<FareData> arrayData)
	{
		this.array_fare = arrayData;
	}
}
