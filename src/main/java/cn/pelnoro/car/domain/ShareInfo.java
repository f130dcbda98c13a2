/*
 * The content to share. It is Serializable so it can go into an Intent or a Bundle, and
 * DataConfigJson extends it. The four-argument constructor takes content first and url last, which
 * is not the order of the fields. imageName is the only field with a setter, so it is the one
 * filled in after construction.
 */
package cn.pelnoro.car.domain;

import java.io.Serializable;

/**
 * What is shared: title, link, text and image (imageName is the local file name of the image).
 */
public class ShareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String content;
	private String imageUrl;
	private String imageName;

	/**
	 * Leaves every field null, for code that fills the object without passing constructor
	 * arguments.
	 */
	public ShareInfo() {
	}

	public ShareInfo(String content, String imageUrl, String title, String url) {
		this.content = content;
		this.imageUrl = imageUrl;
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
