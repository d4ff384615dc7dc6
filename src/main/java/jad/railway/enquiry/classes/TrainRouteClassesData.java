/*
 * Pairs a class code with its availability text, both starting empty.
 */
package jad.railway.enquiry.classes;

public class TrainRouteClassesData 
{
	public String class_available;
	public String train_class_code;
	
	public TrainRouteClassesData()
	{
		class_available = "";	
		train_class_code = "";
	}
}
