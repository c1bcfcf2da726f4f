package com.windwolf.fg;

/**
 * Replacement for windwolf's fragment library (not served by any registry):
 * the callbacks a tab fragment hands its host activity.
 */
public interface IFGFragmentListener {

	void onResume();

	void onActivityResult(Object... args);
}
