/*
 * Prints "tag#:#message" to standard output only while the static flag is on; the flag starts off
 * and is shared by all callers.
 */
package com.fenrivik.happycontents.util;

public class DebugUtil {
	public static boolean isDebugState = false;

	public static void log(Object s, Object message) {
		if (isDebugState) {
			System.out.println(s.toString() + "#:#" + message.toString());
		}
	}

	public static boolean isDebugState() {
		return isDebugState;
	}

	public static void setDebugState(boolean isDebugState) {
		DebugUtil.isDebugState = isDebugState;
	}

}
