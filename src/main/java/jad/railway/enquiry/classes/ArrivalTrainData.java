/*
 * Holds one arriving train's number, name, and actual and scheduled arrival and departure times as
 * text, each starting empty.
 */
package jad.railway.enquiry.classes;

public class ArrivalTrainData 
{
	public String train_num = "";
	public String train_name = "";
	public String train_act_arr_time = "";
	public String train_act_dept_time = "";
	public String train_sch_arr_time = "";
	public String train_sch_dept_time = "";
}
