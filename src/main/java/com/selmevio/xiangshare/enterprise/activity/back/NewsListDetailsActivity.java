/*
 * Shows the detail page of one news message, whose msg_id comes from the launching intent, inside
 * a pull-to-refresh list. The list has three header views: a two-page product pager over a blurred
 * background, the message body with its images and like/collect/reply panel, and a row for the
 * liking user; the adapter supplies the replies. Every server call goes through
 * getRequestAndShowDialog, which picks the endpoint and parameters from the shared ACTION and
 * status fields, signs the JSON with an MD5 of its text and posts it. The response handler then
 * branches on the ACTION captured at send time. A detail load fills resultBean, resultHashMap and
 * the reply list, a like reloads the details, a collect flips collect_status locally, and a
 * completed share reports status 3.
 */
package com.selmevio.xiangshare.enterprise.activity.back;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.ImageActivity;
import com.selmevio.xiangshare.enterprise.adapter.NewsDetailsAdapter;
import com.selmevio.xiangshare.enterprise.bean.BackNewsBean;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.FastBlurUtil;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.BackNewsDetailsSharePopupWindow;
import com.selmevio.xiangshare.enterprise.view.base.CopyPopupWindow;
import com.selmevio.xiangshare.enterprise.view.base.SharePopupWindow;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;
import com.selmevio.xiangshare.enterprise.view.utils.NonScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListDetailsActivity extends BaseActivity implements View.OnClickListener, MyListView.MyListViewListener, View.OnLongClickListener {

	private String TAG = NewsListDetailsActivity.class.getSimpleName();
	private MyPagerAdapter mPagerAdapter;
	private TextView mBackText;
	private TextView mRightText;
	private ImageView mBgImg;
	/**
	 * view holds the product pager and blurred background, viewMiddle holds the message body and
	 * its action controls, and viewAnswerHead shows the liker avatar; onCreate adds all three as
	 * list headers in that order.
	 */
	private View view, viewMiddle, viewAnswerHead;
	private MyListView mListView;
	private NonScrollListView mItemListView; // 底部的评论的listview
	private ViewPager mViewPager;
	/**
	 * Holds exactly the two pages built in onCreate; the dot indicator in setTopLayout and its
	 * onPageSelected assume indexes 0 and 1 only.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private TextView mBookNameText;
	private ImageView mTopImg;
	private TextView mIntroduceText;
	private LinearLayout mNumLayout;
	private BackNewsDetailsSharePopupWindow popupWindow; // 右上角点击事件
	private TextView mNewsDetailsText; // 新闻详情
	private ImageView mMineHeadImg; // item自己的头像
	private TextView mMineNameText; // item自己的名称
	private ImageView mGoodPersonImg; // 点赞人的头像
	private TextView mMineSendTimeText; // 时间
	private TextView mOpenText; // 展开全文
	private ImageView mOneImg; // 新闻只有一张图片时显示的图
	private ImageView mIIIOneImg; // 新闻的4图片的其中一个
	private ImageView mIIITwoImg;// 新闻的4图片的其中一个
	private ImageView mIIIThreeImg;// 新闻的4图片的其中一个
	private ImageView mIIIFourImg;// 新闻的4图片的其中一个
	private LinearLayout mShowFourImgLL;
	private View mBottomLine; // 底部的线
	private ImageView mCommentAnswerImg; // 动态-评论按钮
	private LinearLayout CommentAnswerLL; // 点击动态-评论-隐藏的布局
	private RelativeLayout mGoodRL;
	private RelativeLayout mPraiseRL;
	private RelativeLayout mAnswerRL;
	private TextView mGoodText;
	private TextView mPraiseText;
	private ImageView mPraiseImg;
	private ImageView mGoodImg;
	private Button mPreSelectedBt; // 当前选中的按钮
	/**
	 * Reply rows shared by reference with the adapter; responses clear and refill this same list
	 * so notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<BackNewsBean> list;
	/**
	 * Keys every request. When Utils.isNull reports it empty, onCreate skips its initial detail
	 * load.
	 */
	private String msg_id = "";
	private NewsDetailsAdapter adapter;
	/**
	 * Detail map from the last successful detail load. The collect response edits its
	 * collect_status in place, so setShowGoodAndLove shows the toggled state without a reload.
	 */
	private HashMap<String, String> resultHashMap;
	// 分享
	private SharePopupWindow sharePopupWindow;

	/**
	 * Only detail loads assign this field; like, collect and share responses parse into a local
	 * instead. Sharing and the news image viewer read it, so they depend on a finished detail
	 * load.
	 */
	private ResultBean resultBean = null;
	private CopyPopupWindow copyPopupWindow;
	/**
	 * "-1" means the tapped image belongs to the news itself; a reply image sets it to that
	 * reply's tag, and startImageActivity puts "-1" back after use.
	 */
	private String chooseAnswerPhotoMsg = "-1";
	/**
	 * Text the copy popup places on the clipboard; onLongClick sets it before showing the popup.
	 */
	private String copyContent = "";

	/**
	 * Adapter row index read from the tag of a clicked row view.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mRightText = (TextView) findViewById(R.id.mRightText);
		mListView = (MyListView) findViewById(R.id.mListView);
		// The header layouts are inflated without a parent so they can be handed to addHeaderView
		// below.
		view = LayoutInflater.from(this).inflate(R.layout.head_product_new_details_layout, null);

		mBookNameText = (TextView) view.findViewById(R.id.mBookNameText);

		viewMiddle = LayoutInflater.from(this).inflate(R.layout.item_news_layout, null);

		viewAnswerHead = LayoutInflater.from(this).inflate(R.layout.head_new_details_answer_layout, null);

		// The body layout's own reply list is hidden below; replies are shown through mListView's
		// adapter instead.
		mItemListView = (NonScrollListView) viewMiddle.findViewById(R.id.mListView);
		mGoodPersonImg = (ImageView) viewAnswerHead.findViewById(R.id.mGoodPersonImg);

		mOneImg = (ImageView) viewMiddle.findViewById(R.id.mOneImg);
		mIIIOneImg = (ImageView) viewMiddle.findViewById(R.id.mIIIOneImg);
		mIIITwoImg = (ImageView) viewMiddle.findViewById(R.id.mIIITwoImg);
		mIIIThreeImg = (ImageView) viewMiddle.findViewById(R.id.mIIIThreeImg);
		mIIIFourImg = (ImageView) viewMiddle.findViewById(R.id.mIIIFourImg);

		mOpenText = (TextView) viewMiddle.findViewById(R.id.mOpenText);
		mCommentAnswerImg = (ImageView) viewMiddle.findViewById(R.id.mCommentAnswerImg);
		CommentAnswerLL = (LinearLayout) viewMiddle.findViewById(R.id.CommentAnswerLL);

		mGoodRL = (RelativeLayout) viewMiddle.findViewById(R.id.mGoodRL);
		mPraiseRL = (RelativeLayout) viewMiddle.findViewById(R.id.mPraiseRL);
		mAnswerRL = (RelativeLayout) viewMiddle.findViewById(R.id.mAnswerRL);

		mGoodImg = (ImageView) viewMiddle.findViewById(R.id.mGoodImg);
		mGoodText = (TextView) viewMiddle.findViewById(R.id.mGoodText);
		mPraiseImg = (ImageView) viewMiddle.findViewById(R.id.mPraiseImg);
		mPraiseText = (TextView) viewMiddle.findViewById(R.id.mPraiseText);
		mMineSendTimeText = (TextView) viewMiddle.findViewById(R.id.mMineSendTimeText);
		mBottomLine = viewMiddle.findViewById(R.id.mBottomLine);

		mNewsDetailsText = (TextView) viewMiddle.findViewById(R.id.mNewsDetailsText);
		mMineHeadImg = (ImageView) viewMiddle.findViewById(R.id.mMineHeadImg);
		mMineNameText = (TextView) viewMiddle.findViewById(R.id.mMineNameText);
		mShowFourImgLL = (LinearLayout) viewMiddle.findViewById(R.id.mShowFourImgLL);

		mBgImg = (ImageView) view.findViewById(R.id.mBgImg);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		mNumLayout = (LinearLayout) view.findViewById(R.id.mPointLL);

		View view1 = getLayoutInflater().inflate(R.layout.pager_opinion_back_one_layout, null);
		View view2 = getLayoutInflater().inflate(R.layout.pager_opinion_back_two_layout, null);

		mTopImg = (ImageView) view1.findViewById(R.id.mTopImg);
		mIntroduceText = (TextView) view2.findViewById(R.id.mIntroduceText);
		mViewList.add(view1); // 将要滑动的View添加到集合中
		mViewList.add(view2);

		mItemListView.setVisibility(View.GONE);
		mBottomLine.setVisibility(View.GONE);
		mOpenText.setText(""); // 展开全文

		// Read before any request is built, because every request body includes it.
		msg_id = getIntent().getStringExtra("msg_id");

		// Each popup receives this activity as its second argument; onClick handles popup ids such
		// as mShareRL, mCopyText, mLoveText, mFriendRL and mFriendCircleRL next to the screen's
		// own ids.
		sharePopupWindow = new SharePopupWindow(this, this);
		// 长按控件的弹出框
		copyPopupWindow = new CopyPopupWindow(this, this);
		popupWindow = new BackNewsDetailsSharePopupWindow(this, this);

		// Only pull-down refresh is enabled; onLoadMore has no body.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		// 设置上一次刷新的时间
		mListView.setRefreshTime();
		// Adding the headers in this order fixes the layout: product pager, then message body,
		// then liker row, then reply rows.
		mListView.addHeaderView(view);
		mListView.addHeaderView(viewMiddle);
		mListView.addHeaderView(viewAnswerHead);
		list = new ArrayList<BackNewsBean>();
		// The adapter gets this activity three times. Row views such as mHeadImg,
		// mAnswerNewsDetailsText and the reply images therefore report here, carrying a row index
		// or reply id in their tag.
		adapter = new NewsDetailsAdapter(this, this, this);
		adapter.setList(list);
		mListView.setAdapter(adapter);

		mPagerAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		setTopLayout();

		// Any touch on the list collapses the like/collect/reply panel. Returning false leaves the
		// touch to the list, so scrolling and clicks still work.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (CommentAnswerLL.getVisibility() == View.VISIBLE) {
					CommentAnswerLL.setVisibility(View.GONE);
				}
				return false;
			}
		});

		mBackText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mCommentAnswerImg.setOnClickListener(this);
		mGoodRL.setOnClickListener(this);
		mPraiseRL.setOnClickListener(this);
		mAnswerRL.setOnClickListener(this);

		mNewsDetailsText.setOnLongClickListener(this);

		mOneImg.setOnClickListener(this);
		mIIIOneImg.setOnClickListener(this);
		mIIITwoImg.setOnClickListener(this);
		mIIIThreeImg.setOnClickListener(this);
		mIIIFourImg.setOnClickListener(this);

		// ACTION is set first so the call takes the detail-load branch and shows the base dialog.
		if (!Utils.isNull(msg_id)) {
			ACTION = "NewsListDetailsActivity";
			getRequestAndShowDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click; only the branches that navigate fill it in.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mRightText:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.mOneImg: // 新闻的一个图
		case R.id.mIIIOneImg: // 新闻的2/3/4中的一个图
		case R.id.mIIITwoImg:
		case R.id.mIIIThreeImg:
		case R.id.mIIIFourImg:
			startImageActivity(intent, v);
			break;
		case R.id.mHeadImg:// 点击头像
			// The tag is the adapter row index. The size check keeps a tag from a list since
			// refreshed from indexing past the end, and only rows with a positive uid open a
			// profile.
			position = (Integer) v.getTag();
			if (list != null && list.size() > position && list.get(position).getUid() > 0) {
				intent.setClass(this, UserInformationActivity.class);
				intent.putExtra("memberid", String.valueOf(list.get(position).getUid()));
				intent.putExtra("msg_id", msg_id);
				startActivity(intent);
			}
			break;
		case R.id.mGoodRL: // 收藏
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// Status "2" with ACTION mGoodRL sends the collect toggle. The same endpoint receives
			// "1" for a like and "3" for a share.
			status = "2";
			ACTION = "mGoodRL";
			getRequestAndShowDialog();
			break;
		case R.id.mAnswerNewsDetailsText: { // 回复新闻的评论
			position = (Integer) v.getTag();
			// Opens the compose screen as a reply to this row, passing its reply_msg_id and
			// content, but only when the row's uid is nonzero.
			if (list != null && list.size() > position && list.get(position).getUid() != 0) {
				intent.setClass(this, CommunicationActivity.class);
				intent.putExtra("main_id", msg_id);
				intent.putExtra("from", "NewsListDetailsActivity");
				intent.putExtra("reply_msg_id", list.get(position).getReply_msg_id());
				intent.putExtra("content", list.get(position).getContent());
				startActivity(intent);
			}
		}
			break;
		case R.id.mAnswerOneImg: // 回贴的一个图
		case R.id.mAnswerIIIOneImg: // 回贴的2/3/4中的一个图
		case R.id.mAnswerIIITwoImg:
		case R.id.mAnswerIIIThreeImg:
		case R.id.mAnswerIIIFourImg: {
			// The reply image's tag carries the reply id, which switches startImageActivity to
			// that reply's pictures.
			chooseAnswerPhotoMsg = (String) v.getTag();
			startImageActivity(intent, v);
		}
			break;
		case R.id.mCommentAnswerImg: // 评论按钮
			// Opening the panel refreshes the like and collect labels from resultHashMap; closing
			// it only hides it.
			if (CommentAnswerLL.getVisibility() == View.VISIBLE) {
				CommentAnswerLL.setVisibility(View.GONE);
			} else {
				CommentAnswerLL.setVisibility(View.VISIBLE);
				setShowGoodAndLove(resultHashMap);
			}
			break;
		case R.id.mPraiseRL: // 点赞
			status = "1";
			ACTION = "mPraiseRL";
			getRequestAndShowDialog();
			break;
		case R.id.mAnswerRL: {
			// 评论
			intent.setClass(this, CommunicationActivity.class);
			intent.putExtra("main_id", msg_id);
			intent.putExtra("from", "NewsListDetailsActivity");
			startActivity(intent);
			if (CommentAnswerLL.getBackground().isVisible()) {
				CommentAnswerLL.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.mShareRL:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// Sharing is offered only once resultBean and its map exist, because setWxShare reads
			// both.
			if (resultBean != null && resultBean.getResultMap() != null) { // 详情加载后才能分享
				sharePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.mCopyText: {
			// 获取剪贴板管理器：
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			cmb.setText(copyContent);
			if (copyPopupWindow != null) {
				copyPopupWindow.dismiss();
			}
			ToastUtils.showTextToast(this, "复制成功");
		}
			break;
		case R.id.mLoveText:
			if (copyPopupWindow != null) {
				copyPopupWindow.dismiss();
			}
			break;
		case R.id.mFriendRL:
			// "friend" and "circle" select the WeChat chat target or the moments target in
			// setWxShare.
			setWxShare("friend");
			break;
		case R.id.mFriendCircleRL:
			setWxShare("circle");
			break;
		default:
			break;
		}
	}

	private void startImageActivity(Intent intent, View v) {
		// News images map to 1-based slots, so mOneImg and mIIIOneImg both give 1. Reply images
		// ask Utils.getShownPosition instead.
		int position = 1;
		switch (v.getId()) {
		case R.id.mOneImg:
		case R.id.mIIIOneImg:
			position = 1;
			break;
		case R.id.mIIITwoImg:
			position = 2;
			break;
		case R.id.mIIIThreeImg:
			position = 3;
			break;
		case R.id.mIIIFourImg:
			position = 4;
			break;
		default: // 回贴的图
			position = Utils.getShownPosition(v);
			break;
		}
		// Marks the trip so the next onResume skips its refresh.
		ACTION = "ImageActivity";
		intent.setClass(this, ImageActivity.class);
		// For news images the full URL list from the last detail load is passed. For reply images
		// only the reply id is passed, and the marker is reset so the next tap defaults to news
		// images.
		if (chooseAnswerPhotoMsg.equals("-1")) {
			intent.putExtra("from", "NewsActivity");
			intent.putExtra("list", resultBean.getStringList());
		} else {
			intent.putExtra("from", "NewsActivity2");
			intent.putExtra("reply_msg_id", chooseAnswerPhotoMsg);
			chooseAnswerPhotoMsg = "-1";
		}
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public void onRefresh(int id) { // 下拉刷新
		// Pull-down always reloads the whole detail, replies included.
		ACTION = "NewsListDetailsActivity";
		getRequestAndShowDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate also reloads, so every return to this screen refreshes
		// except a return from the image viewer. For example, a tap on mIIITwoImg sets ACTION to
		// ImageActivity; on return onResume only resets ACTION, and the resume after that reloads.
		if (!ACTION.equals("ImageActivity")) {
			onRefresh(1);
		} else {// 从看图返回时不刷新，之后照常刷新
			ACTION = "NewsListDetailsActivity";
		}
	}

	@Override
	public void onLoadMore(int id) { // 上拉加载更多
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.mAnswerNewsDetailsText: {// 评论长按
			// When the tag is out of range, copyContent keeps its previous text and the popup
			// still opens.
			int position = (Integer) v.getTag();
			if (list != null && list.size() > position) {
				copyContent = list.get(position).getContent();
			}
			showCopyPupopWindow(v);
		}
			break;
		case R.id.mNewsDetailsText: // 新闻长按
			copyContent = mNewsDetailsText.getText().toString().trim();
			showCopyPupopWindow(v);
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so no click fires afterwards.
		return true;
	}

	private void showCopyPupopWindow(View v) {
		copyPopupWindow.setShowLayout(true);
		copyPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 顶部按钮的布局
	 */
	public void setTopLayout() {
		// Creates one dot button per pager page. Each dot is a layout_x_20 square with layout_x_10
		// side margins, and the first starts blue.
		for (int i = 0; i < mViewList.size(); i++) {
			Button bt = new Button(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_x_20),
					(int) getResources().getDimension(R.dimen.layout_x_20));
			layoutParams.setMargins((int) getResources().getDimension(R.dimen.layout_x_10), 0, (int) getResources().getDimension(R.dimen.layout_x_10), 0);
			bt.setLayoutParams(layoutParams);
			if (i == 0) {
				bt.setBackgroundResource(R.mipmap.point_blue);
			} else {
				bt.setBackgroundResource(R.mipmap.point_white);
			}
			mNumLayout.addView(bt); // 添加按钮
		}

		// Handles two dots only: page 0 lights dot 0, and any other page lights dot 1.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				if (position == 0) {
					Button currentBt = (Button) mNumLayout.getChildAt(0);
					currentBt.setBackgroundResource(R.mipmap.point_blue);
					currentBt = (Button) mNumLayout.getChildAt(1);
					currentBt.setBackgroundResource(R.mipmap.point_white);
				} else {
					Button currentBt = (Button) mNumLayout.getChildAt(0);
					currentBt.setBackgroundResource(R.mipmap.point_white);
					currentBt = (Button) mNumLayout.getChildAt(1);
					currentBt.setBackgroundResource(R.mipmap.point_blue);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Serves the prebuilt pages from mViewList, adding a view when it is instantiated and removing
	 * the same view when it is destroyed, so a view can be added again later. The view itself is
	 * the page key, which is why isViewFromObject compares identity.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.i("INFO", "instantiate item:" + position);
			((ViewPager) container).addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.i("INFO", "destroy item:" + position);
			((ViewPager) container).removeView(mViewList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Operation code read by getRequestAndShowDialog for like and collect; the like and collect
	 * clicks set it just before sending.
	 */
	private String status = "";

	@Override
	public void getRequestAndShowDialog() {
		// Only detail loads invoke the base class version; like, collect and share post without
		// calling it.
		if (ACTION.equals("NewsListDetailsActivity")) {
			super.getRequestAndShowDialog();
		}
		// Every body carries token and msg_id. ACTION selects the endpoint: detail loads use
		// HTTP_GETMSGINFO, while like, collect and share all use HTTP_SETOPERATINGMSG with a
		// status code.
		JSONObject object = new JSONObject();
		try {
			object.put("token", FSCTApplication.getUserData("token"));
			object.put("msg_id", msg_id);
			if (ACTION.equals("NewsListDetailsActivity")) {
				object.put("merchantid", FSCTApplication.getUserData("merchantid"));
				HTTP_URL = Common.HTTP_GETMSGINFO;
			} else if (ACTION.equals("mPraiseRL") || ACTION.equals("mGoodRL")) { // 点赞、收藏
				HTTP_URL = Common.HTTP_SETOPERATINGMSG;
				object.put("merchantid", FSCTApplication.getUserData("merchantid"));
				object.put("status", status);
			} else if (ACTION.equals("share")) {
				HTTP_URL = Common.HTTP_SETOPERATINGMSG;
				object.put("merchantid", FSCTApplication.getUserData("merchantid"));
				object.put("status", "3");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// hashMap and HTTP_URL are inherited fields. The sign is the MD5 of the exact param
		// string, so both entries must come from the same serialized object.
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		// ACTION can change before the reply arrives, for example when a like reply sets it back
		// to a detail load, so the callback branches on this copy.
		final String action = ACTION; // 按发出时的请求处理回复

		VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				NewsListDetailsActivity.this.getDissmissDialog();
				// The list handler gets the same two messages on success and on error, so its
				// refresh handling runs even when a request fails.
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
				if (!Utils.isNull(result)) {
					ResultBean resultBean;// 点赞、收藏的结果不覆盖消息详情
					if (action.equals("NewsListDetailsActivity")) {
						resultBean = NewsListDetailsActivity.this.resultBean = MoreAPI.getNewsDetails(result.trim());
					} else {
						resultBean = MoreAPI.getLoginJson(result.trim());
					}
					// Status "1" means success; any other status shows the server's error message
					// as a toast.
					if (resultBean != null && resultBean.getStatus().equals("1")) {
						if (action.equals("NewsListDetailsActivity")) {
							if (resultBean.getResultMap() != null) {
								resultHashMap = resultBean.getResultMap();
								setContent(resultHashMap, resultBean.getStringList());
							}

							// The list is cleared even when the response has no replies, so
							// removed replies also disappear.
							list.clear();
							if (resultBean.getNewsBackList() != null && resultBean.getNewsBackList().size() > 0) {
								list.addAll(resultBean.getNewsBackList());
							}
							adapter.notifyDataSetChanged();
						} else if (action.equals("mPraiseRL")) { // 点赞成功
							// After a like, a full detail reload picks up the new like_status and
							// liker row. ACTION is reset first so the reload takes the detail
							// branch.
							ACTION = "NewsListDetailsActivity";
							NewsListDetailsActivity.this.getRequestAndShowDialog();
							if (CommentAnswerLL.getBackground().isVisible()) {
								CommentAnswerLL.setVisibility(View.GONE);
							}
						} else if (action.equals("mGoodRL")) { // 收藏
							if (resultHashMap != null) {
								// Toggles locally. For example, collect_status "1" shows the
								// un-collect toast, stores "0", and switches to the white_love
								// icon with the plain label.
								if (resultHashMap.get("collect_status").toString().trim().equals("1")) { // 已收藏时再点击则取消收藏
									ToastUtils.showTextToast(NewsListDetailsActivity.this, "取消收藏");
									resultHashMap.put("collect_status", "0");
									mGoodImg.setBackgroundResource(R.mipmap.white_love_img);
									mGoodText.setText("收藏");
								} else {
									ToastUtils.showTextToast(NewsListDetailsActivity.this, "已收藏");
									resultHashMap.put("collect_status", "1");
									mGoodImg.setBackgroundResource(R.mipmap.white_yishoucang_img);
									mGoodText.setText("已收藏");
								}
							}
							if (CommentAnswerLL.getBackground().isVisible()) {
								CommentAnswerLL.setVisibility(View.GONE);
							}
						}
					} else if (resultBean != null && !resultBean.getStatus().equals("1")) {
						ToastUtils.showTextToast(NewsListDetailsActivity.this, resultBean.getErrorMsg());
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				NewsListDetailsActivity.this.getDissmissDialog();
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
			}
		});
	}

	public void setContent(HashMap<String, String> hashMap, ArrayList<String> list) {
		if (hashMap != null) {
			// When like_status is empty or "0", the liker row is hidden, and a negative top
			// padding of layout_y_200 also pulls it up. Otherwise it shows the current user's
			// avatar from the stored user data, not an avatar from the map.
			if (Utils.isNull(hashMap.get("like_status")) || hashMap.get("like_status").equals("0")) {
				viewAnswerHead.setPadding(0, (int) (-1 * getResources().getDimension(R.dimen.layout_y_200)), 0, 0);
				viewAnswerHead.setVisibility(View.GONE);
			} else {
				viewAnswerHead.setPadding(0, 0, 0, 0);
				viewAnswerHead.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(FSCTApplication.getUserData("header_img"), mGoodPersonImg);
			}
			ImageLoader.getInstance().displayImage(hashMap.get("header_img"), mMineHeadImg);
			ImageLoader.getInstance().displayImage(hashMap.get("pro_img"), mTopImg);
			mIntroduceText.setText(hashMap.get("desc"));
			mMineNameText.setText(hashMap.get("nickname"));
			mNewsDetailsText.setText(hashMap.get("content"));
			mBookNameText.setText(hashMap.get("pro_name"));
			mMineSendTimeText.setText(hashMap.get("time"));

			// The blurred background is built on a worker thread, because GetUrlBitmap takes a
			// URL. Only the final setImageBitmap is posted back to the UI thread.
			new Thread(new Runnable() {
				public void run() {
					final Bitmap btm = FastBlurUtil.GetUrlBitmap(hashMap.get("pro_img"), 8);
					FSCTApplication.runOnUIThread(new Runnable() {
						public void run() {
							mBgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
							mBgImg.setImageBitmap(btm);
						}
					});
				}
			}).start();

			// The image count picks the layout. One image uses the single large view; two to four
			// fill the grid slots in order; an empty or null list hides the whole image area.
			if (list != null && list.size() > 0) {
				mShowFourImgLL.setVisibility(View.VISIBLE);
				if (list.size() == 1) {
					mOneImg.setVisibility(View.VISIBLE);// 显示
					ImageLoader.getInstance().displayImage(list.get(0), mOneImg);
				} else if (list.size() == 2) {
					mOneImg.setVisibility(View.GONE);
					mIIIOneImg.setVisibility(View.VISIBLE);
					mIIITwoImg.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(list.get(0), mIIIOneImg);
					ImageLoader.getInstance().displayImage(list.get(1), mIIITwoImg);
				} else if (list.size() == 3) {
					mOneImg.setVisibility(View.GONE);
					mIIIOneImg.setVisibility(View.VISIBLE);
					mIIITwoImg.setVisibility(View.VISIBLE);
					mIIIThreeImg.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(list.get(0), mIIIOneImg);
					ImageLoader.getInstance().displayImage(list.get(1), mIIITwoImg);
					ImageLoader.getInstance().displayImage(list.get(2), mIIIThreeImg);
				} else if (list.size() == 4) {
					mOneImg.setVisibility(View.GONE);
					mIIIOneImg.setVisibility(View.VISIBLE);
					mIIITwoImg.setVisibility(View.VISIBLE);
					mIIIThreeImg.setVisibility(View.VISIBLE);
					mIIIFourImg.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(list.get(0), mIIIOneImg);
					ImageLoader.getInstance().displayImage(list.get(1), mIIITwoImg);
					ImageLoader.getInstance().displayImage(list.get(2), mIIIThreeImg);
					ImageLoader.getInstance().displayImage(list.get(3), mIIIFourImg);
				}
			} else {
				mShowFourImgLL.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置点赞和收藏
	 * 
	 * @param hashMap
	 */
	public void setShowGoodAndLove(HashMap<String, String> hashMap) {
		if (hashMap != null) {
			// Only like_status "1" disables the like button and greys its label; nothing in this
			// activity re-enables it.
			if (hashMap.containsKey("like_status") && !Utils.isNull(hashMap.get("like_status")) && hashMap.get("like_status").equals("1")) {
				mPraiseRL.setEnabled(false);
				mPraiseImg.setVisibility(View.GONE);
				mPraiseText.setText("已点赞");
				mPraiseText.setTextColor(getResources().getColor(R.color.gray_ADADAF));
			}
			// The collect icon and label always follow collect_status, so a "0" or a missing value
			// shows the uncollected state.
			if (hashMap.containsKey("collect_status") && !Utils.isNull(hashMap.get("collect_status")) && hashMap.get("collect_status").equals("1")) { // 收藏
				mGoodImg.setBackgroundResource(R.mipmap.white_yishoucang_img);
				mGoodText.setText("已收藏");
			} else {
				mGoodImg.setBackgroundResource(R.mipmap.white_love_img);
				mGoodText.setText("收藏");
			}
		}
	}

	/**
	 * 微信分享
	 * 
	 * @param type
	 */
	public void setWxShare(String type) {
		UMImage image;
		String content = "";
		// Without news images, the bundled share logo is used and the text is the bare content.
		// Otherwise the first image URL is used and the text gets the image marker appended.
		if (resultBean.getStringList() == null || resultBean.getStringList().size() == 0) {
			image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo_img));
			if (resultBean.getResultMap() != null && resultBean.getResultMap().containsKey("content")) {
				content = resultBean.getResultMap().get("content");
			}
		} else {
			image = new UMImage(this, resultBean.getStringList().get(0)); // 网络图片
			if (resultBean.getResultMap() != null && resultBean.getResultMap().containsKey("content")) {
				content = resultBean.getResultMap().get("content") + "[图片]";
			}
		}
		// Both targets send the same title, content, share_link from the detail map, and image;
		// only the platform differs.
		if (type.equals("friend")) { // 分享给朋友
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withTitle("聆听,用户亦是朋友").withText(content)
					.withTargetUrl(resultBean.getResultMap().get("share_link")).withMedia(image).share();
		} else if (type.equals("circle")) { // 分享给朋友圈
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withTitle("聆听,用户亦是朋友").withText(content)
					.withTargetUrl(resultBean.getResultMap().get("share_link")).withMedia(image).share();
		}
		// The share popup is dismissed after the share is started.
		if (sharePopupWindow != null) {
			sharePopupWindow.dismiss();
		}
	}

	/**
	 * After a successful share, the shared ACTION is switched to share, and
	 * getRequestAndShowDialog reports it to the server with status "3". Failure and cancel only
	 * show a toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ACTION = "share";
			getRequestAndShowDialog();
			Toast.makeText(NewsListDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(NewsListDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(NewsListDetailsActivity.this, "分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so the share SDK can deliver them to
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
