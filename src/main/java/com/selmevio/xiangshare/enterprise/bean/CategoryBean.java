package com.selmevio.xiangshare.enterprise.bean;

import java.util.ArrayList;

/**
 * 功能：产品分类
 */
public class CategoryBean {
	/** 分类id */
	private String cate_id;
	/** 分类名称 */
	private String name;
	/** 分类下的产品 */
	private ArrayList<ProductBean> list;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ProductBean> getList() {
		return list;
	}

	public void setList(ArrayList<ProductBean> list) {
		this.list = list;
	}
}
