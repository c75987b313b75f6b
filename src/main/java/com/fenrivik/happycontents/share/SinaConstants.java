/*
 * Holds the app key, redirect URL and comma-joined permission scope for sharing through Sina; the
 * key and URL are non-final and can be reassigned at runtime.
 */
package com.fenrivik.happycontents.share;

public class SinaConstants {

	public static String APP_KEY = "YOUR_SINA_APP_KEY";
	public static String REDIRECT_URL = "http://www.sample-host.example/api/public/html/register_success.html";
	public static final String SCOPE =
	 "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

}
