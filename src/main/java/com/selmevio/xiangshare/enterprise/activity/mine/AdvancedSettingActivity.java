/*
 * Shows the user's email as formatted by Utils.parEmail, along with a scheduled email-receiving
 * setting (an on/off toggle plus a time of day) that is kept on the server through
 * HTTP_SETTINGSENIOR. The same request both reads and writes. While isGetData is true it sends
 * only the credentials and email and uses the reply to fill in the toggle and time. After the flag
 * drops, every later call also sends is_feed_status and feed_time. A save happens when the toggle
 * is turned off or a time is confirmed in the dialog; turning the toggle on by itself only shows
 * the time row.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级设置
 */
public class AdvancedSettingActivity extends BaseActivity implements View.OnClickListener {


    private TextView mBackText;

    private RelativeLayout mRightRL;  //右边布局

    private TextView mEmailText; //email地址

    private ToggleButton mBackToggleBtn; //收信时间开关

    private TextView mTimeText; //时间文字显示

    private TextView mBottomTextTip; //底部提示文字

    private RelativeLayout mSettingTimeRL; //时间设置布局

    /**
     * True until the first successful response. If the first request fails the flag stays true, so
     * the next call is again a plain read rather than a save.
     */
    private Boolean isGetData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_setting_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mRightRL = (RelativeLayout) findViewById(R.id.mRightRL);
        mEmailText = (TextView) findViewById(R.id.mEmailText);
        mBackToggleBtn = (ToggleButton) findViewById(R.id.mBackToggleBtn);
        mTimeText = (TextView) findViewById(R.id.mTimeText);
        mBottomTextTip = (TextView) findViewById(R.id.mBottomTextTip);
        mSettingTimeRL = (RelativeLayout) findViewById(R.id.mSettingTimeRL);

        mEmailText.setText(Utils.parEmail(FSCTApplication.getUserData("email")));
        mBackToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on sends nothing; the setting is saved only once a time is
                // confirmed. Turning it off hides the time row first, so the save that follows
                // sees the row as GONE and sends is_feed_status "0".
                if (isChecked) { //打开
                    mSettingTimeRL.setVisibility(View.VISIBLE);
                    mBottomTextTip.setVisibility(View.VISIBLE);
                } else { //关闭
                    mSettingTimeRL.setVisibility(View.GONE);
                    mBottomTextTip.setVisibility(View.GONE);
                    getRequestAndShowDialog();
                }
            }
        });
        mBackText.setOnClickListener(this);
        mRightRL.setOnClickListener(this);
        mSettingTimeRL.setOnClickListener(this);
        getRequestAndShowDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read from user data on every resume, not only in onCreate, so changes made while this
        // screen was hidden appear when it returns.
        mEmailText.setText(Utils.parEmail(FSCTApplication.getUserData("email")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText: //关闭
                finish();
                break;
            case R.id.mRightRL:
                Intent mIntent = new Intent(this, ChangeEmailActivity.class);
                startActivity(mIntent);
                break;
            case R.id.mSettingTimeRL: //设置接收时间
                getTimeAndData();
                break;
        }
    }


    /**
     * Builds and shows a dialog with a TimePicker. Confirm writes the chosen time to mTimeText and
     * then calls the request method; cancel just closes the dialog.
     */
    public void getTimeAndData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.date_time_dialog, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        builder.setTitle("\u8bf7\u8bbe\u7f6e\u90ae\u4ef6\u63a5\u6536\u65f6\u95f4");
        builder.setView(view);
        builder.setPositiveButton("\u786e  \u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // 获取日历对象，用当前日期初始化该对象
                try {
                    Calendar cal_now = Calendar.getInstance();
                    cal_now.set(Calendar.SECOND, 0);
                    cal_now.set(Calendar.MILLISECOND, 0);
                    // 设置为24小时制
                    timePicker.setIs24HourView(true);
                    // 获取时间
                    String time = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
                    // Hour and minute are joined without padding, so 9 and 5 give "9:5". This
                    // exact text is what feed_time later sends.
                    mTimeText.setText("" + time);
                    // If the first read has already succeeded, this call saves. Otherwise it is
                    // still a read, and the new time and toggle state are not sent.
                    getRequestAndShowDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNeutralButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void getRequestAndShowDialog() {
        // ACTION is assigned here rather than by each caller, so every path into this method uses
        // the same action.
        ACTION = "AdvancedSettingActivity";
        super.getRequestAndShowDialog();
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            mObject.put("token", FSCTApplication.getUserData("token"));
            mObject.put("email", FSCTApplication.getUserData("email"));
            if (!isGetData) {
                // The on/off state is taken from the time row's visibility, not from the
                // ToggleButton; the checked-change listener keeps the two in step.
                if (mSettingTimeRL.getVisibility() == View.VISIBLE) {
                    mObject.put("is_feed_status", "1");
                } else {
                    mObject.put("is_feed_status", "0");
                }
                mObject.put("feed_time", mTimeText.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inherited hashMap is reused, and both keys are overwritten on each call. sign is the
        // MD5 of the same param string.
        hashMap.put("param", mObject.toString());
        hashMap.put("sign", MD5Util.ToMD5(mObject.toString()));

        VolleyRequest.RequestPost(this, Common.HTTP_SETTINGSENIOR, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    ResultBean rb = MoreAPI.getLoginJson(result.trim());
                    // A null result or a status other than "1" ends here. The server message is
                    // toasted only when a result was parsed, and isGetData is left as it was.
                    if (rb == null || !rb.getStatus().equals("1")) {
                        if (rb != null && !rb.getStatus().equals("1")) {
                            ToastUtils.showTextToast(AdvancedSettingActivity.this, rb.getErrorMsg());
                        }
                        return;
                    }
                    // Only the first successful reply is treated as a read. Later replies to saves
                    // are checked for errors and otherwise ignored.
                    if (isGetData) {
                        isGetData = false;
                        // The read reply only ever switches the toggle on. For any other
                        // is_feed_status the controls stay as the layout left them, and feed_time
                        // is shown only in the on case.
                        if (rb.getResultMap().get("is_feed_status").equals("1")) {
                            // If this changes the toggle, the listener above runs with isChecked
                            // true, which only shows the rows and sends nothing, so loading the
                            // saved state does not start a save.
                            mBackToggleBtn.setChecked(true);
                            mSettingTimeRL.setVisibility(View.VISIBLE);
                            mBottomTextTip.setVisibility(View.VISIBLE);
                            mTimeText.setText("" + rb.getResultMap().get("feed_time"));
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                getDissmissDialog();
            }
        });
    }
}
