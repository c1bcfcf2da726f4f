/*
 * Shows a news feed for one product or filtered view: a two-page header pager (cover image and
 * description), a header with the latest-reply count, and a paged list of posts with like,
 * collect, comment, reply, copy and image-viewing actions. onCreate builds both list headers and
 * the pager, reads the "proid" extra, and fires the first load. Every network call goes through
 * getRequestAndShowDialog, where the inherited ACTION string picks both the request body and how
 * the reply is applied. Click handlers record a row position (praisePosition, goodPosition,
 * answerPosition) before a request or redraw, and the reply handler reads that position again to
 * update the same NewsBean in list.
 */
package com.selmevio.xiangshare.enterprise.activity.back;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.ToastUtils;
import com.selmevio.xiangshare.enterprise.BaseActivity;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.activity.ImageActivity;
import com.selmevio.xiangshare.enterprise.adapter.NewsAdapter;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.FastBlurUtil;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.base.CopyPopupWindow;
import com.selmevio.xiangshare.enterprise.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsHomeDetailsActivity extends BaseActivity implements View.OnClickListener,MyListView.MyListViewListener,View.OnLongClickListener{
   /**
    * Back text closes the screen; right text opens the full news list for the same proid.
    */
   private TextView mBackText,mRightText;
    private MyListView mListView;
    private String TAG=NewsHomeDetailsActivity.class.getSimpleName();
	private ViewPager mViewPager;
	private NewsAdapter adapter;
    /**
     * view is the first list header (cover pager, name, blurred background) and view2 the second
     * (reply avatar and count); mBottomView is hidden in onCreate.
     */
    private View view,view2,mBottomView;
    private LinearLayout mNumLayout,mNewLL;
    private TextView mBookNameText,mNewsNumText;
    /**
     * Holds exactly two pages, added in onCreate; setTopLayout creates one indicator button per
     * entry and MyPagerAdapter serves them by index.
     */
    private ArrayList<View> mViewList=new ArrayList<View>();
    private MyPagerAdapter mPagerAdapter;
    private ImageView mTopImg,mBgImg;
    private TextView mIntroduceText;
    /**
     * Rows shown by adapter; cleared on a page-1 reply and appended on later pages, so positions
     * stored from view tags index into it.
     */
    private ArrayList<NewsBean> list;
    /**
     * Next page to request; reset to 1 on pull-refresh and advanced only after a full page
     * arrives, so onLoadMore does not change it itself.
     */
    private int page=1; //当前页
    /**
     * Either a product id or one of the markers "mItemPersonImg", "open" or "is_admin", which
     * getRequestAndShowDialog turns into a different request flag instead of sending a proid.
     */
    private String  proid="";  //商品id或筛选标记
    private ImageView mHeadImg;

    private String status="",msg_id=""; //赞/收藏操作用

    /**
     * "-1" means the tapped image belongs to the post itself; any other value is the reply message
     * id taken from the view tag, and startImageActivity resets it to "-1" after use.
     */
    private String chooseAnswerPhotoMsg="-1";
    private int chooseMinePhotoPostion;
    private Button mPreSelectedBt;
    private CopyPopupWindow copyPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_layout);
		mBackText=(TextView) findViewById(R.id.mBackText);
		mRightText=(TextView) findViewById(R.id.mRightText);
		mListView=(MyListView) findViewById(R.id.mListView);
		view= LayoutInflater.from(this).inflate(R.layout.head_product_new_details_layout, null);
        view2=LayoutInflater.from(this).inflate(R.layout.head_new_layout, null);
        mNewLL=(LinearLayout)view2.findViewById(R.id.mNewLL);
		mBottomView=view.findViewById(R.id.mBottomView);
        mBgImg=(ImageView)view.findViewById(R.id.mBgImg);
        mBottomView.setVisibility(View.GONE);
		mViewPager=(ViewPager) view.findViewById(R.id.mViewPager);
		mNumLayout=(LinearLayout) view.findViewById(R.id.mPointLL);
		mBookNameText=(TextView)	view.findViewById(R.id.mBookNameText);
		mHeadImg=(ImageView)view2.findViewById(R.id.mHeadImg);
		mNewsNumText=(TextView)view2.findViewById(R.id.mNewsNumText);
		View oneView=getLayoutInflater().inflate(R.layout.pager_opinion_back_one_layout, null);
		View twoView=getLayoutInflater().inflate(R.layout.pager_opinion_back_two_layout, null);
    	mTopImg=(ImageView)oneView.findViewById(R.id.mTopImg);
    	mIntroduceText=(TextView)twoView.findViewById(R.id.mIntroduceText);
        mViewList.add(oneView);
        mViewList.add(twoView);
        proid=getIntent().getStringExtra("proid");
        copyPopupWindow=new CopyPopupWindow(this,this);
		// Loading more starts off and is turned on only when a reply fills a whole page;
		// pull-to-refresh is always available.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mListView.setRefreshTime();
		mListView.addHeaderView(view);
        mListView.addHeaderView(view2);
		list=new ArrayList<NewsBean>();
	    // The activity passes itself as click and long-click listener, so taps inside rows land in
	    // onClick and onLongClick below.
	    adapter=new NewsAdapter(this,this,this,false,false,true);
		adapter.setList(list);
		mListView.setAdapter(adapter);

        mPagerAdapter=new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        setTopLayout();

        // Any touch on the list closes an open comment panel before the touch continues; returning
        // false lets the list still scroll and deliver clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // answerPosition is -1 when no panel is open, and the size check guards against a
                // stale position after the list was reloaded.
                if(list!=null&&list.size()>answerPosition&&answerPosition!=-1){
                    list.get(answerPosition).setIsOpenComment(false);
                    adapter.notifyDataSetChanged();
                    answerPosition=-1;
                }
                return false;
            }
        });

        mBackText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mNewLL.setOnClickListener(this);
        // ACTION must be set before each getRequestAndShowDialog call, since that method and its
        // reply callback both branch on it.
        ACTION="NewsHomeDetailsActivity";
        getRequestAndShowDialog();
    }
    @Override
    public void onClick(View v) {
    	// One Intent is created up front and each branch that navigates fills in its target and
    	// extras.
    	Intent intent=new Intent();
        switch (v.getId()) {
           case R.id.mBackText: 
        	   this.finish();
			  break;
           case R.id.mRightText:
               intent.setClass(this, NewsListActivity.class);
               intent.putExtra("proid",proid);
               startActivity(intent);
               break;
             case R.id.mAgreeServiceText:
            case R.id.mAnswerOneImg:
            case R.id.mAnswerIIIOneImg:
            case R.id.mAnswerIIITwoImg:
            case R.id.mAnswerIIIThreeImg:
            case R.id.mAnswerIIIFourImg:
            case R.id.mAnswerIIIFiveImg:
            case R.id.mAnswerIIISixImg:
            case R.id.mAnswerIIISevenImg:
                // Reply images carry the reply message id as their tag; it is kept so
                // startImageActivity opens that reply's images.
                chooseAnswerPhotoMsg=(String)v.getTag();
                startImageActivity(intent,v);
                break;
            case R.id.mOneImg:
            case R.id.mIIIOneImg:
            case R.id.mIIITwoImg:
            case R.id.mIIIThreeImg:
            case R.id.mIIIFourImg:
                // Post images carry the row position as an Integer tag, which picks the image list
                // from list.
                chooseMinePhotoPostion=(Integer)v.getTag();
                startImageActivity(intent,v);
                break;
            case R.id.mHeadImg:
                //头像点击查看用户
                String msids=(String) v.getTag();
                if(!Utils.isNull(msids)&&msids.contains("￠")){
                    String[] parts=msids.split("￠");
                    if(parts.length==2&&!parts[0].equals("-1")&&!parts[0].equals("0")){
                        intent.setClass(this,UserInformationActivity.class);
                        intent.putExtra("memberid",""+parts[0]);
                        intent.putExtra("msg_id",parts[1]);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.mGoodRL:
                if(copyPopupWindow!=null){
                    copyPopupWindow.dismiss();
                }
                // Collect toggles: the request always sends status "2", and the reply handler
                // flips collect_status from whatever it was.
                goodPosition=(Integer)v.getTag();
                if(list!=null&&list.size()>goodPosition){
                    msg_id=list.get(goodPosition).getMsg_id();
                    status="2";
                    ACTION="mGoodRL";
                    getRequestAndShowDialog();
                }
                break;
                case R.id.mNewLL:
                intent.setClass(this, NewAnswerNewsListActivity.class);
                intent.putExtra("proid", proid);
                startActivity(intent);
            break;

            case R.id.mAnswerNewsDetailsText:  //回复内容
                //标签以￠分隔，共四段时打开回复页
                msids=(String) v.getTag();
                if(!Utils.isNull(msids)&&msids.contains("￠")){
                    String[] parts=msids.split("￠");
                    if(parts.length==4&&!parts[3].equals("0")){
                        intent.setClass(this,CommunicationActivity.class);
                        intent.putExtra("main_id",parts[0]);
                        intent.putExtra("from","NewsActivity");
                        intent.putExtra("reply_msg_id",parts[1]);
                        if(msids.length()>2){
                            intent.putExtra("content",parts[2]);
                        }else{
                            intent.putExtra("content","");
                        }
                        startActivity(intent);
                    }
                }
                break;
               case R.id.mAllReturnNumText: //查看全部回复
                msg_id=(String)v.getTag();
                intent.setClass(this, NewsListDetailsActivity.class);
                intent.putExtra("msg_id",msg_id);
                startActivity(intent);
                break;
               case R.id.mMineHeadImg:  //点击头像
                // Only rows whose user_type is "1" open a profile; other authors' avatars do
                // nothing here.
                int mineHeadPosition=(Integer)v.getTag();
                if(list!=null&&list.size()>mineHeadPosition&&list.get(mineHeadPosition).getUser_type().equals("1")){
                    intent.setClass(this,UserInformationActivity.class);
                    intent.putExtra("memberid",list.get(mineHeadPosition).getMemberid());
                    intent.putExtra("msg_id",list.get(mineHeadPosition).getMsg_id());
                    startActivity(intent);
                }
                break;
            case R.id.mNewsDetailsText:
                int detailsPosition=(Integer)v.getTag();
                if(list!=null&&list.size()>detailsPosition){
                    intent.setClass(this, NewsListDetailsActivity.class);
                    intent.putExtra("msg_id",list.get(detailsPosition).getMsg_id());
                    startActivity(intent);
                }
                break;
            case R.id.mCommentAnswerImg:
                //评论
                answerPosition=(Integer)v.getTag();
                if(list!=null&&list.size()>answerPosition){
                    if(list.get(answerPosition).isOpenComment()){
                        list.get(answerPosition).setIsOpenComment(false);
                    }else{
                        list.get(answerPosition).setIsOpenComment(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.mPraiseRL:
                //赞
                //status: 1 赞，2 收藏
                if(copyPopupWindow!=null){
                    copyPopupWindow.dismiss();
                }
                praisePosition=(Integer)v.getTag();
                // An already-liked row (like_status "1") sends no request, so liking is one-way
                // from this screen.
                if(list!=null&&list.size()>praisePosition&&!list.get(praisePosition).getLike_status().equals("1")){
                    msg_id=list.get(praisePosition).getMsg_id();
                    status="1";
                    ACTION="mPraiseRL";
                    getRequestAndShowDialog();
                }
                break;
            case R.id.mAnswerRL:
                // Opens the reply composer for this row, passing its msg_id as main_id.
                int AnswerPosition=(Integer)v.getTag();
                if(list!=null&&list.size()>AnswerPosition){
                    intent.setClass(this, CommunicationActivity.class);
                    intent.putExtra("from", "NewsHomeDetailsActivity");
                    intent.putExtra("main_id", list.get(AnswerPosition).getMsg_id());
                    startActivity(intent);
                }
                break;
            case R.id.mCopyText:
                //复制
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // copyContent was filled by onLongClick just before the popup was shown, so this
                // copies the text that was long-pressed.
                cmb.setText(copyContent); //就是要复制的内容
                if(copyPopupWindow!=null){
                    copyPopupWindow.dismiss();
                }
                ToastUtils.showTextToast(this,"复制成功");
                break;
            case R.id.mLoveText:
                if(copyPopupWindow!=null){
                    copyPopupWindow.dismiss();
                }
                break;
		}
	
	}
    /**
     * Works out which image to open first, then starts ImageActivity with either the post's image
     * list or the reply message id.
     */
    private void startImageActivity(Intent intent,View v){
        // Post images map fixed view ids to positions 1 through 4; reply images ask Utils for the
        // position from the view itself.
        int position=1;
        switch (v.getId()){
            case R.id.mOneImg:
                position=1;
                break;
            case R.id.mIIIOneImg:
                position=1;
                break;
            case R.id.mIIITwoImg:
                position=2;
                break;
            case R.id.mIIIThreeImg:
                position=3;
                break;
            case R.id.mIIIFourImg:
                position=4;
                break;
            default: //回复的图
                position=Utils.getShownPosition(v);
                break;
        }
        // The row position is checked against list before anything is started, so nothing happens
        // after the list has shrunk.
        if(list!=null&&list.size()>chooseMinePhotoPostion){
            intent.setClass(this, ImageActivity.class);
            ACTION="ImageActivity";
            // Post images pass the list itself under "from" NewsActivity; reply images pass only
            // the reply id under NewsActivity2.
            if(chooseAnswerPhotoMsg.equals("-1")){
                intent.putExtra("from", "NewsActivity");
                intent.putExtra("list",list.get(chooseMinePhotoPostion).getImageList());
            }else{
                intent.putExtra("from", "NewsActivity2");
                intent.putExtra("reply_msg_id",chooseAnswerPhotoMsg);
                chooseAnswerPhotoMsg="-1";
            }
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }
	@Override
	public void onRefresh(int id) {
		// Restarting at page 1 makes the reply handler clear list and reload the headers.
		page=1;
        ACTION="NewsHomeDetailsActivity";
		getRequestAndShowDialog();
	}
	@Override
	public void onLoadMore(int id) {
		// page already points at the next page, because the previous successful load advanced it.
		ACTION="NewsHomeDetailsActivity";
		getRequestAndShowDialog();
	}
    /**
     * Row positions saved by the like and collect clicks and read back when their reply arrives.
     */
    private int goodPosition;
    private int praisePosition;

    private int answerPosition=-1; //要打开评论的position
    /**
     * Text for the copy action, set on long press and read when the copy button is tapped.
     */
    private String copyContent="";

    /**
     * 长按
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning true at the end consumes the long press, so the matching onClick does not also
        // fire.
        switch (v.getId()){
            case R.id.mAnswerNewsDetailsText:  //回复内容
                String   msids=(String) v.getTag();
                if(!Utils.isNull(msids)&&msids.contains("￠")){
                    String[] parts=msids.split("￠");
                    // Part 2 of the "￠" tag is the reply text; if it is missing, copyContent keeps
                    // its previous value.
                    if(parts.length>2){
                        copyContent=parts[2];
                    }
                }
                // Reply text gets the copy-only popup layout; the post text below gets the full
                // layout.
                showCopyPupopWindow(v,true);
                break;
            case R.id.mNewsDetailsText:
                int detailsPosition=(Integer)v.getTag();
                if(list!=null&&list.size()>detailsPosition){
                    copyContent=list.get(detailsPosition).getContent();
                    showCopyPupopWindow(v,false);
                }
                break;
        }
        return true;
    }
    /**
     * 商家打开popwindow复制
     * @param v
     * @param isOnlyCopy 是否是只复制
     */
    private void showCopyPupopWindow(View v,boolean isOnlyCopy) {
         // Layout mode must be set before showing, since the same popup instance is reused for
         // both cases.
         copyPopupWindow.setShowLayout(isOnlyCopy);
         copyPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
	/**
	 * Adds one indicator dot per pager page, the first marked selected, and recolours the dots
	 * when the page changes.
	 */
	public void setTopLayout(){
		for(int i=0;i<mViewList.size();i++){
            Button bt=new Button(this);
            // Each dot is a square Button sized from layout_x_20 with layout_x_10 side margins.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.layout_x_20),(int)getResources().getDimension(R.dimen.layout_x_20));
            layoutParams.setMargins((int)getResources().getDimension(R.dimen.layout_x_10), 0, (int)getResources().getDimension(R.dimen.layout_x_10), 0);
            bt.setLayoutParams(layoutParams);
            if(i==0){
                bt.setBackgroundResource(R.mipmap.point_blue);
            }else{
                bt.setBackgroundResource(R.mipmap.point_white);
            }
            mNumLayout.addView(bt);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only children 0 and 1 are recoloured, matching the two pages in mViewList.
                if(position==0){
                    Button currentBt=(Button) mNumLayout.getChildAt(0);
                    currentBt.setBackgroundResource(R.mipmap.point_blue);
                    currentBt=(Button) mNumLayout.getChildAt(1);
                    currentBt.setBackgroundResource(R.mipmap.point_white);
                }else{
                    Button currentBt=(Button) mNumLayout.getChildAt(0);
                    currentBt.setBackgroundResource(R.mipmap.point_white);
                    currentBt=(Button) mNumLayout.getChildAt(1);
                    currentBt.setBackgroundResource(R.mipmap.point_blue);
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
@Override
public void getRequestAndShowDialog(){
    // The super call runs first; after it, this method builds the JSON body, signs it and posts
    // it.
    super.getRequestAndShowDialog();
    //商品详情
	/*@param token //用户识别号(token)
	*@param merchantid //商户id
	*@param proid //商品id，或 mItemPersonImg / open / is_admin 标记
	*@param page 当前页
	 * */
    JSONObject object=new JSONObject();
    try {
        // Feed request: token, merchantid and page, plus one filter chosen from proid (e.g. proid
        // "open" sends open=1 and no proid key).
        if(ACTION.equals("NewsHomeDetailsActivity")){

            object.put("token", FSCTApplication.getUserData("token"));
            object.put("merchantid", FSCTApplication.getUserData("merchantid"));
            object.put("page", page);
            if(!Utils.isNull(proid)&&proid.equals("mItemPersonImg")) {
                object.put("mainid", "1");
            }else if(!Utils.isNull(proid)&&proid.equals("open")){
                object.put("open","1");
            }else if(!Utils.isNull(proid)&&proid.equals("is_admin")){
                object.put("is_admin","1");
            } else{
                object.put("proid", proid);
            }
            HTTP_URL=Common.HTTP_GETMSG;
        }else if(ACTION.equals("mPraiseRL")||ACTION.equals("mGoodRL")){
            HTTP_URL=Common.HTTP_SETOPERATINGMSG;
            object.put("merchantid",FSCTApplication.getUserData("merchantid"));
            object.put("status",status);
            object.put("msg_id", msg_id);
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
    // Body is sent as the JSON text under "param" with its MD5 under "sign"; both keys are
    // overwritten on each call, so the shared map carries no stale body.
    hashMap.put("param", object.toString());
    hashMap.put("sign", MD5Util.ToMD5(object.toString()));
    VolleyRequest.RequestPost(this,HTTP_URL, ACTION,hashMap, new VolleyInterFace(this,VolleyInterFace.mSuccessListener,VolleyInterFace.mErrorListener) {
        @Override
        public void onMySuccess(String result) {
            getDissmissDialog();
            // Both the success and error paths send the same two messages to the list's handler.
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
            if(!Utils.isNull(result)) {
                ResultBean resultBean=null;
                // The reply parser is chosen from ACTION as it stands when the reply arrives, not
                // when the request was sent.
                if(ACTION.equals("NewsHomeDetailsActivity")){
                    resultBean = MoreAPI.getProductionDetails(result.trim());
                }else{
                    resultBean = MoreAPI.getLoginJson(result.trim());
                }
                // Status "1" means success; any other status shows the server's error message, and
                // a null parse result is ignored.
                if(resultBean!=null&&resultBean.getStatus().equals("1")){
                    if(ACTION.equals("NewsHomeDetailsActivity")) {
                        if (page == 1) {
                            list.clear();
                        }
                        if (resultBean.getNewsList() != null && resultBean.getNewsList().size() > 0) {
                            list.addAll(resultBean.getNewsList());
                        }
                        if (page == 1) {
                            // Header content comes only with the first page, so later pages leave
                            // the headers unchanged.
                            setContent(resultBean.getResultMap());
                        }
                        // Pages hold 10 items: on page 1 with 7 items, 7 < 10 so load-more turns
                        // off; with 10 items, page becomes 2 and load-more turns on.
                        if (adapter.getCount() < page * 10) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            page++;
                            mListView.setPullLoadEnable(true);
                        }
                        adapter.notifyDataSetChanged();
                    }else if(ACTION.equals("mPraiseRL")){ //赞
                        if(list!=null&&list.size()>praisePosition){
                            // Like state is set locally after success, so the row shows liked
                            // without reloading the feed.
                            list.get(praisePosition).setLike_status("1");
                            list.get(praisePosition).setIsOpenComment(false);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(ACTION.equals("mGoodRL")){ //收藏
                        if(list!=null&&list.size()>goodPosition){
                            // A collect_status of "1" means already collected, so success flips it
                            // to "0"; any other value becomes "1".
                            if(list.get(goodPosition).getCollect_status().equals("1")){ //已收藏 ，取消
                                list.get(goodPosition).setCollect_status("0");
                                list.get(goodPosition).setIsOpenComment(false);
                                ToastUtils.showTextToast(NewsHomeDetailsActivity.this,"取消收藏");
                            }else{ //加入收藏
                                list.get(goodPosition).setCollect_status("1");
                                list.get(goodPosition).setIsOpenComment(false);
                                ToastUtils.showTextToast(NewsHomeDetailsActivity.this,"已收藏");
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(resultBean!=null&&!resultBean.getStatus().equals("1")){
                    ToastUtils.showTextToast(NewsHomeDetailsActivity.this,resultBean.getErrorMsg());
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
     * 设置内容
     * 图片处理等
     */
    public void setContent(HashMap<String,String> hashMap){
    	// A null map hides the whole list; otherwise the headers are filled from the keys count,
    	// header_img, name, desc and img.
    	if(hashMap!=null){
    		mListView.setVisibility(View.VISIBLE);
    		
	        // With no replies, the second header is hidden and pulled up by negative top padding,
	        // layout_y_140 when rows exist and layout_y_170 when the list is empty.
	        if(Utils.isNull(hashMap.get("count"))||hashMap.get("count").equals("0")){ 
	        	if(list!=null&&list.size()>0){
                    view2.setPadding(0,(int)(getResources().getDimension(R.dimen.layout_y_140)*-1),0,0);
                }else{
                    view2.setPadding(0,(int)(getResources().getDimension(R.dimen.layout_y_170)*-1),0,0);
                }
	        	view2.setVisibility(View.GONE);
	        }else{
	        	view2.setPadding(0, 0, 0, 0);
	        	view2.setVisibility(View.VISIBLE);
	        	ImageLoader.getInstance().displayImage(hashMap.get("header_img"),mHeadImg);
	            mNewsNumText.setText(getString(R.string.mNewsNumText,hashMap.get("count")));
	        }
	        mBookNameText.setText(hashMap.get("name"));
	        mIntroduceText.setText(hashMap.get("desc"));
	        ImageLoader.getInstance().displayImage(hashMap.get("img"),mTopImg);
            // The blurred background is fetched on a new thread because GetUrlBitmap loads the
            // image from its URL, then the bitmap is posted back so the ImageView is only touched
            // on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                	            Bitmap btm=FastBlurUtil.GetUrlBitmap(hashMap.get("img"),8);
                        //提交到UI
                        FSCTApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                        mBgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mBgImg.setImageBitmap(btm);
                        }
                });
                }
			}).start();
    	}else{
    		mListView.setVisibility(View.GONE);
    	}
    }

	/**
	 * 轮播图片
	 */@SuppressWarnings("deprecation")
	 class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Page count follows mViewList, which is fixed at two views in onCreate.
			return mViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.i("INFO","instantiate item:"+position);
			((ViewPager) container).addView(mViewList.get(position),0);
			return (mViewList.get(position));
		}

		@Override
		public void destroyItem( View container, int position,
								 Object object) {
			Log.i("INFO","destroy item:"+position);
			((ViewPager)container).removeView(mViewList.get(position));
		}

		@Override
		public boolean isViewFromObject( View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
			return view==object;
		}


	}
}
