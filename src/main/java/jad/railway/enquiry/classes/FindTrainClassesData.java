/*
 * Pairs a class code with its availability text, both starting empty.
 */
package jad.railway.enquiry.classes;

public class FindTrainClassesData {
	
	public String class_code;
	public String available;
	
	public FindTrainClassesData()
	{
		 class_code = "";	
		 available = "";
	}
}
