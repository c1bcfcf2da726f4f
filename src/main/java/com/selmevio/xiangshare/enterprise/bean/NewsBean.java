/*
 * Data holder for one user message: author, content, product, images, like and favourite state,
 * its replies, and two UI expand flags. Status and count fields are kept as strings exactly as
 * received, so callers compare text such as "1" rather than numbers. The two booleans are local
 * view state and default to false.
 */
package com.selmevio.xiangshare.enterprise.bean;

import java.util.ArrayList;

/**
 * 功能：用户发布的消息(帖子)
 */
public class NewsBean {
	/** 消息id */
	private String msg_id;
	/** 发布者id */
	private String memberid;
	/** 用户类型 1是普通用户 2是合作商 */
	private String user_type;
	/** 发布者昵称 */
	private String nickname;
	/** 发布者头像 */
	private String header_img;
	/** 内容 */
	private String content;
	/** 发布时间 */
	private String time;
	/** 产品名称 */
	private String pro_name;
	/** 产品图片 */
	private String pro_img;
	/** 图片数组 */
	private ArrayList<String> imageList;
	/** 是否点赞 1已赞 */
	private String like_status;
	/** 点赞数 */
	private String like_num;
	/** 点赞人 */
	private String like_user_name;
	/** 是否收藏 1已收藏 */
	private String collect_status;
	/** 回复列表 */
	private ArrayList<BackNewsBean> backList;
	/** 内容是否展开 */
	private boolean isOpen;
	/** 评论是否展开 */
	private boolean isOpenComment;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeader_img() {
		return header_img;
	}

	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public String getPro_img() {
		return pro_img;
	}

	public void setPro_img(String pro_img) {
		this.pro_img = pro_img;
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public String getLike_status() {
		return like_status;
	}

	public void setLike_status(String like_status) {
		this.like_status = like_status;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getLike_user_name() {
		return like_user_name;
	}

	public void setLike_user_name(String like_user_name) {
		this.like_user_name = like_user_name;
	}

	public String getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(String collect_status) {
		this.collect_status = collect_status;
	}

	public ArrayList<BackNewsBean> getBackList() {
		return backList;
	}

	public void setBackList(ArrayList<BackNewsBean> backList) {
		this.backList = backList;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isOpenComment() {
		return isOpenComment;
	}

	public void setIsOpenComment(boolean isOpenComment) {
		this.isOpenComment = isOpenComment;
	}
}
