/*
 * Holds a single boolean flag that stays false until setIsshade changes it.
 */
package cn.pelnoro.car.domain;

public class Shade {
	
	private boolean isshade;

	public boolean isIsshade() {
		return isshade;
	}

	public void setIsshade(boolean isshade) {
		this.isshade = isshade;
	}
}
