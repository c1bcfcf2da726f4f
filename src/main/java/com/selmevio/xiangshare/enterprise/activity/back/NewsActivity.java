/*
 * Shows a pull-to-refresh list of messages, with an optional header row for new replies, and
 * reacts to taps and long presses on the rows' child views. onClick and onLongClick both route by
 * view id and read the row index or an encoded string from the view's tag. Every network call goes
 * through getRequestAndShowDialog, and the shared ACTION field picks both the request body and how
 * the response is handled. A click handler stores the target row, msg_id, status and ACTION first,
 * then sends the request. The response callback reads ACTION and the stored positions again when
 * the reply arrives, so those fields must still describe that request.
 */
package com.selmevio.xiangshare.enterprise.activity.back;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.ImageActivity;
import com.selmevio.xiangshare.enterprise.adapter.NewsAdapter;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.CopyPopupWindow;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的界面
 *
 */
public class NewsActivity extends BaseActivity implements
		View.OnClickListener, MyListView.MyListViewListener,
		View.OnLongClickListener {

	private MyListView mListView;
	/**
	 * The adapter holds this same list instance, so the rows redraw after the list changes here
	 * and notifyDataSetChanged is called; every position read from a tag indexes into it.
	 */
	private ArrayList<NewsBean> list;
	private NewsAdapter adapter;// 答案的适配器
	private TextView mBackText, mRightText;
	private CopyPopupWindow copyPopupWindow;// 复制popupWindow
	private RelativeLayout mNoNetworkRL;// 无网络界面
	private String TAG = NewsActivity.class.getSimpleName();
	/**
	 * Next page to request: set back to 1 on refresh or retry, and raised by one only when a
	 * response leaves a full page of 10 rows.
	 */
	private int page = 1;
	/**
	 * Saved when the user taps collect or praise, so the response callback knows which row to
	 * update once the server answers.
	 */
	private int goodPosition, praisePosition;// 点击的收藏和点赞onclick
	// 有头的界面
	private View view;
	private LinearLayout mNewLL;
	private ImageView mHeadImg;// 头像
	private TextView mNewsNumText;// 最新消行数
	/**
	 * Sent only with praise or collect requests ("1" or "2"); the message-list request always
	 * sends "0".
	 */
	private String status = "";// 获取消息对应的状态(0：全部消息;1:点赞消息;2:收藏消息)
	private String msg_id = "";// 操作的消息ID
	/**
	 * Row index of the tapped own image; startImageActivity also uses it as the bounds check for
	 * reply images.
	 */
	private int chooseMinePhotoPostion;// 点击的哪个自己的图片
	/**
	 * "-1" means an own image was tapped; any other value is the reply image's tag, and
	 * startImageActivity sets it back to "-1" after use.
	 */
	private String chooseAnswerPhotoMsg = "-1";// 点击的哪个回复人的图片
	/**** 点击评论的可自定义输入法 *****/
	private int answerPosition = -1;// 点击的评论position
	/**
	 * Filled by onLongClick and written to the clipboard when the copy popup's text is tapped.
	 */
	private String copyContent = "";// 复制的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_layout);
		/**** 初始化头部数据 ****/
		mBackText = (TextView) findViewById(R.id.mBackText);
		// The header view is inflated with no parent and added through addHeaderView before
		// setAdapter, so it scrolls as the list's first row.
		mRightText = (TextView) findViewById(R.id.mRightText);
		mListView = (MyListView) findViewById(R.id.mListView);
		mNoNetworkRL = (RelativeLayout) findViewById(R.id.mNoNetworkRL);
		view = LayoutInflater.from(this).inflate(R.layout.head_new_layout, null);
		mNewLL = (LinearLayout) view.findViewById(R.id.mNewLL);
		mHeadImg = (ImageView) view.findViewById(R.id.mHeadImg);
		mNewsNumText = (TextView) view.findViewById(R.id.mNewsNumText);
		/**** 初始化ListView显示 ****/
		mListView.setPullLoadEnable(false);
		// Pull-up loading stays off until a response shows a full page of rows.
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this,0);// 设置添加监听
		mListView.setRefreshTime();//刷新时间
		mListView.addHeaderView(view);
		/**** 添加复制的popupWindow ****/
		copyPopupWindow = new CopyPopupWindow(this, this);
		/**** 添加适配器 ****/
		list = new ArrayList<NewsBean>();
		// The activity is passed as the listener for the rows' clicks and long presses, which is
		// why onClick handles row-level view ids.
		adapter = new NewsAdapter(this, this, this, true, false, false);
		adapter.setList(list);
		mListView.setAdapter(adapter);
		/**** 触摸取消弹出的输入法调用 *****/
		mListView.setOnTouchListener(new View.OnTouchListener() {
			// Any touch on the list closes the one open comment box; returning false lets
			// scrolling and clicks go on as normal.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (list != null && list.size() > answerPosition&& answerPosition != -1) {
					list.get(answerPosition).setIsOpenComment(false);
					adapter.notifyDataSetChanged();
					answerPosition = -1;
				}
				return false;
			}
		});
		/**** 初始化onclick ****/
		mNewLL.setOnClickListener(this);
		// Setting ACTION before the first request makes it load page 1 of the message list.
		mBackText.setOnClickListener(this);
		mRightText.setOnClickListener(this);
		mNoNetworkRL.setOnClickListener(this);
		ACTION = "NewsActivity";
		getRequestAndShowDialog();// 发送post请求
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// A single Intent is shared by all cases, and each case sets its target class before
		// starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		case R.id.mRightText:
			intent.setClass(this, NewsListActivity.class);
			startActivity(intent);
			break;
		case R.id.mNewLL:
			intent.setClass(this, NewAnswerNewsListActivity.class);
			startActivity(intent);
			break;
		//允许服务的时候进到这里
		case R.id.mAgreeServiceText:
		// Reply images carry a String tag that is kept in chooseAnswerPhotoMsg, which tells
		// startImageActivity to open the reply's images.
		case R.id.mAnswerOneImg:
		case R.id.mAnswerIIIOneImg:
		case R.id.mAnswerIIITwoImg:
		case R.id.mAnswerIIIThreeImg:
		case R.id.mAnswerIIIFourImg:
		case R.id.mAnswerIIIFiveImg:
		case R.id.mAnswerIIISixImg:
		case R.id.mAnswerIIISevenImg:
			chooseAnswerPhotoMsg = (String) v.getTag();
			startImageActivity(intent, v);
			break;
		case R.id.mOneImg:
		case R.id.mIIIOneImg:
		case R.id.mIIITwoImg:
		case R.id.mIIIThreeImg:
		case R.id.mIIIFourImg:
			// Own images carry an Integer row position as their tag, so the cast needs that tag
			// type.
			chooseMinePhotoPostion = (Integer) v.getTag();
			startImageActivity(intent, v);
			break;
		case R.id.mHeadImg:
			// The tag holds "memberid￠msg_id", e.g. "12￠345" opens the profile of member 12 for
			// message 345; member ids "-1" and "0" open nothing.
			String msids = (String) v.getTag();
			if (!Utils.isNull(msids) && msids.contains("￠")) {
				String[] parts = msids.split("￠");
				if (parts.length == 2 && !parts[0].equals("-1")&& !parts[0].equals("0")) {
					intent.setClass(this, UserInformationActivity.class);
					intent.putExtra("memberid", ""+parts[0]);
					intent.putExtra("msg_id",  parts[1]);
					startActivity(intent);
				}

			}
			break;
		case R.id.mGoodRL:// 收藏
			if (copyPopupWindow != null) {
				copyPopupWindow.dismiss();
			}
			// Collect sends status "2" for this row's msg_id, and the callback flips the row's
			// collect_status when the server reports success.
			goodPosition = (Integer) v.getTag();
			if (list != null && list.size() > goodPosition) {
				msg_id = list.get(goodPosition).getMsg_id();
				status = "2";
				ACTION = "mGoodRL";
				getRequestAndShowDialog();// 发送post请求
			}
			break;
		case R.id.mNoNetworkRL:// 无网络
			// Retry from the no-network screen reloads from page 1.
			page = 1;
			ACTION = "NewsActivity";
			getRequestAndShowDialog();// 发送post请求
			break;
		case R.id.mAnswerNewsDetailsText: {// 点击哪个回复name跳到互动一对一聊天窗口(系统消息不可点击)
			// The tag holds four parts, main_id￠reply_msg_id￠content￠flag; a flag of "0" marks a
			// reply that is not clickable.
			String replyIds = (String) v.getTag();
			if (!Utils.isNull(replyIds) && replyIds.contains("￠")) {
				String[] parts = replyIds.split("￠");
				if (parts.length == 4 && !parts[3].equals("0")) {
					intent.setClass(this, CommunicationActivity.class);
					intent.putExtra("main_id", "" + parts[0]);
					intent.putExtra("from", "NewsActivity");
					intent.putExtra("reply_msg_id", "" + parts[1]);
					if (replyIds.length() > 2) {
						intent.putExtra("content", "" + parts[2]);
					} else {
						intent.putExtra("content", "");
					}
					startActivity(intent);
				}

			}

			break;
		}
		case R.id.mAllReturnNumText:// 查看所有回复
			// Here the tag is the msg_id string itself, not a row index.
			msg_id = (String) v.getTag();
			intent.setClass(this, NewsListDetailsActivity.class);
			intent.putExtra("msg_id", msg_id);
			startActivity(intent);
			break;
		case R.id.mMineHeadImg:// 点击头像(只有是用户的头像才可以点进去)
			int mineHeadPosition = (Integer) v.getTag();
			// Only rows whose user_type is "1" open a profile.
			if (list != null && list.size() > mineHeadPosition
					&& list.get(mineHeadPosition).getUser_type().equals("1")) {
				intent.setClass(this, UserInformationActivity.class);
				intent.putExtra("memberid", list.get(mineHeadPosition)
						.getMemberid());
				intent.putExtra("msg_id", list.get(mineHeadPosition).getMsg_id());
				startActivity(intent);
			}
			break;
		case R.id.mNewsDetailsText:// 点击每个内容进入详情
			int detailsPosition = (Integer) v.getTag();
			if (list != null && list.size() > detailsPosition) {
				intent.setClass(this, NewsListDetailsActivity.class);
				intent.putExtra("msg_id", list.get(detailsPosition).getMsg_id());
				startActivity(intent);
			}
			break;
		case R.id.mOpenText:// 展开全文(大于3行就跳到详情界面,小于三行就显示全部)
			int openPosition = (Integer) v.getTag();
			if (list != null && list.size() > openPosition) {
				// 因为需要默认显示三行,这里约定大于216说明肯定能超过3行
				if (list.get(openPosition).getContent().toString().trim()
						.length() > 216) {
					intent.setClass(this, NewsListDetailsActivity.class);
					intent.putExtra("msg_id", list.get(openPosition)
							.getMsg_id());
					startActivity(intent);
				} else {
					// Content of 216 characters or fewer is expanded or collapsed in place by
					// toggling isOpen.
					if (list.get(openPosition).isOpen()) {
						list.get(openPosition).setIsOpen(false);
					} else {
						list.get(openPosition).setIsOpen(true);
					}
					adapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.mCommentAnswerImg:// 点击回复控制输入框调出
			answerPosition = (Integer) v.getTag();
			if (list != null && list.size() > answerPosition) {
				// Opens the tapped row's comment box (or closes it if it is already open) and
				// closes all the others, so at most one box is open at a time.
				for (int i = 0; i < list.size(); i++) {
					if (i == answerPosition) {// 当前的
						if (list.get(answerPosition).isOpenComment()) {
							list.get(answerPosition).setIsOpenComment(false);
						} else {
							list.get(answerPosition).setIsOpenComment(true);
						}

					} else {
						list.get(i).setIsOpenComment(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.mPraiseRL:// 点赞
			if (copyPopupWindow != null) {
				copyPopupWindow.dismiss();
			}
			// Praise is sent only when like_status is "0", and the callback sets it to "1", so
			// each row can be praised once.
			praisePosition = (Integer) v.getTag();
			// 只能点赞一次
			if (list != null && list.size() > praisePosition
					&& list.get(praisePosition).getLike_status().equals("0")) {
				msg_id = list.get(praisePosition).getMsg_id();
				status = "1";
				ACTION = "mPraiseRL";
				getRequestAndShowDialog();// 发送post请求
			}
			break;
		case R.id.mAnswerRL:// 评论(跳到评论类别类表)
			int AnswerPosition = (Integer) v.getTag();
			if (list != null && list.size() > AnswerPosition) {
				intent.setClass(this, CommunicationActivity.class);
				intent.putExtra("main_id", list.get(AnswerPosition).getMsg_id());
				intent.putExtra("from", "NewsActivity");
				startActivity(intent);
			}
			break;
		case R.id.mCopyText:// 点击复制
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(copyContent);// 设置文本剪切版
			if (copyPopupWindow != null) {
				copyPopupWindow.dismiss();
			}
			ToastUtils.showTextToast(this, "复制成功");
			break;
		default:
			break;
		}
	}

	// 跳转到大图页面
	private void startImageActivity(Intent intent, View v) {
		// Own-image ids map to positions 1 to 4; every other id, including the reply images, gets
		// its position from Utils.getShownPosition.
		int position = 1;
		switch (v.getId()) {
		case R.id.mOneImg:
			position = 1;
			break;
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
		default:// 回复人的图
			position = Utils.getShownPosition(v);
			break;
		}
		// The bounds check uses chooseMinePhotoPostion in both branches, including for reply
		// images.
		if (list != null && list.size() > chooseMinePhotoPostion) {
			intent.setClass(this, ImageActivity.class);
			// ACTION keeps the value "ImageActivity" until the next request sets it again.
			ACTION = "ImageActivity";
			if (chooseAnswerPhotoMsg.equals("-1")) {// 是自己的时候
				intent.putExtra("from", "NewsActivity");
				intent.putExtra("list", list.get(chooseMinePhotoPostion).getImageList());
			} else {// 回答人的时候
				intent.putExtra("from", "NewsActivity2");
				intent.putExtra("reply_msg_id", chooseAnswerPhotoMsg);
				chooseAnswerPhotoMsg = "-1";
			}
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	/**** 刷新字列表 *****/
	@Override
	public void onRefresh(int id) {
		// Refresh starts again from page 1, so the callback clears the list and redraws the
		// header.
		page = 1;
		ACTION = "NewsActivity";
		getRequestAndShowDialog();// 发送post请求
	}

	/**** 加载更多 ******/
	@Override
	public void onLoadMore(int id) {
		// page is not changed here, because the last full response already moved it to the next
		// page.
		ACTION = "NewsActivity";
		getRequestAndShowDialog();// 发送post请求
	}

	// 长按文本复制
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.mNewsDetailsText:// 每条消息
			int detailsPosition = (Integer) v.getTag();
			if (list != null && list.size() > detailsPosition) {
				copyContent = list.get(detailsPosition).getContent();
				showCopyPopupWindow(v);
			}
			break;
		case R.id.mAnswerNewsDetailsText:// 回答的内容
			String msids = (String) v.getTag();
			if (!Utils.isNull(msids) && msids.contains("￠")) {
				String[] parts = msids.split("￠");
				// If the tag has fewer than three parts, copyContent keeps its previous value, and
				// the popup is shown anyway.
				if (parts.length > 2) {
					copyContent = parts[2];
				}
			}
			showCopyPopupWindow(v);
			break;
		default:
			break;
		}
		// Returning true uses up the long press, so no click fires on the same view.
		return true;
	}

	/**** 显示复制的popupWindow ******/
	private void showCopyPopupWindow(View v) {
		copyPopupWindow.setShowLayout(true);
		copyPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		JSONObject object = new JSONObject();
		try {
			// The token is sent with every request, whatever ACTION holds.
			object.put("token", FSCTApplication.getUserData("token"));
			// Any other ACTION sends only the token, to whatever HTTP_URL was set last.
			if (ACTION.equals("NewsActivity")) {
				object.put("merchantid",FSCTApplication.getUserData("merchantid"));
				object.put("page", "" + page);
				object.put("status", "0");
				HTTP_URL = Common.HTTP_GETMSG;
			} else if (ACTION.equals("mPraiseRL")||ACTION.equals("mGoodRL")) {// 点赞和收藏一样
				HTTP_URL = Common.HTTP_SETOPERATINGMSG;
				object.put("merchantid",FSCTApplication.getUserData("merchantid"));
				object.put("status", status);
				object.put("msg_id", msg_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// sign is the MD5 of the same JSON string sent as param, so both must come from one
		// toString result.
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this, HTTP_URL, ACTION, hashMap,new VolleyInterFace(this,
				VolleyInterFace.mSuccessListener,
				VolleyInterFace.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				// These calls run on every successful response, including empty results and
				// responses with a failure status.
				getDissmissDialog();
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
				mNoNetworkRL.setVisibility(View.GONE);
				if (!Utils.isNull(result)) {
					ResultBean resultBean;
					// The message list uses the news parser; praise and collect replies are read
					// with getLoginJson.
					if (ACTION.equals("NewsActivity")) {
						resultBean = MoreAPI.getNews(result.trim());
					} else {
						resultBean = MoreAPI.getLoginJson(result.trim());
					}
					if (resultBean != null
							&& resultBean.getStatus().equals("1")) {
						if (ACTION.equals("NewsActivity")) {
							// Only page 1 replaces the list and refreshes the header; later pages
							// are appended.
							if (page == 1) {
								list.clear();
								setContent(resultBean.getResultMap());
							}
							if (resultBean.getNewsList() != null
									&& resultBean.getNewsList().size() > 0) {
								if (page == 1) {
									// 显示列表
									mListView.setVisibility(View.VISIBLE);
								}
								list.addAll(resultBean.getNewsList());
							} else {
								if (page == 1) {// 第一页就没数据
									// 隐藏列表
									mListView.setVisibility(View.GONE);
								}
							}
							adapter.notifyDataSetChanged();
							// Detects the last page: e.g. on page 2 with 17 rows, 17 < 20, so
							// loading more is turned off; with 20 rows, page becomes 3 and loading
							// more is turned on.
							if (adapter.getCount() < page * 10) {
								// 更新foot状态，提示用户没有更多项
								mListView.setPullLoadEnable(false);
							} else {
								page++;
								mListView.setPullLoadEnable(true);
							}
						} else if (ACTION.equals("mPraiseRL")) {// 点赞
							if (list != null
									&& list.size() > praisePosition) {
								list.get(praisePosition).setLike_status("1");
								list.get(praisePosition).setIsOpenComment(false);
								adapter.notifyDataSetChanged();
							}

						} else if (ACTION.equals("mGoodRL")) {// 收藏
							if (list != null
									&& list.size() > goodPosition) {
								// The collect state is flipped locally after success, and the
								// toast tells the user which way it went.
								if (list.get(goodPosition)
										.getCollect_status().equals("1")) {
									list.get(goodPosition).setCollect_status("0");
									ToastUtils.showTextToast(
											NewsActivity.this, "取消收藏");
								} else {
									list.get(goodPosition).setCollect_status("1");
									ToastUtils.showTextToast(
											NewsActivity.this, "已收藏");
								}
								list.get(goodPosition).setIsOpenComment(false);
								adapter.notifyDataSetChanged();
							}
						}
					} else if (resultBean != null
							&& !resultBean.getStatus().equals("1")) {// 返回结果为失败
						// A parsed reply with a status other than "1" shows the server's error
						// message and leaves the list as it is.
						ToastUtils.showTextToast(NewsActivity.this,
								resultBean.getErrorMsg());
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// On any request error the list is hidden and the no-network screen is shown,
				// including when a praise or collect request fails.
				getDissmissDialog();
				mNoNetworkRL.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		});
	}
	
	/**** 设置头部数据 *****/
	public void setContent(HashMap<String, String> hashMap){
		// A null map leaves the header unchanged.
		if (hashMap != null) {
			// A missing or "0" count hides the header.
			if (Utils.isNull(hashMap.get("count"))||hashMap.get("count").equals("0")) {// 没有最新消息时隐藏头部
				// The negative top padding, equal to the layout_y_170 dimension, pulls the header
				// up out of view as well as hiding it.
				view.setPadding(0, (int)(-1 * getResources().getDimension(R.dimen.layout_y_170)), 0, 0);
				view.setVisibility(View.GONE);
			} else {
				view.setPadding(0, 0, 0, 0);
				view.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(hashMap.get("header_img"),
						mHeadImg);
				// The header text is filled in from a string resource, using the count as its
				// format argument.
				mNewsNumText.setText(getString(R.string.mNewsNumText,hashMap.get("count")));
			}
		}
	}
}
