/*
 * A news item whose id is stored as an int. getNewsId returns the id as text, while getNewsid and
 * setNewsid work with the number; all three use the same field.
 */
package cn.pelnoro.car.domain;

/**
 * A news item of a 4S shop (New4sDo.newsList). The id is the JSON number newsId; getNewsId() gives
 * it as text (the "id" extra of Zhu4sActivity).
 */
public class Newlist {

	private int newsId;
	private String title;
	private String summary;
	private String updateTime;

	/**
	 * String.valueOf on an int never gives null, so an id that was never filled reads as "0".
	 */
	public String getNewsId() {
		return String.valueOf(newsId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getNewsid() {
		return newsId;
	}

	public void setNewsid(int newsid) {
		this.newsId = newsid;
	}
}
