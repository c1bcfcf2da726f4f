package com.selmevio.xiangshare.enterprise.bean;

/**
 * 功能：反馈页选中的分类（反馈页只声明，未使用其成员）
 */
public class BackFrameClassChooseBean {
}
