/*
 * Holds one saved search: a row id, plus source, destination and date text. The adapter clears by
 * row_id and splits the station text at the first hyphen.
 */
package jad.railway.enquiry.classes;

public class TrainSearchHistoryData {
	
	public int row_id;
	public String source_station;
	public String destination_station;
	public String date;
	
	public TrainSearchHistoryData()
	{
		 row_id = 0;	
		 source_station = "";
		 destination_station = "";
		 date = "";
	}
}
