/*
 * Plain holder for one item of a share reply: title, link, description and image link, each null
 * until set. ShareTest shows these fields arriving from JSON.
 */
package com.garlanix.ttx.bean;

/**
 * 分享接口返回的一项
 */
public class ShareResult implements IHttpParam {

	private String title;
	private String url;
	private String desc;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
