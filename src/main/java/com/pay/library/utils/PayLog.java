/*
 * Sends the message to logcat at info level under the tag "PayLog:" only while Constants.isDebug
 * is true.
 */
package com.pay.library.utils;

import android.util.Log;

import com.pay.library.constant.Constants;

public class PayLog {
	
	public static void print(String msg){
		if(Constants.isDebug){
			Log.i("PayLog:", msg);
		}
		
	}

}
