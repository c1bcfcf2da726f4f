/*
 * Lists opinion posts for one product, passed in as the "proid" extra, under a header showing that
 * product's image, blurred background and name, and lets the user like or unlike each post. Every
 * network call goes through getRequestAndShowDialog, and the inherited ACTION field picks one of
 * two requests: "AboutOpinionActivity" fetches a page of posts and "mGoodLL" toggles a like. The
 * response callback checks ACTION again to choose the parser and the update, so ACTION must be set
 * before each call. Pull-to-refresh restarts at page 1, and load-more asks for the page number
 * that the previous successful fetch advanced to.
 */
package com.selmevio.xiangshare.enterprise.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.back.NewsListDetailsActivity;
import com.selmevio.xiangshare.enterprise.adapter.AboutOpinionAdapter;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.FastBlurUtil;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于观点界面
 */
public class AboutOpinionActivity extends BaseActivity implements View.OnClickListener,MyListView.MyListViewListener{

    private String TAG = AboutOpinionActivity.class.getSimpleName();

    private TextView mBackText;

    private ImageView mProductImg; //产品图标

    private ImageView mProductBackgroundImg; //模糊产品背景

    private TextView mNameText; //产品名称

    private TextView mNoContentText;  //没有内容text

    private MyListView mListView;

    private View headView;

    private AboutOpinionAdapter adapter;

    private ArrayList<NewsBean> list;

    /**
     * Next page number to request. It starts at 1, refresh resets it to 1, and it goes up by one
     * only when a response fills a whole page.
     */
    private int page = 1;

    private RelativeLayout mTopRL;

    /**
     * Product id from the launching intent. When Utils.isNull is true for it, onCreate sends no
     * request and the list stays empty.
     */
    private String proid = "";

