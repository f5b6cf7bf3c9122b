/*
 * One user coupon; every value is a string, so face value cardmoney and minimum spend usemoneymin
 * must be parsed before they can be compared.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 用户优惠券：cardmoney 面额，usemoneymin 最低消费，enddate 截止日期
 */
public class CouponEntity implements Serializable {

	private String cardid;
	private String cardname;
	private String cardmoney;
	private String usemoneymin;
	private String enddate;

	public String getCardid() {
		return cardid;
	}

	public String getCardname() {
		return cardname;
	}

	public String getCardmoney() {
		return cardmoney;
	}

	public String getUsemoneymin() {
		return usemoneymin;
	}

	public String getEnddate() {
		return enddate;
	}

}
