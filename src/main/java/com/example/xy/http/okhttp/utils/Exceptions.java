/*
 * Turns a message into a thrown IllegalArgumentException, so the helper never returns normally.
 */
package com.example.xy.http.okhttp.utils;

public class Exceptions
{

	public static void illegalArgument(String msg)
	{
		throw new IllegalArgumentException(msg);
	}


}
