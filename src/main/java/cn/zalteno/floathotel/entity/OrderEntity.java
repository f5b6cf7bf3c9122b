/*
 * One order as the server returns it, every value a string including the status code, the amounts
 * and the counts. Only orderstatus has a setter, so the status is the single value that can change
 * in place after the order is loaded.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 订单；orderstatus: 0 待支付，2 已支付，-1 已取消，-2 异常，3 已入住，9 已退房；dateline 为秒
 */
public class OrderEntity implements Serializable {

	private String orderid;
	private String orderno;
	/**
	 * Compared as text, so a check like status 0 means equals("0"), not a number comparison.
	 */
	private String orderstatus;
	private String shopname;
	private String goodsid;
	private String goodsname;
	private String goodsnum;
	private String orderday;
	private String startdate;
	private String starttime;
	private String finishdate;
	private String linkman;
	private String linktel;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, so 1500000000
	 * becomes 1500000000000.
	 */
	private String dateline;
	/**
	 * Payable amount, next to goodsamount as the price before any discount, both as text.
	 */
	private String totalamount;
	private String goodsamount;
	private String orderremark;
	private String paytradeid;

	public String getOrderid() {
		return orderid;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getShopname() {
		return shopname;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getGoodsnum() {
		return goodsnum;
	}

	public String getOrderday() {
		return orderday;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getFinishdate() {
		return finishdate;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getLinktel() {
		return linktel;
	}

	public String getDateline() {
		return dateline;
	}

	public String getTotalamount() {
		return totalamount;
	}

	public String getGoodsamount() {
		return goodsamount;
	}

	public String getOrderremark() {
		return orderremark;
	}

	public String getPaytradeid() {
		return paytradeid;
	}

	/**
	 * Lets a screen mark the order locally, for example as "-1" after a cancel, without reloading
	 * it.
	 */
	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

}
