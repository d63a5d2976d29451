/*
 * Bean filled by fastjson through its setters when DesktopPayLogin parses the commodity list, so
 * each setter's property name decides which JSON key it reads.
 */
package com.abc.game.bean;

/**
 * 商城商品，price 单位为分
 */
public class Commodity {

	private String _id;
	private String icon;
	private int price;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
