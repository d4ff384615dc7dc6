/*
 * Holds a live status reply: response code, train number, error text, position text and a list of
 * route stops. That list stays null until setTrainRouteData stores it.
 */
package jad.railway.enquiry.classes;

import java.util.ArrayList;

public class TrainLiveStatusData 
{
	public int response_code;
	public String train_num;
	/**
	 * Unlike PNRData's boolean flag, the error here is text, starting empty.
	 */
	public String error;
	public String position;
	public ArrayList<TrainLiveRouteData> array_train_route;
	
	public TrainLiveStatusData()
	{
		 response_code = 0;
		 train_num = "";
		 error = "";
		 position = "";
	}
	
	public ArrayList<TrainLiveRouteData> getTrainRouteData()
	{
		return array_train_route;
	}
	
	public void setTrainRouteData(ArrayList<TrainLiveRouteData> arrayData)
	{
		this.array_train_route = arrayData;
	}
}
