/*
 * Holds update data as four strings: the upgrade hint, the download URL, the version name and the
 * version number.
 */
package cn.pelnoro.car.domain;

public class UpdateInfo {
	
	private String upgradetip;  //是否需要升级
	
	private String url;         //下载地址 
	
	private String vername;    //版本名 
	
	private String ver;        //版本号 



	/**
	 * The third argument, vercode, is stored in ver. The argument order (tip, url, code, name)
	 * differs from the field order.
	 */
	public UpdateInfo(String upgradetip, String url, String vercode,
			String vername) {
		this.upgradetip = upgradetip;
		this.url = url;
		this.ver = vercode;
		this.vername = vername;
	}
	
	public UpdateInfo(){
		
	}

	public String getUpgradetip() {
		return upgradetip;
	}

	public void setUpgradetip(String upgradetip) {
		this.upgradetip = upgradetip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVername() {
		return vername;
	}

	public void setVername(String vername) {
		this.vername = vername;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	
	
}
