/*
 * Holds an app's name, package name and icon URL as text, each starting empty.
 */
package jad.railway.enquiry.classes;

public class HomeHeaderAppRightClass {
	
	public String app_name;
	public String app_pakage_name;
	public String app_icon_url;
	
	public HomeHeaderAppRightClass()
	{
		 app_name = "";	
		 app_pakage_name = "";
		 app_icon_url = "";
	}
}
