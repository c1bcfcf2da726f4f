/*
 * Container for one parsed server response: a status string where "1" means success, an error
 * message, and optional payload slots, each a map or list for a different response shape. A parser
 * fills only the slots its response carries and the rest stay null, so readers must check the slot
 * they expect. status and errorMsg start as "", so they are not null unless set to null.
 */
package com.selmevio.xiangshare.enterprise.exchange;

import com.selmevio.xiangshare.enterprise.bean.BackFragmentBean;
import com.selmevio.xiangshare.enterprise.bean.BackNewsBean;
import com.selmevio.xiangshare.enterprise.bean.CategoryBean;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：解析结果
 */
public class ResultBean {
	/** 状态 1成功 */
	private String status = "";
	/** 错误信息 */
	private String errorMsg = "";
	/** data中的字段 */
	private HashMap<String, String> resultMap;
	/** data中的字符串数组 */
	private ArrayList<String> stringList;
	/** data中的字典数组 */
	private ArrayList<HashMap<String, String>> hashMapList;
	/** 帖子列表 */
	private ArrayList<NewsBean> newsList;
	/** 回复列表 */
	private ArrayList<BackNewsBean> newsBackList;
	/** 产品列表 */
	private ArrayList<ProductBean> productBeanArrayList;
	/** 分类列表 */
	private ArrayList<CategoryBean> categoryBeanArrayList;
	/** 反馈分类列表 */
	private ArrayList<BackFragmentBean> backFragmentBeanArrayList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public HashMap<String, String> getResultMap() {
		return resultMap;
	}

	public void setResultMap(HashMap<String, String> resultMap) {
		this.resultMap = resultMap;
	}

	public ArrayList<String> getStringList() {
		return stringList;
	}

	public void setStringList(ArrayList<String> stringList) {
		this.stringList = stringList;
	}

	public ArrayList<HashMap<String, String>> getHashMapList() {
		return hashMapList;
	}

	public void setHashMapList(ArrayList<HashMap<String, String>> hashMapList) {
		this.hashMapList = hashMapList;
	}

	public ArrayList<NewsBean> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<NewsBean> newsList) {
		this.newsList = newsList;
	}

	public ArrayList<BackNewsBean> getNewsBackList() {
		return newsBackList;
	}

	public void setNewsBackList(ArrayList<BackNewsBean> newsBackList) {
		this.newsBackList = newsBackList;
	}

	public ArrayList<ProductBean> getProductBeanArrayList() {
		return productBeanArrayList;
	}

	public void setProductBeanArrayList(ArrayList<ProductBean> productBeanArrayList) {
		this.productBeanArrayList = productBeanArrayList;
	}

	public ArrayList<CategoryBean> getCategoryBeanArrayList() {
		return categoryBeanArrayList;
	}

	public void setCategoryBeanArrayList(ArrayList<CategoryBean> categoryBeanArrayList) {
		this.categoryBeanArrayList = categoryBeanArrayList;
	}

	public ArrayList<BackFragmentBean> getBackFragmentBeanArrayList() {
		return backFragmentBeanArrayList;
	}

	public void setBackFragmentBeanArrayList(ArrayList<BackFragmentBean> backFragmentBeanArrayList) {
		this.backFragmentBeanArrayList = backFragmentBeanArrayList;
	}
}
