package com.selmevio.xiangshare.enterprise.view.mylistview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：带下拉刷新头部和加载更多底部的ListView。刷新头部是第一个header，所以条目的position从1开始
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	// 手指移动距离与头部露出高度的比例
	private static final float OFFSET_RADIO = 1.8f;

	private MyListViewListener mListViewListener;
	private int mDownloadId;
	private float mLastY = -1;

	// 刷新头部：内容的高度随下拉变化
	private LinearLayout mHeaderContent;
	private TextView mHeaderHintText, mHeaderTimeText;
	private int mHeaderHeight;// 超过这个高度松手即刷新
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 加载更多底部
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * 0：停止刷新，1：停止加载更多
	 */
	public Handler cHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				stopRefresh();
			} else if (msg.what == 1) {
				stopLoadMore();
			}
		}
	};

	public MyListView(Context context) {
		super(context);
		initView(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);

		// 头部
		mHeaderHintText = new TextView(context);
		mHeaderHintText.setGravity(Gravity.CENTER);
		mHeaderHintText.setText("下拉刷新");
		mHeaderHintText.setTextSize(14);
		mHeaderHintText.setTextColor(getResources().getColor(R.color.gray_898888));
		mHeaderTimeText = new TextView(context);
		mHeaderTimeText.setGravity(Gravity.CENTER);
		mHeaderTimeText.setTextSize(12);
		mHeaderTimeText.setTextColor(getResources().getColor(R.color.gray_898888));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.BOTTOM);
		mHeaderContent.setPadding(0, 0, 0, (int) (10 * density));
		mHeaderContent.addView(mHeaderHintText);
		mHeaderContent.addView(mHeaderTimeText);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// 底部：不能加载更多时隐藏
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText("点击加载更多");
		mFooterText.setTextSize(14);
		mFooterText.setTextColor(getResources().getColor(R.color.gray_898888));
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		addFooterView(footer, null, false);

		super.setOnScrollListener(this);
	}

	/**
	 * 设置监听和回调时带回的id
	 */
	public void setMyListViewListenerAndDownloadID(MyListViewListener listener, int id) {
		mListViewListener = listener;
		mDownloadId = id;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 是否可以加载更多；同时结束正在进行的加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterText.setText("点击加载更多");
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 头部显示的刷新时间设为现在
	 */
	public void setRefreshTime() {
		mHeaderTimeText.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		if (!mPullRefreshing) {
			mHeaderHintText.setText(lp.height > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉：露出头部
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			// 松手：够高就刷新，否则收起
			mLastY = -1;
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderVisibleHeight(mHeaderHeight);
		mHeaderHintText.setText("正在刷新...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh(mDownloadId);
		}
	}

	private void stopRefresh() {
		mPullRefreshing = false;
		setHeaderVisibleHeight(0);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore(mDownloadId);
			}
		}
	}

	private void stopLoadMore() {
		mPullLoading = false;
		mFooterText.setText("点击加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在底部时加载更多
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新和加载更多的回调，id为setMyListViewListenerAndDownloadID时传入的id
	 */
	public interface MyListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}
}
