/*
 * Pairs a day code with its runs text, both starting empty.
 */
package jad.railway.enquiry.classes;

public class TrainLiveDaysData 
{
	public String train_runs;
	public String train_day_code;

	public TrainLiveDaysData()
	{
		 train_runs = "";	
		 train_day_code = "";
	}
}
