/*
 * Shows and edits the merchant's push notification settings: a master switch plus sound and
 * vibration switches, whose selected state is set from the server's reply. Every request goes
 * through getRequestAndShowDialog, which reads the shared ACTION field to decide between a plain
 * fetch ("getContent", at creation and on every resume) and a request that also sends the current
 * receive, voice and vibration values. Each successful reply is applied by setShowSetting, which
 * updates the switches, shows or hides the sound and vibration rows, starts or stops JPush and,
 * when notifications are on, rebuilds notification style 1 through setStyleBasic. Turning the
 * master switch off first asks for confirmation in a popup, and the popup's buttons are handled in
 * onClick.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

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
import com.selmevio.xiangshare.enterprise.view.base.DeleteProductWarmPopupWindow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements View.OnClickListener{

    private String TAG  = NotificationActivity.this.getClass().getSimpleName();

    private TextView mBackText, mVoiceToggleBtn, mShakeToggleBtn, mNotificationBtn, mBindPhoneText;
    private LinearLayout mContentIntegrationLL;
    private DeleteProductWarmPopupWindow deleteProductWarmPopupWindow;
    private RelativeLayout mVoiceRL, mShakeRL;

    /**
     * Values sent to the server as "1" (on) or "0" (off); setShowSetting copies reply values into
     * them, and onClick overwrites only the one being toggled just before sending, so the other
     * two go out unchanged.
     */
    private String receive = "1";// 通知开关 默认1 开启
    private String voice = "1";// 声音开关 默认1 开启
    private String vibration = "1";// 震动开关 默认1 开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_layout);

        mBackText             = (TextView) findViewById(R.id.mBackText);
        mVoiceToggleBtn       = (TextView) findViewById(R.id.mVoiceToggleBtn);
        mShakeToggleBtn       = (TextView) findViewById(R.id.mShakeToggleBtn);
        mNotificationBtn      = (TextView) findViewById(R.id.mNotificationBtn);
        mContentIntegrationLL = (LinearLayout) findViewById(R.id.mContentIntegrationLL);
        mBindPhoneText        = (TextView) findViewById(R.id.mBindPhoneText);
        mVoiceRL              = (RelativeLayout) findViewById(R.id.mVoiceRL);
        mShakeRL              = (RelativeLayout) findViewById(R.id.mShakeRL);

        // The popup gets this activity as its second argument; the mCancelText and mSureText cases
        // in onClick are the handling for the popup shown from the mNotificationBtn case.
        deleteProductWarmPopupWindow = new DeleteProductWarmPopupWindow(this, this);

        mBackText.setOnClickListener(this);
        mContentIntegrationLL.setOnClickListener(this);
        mShakeToggleBtn.setOnClickListener(this);
        mVoiceToggleBtn.setOnClickListener(this);
        mNotificationBtn.setOnClickListener(this);

        // 初始获取数据
        ACTION = "getContent";
        // With ACTION set to getContent the request carries only merchantid and token, so it reads
        // the settings without changing them.
        getRequestAndShowDialog();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.mBackText:
                finish();
                break;
            case R.id.mNotificationBtn:
                // Selection mirrors the server's state, so a selected switch means notifications
                // are currently on and this click asks to turn them off; nothing is sent until the
                // popup is confirmed.
                if(mNotificationBtn.isSelected()){// 是选中的状态  向左滑动 推送通知开关 mNotificationBtn

                    // 弹出关闭推送的确认框
                    deleteProductWarmPopupWindow.setCanModifyImgDay("4", "");
                    deleteProductWarmPopupWindow.showAtLocation(mBackText, Gravity.CENTER, 0, 0);

                }else{ //非选中的状态 向右滑动  开启推送通知开关 mNotificationBtn
                    // 开启推送 1
                    receive = "1";
                    // The switch is not flipped here; its look changes only when the reply reaches
                    // setShowSetting.
                    ACTION = "mNotificationBtn";
                    getRequestAndShowDialog();
                }
                break;
            case R.id.mVoiceToggleBtn:
                // Example: with sound currently on (selected), the click sends voice "0" together
                // with the unchanged receive and vibration values; the switch updates only after
                // the server answers.
                if(mVoiceToggleBtn.isSelected()){ // 以为着滑动之前是选中的状态，关闭声音开关 mVoiceToggleBtn
                    //关闭声音
                    voice = "0";
                }else{// 开启声音
                    voice = "1";
                }
                ACTION = "mVoiceToggleBtn";
                getRequestAndShowDialog();
                break;
            case R.id.mShakeToggleBtn:

                if(mShakeToggleBtn.isSelected()){// 以为着滑动之前是选中的状态，关闭震动开关 mShakeToggleBtn

                    //关闭震动
                    vibration = "0";

                }else{ //非选中的状态 向右滑动  开启震动开关 mShakeToggleBtn

                    //开启震动
                    vibration = "1";

                }
                ACTION = "mShakeToggleBtn";
                getRequestAndShowDialog();
                break;
            case R.id.mContentIntegrationLL: // 贴心的小功能，敬请期待
                ToastUtils.showTextToast(this, "贴心的小功能，敬请期待哦");
                break;
            case R.id.mCancelText: // 关闭
                // Cancelling keeps notifications on, so the master switch is marked selected again
                // and no request is sent.
                mNotificationBtn.setSelected(true);
                if (deleteProductWarmPopupWindow != null)
                    deleteProductWarmPopupWindow.dismiss();
                break;
            case R.id.mSureText: // 确定
                if (deleteProductWarmPopupWindow != null)
                    deleteProductWarmPopupWindow.dismiss();
                // 关闭推送
                receive = "0";
                // Only after confirmation is receive "0" sent; the reply then goes through
                // setShowSetting, which stops JPush and hides the sound and vibration rows.
                ACTION = "mNotificationBtn";
                getRequestAndShowDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the settings each time the screen returns to the foreground, so the switches
        // show the server's current values.
        ACTION = "getContent";
        getRequestAndShowDialog();
    }

    @Override
    public void getRequestAndShowDialog() {
        // The base-class step runs only for the fetch; toggle requests skip it, while both paths
        // call getDissmissDialog when the reply or error arrives.
        if (ACTION.equals("getContent")) {
            super.getRequestAndShowDialog();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("merchantid", FSCTApplication.getUserData("merchantid") );
            object.put("token", FSCTApplication.getUserData("token") );
            // Fetch requests omit the three switch values; toggle requests send all three, so the
            // server gets the complete setting each time.
            if(!ACTION.equals("getContent")){
                object.put("receive", receive);
                object.put("voice", voice);
                object.put("vibration", vibration);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // hashMap is inherited and reused between requests; param and sign are overwritten each
        // time, and sign is MD5Util.ToMD5 of exactly the param text, so both must come from the
        // same string.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()) );
        VolleyRequest.RequestPost(this, Common.HTTP_SETTINGNOTICE, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if(!Utils.isNull(result)){
                    ResultBean resultBean = MoreAPI.getLoginJson(result.trim());
                    // Every action ends in the same setShowSetting call when status is "1" and a
                    // result map exists; any other status shows the server's error message as a
                    // toast, and an empty result or null bean is ignored.
                    if(resultBean != null && resultBean.getStatus().equals("1")){
                        if(ACTION.equals("getContent")){
                            if(resultBean.getResultMap() != null){
                                setShowSetting(resultBean.getResultMap());
                            }

                        } else if(ACTION.equals("mNotificationBtn")){ // 推送通知
                            if(resultBean.getResultMap() != null){
                                setShowSetting(resultBean.getResultMap());
                            }
                        } else if(ACTION.equals("mVoiceToggleBtn")){ // 声音
                            if(resultBean.getResultMap() != null){
                                setShowSetting(resultBean.getResultMap());
                            }
                        } else if(ACTION.equals("mShakeToggleBtn")){ // 震动
                            if(resultBean.getResultMap() != null){
                                setShowSetting(resultBean.getResultMap());
                            }
                        }
                    } else if (resultBean != null) {
                        ToastUtils.showTextToast(NotificationActivity.this, resultBean.getErrorMsg());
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
     * 显示设置
     */
    public void setShowSetting(HashMap<String, String> hashMap){
        // Precondition: the map must hold receive, and when receive is "1" also voice and
        // vibration, since their values are compared without a null check.
        if( hashMap.get("receive").equals("1") ){
            //恢复推送
            if (JPushInterface.isPushStopped(getApplicationContext())) {
                // resumePush is called only when JPush reports itself stopped, which is the state
                // the off branch below leaves it in.
                JPushInterface.resumePush(getApplicationContext());
            }

            //当收到通知，开启声音或震动
            receive = "1";
            mNotificationBtn.setSelected(true);
            mShakeRL.setVisibility(View.VISIBLE);
            mVoiceRL.setVisibility(View.VISIBLE);

            // 声音开关
            if( hashMap.get("voice").equals("1") ){ // 1开启声音
                mVoiceToggleBtn.setSelected(true);
                // 开启声音
                voice = "1";

            } else{ // 关闭声音
                mVoiceToggleBtn.setSelected(false);
                // 关闭声音
                voice = "0";

            }
            // 震动开关
            if( hashMap.get("vibration").equals("1") ){ // 1开启震动
                mShakeToggleBtn.setSelected(true);
                // 开启震动
                vibration = "1";

            } else{ // 关闭震动
                mShakeToggleBtn.setSelected(false);
                // 关闭震动
                vibration = "0";

            }

            // Runs after both switches are updated because setStyleBasic reads their selected
            // state, not the map.
            setStyleBasic();
        } else{
            //在执行此方法后，极光推送将不再为你的应用提供服务
            JPushInterface.stopPush(getApplicationContext());

            //当收到通知，不开启声音或震动
            receive = "0";
            // voice and vibration keep their last values here, so switching notifications back on
            // later sends them unchanged.
            mNotificationBtn.setSelected(false);
            mShakeRL.setVisibility(View.GONE);
            mVoiceRL.setVisibility(View.GONE);

        }
    }

    // 按声音和震动开关设置编号为1的通知栏样式
    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.jpush_notification_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        // Example: sound selected and vibration not gives DEFAULT_SOUND; both selected gives
        // DEFAULT_ALL; with neither selected no branch assigns notificationDefaults, so the
        // builder keeps its initial value.
        if(mVoiceToggleBtn.isSelected() && !mShakeToggleBtn.isSelected()){
            // 声音处于开启状态，震动关闭
            builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        } else if(mShakeToggleBtn.isSelected() && !mVoiceToggleBtn.isSelected()){
            // 震动处于开启状态，声音关闭
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE;  //设置为震动
        } else if(mShakeToggleBtn.isSelected() && mVoiceToggleBtn.isSelected()){
            // 震动开关处于开启状态，声音开启
            builder.notificationDefaults = Notification.DEFAULT_ALL;  //设置为全部（声音以及震动）
        }
        // Registers the builder under id 1, replacing whatever style 1 held; it is rebuilt on
        // every reply whose receive is "1".
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

}
