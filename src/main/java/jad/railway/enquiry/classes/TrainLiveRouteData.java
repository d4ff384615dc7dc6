/*
 * Holds one stop of a live train run: a sequence number at 0, plus station text, actual and
 * scheduled arrival and departure times, and a status, all starting empty.
 */
package jad.railway.enquiry.classes;

public class TrainLiveRouteData 
{
	public int no;
	public String station_info;
	public String train_act_arr_time;
	public String train_act_dept_time;
	public String train_sch_arr_time;
	public String train_sch_dept_time;
	public String status;
	
	public TrainLiveRouteData()
	{
		 no = 0;
		 station_info = "";
		 train_act_arr_time = "";
		 train_act_dept_time = "";
		 train_sch_arr_time = "";
		 train_sch_dept_time = "";
		 status = "";
	}
}
