/*
 * Mutable static strings shared across the process: the device fields start empty, userId starts
 * as "0", and the two folder names differ by a leading dot.
 */
package com.fenrivik.happycontents.constants;

public class AppConstant {
	public static String Model = "";
	public static String Device = "";
	public static String deviceId = "";
	public static String userId = "0";
	public static String HideAppDir = ".happycontent";
	public static String AppDir = "happycontent";
}
