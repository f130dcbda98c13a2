/*
 * The news list reply; newsList starts as null and is read only through getNewsList.
 */
package cn.pelnoro.car.domain;

import java.util.List;

/**
 * Reply of news/showNewsInfoLsV: the envelope plus newsList.
 */
public class New4sDo extends NetString {

	private List<Newlist> newsList;

	public List<Newlist> getNewsList() {
		return newsList;
	}
}
