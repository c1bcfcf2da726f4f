/*
 * Home screen with three bottom tabs held as fragments in one container. All three are created, or
 * recovered by tag, up front and are later only shown or hidden, never replaced, so each keeps its
 * state. The selected index is saved in preferences and restored on create and on a new intent.
 * Activity results go to the shown tab's listener, and two badge counts are read from user data
 * and redrawn when either badge broadcast arrives.
 */
package com.selmevio.xiangshare.enterprise;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.activity.back.BackFragmentActivity;
import com.selmevio.xiangshare.enterprise.activity.mine.MineFragmentActivity;
import com.selmevio.xiangshare.enterprise.activity.product.ProductFragmentActivity;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.windwolf.fg.IFGFragmentListener;

/**
 * 主页：底部 反馈(0)、产品(1)、我的(2) 三个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Last created instance; onDestroy clears it only if it is still this one, so an older
	 * instance finishing does not wipe a newer one.
	 */
	private static MainActivity instance;
	private TextView[] mTabTexts;
	private TextView mTabBackRedText, mTabMineRedText;
	/**
	 * Index order matters: 0 feedback, 1 product, 2 mine, matching mTabTexts and createFragment.
	 */
	private BaseFragment[] fragments = new BaseFragment[3];
	// 当前显示的标签
	private int current = -1;

	private BroadcastReceiver redNumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setRedNum();
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main_layout);
		mTabTexts = new TextView[] { (TextView) findViewById(R.id.mTabBackText), (TextView) findViewById(R.id.mTabProductText),
				(TextView) findViewById(R.id.mTabMineText) };
		mTabBackRedText = (TextView) findViewById(R.id.mTabBackRedText);
		mTabMineRedText = (TextView) findViewById(R.id.mTabMineRedText);
		findViewById(R.id.mTabBackRL).setOnClickListener(this);
		findViewById(R.id.mTabProductRL).setOnClickListener(this);
		findViewById(R.id.mTabMineRL).setOnClickListener(this);
		IntentFilter redNumFilter = new IntentFilter();
		redNumFilter.addAction("update_red_num_back");
		redNumFilter.addAction("update_red_num_mine");
		registerReceiver(redNumReceiver, redNumFilter);
		// Draws the badges from stored values right away, without waiting for a broadcast.
		setRedNum();
		// 三个标签页一起创建，各自的请求进入主页就发出；重建后取回恢复的那几个
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// After recreation the fragment manager already holds the tabs under "tab0" to "tab2",
			// so looking them up first avoids adding duplicates to the container.
			fragments[i] = (BaseFragment) getFragmentManager().findFragmentByTag("tab" + i);
			if (fragments[i] == null) {
				fragments[i] = createFragment(i);
				transaction.add(R.id.mContentFL, fragments[i], "tab" + i);
			}
		}
		transaction.commitAllowingStateLoss();
		// The default 0 from getFootBtnSelect opens the feedback tab the first time.
		setSelect(FSCTApplication.getFootBtnSelect("FootBtnSelect"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setSelect(FSCTApplication.getFootBtnSelect("FootBtnSelect"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTabBackRL:
			setSelect(0);
			break;
		case R.id.mTabProductRL:
			setSelect(1);
			break;
		case R.id.mTabMineRL:
			setSelect(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示第index个标签
	 */
	private void setSelect(int index) {
		// Skips a repeat tap on the visible tab, which also avoids rewriting the saved selection.
		if (index == current) {
			return;
		}
		FSCTApplication.setFootBtnSelect("FootBtnSelect", index);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Only the selected tab's text is marked selected. For example, index 1 shows the
			// product fragment and hides 0 and 2 in one transaction.
			mTabTexts[i].setSelected(i == index);
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commitAllowingStateLoss();
		current = index;
	}

	private BaseFragment createFragment(int index) {
		switch (index) {
		case 0:
			return new BackFragmentActivity();
		case 1:
			return new ProductFragmentActivity();
		default:
			return new MineFragmentActivity();
		}
	}

	/**
	 * 当前显示的标签的监听
	 */
	public IFGFragmentListener getPopBackListener() {
		if (current < 0) {
			return null;
		}
		return fragments[current].getFragmentListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the tab currently shown receives the result; hidden tabs never see it.
		IFGFragmentListener listener = getPopBackListener();
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 反馈、我的 两个标签的红点：-1或空不显示，0只显示红点，其余显示数字
	 */
	private void setRedNum() {
		showRedNum(mTabBackRedText, FSCTApplication.getUserData("update_red_num_back"));
		showRedNum(mTabMineRedText, FSCTApplication.getUserData("update_red_num_mine"));
	}

	private void showRedNum(TextView textView, String num) {
		// For example, "-1" or empty hides the badge, "0" shows an empty dot, "5" shows 5, and
		// "120" shows the ellipsis because it is over 99.
		if (Utils.isNull(num) || num.equals("-1")) {
			textView.setVisibility(View.GONE);
			return;
		}
		textView.setVisibility(View.VISIBLE);
		if (num.equals("0")) {
			textView.setText("");
		} else if (Integer.valueOf(num) > 99) {
			textView.setText("···");
		} else {
			textView.setText(num);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(redNumReceiver);
		if (instance == this) {
			instance = null;
		}
	}
}
