package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK: the answer to setAlias.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
