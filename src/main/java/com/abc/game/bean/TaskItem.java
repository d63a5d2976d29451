/*
 * Task record set only through the constructor; category has no getter and appears only in
 * toString. compareTo orders by id alone, so sorting gives ascending ids, and two tasks with equal
 * ids compare as 0 even when their other fields differ.
 */
package com.abc.game.bean;

/**
 * 成长任务，按 id 排序
 */
public class TaskItem implements Comparable<TaskItem> {

	private int id;
	private String category;
	private String title;
	private String detail;
	private int money;
	private int step;

	public TaskItem(int id, String category, String title, String detail, int money, int step) {
		super();
		this.id = id;
		this.category = category;
		this.title = title;
		this.detail = detail;
		this.money = money;
		this.step = step;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public int getMoney() {
		return money;
	}

	public int getStep() {
		return step;
	}

	@Override
	public int compareTo(TaskItem other) {
		// Integer.compare cannot overflow, which id - other.id could for ids near the int limits.
		return Integer.compare(id, other.id);
	}

	@Override
	public String toString() {
		return "TaskItem [id=" + id + ", category=" + category + ", title=" + title + "]";
	}
}
