/*
 * Confirmation popup, 4/5 of the screen wide, with both buttons going to the caller's listener.
 * setCanModifyImgDay picks the message and button labels by a type code. The popup always shows
 * over the owning activity's decor view.
 */
package com.selmevio.xiangshare.enterprise.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

/**
 * 功能：提示确认弹窗，确定(mSureText)、取消(mCancelText)都交给调用者处理；
 * 默认是删除产品的提示，其它提示由setCanModifyImgDay按类型设置
 */
public class DeleteProductWarmPopupWindow extends PopupWindow {

	private TextView mWarmContentText, mSureText, mCancelText;

	/**
	 * The owning activity, used to find the decor view in showAtLocation.
	 */
	private Activity context;

	public DeleteProductWarmPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_delete_product_warm_layout, null);
		mWarmContentText = (TextView) view.findViewById(R.id.mWarmContentText);
		mSureText = (TextView) view.findViewById(R.id.mSureText);
		mCancelText = (TextView) view.findViewById(R.id.mCancelText);
		mSureText.setOnClickListener(itemsOnClick);
		mCancelText.setOnClickListener(itemsOnClick);
		// Starts with the default delete-product texts; callers change them by calling
		// setCanModifyImgDay again before showing.
		setCanModifyImgDay("0", "");
		setContentView(view);
		// 屏幕宽度的4/5
		setWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 总是显示在所属Activity的窗口上：调用者传入的控件可能在刚关闭的弹窗里，已没有窗口
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The parent argument is ignored; only the gravity and offsets are used.
		super.showAtLocation(context.getWindow().getDecorView(), gravity, x, y);
	}

	/**
	 * 按类型设置提示和按钮文字
	 * 
	 * @param type 1：昵称暂不能修改 2：头像只能修改一次 3：头像暂不能修改 4：关闭推送 5：分类下最后一个产品
	 *            6：放弃编辑 其它：删除产品
	 * @param day 类型1、3时可再次修改的时间
	 */
	public void setCanModifyImgDay(String type, String day) {
		// These defaults apply to "0" and to any unknown code.
		String content = "确定要删除该产品吗？";
		String sure = "删除";
		String cancel = "取消";
		// type must be non-null; codes are compared as strings, so type 1 must be passed as "1".
		if (type.equals("1")) {
			// day is inserted as given, with no formatting.
			content = "昵称已修改过，" + day + "之后才能再次修改";
			sure = "知道了";
			// Cancel still goes to the caller's listener, which must tell the two buttons apart by
			// view.
			cancel = "联系客服";
		} else if (type.equals("2")) {
			content = "头像只能修改一次，确定要修改吗？";
			sure = "修改";
		} else if (type.equals("3")) {
			content = "头像已修改过，" + day + "之后才能再次修改";
			sure = "知道了";
			cancel = "联系客服";
		} else if (type.equals("4")) {
			content = "关闭后将收不到新消息的通知，确定关闭吗？";
			sure = "关闭";
		} else if (type.equals("5")) {
			content = "这是该分类下的最后一个产品，操作后该分类下将没有产品，确定继续吗？";
			sure = "确定";
		} else if (type.equals("6")) {
			content = "内容还未发送，确定放弃编辑吗？";
			sure = "放弃";
		}
		mWarmContentText.setText(content);
		mSureText.setText(sure);
		mCancelText.setText(cancel);
	}
}
