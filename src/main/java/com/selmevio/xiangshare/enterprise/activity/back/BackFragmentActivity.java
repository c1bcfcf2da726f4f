/*
 * Builds an account home fragment: a title and a person or company badge chosen by the stored
 * is_admin value, a message-center row with a count badge, a person section that opens and closes,
 * and an expandable list of classes. Each time the view is created or the fragment resumes, it
 * posts merchantid and token to Common.HTTP_USERFEEDBACKINIT. A success reply refills the shared
 * class list, and setContent stores the returned profile fields, updates both badges and
 * broadcasts "update_red_num_back". One onClick handles this fragment's rows and also the rows
 * built by the two adapters, which receive this fragment as their listener and carry an id or
 * position in the view tag. is_open_person links onClick and setContent, so the person badge is
 * shown only while that section is closed.
 */
package com.selmevio.xiangshare.enterprise.activity.back;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.fg.IFGFragmentListener;
import com.selmevio.xiangshare.enterprise.BaseFragment;
import com.selmevio.xiangshare.enterprise.FSCTApplication;
import com.selmevio.xiangshare.enterprise.MainActivity;
import com.selmevio.xiangshare.enterprise.R;
import com.selmevio.xiangshare.enterprise.adapter.BackFrameClassAdapter;
import com.selmevio.xiangshare.enterprise.adapter.BackPersonAdapter;
import com.selmevio.xiangshare.enterprise.bean.BackFragmentBean;
import com.selmevio.xiangshare.enterprise.bean.BackFrameClassChooseBean;
import com.selmevio.xiangshare.enterprise.exchange.Common;
import com.selmevio.xiangshare.enterprise.exchange.MD5Util;
import com.selmevio.xiangshare.enterprise.exchange.MoreAPI;
import com.selmevio.xiangshare.enterprise.exchange.ResultBean;
import com.selmevio.xiangshare.enterprise.exchange.VolleyInterFace;
import com.selmevio.xiangshare.enterprise.exchange.VolleyRequest;
import com.selmevio.xiangshare.enterprise.utils.Utils;
import com.selmevio.xiangshare.enterprise.view.utils.NonScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BackFragmentActivity extends BaseFragment implements View.OnClickListener {

    private String TAG = BackFragmentActivity.class.getSimpleName();
    private TextView mTitleText;
    private RelativeLayout mNewsRL;
    private NonScrollListView mListView;
    /**
     * Shared with backFrameClassAdapter through setList. It is changed in place with clear and
     * addAll, so the adapter sees each refresh after notifyDataSetChanged.
     */
    private ArrayList<BackFragmentBean> list;
    private BackFrameClassAdapter backFrameClassAdapter;
    private RelativeLayout mPersonRL;
    private LinearLayout mPersonLL;
    private NonScrollListView mPersonListView;
    private BackPersonAdapter personAdapter;
    private ImageView mPersonRightImg;
    private TextView mPersonRedText;
    private View mPersonLine;
    private ScrollView mScrollView;
    private BackFrameClassChooseBean bean;
    /**
     * Holds the last result map from a success reply and stays null until the first one arrives.
     * onClick reads subtotal_num from it when the person section is closed.
     */
    private HashMap<String, String> resultHashMap;
    private View mClasseLine;
    private ImageView mPersonImg;
    private TextView mPersonTipText;
    private TextView mNewsRedText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers a listener whose callbacks do nothing.
        setFragmentListener(new IFGFragmentListener() {
            @Override
            public void onActivityResult(Object... objs) {

            }

            @Override
            public void onResume() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume on to the pop-back listener held by MainActivity, when one is set.
        if (MainActivity.getInstance().getPopBackListener() != null) {
            IFGFragmentListener mListener = MainActivity.getInstance().getPopBackListener();
            if (mListener != null) {
                mListener.onResume();
            }
        }
        // Refreshes the data every time the fragment comes back to the foreground.
        getRequestAndShowDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.back_frame_layout, null);

        mTitleText = (TextView) v.findViewById(R.id.mTitleText);
        mNewsRL = (RelativeLayout) v.findViewById(R.id.mNewsRL);
        mPersonRL = (RelativeLayout) v.findViewById(R.id.mPersonRL);
        mScrollView = (ScrollView) v.findViewById(R.id.mScrollView);
        mListView = (NonScrollListView) v.findViewById(R.id.mListView);
        mPersonLL = (LinearLayout) v.findViewById(R.id.mPersonLL);
        mPersonListView = (NonScrollListView) v.findViewById(R.id.mPersonListView);
        mPersonRightImg = (ImageView) v.findViewById(R.id.mPersonRightImg);
        mPersonRedText = (TextView) v.findViewById(R.id.mPersonRedText);
        mPersonLine = v.findViewById(R.id.mPersonLine);
        mClasseLine = v.findViewById(R.id.mClasseLine);
        mPersonImg = (ImageView) v.findViewById(R.id.mPersonImg);
        mPersonTipText = (TextView) v.findViewById(R.id.mPersonTipText);
        mNewsRedText = (TextView) v.findViewById(R.id.mNewsRedText);

        // The value "1" selects the company icon, the "企业" label and a fixed title. Any other
        // value shows the personal icon, the "个人" label and the stored nickname.
        if (FSCTApplication.getUserData("is_admin").equals("1")) {
            mPersonImg.setBackgroundResource(R.mipmap.icon_company_img);
            mPersonTipText.setText("企业");
            mTitleText.setText("示例企业");
        } else {
            mPersonImg.setBackgroundResource(R.mipmap.bule_person_img);
            mPersonTipText.setText("个人");
            mTitleText.setText(FSCTApplication.getUserData("nickname"));
        }

        mTitleText.setFocusable(true);
        mTitleText.setFocusableInTouchMode(true);
        mTitleText.requestFocus();

        // The list is created before setList, so the fragment and the adapter hold the same
        // instance.
        list = new ArrayList<>();
        backFrameClassAdapter = new BackFrameClassAdapter(getActivity(), this);
        personAdapter = new BackPersonAdapter(getActivity(), this);
        backFrameClassAdapter.setList(list);
        mListView.setAdapter(backFrameClassAdapter);

        mNewsRL.setOnClickListener(this);
        mPersonRL.setOnClickListener(this);
        // The view is populated with a request here, and onResume sends one as well.
        getRequestAndShowDialog();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * True while the person section is open. The flag is toggled in onClick and read in
     * setContent.
     */
    private Boolean is_open_person = false;
    private Boolean is_open_book = false;
    private Boolean is_open_article = false;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.mNewsRL://消息中心

                intent.setClass(getActivity(), NewsActivity.class);
                startActivity(intent);

                break;
            case R.id.mPersonRL:

                // Opening the section hides the count badge and the divider, shows the vertical
                // arrow, and attaches personAdapter to the person list.
                if(!is_open_person) {
                    mPersonRightImg.setVisibility(View.VISIBLE);
                    mPersonRightImg.setBackgroundResource(R.mipmap.right_vertical_img);
                    is_open_person = true;
                    mPersonLine.setVisibility(View.GONE);
                    mPersonRedText.setVisibility(View.GONE);
                    mPersonLL.setVisibility(View.VISIBLE);
                    mPersonListView.setVisibility(View.VISIBLE);
                    mPersonListView.setAdapter(personAdapter);
                    personAdapter.notifyDataSetChanged();
                }else{
                    // On close the badge comes back only when subtotal_num is present, non-empty
                    // and not "-1". For example, "3" shows the badge, while "-1" hides it and
                    // shows the right arrow instead.
                    is_open_person = false;
                    if(resultHashMap != null && resultHashMap.containsKey("subtotal_num")
                            && !Utils.isNull(resultHashMap.get("subtotal_num"))
                            && !resultHashMap.get("subtotal_num").equals("-1")){
                        mPersonRedText.setVisibility(View.VISIBLE);
                        mPersonRightImg.setVisibility(View.GONE);
                    }else{
                        mPersonRedText.setVisibility(View.GONE);
                        mPersonRightImg.setVisibility(View.VISIBLE);
                        mPersonRightImg.setBackgroundResource(R.mipmap.right_go_img);
                    }

                    mPersonLine.setVisibility(View.VISIBLE);
                    mPersonListView.setVisibility(View.GONE);
                    mPersonLL.setVisibility(View.GONE);
                }
                // The adapter is notified after both the open and the close branch.
                personAdapter.notifyDataSetChanged();

                break;
            case R.id.mClassDetailsRL://点进入每个分类后进入详情页
                // The tag is read as a String id, and a null or empty id opens nothing.
                String pro_id = (String) v.getTag();
                if(!Utils.isNull(pro_id)) {
                    intent.setClass(getActivity(), NewsHomeDetailsActivity.class);
                    intent.putExtra("proid", pro_id);
                    startActivity(intent);
                }
                break;
            case R.id.mClassRL://分类
                // The tag is read as an int row position. The size check skips a position beyond
                // the current list.
                int position = (int) v.getTag();

                if(list != null && list.size() > position) {
                    // Flips the row's open state, and the adapter redraws it below.
                    if(list.get(position).isOpen()) {
                        list.get(position).setIsOpen(false);
                    }else{
                        list.get(position).setIsOpen(true);
                    }
                }

                backFrameClassAdapter.notifyDataSetChanged();

                break;
            case R.id.mItemPersonRL:
                // Only positions 0, 1 and 2 open the detail screen, each with its own fixed proid.
                // Any other position does nothing.
                int itemPersonPosition = (int) v.getTag();
                intent.setClass(getActivity(), NewsHomeDetailsActivity.class);
                if(itemPersonPosition == 0){
                    intent.putExtra("proid","mItemPersonImg");
                    startActivity(intent);
                }else if(itemPersonPosition == 1){
                    intent.putExtra("proid","open");
                    startActivity(intent);
                }else if(itemPersonPosition == 2){
                    intent.putExtra("proid","is_admin");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getRequestAndShowDialog() {
        super.getRequestAndShowDialog();
        ACTION = "BackFragmentActivity";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantid", FSCTApplication.getUserData("merchantid"));
            jsonObject.put("token", FSCTApplication.getUserData("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hashMap.put("param", jsonObject.toString());
        hashMap.put("sign", MD5Util.ToMD5(jsonObject.toString()));

        VolleyRequest.RequestPost(getActivity(), Common.HTTP_USERFEEDBACKINIT, ACTION, hashMap, new VolleyInterFace(getActivity(),
                VolleyInterFace.mSuccessListener, VolleyInterFace.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                getDissmissDialog();
                if (!Utils.isNull(result)) {
                    // The reply is parsed with getBackMain into a status, a result map and a class
                    // list.
                    ResultBean resultBean = MoreAPI.getBackMain(result.trim());
                    if (resultBean != null && resultBean.getStatus().equals("1")) {

                        // A reply without a map leaves the earlier resultHashMap and the badges as
                        // they were.
                        if(resultBean.getResultMap() != null) {
                            resultHashMap = resultBean.getResultMap();
                            setContent(resultHashMap);
                        }

                        // The list is cleared even when the new list is empty, so classes from a
                        // previous reply are removed. mClasseLine is only ever shown here, never
                        // hidden.
                        list.clear();
                        ArrayList<BackFragmentBean> list2 = resultBean.getBackFragmentBeanArrayList();

                        if(list2 != null && list2.size() > 0){
                            mClasseLine.setVisibility(View.VISIBLE);
                            list.addAll(list2);
                        }
                        backFrameClassAdapter.notifyDataSetChanged();


                    } else if(resultBean != null && !resultBean.getStatus().equals("1")){
                        // A non-"1" status shows the server's error text.
                        ToastUtils.showTextToast(getActivity(),resultBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only closes the dialog.
                getDissmissDialog();
            }
        });
    }

    /**
     * Copies the profile fields into the stored user data, hands the map to personAdapter, sets
     * both badges and announces the new message count. It does nothing when the map is null.
     */
    public void setContent(HashMap<String, String> hashMap) {

        if (hashMap != null) {
            FSCTApplication.setUserData("is_admin", hashMap.get("is_admin"));
            FSCTApplication.setUserData("check_status", hashMap.get("check_status"));
            FSCTApplication.setUserData("nickname", hashMap.get("nickname"));
            FSCTApplication.setUserData("cell_phone", hashMap.get("cell_phone"));
            FSCTApplication.setUserData("email", hashMap.get("email"));
            FSCTApplication.setUserData("header_img", hashMap.get("header_img"));
            FSCTApplication.setUserData("type", hashMap.get("type"));

            personAdapter.setHashMap(hashMap);
            personAdapter.notifyDataSetChanged();

            // The person badge appears only while the section is closed and subtotal_num is
            // present, non-empty and not "-1". Otherwise the right arrow is shown.
            if(hashMap.containsKey("subtotal_num")
                    && !Utils.isNull(hashMap.get("subtotal_num"))
                    && !hashMap.get("subtotal_num").equals("-1")
                    && !is_open_person){
                mPersonRedText.setVisibility(View.VISIBLE);
                mPersonRightImg.setVisibility(View.GONE);
            }else{
                mPersonRedText.setVisibility(View.GONE);
                mPersonRightImg.setVisibility(View.VISIBLE);
            }

            // When all_num is missing, empty or "-1", the badge is hidden. The value "0" shows a
            // small empty dot sized layout_x_40. Any other value, for example "5", shows that text
            // in a larger badge sized layout_x_60.
            if(hashMap.containsKey("all_num")
                    && !Utils.isNull(hashMap.get("all_num"))
                    && !hashMap.get("all_num").equals("-1")){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNewsRedText.getLayoutParams();
                if(!hashMap.get("all_num").equals("0")){
                    layoutParams.width = (int) getResources().getDimension(R.dimen.layout_x_60);
                    layoutParams.height = (int) getResources().getDimension(R.dimen.layout_x_60);
                    mNewsRedText.setText(hashMap.get("all_num"));
                }else{
                    layoutParams.width = (int) getResources().getDimension(R.dimen.layout_x_40);
                    layoutParams.height = (int) getResources().getDimension(R.dimen.layout_x_40);
                    mNewsRedText.setText("");
                }
                mNewsRedText.setLayoutParams(layoutParams);
                mNewsRedText.setVisibility(View.VISIBLE);
            }else{
                mNewsRedText.setVisibility(View.GONE);
            }

            // The raw all_num is stored whatever it holds, including "-1". It is then broadcast
            // with the action update_red_num_back, so receivers of that action can read it again.
            FSCTApplication.setUserData("update_red_num_back", hashMap.get("all_num"));

            Intent intent = new Intent();
            intent.setAction("update_red_num_back");
            // getActivity() must be non-null here, so setContent has to run while the fragment is
            // attached.
            getActivity().sendBroadcast(intent);

        }
    }

}
