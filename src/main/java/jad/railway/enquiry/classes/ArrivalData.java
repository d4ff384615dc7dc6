/*
 * Holds an arrival reply: response code, total, station name and a train list that stays null
 * until setArrivalTrainData stores one; the getter returns that list itself.
 */
package jad.railway.enquiry.classes;

import java.util.ArrayList;

public class ArrivalData 
{
	public int response_code = 0;
	public int total = 0;
	public String station_name = "";
	public ArrayList<ArrivalTrainData> array_arrival_trains;
	
	public ArrayList<ArrivalTrainData> getArrivalTrainData()
	{
		return array_arrival_trains;
	}
	
	public void setArrivalTrainData(ArrayList<ArrivalTrainData> arrayData)
	{
		this.array_arrival_trains = arrayData;
	}
}
