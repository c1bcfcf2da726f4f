/*
 * Guide pager for first launch. An inline PagerAdapter inflates one page per entry of GUIDES and
 * shows its text. Only the last page shows the start button, which opens login and finishes this
 * screen so back does not return to the guide.
 */
package com.selmevio.xiangshare.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.activity.LoginActivity;

/**
 * 首次打开的引导页，最后一页进入登录
 */
public class NavigationActivity extends NoNoticeBaseActivity implements View.OnClickListener {

	/**
	 * The page count follows this array's length; adding an entry adds a page and moves the start
	 * button onto it.
	 */
	private static final String[] GUIDES = { "管理产品分类与产品相册", "查看用户对产品的反馈，及时回复", "消息、通知随时掌握" };
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_layout);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = LayoutInflater.from(NavigationActivity.this).inflate(R.layout.item_navigation_layout, container, false);
				((TextView) view.findViewById(R.id.mGuideText)).setText(GUIDES[position]);
				Button mStartBtn = (Button) view.findViewById(R.id.mStartBtn);
				// With three guides, only position 2 shows the button.
				mStartBtn.setVisibility(position == GUIDES.length - 1 ? View.VISIBLE : View.GONE);
				mStartBtn.setOnClickListener(NavigationActivity.this);
				// The adapter must add the view itself and return it as the key; isViewFromObject
				// matches that key by identity and destroyItem removes it.
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mStartBtn) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
