/*
 * Plain holder for one category on the feedback tab: its id, its name, its unread count kept as a
 * string, its products as string maps, and an expanded flag.
 */
package com.selmevio.xiangshare.enterprise.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：反馈页的产品分类
 */
public class BackFragmentBean {
	/** 分类id */
	private String cate_id;
	/** 分类名称 */
	private String name;
	/** 未读数 -1不显示 */
	private String num;
	/** 分类下的产品 */
	private ArrayList<HashMap<String, String>> product;
	/** 是否展开 */
	private boolean isOpen;

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public ArrayList<HashMap<String, String>> getProduct() {
		return product;
	}

	public void setProduct(ArrayList<HashMap<String, String>> product) {
		this.product = product;
	}

	/**
	 * The expanded flag is local view state and false by default, so each category starts
	 * collapsed.
	 */
	public boolean isOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
