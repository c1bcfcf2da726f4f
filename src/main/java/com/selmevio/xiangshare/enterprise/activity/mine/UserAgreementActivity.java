/*
 * Shows one of two pages in a WebView, chosen by the "from" extra. "officialWebsite" loads the
 * address in "url" with JavaScript on, and "agree" renders agreement HTML read from a raw
 * resource. Any other value leaves the title and the page unset.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 服务协议(from=agree)，或官方网站(from=officialWebsite，地址在url)
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBackText, mTitleText;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement_layout);
		mBackText = (TextView) findViewById(R.id.mBackText);
		mTitleText = (TextView) findViewById(R.id.mTitleText);
		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.setWebViewClient(new WebViewClient());
		mBackText.setOnClickListener(this);
		String from = getIntent().getStringExtra("from");
		// Calling equals on the constant keeps a missing extra from throwing; it simply falls
		// through both branches.
		if ("officialWebsite".equals(from)) {
			mTitleText.setText("官方网站");
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(getIntent().getStringExtra("url"));
		} else if ("agree".equals(from)) {
			mTitleText.setText("商户服务协议");
			// Renders the bundled HTML string directly instead of loading it from an address.
			mWebView.loadDataWithBaseURL(null, readAgreement(), "text/html", "utf-8", null);
		}
	}

	/**
	 * 随应用发布的协议页面
	 */
	private String readAgreement() {
		StringBuilder builder = new StringBuilder();
		// Try-with-resources closes the reader and stream even if reading fails; on an
		// IOException, whatever text was read so far, possibly none, is returned.
		try (InputStream in = getResources().openRawResource(R.raw.user_agreement);
				Reader reader = new InputStreamReader(in, "UTF-8")) {
			char[] buffer = new char[1024];
			int n;
			// read returns -1 at end of stream, which ends the loop; chunks of up to 1024 chars
			// are appended in order.
			while ((n = reader.read(buffer)) > 0) {
				builder.append(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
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
