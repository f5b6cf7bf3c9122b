/*
 * One room type with its shop and price. The two flags are strings meant to be compared with "1",
 * and the nightly price is text, so a stay of several nights needs it parsed and multiplied.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 房型；feelevelflag/feecardflag 为 "1" 时可用会员折扣/优惠券
 */
public class HotelRoomEntity implements Serializable {

	private String goodsid;
	private String goodsname;
	private String shopname;
	private String feelevelflag;
	private String feecardflag;
	/**
	 * 每晚价格
	 */
	private String goodsprice;

	public String getGoodsid() {
		return goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getShopname() {
		return shopname;
	}

	public String getFeelevelflag() {
		return feelevelflag;
	}

	public String getFeecardflag() {
		return feecardflag;
	}

	/**
	 * For example a price of "199" over two nights comes to 398 once parsed.
	 */
	public String getGoodsprice() {
		return goodsprice;
	}

}
