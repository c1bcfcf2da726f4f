/*
 * Shows a simple about screen with two tappable text views. The back text closes the screen, and
 * the service-terms text opens UserAgreementActivity. Both clicks go through one onClick switch
 * keyed on the view id.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBackText;

    private TextView mServiceText; //服务条款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mServiceText = (TextView) findViewById(R.id.mServiceText);
        mBackText.setOnClickListener(this);
        mServiceText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackText:
                finish();
                break;
            case R.id.mServiceText:
                Intent mIntent = new Intent(this, UserAgreementActivity.class);
                // The "from" extra is set to "agree" and is the only extra passed to the terms
                // screen.
                mIntent.putExtra("from", "agree");
                startActivity(mIntent);
                break;
        }
    }
}
