/*
 * Replacement for the handmark pull-to-refresh library (com.handmark.pulltorefresh.library),
 * which no registry serves: only what the app uses. A vertical layout holding the refreshable
 * view between a header and a footer hint; pulling down at the start or up at the end and
 * releasing past a threshold calls the listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a plain TextView hint above and below the wrapped view, sized by half the finger's travel.
 * Releasing past 60dp holds the hint at that height and calls the listener, and no new drag starts
 * until onRefreshComplete. Pulling in both directions is always on here, unlike handmark's
 * library, where a Mode chooses the directions and the default allows only the pull from the
 * start.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// 手指移动距离与提示露出高度的比例
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeaderText;
	private final TextView mFooterText;
	private final int mTouchSlop;
	private final int mThreshold;

	private OnRefreshListener2<T> mOnRefreshListener;
	private float mInitialY;
	private boolean mIsBeingDragged;
	private boolean mPullDown;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderText = createHintText(context);
		mFooterText = createHintText(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// 属性里的id属于外层，里面的控件不用
		mRefreshableView.setId(View.NO_ID);
		addView(mHeaderText, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterText, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createHintText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(14);
		text.setTextColor(0xFF898888);
		return text;
	}

	/**
	 * 创建被包住的控件，属性(attrs)原样交给它
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已在开头，可以下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 是否已在末尾，可以上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起提示
	 */
	public final void onRefreshComplete() {
		// Collapses both hints at once, whereas handmark's library scrolls the header back
		// smoothly.
		mRefreshing = false;
		setHintHeight(mHeaderText, 0);
		setHintHeight(mFooterText, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			if (!mRefreshing && !mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && isReadyForPullStart()) {
					mIsBeingDragged = true;
					mPullDown = true;
				} else if (dy < 0 && isReadyForPullEnd()) {
					mIsBeingDragged = true;
					mPullDown = false;
				}
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				float dy = event.getY() - mInitialY;
				int distance = (int) (Math.max(mPullDown ? dy : -dy, 0) / FRICTION);
				boolean release = distance > mThreshold;
				if (mPullDown) {
					mHeaderText.setText(release ? "松开刷新" : "下拉刷新");
					setHintHeight(mHeaderText, distance);
				} else {
					mFooterText.setText(release ? "松开加载更多" : "上拉加载更多");
					setHintHeight(mFooterText, distance);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				TextView hint = mPullDown ? mHeaderText : mFooterText;
				if (event.getAction() == MotionEvent.ACTION_UP && hint.getLayoutParams().height > mThreshold) {
					// 松手时超过阈值：停在阈值高度并回调
					mRefreshing = true;
					hint.setText(mPullDown ? "正在刷新..." : "正在加载...");
					setHintHeight(hint, mThreshold);
					if (mOnRefreshListener != null) {
						if (mPullDown) {
							mOnRefreshListener.onPullDownToRefresh(this);
						} else {
							mOnRefreshListener.onPullUpToRefresh(this);
						}
					}
				} else {
					setHintHeight(hint, 0);
				}
			}
			return true;
		}
		return false;
	}

	private void setHintHeight(TextView hint, int height) {
		LayoutParams lp = (LayoutParams) hint.getLayoutParams();
		lp.height = height;
		hint.setLayoutParams(lp);
	}

	/**
	 * 下拉和上拉的回调
	 */
	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}
}
