/*
 * Holds one train's full route: number, name and three lists, which are the stops, the running
 * days and the classes. Each list is null until its setter stores it, and its getter returns it as
 * is. The constructor sets only train_num and train_name, and response_code starts at 0.
 */
package jad.railway.enquiry.classes;

import java.util.ArrayList;

public class TrainRouteAllData 
{
	public String train_num;
	public String train_name;
	public ArrayList<TrainRoutesData> array_train_route_data;
	/**
	 * Read and written through getTrainDaysData and setTrainDaysData.
	 */
	public ArrayList<TrainRouteDaysData> array_train_route_days;
	public ArrayList<TrainRouteClassesData> array_train_classes;	
	public int response_code = 0;
	
	public TrainRouteAllData()
	{
		 train_num = "";	
		 train_name = "";
	}
	
	public ArrayList<TrainRoutesData> getTrainRoutesData()
	{
		return array_train_route_data;
	}
	
	public void setTrainRoutesData(ArrayList<TrainRoutesData> arrayData)
	{
		this.array_train_route_data = arrayData;
	}
	
	public ArrayList<TrainRouteClassesData> getTrainClassesData()
	{
		return array_train_classes;
	}
	
	public void setTrainClassesData(ArrayList<TrainRouteClassesData> arrayData)
	{
		this.array_train_classes = arrayData;
	}
	
	public ArrayList<TrainRouteDaysData> getTrainDaysData()
	{
		return array_train_route_days;
	}
	
	public void setTrainDaysData(ArrayList<TrainRouteDaysData> arrayData)
	{
		this.array_train_route_days = arrayData;
	}	
}
