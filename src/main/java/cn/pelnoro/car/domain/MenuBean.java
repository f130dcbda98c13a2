/*
 * A LitePal model for one home menu entry, with a setter for every field. The server values and
 * the cached image paths can therefore be filled at different times on the same object before it
 * is saved.
 */
package cn.pelnoro.car.domain;

import org.litepal.crud.DataSupport;

/**
 * A home menu entry: id, type (its name, which picks the screen), detail and flag (badge image
 * name) from the server; imgUrl and flagUrl are the cached image paths. Also a LitePal table.
 */
public class MenuBean extends DataSupport {

	/**
	 * LitePal treats a field named id as the table's primary key.
	 */
	private int id;
	private String type;
	private String detail;
	private String flag;
	private String imgUrl;
	private String flagUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public void setFlagUrl(String flagUrl) {
		this.flagUrl = flagUrl;
	}
}
