package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK: the type of setAlias's answer, which the app doesn't ask for (it passes null).
 */
public interface TagAliasCallback {
}
