/*
 * Holds one reply's fields as plain properties, each with a getter and a setter, and implements
 * Serializable so a whole reply can be passed by Java serialization. Like state is kept three
 * ways: is_like and main_status as strings and like_status as an int, and no setter updates the
 * others. Counts are mixed as well, since like_num is an int while reply_num is a string.
 */
package com.selmevio.xiangshare.enterprise.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能：回复详情
 */
public class ReplyNewsBean implements Serializable{
	/** reply_msg_id */
	private String reply_msg_id;
	/** 回复者id */
	private String msg_id;
	/** 回复者姓名 */
	private String reply_name;
	/** 回复内容 */
	private String content;
	/** 点赞数 */
	private int like_num;
	/** 回复时间 */
	private String time;
	/** 是否点赞 */
	private String is_like;
	/** 回复者头像 */
	private String header_img;
	/** 回复id */
	private String reply_user;
	/** 回复数 */
	private String reply_num;
	/** 被回复者姓名 */
	private String replyed_name;
	/** 回复图片数组 */
	private ArrayList<String> imgList;
	/** 帖子类型  动态1   产品2 预约3 */
	private String msg_type;
	/** 帖子类型mainType 文件上传1   合作商2[产品评论]  合作商3[预约]  用户公告  4[动态评论] */
	private String main_type;
	/** 用户类型==级别 = 1 1是普通用户 2 是合作商 */
	private String user_type;
	/** 级别*/
	private String level;
	/** 
	 * 主贴所属合作商
	 * */
	private String main_name;
	/** 点赞1[已赞] */
	private String main_status;
	/** 点赞0[未赞]*/
	private int like_status;
	
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMain_status() {
		return main_status;
	}
	public void setMain_status(String main_status) {
		this.main_status = main_status;
	}
	
	
	
	/**
	 * Returned as the raw string; callers must parse it before doing arithmetic.
	 */
	public String getReply_num() {
		return reply_num;
	}
	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}
	/**
	 * The int like flag, whose field comment names 0 as not liked; setIs_like and setMain_status
	 * leave it untouched.
	 */
	public int getLike_status() {
		return like_status;
	}
	public void setLike_status(int like_status) {
		this.like_status = like_status;
	}
	/**
	 * Per the field's comment, 1 is a dynamic post, 2 a product and 3 a booking; the value is not
	 * checked here.
	 */
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getReply_user() {
		return reply_user;
	}
	public void setReply_user(String reply_user) {
		this.reply_user = reply_user;
	}
	public String getIs_like() {
		return is_like;
	}
	public String getMsg_id() {
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getMain_name() {
		return main_name;
	}
	public void setMain_name(String main_name) {
		this.main_name = main_name;
	}
	public String getMain_type() {
		return main_type;
	}
	public void setMain_type(String main_type) {
		this.main_type = main_type;
	}
	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
	public String getHeader_img() {
		return header_img;
	}
	public String getReply_msg_id() {
		return reply_msg_id;
	}
	public void setReply_msg_id(String reply_msg_id) {
		this.reply_msg_id = reply_msg_id;
	}
	/**
	 * Unlike reply_num, this count is an int, so it defaults to 0 when never set, while the string
	 * fields default to null.
	 */
	public int getLike_num() {
		return like_num;
	}
	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}
	public String getReply_name() {
		return reply_name;
	}
	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}
	public String getReplyed_name() {
		return replyed_name;
	}
	public void setReplyed_name(String replyed_name) {
		this.replyed_name = replyed_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this bean;
	 * setImgList likewise keeps the caller's list.
	 */
	public ArrayList<String> getImgList() {
		return imgList;
	}
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
	

}
