/*
 * Describes one card that can be exchanged for points: its identity, amount, give-out type and
 * period, counts, owning shop, use limits, point cost, cover, brief and audit fields. Every value,
 * including dates, counts and paypoint, is a String stored and returned unchanged, so no date
 * logic, stock check or point deduction happens here. Each field has exactly one getter and one
 * setter, with null accepted everywhere.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 积分兑换卡
 */
public class IntegralEntity implements Serializable {
	
	/**
	 * 积分卡ID
	 */
	private String cardid;
	/**
	 * 积分卡名称
	 */
	private String cardname;
	/**
	 * 快捷卡金额
	 */
	private String cardmoney;
	/**
	 * 赠送类型
	 */
	private String sendtype;
	/**
	 * 购买开始日期
	 */
	private String sendstartdate;
	/**
	 * 购买结束日期
	 */
	private String sendenddate;
	/**
	 * 快捷卡初始数量
	 */
	private String sendnummax;
	/**
	 * 商户ID
	 */
	private String shopid;
	/**
	 * 商户名称
	 */
	private String shopname;
	/**
	 * 快捷卡
	 */
	private String cardplannum;
	/**
	 * 卡赠送数量
	 */
	private String cardsendnum;
	/**
	 * 快捷卡可用天数
	 */
	private String usecardday;
	/**
	 * 最少消费金额
	 */
	private String usemoneymin;
	/**
	 * 有效月份数量
	 */
	private String validmonthnum;
	/**
	 * 需支付点
	 */
	private String paypoint;
	/**
	 * 快捷卡封面
	 */
	private String cardcover;
	/**
	 * 简介
	 */
	private String cardbrief;
	/**
	 * 添加时间
	 */
	private String dateline;
	/**
	 * 修改时间
	 */
	private String modifytime;
	/**
	 * 操作员ID
	 */
	private String operateuid;
	/**
	 * 操作员名称
	 */
	private String operateuname;
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public String getCardname() {
		return cardname;
	}
	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	public String getCardmoney() {
		return cardmoney;
	}
	public void setCardmoney(String cardmoney) {
		this.cardmoney = cardmoney;
	}
	public String getSendtype() {
		return sendtype;
	}
	public void setSendtype(String sendtype) {
		this.sendtype = sendtype;
	}
	/**
	 * sendstartdate and sendenddate are not compared here, so an end before the start or a missing
	 * date is accepted; any window check belongs to the caller.
	 */
	public String getSendstartdate() {
		return sendstartdate;
	}
	public void setSendstartdate(String sendstartdate) {
		this.sendstartdate = sendstartdate;
	}
	public String getSendenddate() {
		return sendenddate;
	}
	public void setSendenddate(String sendenddate) {
		this.sendenddate = sendenddate;
	}
	/**
	 * sendnummax and cardsendnum are separate String counts; nothing here decrements one or caps
	 * the other, so any stock rule must be applied by the caller.
	 */
	public String getSendnummax() {
		return sendnummax;
	}
	public void setSendnummax(String sendnummax) {
		this.sendnummax = sendnummax;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getCardplannum() {
		return cardplannum;
	}
	public void setCardplannum(String cardplannum) {
		this.cardplannum = cardplannum;
	}
	public String getCardsendnum() {
		return cardsendnum;
	}
	public void setCardsendnum(String cardsendnum) {
		this.cardsendnum = cardsendnum;
	}
	/**
	 * usecardday and validmonthnum are independent Strings; this class never combines either with
	 * a date to produce an expiry.
	 */
	public String getUsecardday() {
		return usecardday;
	}
	public void setUsecardday(String usecardday) {
		this.usecardday = usecardday;
	}
	/**
	 * usemoneymin is a String, so a minimum-spend test must parse it and decide what a null means.
	 */
	public String getUsemoneymin() {
		return usemoneymin;
	}
	public void setUsemoneymin(String usemoneymin) {
		this.usemoneymin = usemoneymin;
	}
	public String getValidmonthnum() {
		return validmonthnum;
	}
	public void setValidmonthnum(String validmonthnum) {
		this.validmonthnum = validmonthnum;
	}
	/**
	 * paypoint is text, so checking it against a member's point balance, such as Fee's pointnum,
	 * requires parsing both Strings first.
	 */
	public String getPaypoint() {
		return paypoint;
	}
	public void setPaypoint(String paypoint) {
		this.paypoint = paypoint;
	}
	public String getCardcover() {
		return cardcover;
	}
	public void setCardcover(String cardcover) {
		this.cardcover = cardcover;
	}
	public String getCardbrief() {
		return cardbrief;
	}
	public void setCardbrief(String cardbrief) {
		this.cardbrief = cardbrief;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getModifytime() {
		return modifytime;
	}
	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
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
	
	

}
