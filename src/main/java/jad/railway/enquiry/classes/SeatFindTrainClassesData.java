/*
 * Pairs a class code with its availability text, both starting empty.
 */
package jad.railway.enquiry.classes;

public class SeatFindTrainClassesData {
	
	public String class_code;
	public String available;
	
	public SeatFindTrainClassesData()
	{
		 class_code = "";	
		 available = "";
	}
}
