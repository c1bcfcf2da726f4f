/*
 * Loads every image path once in onCreate, so pictures added while the screen is open do not
 * appear. The cap is 1 when MULTI_CHOOSE is false and otherwise MAX_COUNT, with 9 by default. For
 * example, with 9 pictures checked a tenth tap only shows a toast, while a tap on a checked
 * picture unchecks it. The paths come back in tap order, and an empty list is returned too.
 */
package io.github.wangeason.multiphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Replacement for the multi photo picker library, which no registry serves: a grid of the pictures on the
 * device (MediaStore, newest first); a tap checks or unchecks a picture, up to the allowed count, and "完成"
 * returns the checked file paths as the String ArrayList extra "SELECTED_PHOTOS" with RESULT_OK. The screen is
 * built in code, without layout files.
 */
public class PhotoPickerActivity extends Activity {

	public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
	public static final String EXTRA_MULTI_CHOOSE = "MULTI_CHOOSE";
	public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

	private int mMaxCount;
	private ArrayList<String> mPhotos = new ArrayList<String>();
	private ArrayList<String> mSelected = new ArrayList<String>();
	private TextView mTitleText;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMaxCount = getIntent().getBooleanExtra(EXTRA_MULTI_CHOOSE, true) ? getIntent().getIntExtra(EXTRA_MAX_COUNT, 9) : 1;
		int pad = dp(12);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setFitsSystemWindows(true);

		// 顶部：标题和完成按钮
		LinearLayout top = new LinearLayout(this);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setPadding(pad, 0, pad, 0);
		mTitleText = new TextView(this);
		mTitleText.setTextColor(Color.BLACK);
		mTitleText.setTextSize(17);
		top.addView(mTitleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button doneButton = new Button(this);
		doneButton.setText("完成");
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, mSelected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		top.addView(doneButton);
		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)));

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(dp(2));
		grid.setVerticalSpacing(dp(2));
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPhotos.get(position);
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < mMaxCount) {
					mSelected.add(path);
				} else {
					Toast.makeText(PhotoPickerActivity.this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
				}
				updateTitle();
				mAdapter.notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		loadPhotos();
		updateTitle();
	}

	/** 读取手机里的图片，最新的在前 */
	private void loadPhotos() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// 没有图片库时返回null
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			mPhotos.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void updateTitle() {
		mTitleText.setText("选择图片 (" + mSelected.size() + "/" + mMaxCount + ")");
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout item = (FrameLayout) convertView;
			if (item == null) {
				int size = parent.getWidth() / 3;
				item = new FrameLayout(PhotoPickerActivity.this);
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : dp(110)));
				ImageView image = new ImageView(PhotoPickerActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// 选中标记
				TextView check = new TextView(PhotoPickerActivity.this);
				check.setText("✔");
				check.setTextColor(Color.WHITE);
				check.setGravity(Gravity.CENTER);
				check.setBackgroundColor(0xFF5A4E98);
				FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT);
				checkParams.setMargins(0, dp(4), dp(4), 0);
				item.addView(check, checkParams);
			}
			String path = mPhotos.get(position);
			Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into((ImageView) item.getChildAt(0));
			item.getChildAt(1).setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
			return item;
		}
	}
}
