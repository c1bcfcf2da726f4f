/*
 * Data holder for one reply under a message, filled when a response is parsed and read by the
 * views. Fields are mutable through plain getters and setters.
 */
package com.selmevio.xiangshare.enterprise.bean;

import java.util.ArrayList;

/**
 * 功能：消息的回复
 */
public class BackNewsBean {
	/** 所属消息id */
	private String msg_id;
	/** 回复id */
	private String reply_msg_id;
	/** 回复者id，0是商户自己 */
	private int uid;
	/** 回复者姓名 */
	private String reply_user;
	/** 被回复者姓名 */
	private String replyed_user;
	/** 回复者头像 */
	private String header_img;
	/** 回复内容 */
	private String content;
	/** 回复时间 */
	private String time;
	/** 回复图片数组 */
	private ArrayList<String> imageList;
	/** 所属消息的回复总数 */
	private int reply_total;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getReply_msg_id() {
		return reply_msg_id;
	}

	public void setReply_msg_id(String reply_msg_id) {
		this.reply_msg_id = reply_msg_id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getReply_user() {
		return reply_user;
	}

	public void setReply_user(String reply_user) {
		this.reply_user = reply_user;
	}

	public String getReplyed_user() {
		return replyed_user;
	}

	public void setReplyed_user(String replyed_user) {
		this.replyed_user = replyed_user;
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

	public ArrayList<String> getImageList() {
		return imageList;
	}

	/**
	 * The list is kept by reference, so later changes made by the caller show here.
	 */
	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public int getReply_total() {
		return reply_total;
	}

	public void setReply_total(int reply_total) {
		this.reply_total = reply_total;
	}
}
