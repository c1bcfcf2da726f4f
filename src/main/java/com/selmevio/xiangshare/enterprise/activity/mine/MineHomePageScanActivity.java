/*
 * Web preview of the merchant home page. It loads the address passed in the "from" extra into a
 * WebView with JavaScript on, and the back text closes the screen.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;

/**
 * 功能：预览商户主页，地址在from
 */
public class MineHomePageScanActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackText;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_home_page_scan_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mWebView = (WebView) findViewById(R.id.mWebView);
		// 在本页打开链接
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The extra must hold the page address; the key here is "from", not "url" as in the
		// agreement screen.
		mWebView.loadUrl(getIntent().getStringExtra("from"));
		mBackText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBackText:
			finish();
			break;
		default:
			break;
		}
	}
}
