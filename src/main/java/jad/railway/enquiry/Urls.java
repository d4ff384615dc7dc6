/*
 * Integer request-method codes that callers pass to RestClient.execute, such as GET.
 */
package jad.railway.enquiry;

public class Urls {
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
}
