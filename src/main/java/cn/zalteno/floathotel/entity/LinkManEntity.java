/*
 * One saved contact; cardtypeid names the ID type that cardno belongs to, and every field is a
 * string with a getter only.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 常用联系人
 */
public class LinkManEntity implements Serializable {

	private String contactid;
	private String realname;
	private String mobilenumber;
	private String cardtypeid;
	private String cardno;

	public String getContactid() {
		return contactid;
	}

	public String getRealname() {
		return realname;
	}

	public String getMobilenumber() {
		return mobilenumber;
	}

	public String getCardtypeid() {
		return cardtypeid;
	}

	public String getCardno() {
		return cardno;
	}

}
