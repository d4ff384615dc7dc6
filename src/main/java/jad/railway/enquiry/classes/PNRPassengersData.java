/*
 * Holds one passenger's number, coach position, booking status and current status, with the
 * numbers at 0 and the text empty.
 */
package jad.railway.enquiry.classes;

public class PNRPassengersData
{
	 public int no;
	 public int coach_position;
	 public String booking_status;	 
	 public String current_status;

	 public PNRPassengersData()
	 {
		 no = 0;
		 coach_position = 0;
		 booking_status = "";		 
		 current_status = "";
	}	 
 }
