/*
 * Holds two temperature texts, an address text and an int image id. getImage and setImage read and
 * write the imageid field.
 */
package cn.pelnoro.car.domain;

public class Tianqi1 {

	private String nowwendu;
	
	private String wendu;
	
	private String  adress;
	
	private int imageid;

	public String getNowwendu() {
		return nowwendu;
	}

	public void setNowwendu(String nowwendu) {
		this.nowwendu = nowwendu;
	}

	public String getWendu() {
		return wendu;
	}

	public void setWendu(String wendu) {
		this.wendu = wendu;
	}
	
	

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public int getImage() {
		return imageid;
	}

	public void setImage(int image) {
		this.imageid = image;
	}

	
	
}
