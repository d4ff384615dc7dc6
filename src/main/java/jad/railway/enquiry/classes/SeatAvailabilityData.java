/*
 * Holds one seat availability entry of class, date and status, all as text starting empty.
 */
package jad.railway.enquiry.classes;

public class SeatAvailabilityData {
		
		public String train_class;
		public String date;
		public String status;
		
		public SeatAvailabilityData()
		{
			 train_class = "";	
			 date = "";
			 status ="";
		}
}
