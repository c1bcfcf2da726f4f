/*
 * Shows the feedback and company information screen: a two-page header pager with dot indicators,
 * a category list, and rows for the official website, the customer service phone and opening the
 * feedback conversation. onCreate builds the views in initUI, adds the dots and page listener in
 * setTopLayout, attaches an initially empty list to the adapter, then sends one request whose
 * reply fills the header fields through setContent and replaces the list contents. onClick serves
 * this screen's rows and also the mProductItemRL and mLookMoreRL clicks, which carry their data in
 * the view tag. The url field links the reply to the website click: it holds home_page, and the
 * row is disabled when that is empty.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.NoNoticeBaseActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.back.CommunicationActivity;
import com.selmevio.xiangshare.enterprise.adapter.MainInformationClassAdapter;
import com.selmevio.xiangshare.enterprise.bean.CategoryBean;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.utils.NonScrollListView;
import com.selmevio.xiangshare.enterprise.view.utils.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class OpinionBackActivity extends NoNoticeBaseActivity implements View.OnClickListener{

    private String TAG = OpinionBackActivity.class.getSimpleName();

    private RelativeLayout mBackRL, mOfficialWebsiteRL, mCustomerServicePhoneRL;

    private TextView mOpinionBackText, mPhoneText,  mIntroduceText, mCompanyText;

    private NonScrollListView mListView;
    private LinearLayout mNumLayout;
    private MainInformationClassAdapter adapter;
    private ArrayList<CategoryBean> list;
    private ImageView mHomePagerRightImg;
    /**
     * Holds home_page from the last reply; it stays empty until then, and is what the official
     * website click forwards.
     */
    private String url = "";

    // 引导页索引
    private ViewPager mViewPager; // Android扩展包中的滑动组件，重要哦
    /**
     * Page views in page order: index 0 is the company header page, index 1 the introduction page;
     * the pager adapter and the dot logic both index into it.
     */
    private ArrayList<View> mViewList = new ArrayList<>(); // 将引导页的视图装在数组中
    private RoundImageView mTopImg;
    private Button mPreSelectedBt;
    private MyPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_back_layout);
        // initUI must run first, because setTopLayout reads mViewList, mNumLayout and mViewPager,
        // which initUI fills in.
        initUI();
        setTopLayout();
        list = new ArrayList<>();
        adapter = new MainInformationClassAdapter(this, this);
        // The adapter shares this list object, so the request callback refreshes the screen by
        // clearing and refilling it in place and calling notifyDataSetChanged rather than by
        // replacing it.
        adapter.setList(list);
        mListView.setAdapter(adapter);

        mBackRL.setOnClickListener(this);
        mOfficialWebsiteRL.setOnClickListener(this);
        mCustomerServicePhoneRL.setOnClickListener(this);
        mOpinionBackText.setOnClickListener(this);

        getRequestAndShowDialog();
    }


    private void initUI() {
        mBackRL                 = (RelativeLayout) findViewById(R.id.mBackRL);
        mOfficialWebsiteRL      = (RelativeLayout) findViewById(R.id.mOfficialWebsiteRL);
        mPhoneText              = (TextView) findViewById(R.id.mPhoneText);
        mListView               = (NonScrollListView) findViewById(R.id.mListView);
        mOpinionBackText        = (TextView) findViewById(R.id.mOpinionBackText);
        mViewPager              = (ViewPager) findViewById(R.id.mViewPager);
        mHomePagerRightImg      = (ImageView) findViewById(R.id.mHomePagerRightImg);
        mCustomerServicePhoneRL = (RelativeLayout) findViewById(R.id.mCustomerServicePhoneRL);

        mBackRL.setFocusable(true);
        mBackRL.setFocusableInTouchMode(true);
        // Gives the back row focus from the start, so no other focusable view on the screen takes
        // the initial focus.
        mBackRL.requestFocus();

        // Both pages are inflated once and kept; the header and introduction widgets are looked up
        // inside them before they join the pager, which is why setContent can fill them whenever
        // the reply arrives.
        View oneView = getLayoutInflater().inflate(R.layout.pager_opinion_back_three_layout, null);
        View twoView = getLayoutInflater().inflate(R.layout.pager_opinion_back_two_layout, null);
        mTopImg      = (RoundImageView) oneView.findViewById(R.id.mTopImg);
        mCompanyText = (TextView) oneView.findViewById(R.id.mCompanyText);
        mIntroduceText = (TextView) twoView.findViewById(R.id.mIntroduceText);

        mViewList.add(oneView);
        mViewList.add(twoView);
        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        // 头部导航栏小圆点
        mNumLayout = (LinearLayout) findViewById(R.id.mPointLL);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            // Opens the conversation screen with from and main_id "1", the same main_id the
            // feedback index request sends.
            case R.id.mOpinionBackText: // 意见反馈
                intent.setClass(this, CommunicationActivity.class);
                intent.putExtra("from", "OpinionBackActivity");
                intent.putExtra("main_id", "1");
                startActivity(intent);
                break;
            case R.id.mBackRL:
                finish();
                break;
            case R.id.mOfficialWebsiteRL: // 官方网站
                // setContent disables this row when home_page is empty; before the first reply,
                // url still holds its empty initial value.
                intent.setClass(this, UserAgreementActivity.class);
                intent.putExtra("from", "officialWebsite");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.mCustomerServicePhoneRL: // 客服热线
                // Dials the number shown in mPhoneText, which setContent fills from
                // contact_number.
                Utils.callPhone(this, mPhoneText.getText().toString().trim());
                break;
            case R.id.mProductItemRL: // 根据pro_id 跳转到详情页面
                // The tag holds the product id as a String; an empty or missing id opens nothing.
                String pro_id = (String) v.getTag();
                if(!Utils.isNull(pro_id)){
                    intent = new Intent(this, ApplicationActivity.class);
                    intent.putExtra("pro_id", pro_id);
                    startActivity(intent);
                }
                break;
            case R.id.mLookMoreRL: // 查看更多
                String content = (String) v.getTag();
                // The tag is expected as "cate_id,title"; for example "12,News" opens the
                // more-items screen with cate_id "12" and title "News", and both parts must be
                // non-empty.
                if(!Utils.isNull(content) && content.contains(",")){
                    String cate[] = content.split(",");
                    if(!Utils.isNull(cate[0]) && !Utils.isNull(cate[1])){
                        intent.setClass(this, MainInformationMoreActivity.class);
                        intent.putExtra("cate_id", cate[0]);
                        intent.putExtra("title", cate[1]);
                        startActivity(intent);
                    }
                }
                break;
            default:
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setTopLayout(){
        // Adds one small Button per page as a dot indicator, each layout_x_20 square with
        // layout_x_10 margins on the left and right; the first starts blue to match the pager's
        // initial page 0.
        for( int i = 0 ; i < mViewList.size() ; i ++){
            Button bt = new Button(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int)(getResources().getDimension(R.dimen.layout_x_20)),
                    (int)(getResources().getDimension(R.dimen.layout_x_20)));
            layoutParams.setMargins((int)(getResources().getDimension(R.dimen.layout_x_10)), 0,
                    (int)(getResources().getDimension(R.dimen.layout_x_10)), 0);  // left, top，right，bottom

            bt.setLayoutParams(layoutParams);
            if( i == 0 ){
                bt.setBackgroundResource(R.mipmap.point_blue);
            } else {
                bt.setBackgroundResource(R.mipmap.point_white);
            }

            mNumLayout.addView(bt);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Written for exactly two dots: page 0 highlights dot 0 and every other position
                // highlights dot 1, so adding a page to mViewList needs this block changed to
                // match.
                if( position == 0){

                    Button currentBt = (Button)mNumLayout.getChildAt(0);
                    currentBt.setBackgroundResource(R.mipmap.point_blue);

                    Button currentBt2 = (Button)mNumLayout.getChildAt(1);
                    currentBt2.setBackgroundResource(R.mipmap.point_white);

                } else {

                    Button currentBt = (Button)mNumLayout.getChildAt(0);
                    currentBt.setBackgroundResource(R.mipmap.point_white);

                    Button currentBt2 = (Button)mNumLayout.getChildAt(1);
                    currentBt2.setBackgroundResource(R.mipmap.point_blue);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Serves the prebuilt views from mViewList instead of inflating new ones, so a destroyed page
     * is just removed and later re-added with its contents intact.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() { // 获取View的总数
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) { // 初始化item视图
            Log.i("INFO", "instantiate item:" + position);
            // 将pager切换页的view对象加到ViewPager组件
            ((ViewPager) container).addView(mViewList.get(position), 0);
            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            return mViewList.get(position); // 返回引导页中的视图
        }

        @Override
        public void destroyItem(View container, int position, Object object) { // 销毁item视图
            Log.i("INFO", "destroy item:" + position);
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object; // 这句话要写上
        }

    }

    public void setContent(HashMap<String, String> hashMap){
        // A null map leaves every field as it was.
        if(hashMap != null){
            url = hashMap.get("home_page");
            if(Utils.isNull(url)){
                // No home_page means no arrow and a disabled website row, so the click that would
                // open an empty url is not delivered.
                mHomePagerRightImg.setVisibility(View.GONE);
                mOfficialWebsiteRL.setEnabled(false);
            } else {
                mHomePagerRightImg.setVisibility(View.VISIBLE);
                mOfficialWebsiteRL.setEnabled(true);
            }
            // header_img fills the round image on the first pager page; nickname and desc fill the
            // text on the first and second pages.
            FSCTApplication.setImageLoader(mTopImg, hashMap.get("header_img"), 0, 0);
            mCompanyText.setText(hashMap.get("nickname"));
            mIntroduceText.setText(hashMap.get("desc"));
            mPhoneText.setText(hashMap.get("contact_number"));

        }
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        // ACTION is assigned after the base call; the callback does not read it, but it is passed
        // to RequestPost.
        ACTION = "OpinionBackActivity";
        JSONObject object = new JSONObject();
        try {

            object.put("main_id", "1");
            object.put("token", FSCTApplication.getUserData("token") );
            // memberid is filled from the stored merchantid value.
            object.put("memberid", FSCTApplication.getUserData("merchantid") );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // param is the JSON text and sign is MD5Util.ToMD5 of the same text, both written into the
        // inherited hashMap, replacing earlier values under those keys.
        hashMap.put("param", object.toString());
        hashMap.put("sign", MD5Util.ToMD5(object.toString()) );
        VolleyRequest.RequestPost(this, Common.HTTP_FEEDBACKINDEX, ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if(!Utils.isNull(result)){
                    ResultBean resultBean = MoreAPI.getSearchMainDetails(result.trim());
                    if(resultBean != null && resultBean.getStatus().equals("1")){
                        setContent(resultBean.getResultMap());
                        // The list is cleared even when the reply has no categories, so an empty
                        // reply empties the list instead of keeping old entries.
                        list.clear();
                        if(resultBean.getCategoryBeanArrayList() != null && resultBean.getCategoryBeanArrayList().size() > 0){
                            list.addAll(resultBean.getCategoryBeanArrayList());
                        }
                        adapter.notifyDataSetChanged();

                    } else if(resultBean != null && !resultBean.getStatus().equals("1")){
                        ToastUtils.showTextToast(OpinionBackActivity.this, resultBean.getErrorMsg());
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
