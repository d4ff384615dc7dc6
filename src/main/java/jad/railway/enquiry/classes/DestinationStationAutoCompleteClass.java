/*
 * Holds a destination entry's full name and code as text, both starting empty.
 */
package jad.railway.enquiry.classes;

public class DestinationStationAutoCompleteClass {
	
	public String train_fullname;
	public String train_code;
	
	public DestinationStationAutoCompleteClass()
	{
		 train_fullname = "";	
		 train_code = "";
	}
}
