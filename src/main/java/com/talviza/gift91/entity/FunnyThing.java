/*
 * Mutable feed item. ResponseInterestList fills its fields one setter at a time after the
 * no-argument constructor.
 */
package com.talviza.gift91.entity;

/**
 * An item of the holiday-info feed.
 */
public class FunnyThing {

	/**
	 * The parser requires this field, unlike the other numbers, which default to 0.
	 */
	private int id;
	private int holidayId;
	private int outId;
	private String time;
	private String title;
	private String content;
	private String imgUrl;
	/**
	 * 0 also results when the server omits the image size.
	 */
	private int imgWidth;
	private int imgHeight;
	private int commentNum;
	/**
	 * Filled from the zfnum key; the getter and setter spell it ZFNum.
	 */
	private int zfNum;
	/**
	 * Not read from the server. It stays false until setHaveRead is called.
	 */
	private boolean haveRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHolidayId() {
		return holidayId;
	}

	public void setHolidayId(int holidayId) {
		this.holidayId = holidayId;
	}

	public int getOutId() {
		return outId;
	}

	public void setOutId(int outId) {
		this.outId = outId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getZFNum() {
		return zfNum;
	}

	public void setZFNum(int zfNum) {
		this.zfNum = zfNum;
	}

	public boolean haveRead() {
		return haveRead;
	}

	public void setHaveRead(boolean haveRead) {
		this.haveRead = haveRead;
	}
}
