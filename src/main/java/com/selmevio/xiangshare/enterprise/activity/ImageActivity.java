/*
 * Full-screen image viewer that shows a list of images in a swipeable pager with a "current/total"
 * counter, and lets the user save the shown image or, when opened from CommunicationActivity,
 * delete it. The list either comes in the intent's "list" extra or, when from is NewsActivity2, is
 * fetched by getRequestAndShowDialog using reply_msg_id. Both paths end in setStringListImg, which
 * builds the adapter over stringList. choosePosition is the shared 1-based index: onPageSelected
 * keeps it in step with the pager, and both the delete branch and the save runnable read it. Back,
 * and deleting the last image, return the list as the result.
 */
package com.selmevio.xiangshare.enterprise.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.NoNoticeBaseActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.ImageUtils;
import com.selmevio.xiangshare.enterprise.utils.SystemBarTintManager;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.SaveHeadToPhonePopupWindow;
import com.selmevio.xiangshare.enterprise.view.photoview.HackyViewPager;
import com.selmevio.xiangshare.enterprise.view.photoview.PhotoView;
import com.selmevio.xiangshare.enterprise.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageActivity extends NoNoticeBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private String TAG = ImageActivity.class.getSimpleName();

	private HackyViewPager mViewPager;
	private TextView back_text, num_text;
	private DisplayImageOptions options;
	private SaveHeadToPhonePopupWindow phonePopupWindow;
	private RelativeLayout mRightRL;

	private ArrayList<String> stringList;

	/**
	 * 1-based index of the shown image, one more than the pager item; the caller's "position"
	 * extra uses the same base and defaults to 1.
	 */
	private int choosePosition = 1;

	/**
	 * Caller tag read from the "from" extra. It picks the data source, whether the delete control
	 * shows, whether the counter hides (mHeadImg) and whether pages decode local thumbnails.
	 */
	private String from = "";
	private String reply_msg_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			// enable navigation bar tint
			tintManager.setNavigationBarTintEnabled(true);
			// set a custom tint color for all system bars
			tintManager.setStatusBarTintResource(R.color.black);
		}

		setContentView(R.layout.image_layout);
		mViewPager = (HackyViewPager) findViewById(R.id.mviewpager);
		back_text = (TextView) findViewById(R.id.back_text);
		num_text = (TextView) findViewById(R.id.num_text);
		mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
		from = getIntent().getStringExtra("from");
		// Only this caller gets the delete control; its list entries are decoded locally in
		// instantiateItem rather than through ImageLoader.
		if (from.equals("CommunicationActivity")) {
			mRightRL.setVisibility(View.VISIBLE);
		}

		// Starts with an empty list and fills it from the server, so the pager gets its adapter
		// only once the response arrives.
		if (from.equals("NewsActivity2")) {
			reply_msg_id = getIntent().getStringExtra("reply_msg_id");
			choosePosition = getIntent().getIntExtra("position", 1);
			stringList = new ArrayList<String>();
			getRequestAndShowDialog();
		} else {
			stringList = getIntent().getStringArrayListExtra("list");
			choosePosition = getIntent().getIntExtra("position", 1);
			// An absent or empty list leaves the pager with no adapter and the counter unset.
			if (stringList != null && stringList.size() > 0) {
				setStringListImg();
			}
		}

		// The activity is also handed to the popup, so this class's onClick handles the popup's
		// mCopyText button.
		phonePopupWindow = new SaveHeadToPhonePopupWindow(this, this);
		// Images are cached on disk but not in memory, scaled exactly to the view and faded in
		// over 300 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		back_text.setOnClickListener(this);
		mRightRL.setOnClickListener(this);

	}

	private void setStringListImg() {
		// Keeps two pages on each side of the current one alive, so neighbours are already built
		// when swiping.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new SamplePagerAdapter(stringList));
		mViewPager.setOnPageChangeListener(this);
		// Pager items are 0-based, so a caller position of 3 opens item 2.
		mViewPager.setCurrentItem(choosePosition - 1);

		if (from.equals("mHeadImg")) {
			num_text.setVisibility(View.GONE);
		} else {
			num_text.setVisibility(View.VISIBLE);
			if (stringList != null) {
				// An empty list shows "0/0" rather than "1/0".
				if (stringList.size() == 0) {
					num_text.setText("0" + "/" + stringList.size());
				} else {
					num_text.setText(choosePosition + "/" + stringList.size());
				}
			}
		}
	}

	/**
	 * Each page view is also its own key object; isViewFromObject matches them by identity, and
	 * destroyItem removes that view from the container.
	 */
	private class SamplePagerAdapter extends PagerAdapter {
		private ArrayList<String> list;

		public SamplePagerAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(container.getContext()).inflate(
					R.layout.image_item, null);
			final PhotoView target = (PhotoView) v
					.findViewById(R.id.item_img);
			final ProgressBar loading_bar = (ProgressBar) v
					.findViewById(R.id.loading_bar);

			// Local images decode synchronously, so the spinner hides at once. Other sources load
			// through ImageLoader, which hides the spinner only on success, so it stays visible
			// after a failure or a cancel.
			if (!Utils.isNull(from) && from.equals("CommunicationActivity")) {
				target.setImageBitmap(ImageUtils.getImageThumbnail(stringList.get(position), 0, 0));
				loading_bar.setVisibility(View.GONE);
			}else {
				ImageLoader.getInstance().displayImage(list.get(position), target, options,
	        			new ImageLoadingListener() {
	        		@Override
	        		public void onLoadingStarted(String arg0, View arg1) {
	        		}

	        		@Override
	        		public void onLoadingFailed(String arg0, View arg1,
	        				FailReason arg2) {

	        		}

	        		@Override
	        		public void onLoadingComplete(String arg0, View arg1,
	        				Bitmap arg2) {
	        			if (loading_bar!=null) {
	        				loading_bar.setVisibility(View.INVISIBLE); 
						}
	        			
	        		}

	        		@Override
	        		public void onLoadingCancelled(String arg0, View arg1) {
	        		}
	        	});
			}
			
			
			container.addView(v,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);


			// A long press opens the save popup centred on screen; returning false leaves the
			// event unconsumed.
			target.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					phonePopupWindow.showAtLocation(back_text,
							Gravity.CENTER, 0, 0);
					return false;
				}
			});

			// A single tap on the photo closes the viewer without setting a result.
			target.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});

			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Converts the pager's 0-based index, so selecting item 2 of 5 shows "3/5".
		choosePosition = position + 1;
		num_text.setText(choosePosition + "/" + stringList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			// Returns the list, including any deletions made in this screen, to the caller.
			Intent intent = new Intent();
			intent.putStringArrayListExtra("list", stringList);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.mCopyText: {
			// The download runs off the main thread; the popup closes at once without waiting for
			// it.
			new Thread(runnable).start();
			if (phonePopupWindow != null) {
				phonePopupWindow.dismiss();
			}
		}
			break;

		case R.id.mRightRL:
			// Deletes the shown image and moves to the one before it. With 4 images and the third
			// shown (choosePosition 3), the position drops to 2, index 2 is removed, the text
			// reads "2/3" and the pager reopens at item 1. With the first shown, the position
			// falls to 0, index 0 is removed, the text reads "1/3" and the max call below lifts
			// the position back to 1.
			if (stringList != null && stringList.size() > 0) {
				// A position past the end of the list leaves it unchanged.
				if (stringList.size() <= choosePosition - 1) {

				} else {
					choosePosition--;
					if (choosePosition <= 0) {
						stringList.remove(0);
						int i = 1;
						if (stringList.size() == 0) {
							i = 1;
						} else {
							i = stringList.size();
						}
						num_text.setText(1 + "/" + i);
					} else {
						stringList.remove(choosePosition);
						num_text.setText(choosePosition + "/" + stringList.size());
					}

					// Setting a new adapter rebuilds every page from the shortened list and resets
					// the pager, so the current item has to be set again afterwards.
					mViewPager.setAdapter(new SamplePagerAdapter(stringList));
					choosePosition = Math.max(choosePosition, 1);// 停在计数显示的那张
					mViewPager.setCurrentItem(choosePosition - 1);
				}

			}
            
			// Once the last image is gone, the viewer closes and returns the empty list.
			if (stringList.size() == 0) {
				Intent resultIntent = new Intent();
				resultIntent.putStringArrayListExtra("list", stringList);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			
			break;
		}
	}

	/**
	 * The background runnable writes this field and the handler reads it. The message is sent only
	 * after the assignment, so the handler sees the new bitmap.
	 */
	private Bitmap bitmap;

	/**
	 * Built along with the activity and bound to that thread's looper. When the runnable's message
	 * code arrives, it saves the downloaded bitmap to the gallery, skips a null result and prints
	 * any exception.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x1234:
				try {
					if (bitmap != null) {
						Utils.saveImageToGallery(ImageActivity.this, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

				Message msg = new Message();
				msg.what = 0x1234;

				// Fetches the image at the current 1-based position, so it saves whichever image
				// is shown when the thread runs.
				bitmap = Utils.returnBitMap(stringList.get(choosePosition - 1));
				handler.sendMessage(msg);
		}
	};

	@Override
	public void getRequestAndShowDialog() {
		// The request's param is the JSON carrying reply_msg_id, and its sign is the MD5 of that
		// same JSON text.
		ACTION = "ImageActivity";
		JSONObject object = new JSONObject();
		try {
			object.put("reply_msg_id", reply_msg_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		hashMap.put("param", object.toString());
		hashMap.put("sign", MD5Util.ToMD5(object.toString()));
		VolleyRequest.RequestPost(this, Common.HTTP_GETREPLYMSGIMG,
				ACTION, hashMap,
				new VolleyInterFace(this, VolleyInterFace.mSuccessListener,
						VolleyInterFace.mErrorListener) {
					@Override
					public void onMySuccess(String result) {
						getDissmissDialog();
						// On status "1" the list is replaced by the server's list; an empty server
						// list leaves the pager unbuilt. Any other status shows the server's error
						// message.
						if (!Utils.isNull(result)) {
								ResultBean resultBean = MoreAPI
										.getOnyHaveJSONArrayString(result.trim());
								if (resultBean != null
										&& resultBean.getStatus().equals("1")) {
									ArrayList<String> list = resultBean.getStringList();
									stringList.clear();
									if (list!=null&&list.size()>0) {
										stringList.addAll(list);
										setStringListImg();
									}
								} else if (resultBean != null
										&& !resultBean.getStatus().equals("1")) {
									ToastUtils.showTextToast(
											ImageActivity.this, resultBean.getErrorMsg());
								}
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// Network errors only close the dialog, which leaves the viewer empty.
						getDissmissDialog();
					}
				});
	}
}