    /**
     * Id of the post whose like button was tapped last. The success callback reads it again to
     * find the list entries to flip.
     */
    private String msg_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_opinion_layout);
        mBackText = (TextView) findViewById(R.id.mBackText);
        mListView = (MyListView) findViewById(R.id.mListView);
        mNoContentText = (TextView) findViewById(R.id.mNoContentText);
        headView = LayoutInflater.from(this).inflate(R.layout.head_about_opinion_layout, null);
        mProductImg = (ImageView) headView.findViewById(R.id.mProductImg);
        mProductBackgroundImg = (ImageView) headView.findViewById(R.id.mProductBackgroundImg);
        mNameText = (TextView) headView.findViewById(R.id.mNameText);
        mTopRL = (RelativeLayout) headView.findViewById(R.id.mTopRL);
        proid = getIntent().getStringExtra("proid");

        // Load-more starts off. It is switched on only after a response shows a full page, so the
        // list cannot page before the first result arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setRefreshTime();
        mListView.addHeaderView(headView);

        list = new ArrayList<NewsBean>();
        adapter = new AboutOpinionAdapter(this,this);
        adapter.setList(list);
        mListView.setAdapter(adapter);

        mBackText.setOnClickListener(this);
        if (!Utils.isNull(proid)){
            ACTION = "AboutOpinionActivity";
            getRequestAndShowDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mBackText: //关闭
                finish();
                break;
            // The view's tag is cast to Integer and used directly as an index into list.
            case R.id.mLookMoreText: //查看历史观点
                Intent mIntent = new Intent(this,NewsListDetailsActivity.class);
                mIntent.putExtra("msg_id", list.get((Integer) v.getTag()).getMsg_id());
                startActivity(mIntent);
                break;
            case R.id.mGoodLL: //点赞
                // Here the tag is the post's msg_id string itself, which the like response uses to
                // find the entries to toggle.
                msg_id = (String) v.getTag();
                ACTION = "mGoodLL";
                getRequestAndShowDialog();
                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        page = 1;
        ACTION = "AboutOpinionActivity";
        getRequestAndShowDialog();
    }

    /**
     * Does not change page, because the previous successful fetch already advanced it to the next
     * page.
     */
    @Override
    public void onLoadMore(int id) {
        ACTION = "AboutOpinionActivity";
        getRequestAndShowDialog();
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("token", FSCTApplication.getUserData("token"));
            mObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            // Both requests carry token and merchantid. A like sends msg_id with status "1" to
            // HTTP_SETOPERATINGMSG, and a fetch sends page, proid and status "0" to HTTP_GETMSG.
            // If a put throws, the partly built object is still sent.
            if (ACTION.equals("mGoodLL")){
                mObject.put("msg_id",msg_id);
                HTTP_URL = Common.HTTP_SETOPERATINGMSG;
                mObject.put("status","1");
            }else{
                HTTP_URL = Common.HTTP_GETMSG;
                mObject.put("page", "" + page);
                mObject.put("status","0");
                mObject.put("proid", proid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inherited hashMap is reused across calls, so these two keys overwrite the previous
        // request's values. sign is the MD5 of the exact param string, so both come from the same
        // toString result.
        hashMap.put("param", mObject.toString());
        hashMap.put("sign", MD5Util.ToMD5(mObject.toString()));

        VolleyRequest.RequestPost(this, HTTP_URL,ACTION, hashMap, new VolleyInterFace(this, VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                // Messages 0 and 1 go to the list's handler on success and on error alike, before
                // any parsing, so the list hears that the request ended whatever the outcome.
                mListView.cHandler.sendEmptyMessage(0);
                mListView.cHandler.sendEmptyMessage(1);
                if (!Utils.isNull(result)) {
                    ResultBean rB;
                    // The parser depends on ACTION: product details for a fetch, and
                    // MoreAPI.getLoginJson for a like.
                    if (ACTION.equals("AboutOpinionActivity")){
                         rB = MoreAPI.getProductionDetails(result.trim());
                    }else{
                         rB = MoreAPI.getLoginJson(result.trim());
                    }
                    // A null bean or a status other than "1" stops here. The server message is
                    // toasted only when the bean exists, and the list and page are left unchanged.
                    if (rB == null || !rB.getStatus().equals("1")) {
                        if (rB != null && !rB.getStatus().equals("1")) {
                            ToastUtils.showTextToast(AboutOpinionActivity.this, rB.getErrorMsg());
                        }
                        return;
                    }
                    if(ACTION.equals("AboutOpinionActivity")){
                        // Only the first page clears the list and refreshes the header from the
                        // result map; later pages append.
                        if (page == 1) {
                            list.clear();
                            setContent(rB.getResultMap());
                        }
                        // An empty first page hides the header block and the list and shows the
                        // no-content text. An empty later page changes nothing visible.
                        if (rB.getNewsList() != null && rB.getNewsList().size() > 0) { //有数据
                            if (page == 1){
                                mTopRL.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.VISIBLE);
                                mNoContentText.setVisibility(View.GONE);
                            }
                            list.addAll(rB.getNewsList());
                        } else { //无数据
                            if (page == 1){
                                mTopRL.setVisibility(View.GONE);
                                mNoContentText.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // Fewer items than page × 5 means the last page came back short. For
                        // example, page 2 with 8 items (8 < 10) turns load-more off, while page 1
                        // with 5 items (5 < 5 is false) moves page to 2 and turns it on.
                        if(adapter.getCount() < page * 5) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            page++;
                            mListView.setPullLoadEnable(true);
                        }
                    }else{
                        // A like response carries no counts, so the new state is computed locally
                        // by flipping every entry whose msg_id matches.
                        if (list != null && list.size() > 0){
                            for (int i = 0; i < list.size(); i++){
                                if (list.get(i).getMsg_id().equals(msg_id)){
                                    // A liked entry loses one like and becomes "0", e.g. "3" goes
                                    // to "2". Otherwise a non-empty, non-zero count gains one ("4"
                                    // goes to "5"), an empty or "0" count becomes "1", and the
                                    // entry is then marked "1".
                                    if (list.get(i).getLike_status().equals("1")){
                                        int num = Integer.valueOf(list.get(i).getLike_num());
                                        num--;
                                        list.get(i).setLike_num("" + num);
                                        list.get(i).setLike_status("0");
                                    }else{
                                        if (!Utils.isNull(list.get(i).getLike_num()) && !list.get(i).getLike_num().equals("0")){
                                            int num = Integer.valueOf(list.get(i).getLike_num());
                                            num++;
                                            list.get(i).setLike_num("" + num);
                                        }else{
                                            list.get(i).setLike_num("1");
                                        }
                                        list.get(i).setLike_status("1");
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                getDissmissDialog();
                mListView.cHandler.sendEmptyMessage(0);
                mListView.cHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Fills the header from the product map, with the image URL under "img" and the name under
     * "name". A null map leaves the header untouched.
     */
    public void setContent(HashMap<String,String> hashMap){
        if (hashMap != null){
            ImageLoader.getInstance().displayImage(hashMap.get("img"),mProductImg);
            mNameText.setText(hashMap.get("name"));
            // The blurred bitmap is built on a new thread from FastBlurUtil.GetUrlBitmap with
            // argument 10. It is set on the image view only through FSCTApplication.runOnUIThread,
            // because views must be changed on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap btm = FastBlurUtil.GetUrlBitmap(hashMap.get("img"),10);
                    FSCTApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mProductBackgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mProductBackgroundImg.setImageBitmap(btm);
                        }
                    });
                }
            }).start();
        }
    }
}
