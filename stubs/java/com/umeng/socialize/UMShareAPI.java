package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for umeng's share SDK (a share and sign-in service): Android's own share returns nothing to the
 * activity, so there is no result to hand on.
 */
public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
