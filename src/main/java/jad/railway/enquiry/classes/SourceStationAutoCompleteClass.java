/*
 * Holds a source entry's full name and code as text, both starting empty.
 */
package jad.railway.enquiry.classes;

public class SourceStationAutoCompleteClass {
	
	public String train_fullname;
	public String train_code;
	
	public SourceStationAutoCompleteClass()
	{
		 train_fullname = "";	
		 train_code = "";
	}
}
