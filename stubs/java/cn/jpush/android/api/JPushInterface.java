package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK (push is a service this build has no server for): it takes what the
 * app sets and delivers no messages. It keeps whether push is stopped, so isPushStopped answers truly.
 */
public class JPushInterface {

	private static boolean pushStopped = false;

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static void setPushNotificationBuilder(Integer notificationBuilderId, BasicPushNotificationBuilder builder) {
	}
}
