/*
 * One points bill line, with its title, points amount, and the date and time kept in separate text
 * fields.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 积分账单
 */
public class JifenEntity implements Serializable {

	private String title;
	private String pointnum;
	private String billdate;
	private String billtime;

	public String getTitle() {
		return title;
	}

	public String getPointnum() {
		return pointnum;
	}

	public String getBilldate() {
		return billdate;
	}

	public String getBilltime() {
		return billtime;
	}

}
