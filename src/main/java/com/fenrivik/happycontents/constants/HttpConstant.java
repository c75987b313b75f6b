/*
 * String constants for request parameter names, paging and lookup keys, the data and ret response
 * fields, and fixed app id and version values. None are final, so any code can reassign them for
 * the whole process.
 */
package com.fenrivik.happycontents.constants;

public class HttpConstant {
	public static String Method = "method";
	public static String App_id = "app_id";
	public static String Timestamp = "timestamp";
	public static String Ver = "ver";
	public static String Sig = "sig";

	public static String App_idValue = "T00000";
	public static String VerValue = "1.0";

	public static String StartIndex = "start_index";
	public static String Length = "length";
	public static String Id = "id";
	public static String Type = "type";

	public static String Data = "data";
	public static String Ret = "ret";
}
