package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (push is a service this build has no server for): it takes what the
 * app sets and delivers no messages.
 */
public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, (Set<String>) null);
		}
	}
}
