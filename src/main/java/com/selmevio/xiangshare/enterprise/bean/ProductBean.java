/*
 * Product record with id, name, image, and the id and name of its category, plus a selection flag.
 */
package com.selmevio.xiangshare.enterprise.bean;

/**
 * 功能：产品
 */
public class ProductBean {
	/** 产品id */
	private String pro_id;
	/** 产品名称 */
	private String name;
	/** 产品图片 */
	private String img;
	/** 所属分类id */
	private String cate_id;
	/** 所属分类名称 */
	private String cate_name;
	/** 是否选中 */
	private boolean isChoose;

	public String getPro_id() {
		return pro_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
