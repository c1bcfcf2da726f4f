/*
 * Shows the merchant's own profile page. It fetches a summary from the user-index endpoint and
 * fills in the name, merchant code, and the like, collection and reply counts. It also drives two
 * badges, one for an update flag and one for unread messages. onCreateView binds the views and
 * requests data. onResume notifies the main activity's pop-back listener, if one is set, and then
 * requests again, so the figures are refreshed each time the fragment comes back into view.
 * setContent also writes is_update and update_red_num_mine into user data and broadcasts
 * update_red_num_mine so other screens can update their own badge. One click handler routes each
 * row to its screen.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.fg.IFGFragmentListener;
import com.selmevio.xiangshare.enterprise.BaseFragment;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.MainActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragmentActivity extends BaseFragment implements
		View.OnClickListener {

	private ImageView mHeadImg;
	private TextView mNameText;
	private TextView mMerchantNoText;
	private TextView mGoodNumText;
	private TextView mLoveNumText;
	private TextView mBackNumText;
	private TextView mNewsRedNumText;

	private RelativeLayout mHeadRL;
	private RelativeLayout mGoodRL;
	private RelativeLayout mLoveRL;
	private RelativeLayout mBackRL;
	private RelativeLayout mOpinionBackRL;
	private RelativeLayout mSettingRL;

	private TextView mSettingRedNumText;
	private TextView mRightText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fragment内部事件处理
		this.setFragmentListener(new IFGFragmentListener() {

			@Override
			public void onResume() {
			}

			@Override
			// 事件跳转后的处理
			public void onActivityResult(Object... args) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is read from the main activity's singleton and runs before the reload
		// below.
		if (MainActivity.getInstance().getPopBackListener() != null) {
			IFGFragmentListener mListener = MainActivity.getInstance()
					.getPopBackListener();
			if (mListener != null) {
				mListener.onResume();
			}
		}
		getRequestAndShowDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mine_frame_layout, null);
		mHeadImg = (ImageView) v.findViewById(R.id.mHeadImg);
		mNameText = (TextView) v.findViewById(R.id.mNameText);
		mMerchantNoText = (TextView) v.findViewById(R.id.mMerchantNoText);
		mHeadRL = (RelativeLayout) v.findViewById(R.id.mHeadRL);
		mGoodRL = (RelativeLayout) v.findViewById(R.id.mGoodRL);
		mLoveRL = (RelativeLayout) v.findViewById(R.id.mLoveRL);
		mBackRL = (RelativeLayout) v.findViewById(R.id.mBackRL);
		mOpinionBackRL = (RelativeLayout) v.findViewById(R.id.mOpinionBackRL);
		mSettingRL = (RelativeLayout) v.findViewById(R.id.mSettingRL);
		mGoodNumText = (TextView) v.findViewById(R.id.mGoodNumText);
		mLoveNumText = (TextView) v.findViewById(R.id.mLoveNumText);
		mSettingRedNumText = (TextView) v.findViewById(R.id.mSettingRedNumText);
		mRightText = (TextView) v.findViewById(R.id.mRightText);
		mBackNumText = (TextView) v.findViewById(R.id.mBackNumText);
		mNewsRedNumText = (TextView) v.findViewById(R.id.mNewsRedNumText);

		mHeadRL.setOnClickListener(this);
		mGoodRL.setOnClickListener(this);
		mLoveRL.setOnClickListener(this);
		mBackRL.setOnClickListener(this);
		mOpinionBackRL.setOnClickListener(this);
		mSettingRL.setOnClickListener(this);
		mRightText.setOnClickListener(this);

		// Admins (is_admin "1") do not see the feedback row; any other value, or a missing one,
		// leaves it visible.
		if (!Utils.isNull(FSCTApplication.getUserData("is_admin"))
				&& FSCTApplication.getUserData("is_admin").equals("1")) {
			mOpinionBackRL.setVisibility(View.GONE);
		}
		getRequestAndShowDialog();
		return v;
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click. The switch only sets its target and extras, and
		// startActivity runs after the switch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mRightText:
			intent.setClass(getActivity(), MineNewsActivity.class);
			break;
		case R.id.mBackRL:
			intent.setClass(getActivity(), MineAnswerActivity.class);
			break;
		case R.id.mHeadRL:
			intent.setClass(getActivity(), MineInformationActivity.class);
			break;
		case R.id.mGoodRL:
			intent.setClass(getActivity(), MineGoodActivity.class);
			// from tells MineGoodActivity which list to show: mGoodRL selects likes (type "1") and
			// mLoveRL selects collections (type "2").
			intent.putExtra("from", "mGoodRL");
			break;
		case R.id.mLoveRL:
			intent.setClass(getActivity(), MineGoodActivity.class);
			intent.putExtra("from", "mLoveRL");
			break;
		case R.id.mOpinionBackRL:
			intent.setClass(getActivity(), OpinionBackActivity.class);
			break;
		case R.id.mSettingRL:
			intent.setClass(getActivity(), SettingActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void getRequestAndShowDialog() {
		super.getRequestAndShowDialog();
		ACTION = "MineFragmentActivity";
		JSONObject object = new JSONObject();
		try {
			object.put("merchantid", FSCTApplication.getUserData("merchantid"));
			object.put("token", FSCTApplication.getUserData("token"));
			object.put("version", Utils.getVersion(getActivity()) + "");
			// Unlike the list screens, this request sends the app version and no page number.
			object.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hashMap.put("param", object.toString());
		// As on the list screens, the sign is computed from the exact param text, so fields must
		// be added before this line.
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(getActivity(),
				Common.HTTP_GETUSERINDEX, ACTION,
				hashMap, new VolleyInterFace(getActivity(),
						VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {

					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						if (!Utils.isNull(result)) {
							ResultBean resultBean = MoreAPI
									.getLoginJson(result.trim());
							if (resultBean != null
									&& resultBean.getStatus().equals("1")) {
								// A success status without a result map leaves every view
								// unchanged.
								if (resultBean.getResultMap() != null) {
									setContent(resultBean.getResultMap());
								}
							} else if (resultBean != null) {
								ToastUtils.showTextToast(getActivity(),
										resultBean.getErrorMsg());
							}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						getDissmissDialog();
					}

				});
	}

	/**
	 * Assumes the keys nickname, like_num, collect_num and reply_num are present; each value is
	 * trimmed before it is displayed.
	 */
	public void setContent(HashMap<String, String> hashMap) {
		FSCTApplication.setImageLoader(mHeadImg,
				hashMap.get("header_img"), 0, 0);
		mNameText.setText(hashMap.get("nickname").toString().trim());
		mGoodNumText.setText(hashMap.get("like_num").toString().trim());
		mLoveNumText.setText(hashMap.get("collect_num").toString().trim());
		mBackNumText.setText(hashMap.get("reply_num").toString().trim());
		if (hashMap.containsKey("merchant_code")
				&& (!Utils.isNull(hashMap.get("merchant_code")))) {
			// A missing or empty merchant_code still fills the string template, using an empty
			// string, so the label keeps its fixed text.
			mMerchantNoText.setText(getActivity().getString(
					R.string.mMerchantNoText, hashMap.get("merchant_code")
							.toString().trim()));
		} else {
			mMerchantNoText.setText(getActivity().getString(
					R.string.mMerchantNoText, ""));
		}

		// is_update "1" shows the settings badge and stores "1". Any other non-empty value hides
		// the badge and stores "0". A missing or empty key leaves both the badge and the stored
		// value as they were.
		if (hashMap.containsKey("is_update")
				&& (!Utils.isNull(hashMap.get("is_update")))) {
			if (hashMap.get("is_update").toString().trim().equals("1")) {
				FSCTApplication.setUserData("is_update", "1");
				mSettingRedNumText.setVisibility(View.VISIBLE);
			} else {
				mSettingRedNumText.setVisibility(View.GONE);
				FSCTApplication.setUserData("is_update", "0");
			}
		}

		// 新消息数
		if (hashMap.containsKey("msg_num")
				&& (!Utils.isNull(hashMap.get("msg_num")))&&!hashMap.get("msg_num").equals("0")) {
			// Reached only when msg_num is present, non-empty and not "0". The count is stored for
			// other screens and then broadcast.
			FSCTApplication.setUserData("update_red_num_mine", hashMap.get("msg_num")+"");
			Intent intent = new Intent();
			intent.setAction("update_red_num_mine");
			getActivity().sendBroadcast(intent);
			mNewsRedNumText.setVisibility(View.VISIBLE);
			// Counts above 99 are capped in the badge: "150" shows "...", while "99" shows "99".
			if (Integer.valueOf(hashMap.get("msg_num")) > 99) {
				mNewsRedNumText.setText("...");
			} else {
				mNewsRedNumText.setText(hashMap.get("msg_num"));
			}
		} else {
			// Reached when msg_num is missing, empty or "0". The stored value becomes "-1" rather
			// than a count.
			mNewsRedNumText.setVisibility(View.GONE);
			FSCTApplication.setUserData("update_red_num_mine", "-1");// 没有新消息时也通知底部红点
			getActivity().sendBroadcast(new Intent("update_red_num_mine"));
		}

	}
}
