/*
 * Shows the password management menu, whose only option opens the login password reset screen; the
 * back text closes this screen.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.R;

/**
 * 密码管理界面
 */
public class PasswordManageActivity extends BaseActivity implements View.OnClickListener{

    private TextView mBackText;
    private RelativeLayout mResetLoginPasswordRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manage);

        mBackText = (TextView) findViewById(R.id.mBackText);
        mResetLoginPasswordRL = (RelativeLayout) findViewById(R.id.mResetLoginPasswordRL);

        mBackText.setOnClickListener(this);
        mResetLoginPasswordRL.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks from any view not listed fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.mBackText:
                finish();
                break;
            // Starts the reset screen on top of this one without finishing it, so going back from
            // there returns here.
            case R.id.mResetLoginPasswordRL:

                Intent intent = new Intent(this, ResetLoginPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
