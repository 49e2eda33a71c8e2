/*
 * Payment settings: the package name sent in requests, PayLog's debug switch, and an app name.
 */
package com.pay.library.constant;

public class Constants {
	
	public static final String APP_PACK_NAME = "vstc.vscam.client";

	/*Open debug log mode*/
	public static boolean isDebug = false;
	
	public static String YOUR_APP_NAME="Eye4";
	
}
