/*
 * The article reply: news stays null unless it is filled. The nested News holds the title, the
 * HTML content and the update time, all read-only.
 */
package cn.pelnoro.car.domain;

/**
 * Reply of news/showNewsDetail: the envelope plus the article (news).
 */
public class Zhu4s extends NetString {

	private News news;

	public News getNews() {
		return news;
	}

	/**
	 * An article; content is HTML.
	 */
	public static class News {
		private String title;
		private String content;
		private String updateTime;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUpdateTime() {
			return updateTime;
		}
	}
}
