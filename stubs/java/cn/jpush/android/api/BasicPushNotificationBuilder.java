package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK: the notification style given to setPushNotificationBuilder; it only
 * holds what the app sets.
 */
public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
