package com.selmevio.xiangshare.enterprise;

/**
 * 基类：加载框、"activity_finish"广播、按ACTION取消请求，都在NoNoticeBaseActivity中
 */
public class BaseActivity extends NoNoticeBaseActivity {
}
