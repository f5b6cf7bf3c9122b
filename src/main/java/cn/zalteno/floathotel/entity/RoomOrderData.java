/*
 * Carries one room-booking payment trade as a flat set of text fields, each with a getter and
 * setter that store or return the value exactly as given, with no checks, so null, empty or
 * malformed text passes straight through. Every field is a String and the class implements
 * Serializable, so Java object serialization can write an instance as a whole. Its fields are the
 * same as those of the wallet top-up trade class, plus tradedate.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 房间预定的支付交易
 */
public class RoomOrderData implements Serializable {
	private String tradeid;
	private String tradebody;
	private String tradedata;
	private String payuserno;
	private String userid;
	private String username;
	private String busicode;
	/**
	 * 支付金额
	 */
	private String payamount;
	private String modifytime;
	private String dateline;
	private String operateuid;
	private String operateuname;
	private String insert;
	private String tradetitle;
	/**
	 * tradedate and tradetime are kept as separate strings, and nothing here combines or validates
	 * them.
	 */
	private String tradedate;
	private String tradetime;

	public String getTradedate() {
		return tradedate;
	}

	public void setTradedate(String tradedate) {
		this.tradedate = tradedate;
	}

	public String getTradetime() {
		return tradetime;
	}

	public void setTradetime(String tradetime) {
		this.tradetime = tradetime;
	}

	public String getTradetitle() {
		return tradetitle;
	}

	public void setTradetitle(String tradetitle) {
		this.tradetitle = tradetitle;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPayuserno() {
		return payuserno;
	}

	public void setPayuserno(String payuserno) {
		this.payuserno = payuserno;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBusicode() {
		return busicode;
	}

	public void setBusicode(String busicode) {
		this.busicode = busicode;
	}

	public String getTradebody() {
		return tradebody;
	}

	public void setTradebody(String tradebody) {
		this.tradebody = tradebody;
	}

	public String getTradedata() {
		return tradedata;
	}

	public void setTradedata(String tradedata) {
		this.tradedata = tradedata;
	}

	/**
	 * The amount comes back as text, so arithmetic needs parsing first. For example, new
	 * BigDecimal(getPayamount()) throws NumberFormatException for non-numeric text and
	 * NullPointerException when the amount was never set.
	 */
	public String getPayamount() {
		return payamount;
	}

	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getOperateuid() {
		return operateuid;
	}

	public void setOperateuid(String operateuid) {
		this.operateuid = operateuid;
	}

	public String getOperateuname() {
		return operateuname;
	}

	public void setOperateuname(String operateuname) {
		this.operateuname = operateuname;
	}

	public String getInsert() {
		return insert;
	}

	public void setInsert(String insert) {
		this.insert = insert;
	}

	public String getTradeid() {
		return tradeid;
	}

	public void setTradeid(String tradeid) {
		this.tradeid = tradeid;
	}
}
