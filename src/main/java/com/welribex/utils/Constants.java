/*
 * Holds a shared, mutable default message for exceptions.
 */
package com.welribex.utils;

public class Constants {
	public static String EXCEPTION_MESSAGE = "Exception Occur";
}
