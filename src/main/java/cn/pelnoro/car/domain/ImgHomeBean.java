/*
 * Holds one image entry: an image address, a jump title and address, share text, a type string and
 * two int flags, each with a plain getter and setter.
 */
package cn.pelnoro.car.domain;

public class ImgHomeBean {
	/*
	 * 图片地址
	 */
	private String imgUrl;
	/*
	 * 该链接是否需要登录
	 */
	private int isNotLogin;
	/*
	 * 是否有分享
	 */
	private int isNotShare;
	/*
	 * 跳转标题
	 */
	private String jumpTitle;
	/*
	 * 跳转地址
	 */
	private String jumpurl;
	/*
	 * 分享的介绍
	 */
	private String shareDetail;
	/*
	 * 数据类型
	 */
	private String type;
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * isNotLogin and isNotShare are ints rather than booleans, so any value is kept as given; this
	 * class attaches no meaning to particular values.
	 */
	public int getIsNotLogin() {
		return isNotLogin;
	}
	public void setIsNotLogin(int isNotLogin) {
		this.isNotLogin = isNotLogin;
	}
	public int getIsNotShare() {
		return isNotShare;
	}
	public void setIsNotShare(int isNotShare) {
		this.isNotShare = isNotShare;
	}
	public String getJumpTitle() {
		return jumpTitle;
	}
	public void setJumpTitle(String jumpTitle) {
		this.jumpTitle = jumpTitle;
	}
	public String getJumpurl() {
		return jumpurl;
	}
	public void setJumpurl(String jumpurl) {
		this.jumpurl = jumpurl;
	}
	public String getShareDetail() {
		return shareDetail;
	}
	public void setShareDetail(String shareDetail) {
		this.shareDetail = shareDetail;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
