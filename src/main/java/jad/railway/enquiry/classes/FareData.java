/*
 * Holds one fare line: class code, full class name and fare as text, all starting empty.
 */
package jad.railway.enquiry.classes;

public class FareData 
{
	public String train_class;
	public String train_class_fullname;
	public String fare;
	
	public FareData()
	{
		 train_class = "";	
		 train_class_fullname = "";
		 fare = "";
	}
}
