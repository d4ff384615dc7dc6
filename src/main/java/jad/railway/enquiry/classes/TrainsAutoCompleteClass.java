/*
 * Holds a single full-name string for a train suggestion, starting empty.
 */
package jad.railway.enquiry.classes;

public class TrainsAutoCompleteClass {
	
	public String train_fullname;
	
	public TrainsAutoCompleteClass()
	{
		 train_fullname = "";	
	}
}
