/*
 * Packed ARGB ints for title, video, user and tab backgrounds and for tab states; Color.rgb gives
 * full opacity.
 */
package com.fenrivik.happycontents.constants;

import android.graphics.Color;

public interface ColorConstant {
	public static int ColorTitleBg = Color.rgb(246, 1, 0);
	public static int ColorVideoBg = Color.rgb(228, 229, 233);//#e4e5e9
	public static int ColorUserBg = Color.rgb(236, 235, 240);//#ecebf0
	public static int ColorTabBg = Color.rgb(239, 238, 236);//#efeeec
	/**
	 * Alpha 0 makes the unselected tab colour fully transparent.
	 */
	public static int ColorTabNormal = Color.argb(0, 0, 0, 0);
	public static int ColorTabSelected = Color.rgb(252, 43, 52);//#fc2b34
}
