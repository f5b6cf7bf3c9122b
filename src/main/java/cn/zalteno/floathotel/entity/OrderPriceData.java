/*
 * Price quote for an order; both the payable total and the original price arrive as text and must
 * be parsed before any arithmetic.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 订单报价
 */
public class OrderPriceData implements Serializable {

	/**
	 * 应付金额
	 */
	private String totalamount;
	/**
	 * 原价
	 */
	private String goodsamount;

	public String getTotalamount() {
		return totalamount;
	}

	public String getGoodsamount() {
		return goodsamount;
	}

}
