/*
 * Result row whose values are set through setters; compareTo ranks only by order(), so ids 1 to 4
 * come first in numeric order and every other id, null included, sorts after them.
 */
package com.abc.game.view.room.hundred.bean;

import java.util.List;

/**
 * 百人场结算时一门（选项 "1".."4"）或庄家的牌和输赢。
 * 排序后四门在前按 1..4，庄家在最后。
 */
public class OptionBean implements Comparable<OptionBean> {

	private List<String> card;
	private int point;
	private int times;
	private long clip;
	private String id;
	private long score;
	private long sum;

	public List<String> getCard() {
		return card;
	}

	public void setCard(List<String> card) {
		this.card = card;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public long getClip() {
		return clip;
	}

	public void setClip(long clip) {
		this.clip = clip;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
	}

	/** 四门的次序，庄家为 5 */
	private int order() {
		// matches needs the whole string, so 12, 0 or an empty id fall to 5; for example ids 3,
		// null, 1 sort as 1, 3, null.
		return id != null && id.matches("[1-4]") ? Integer.parseInt(id) : 5;
	}

	@Override
	public int compareTo(OptionBean other) {
		// Two beans with the same id, or two ids outside 1 to 4, compare as 0 even when their
		// cards and scores differ.
		return Integer.compare(order(), other.order());
	}

	@Override
	public String toString() {
		return "OptionBean [id=" + id + ", card=" + card + ", point=" + point + ", times=" + times + ", clip=" + clip
				+ ", score=" + score + ", sum=" + sum + "]";
	}
}
