/*
 * Carries one member's fee record as a plain serializable bean: user and level identity, discount,
 * points, coins, card number, point sign-in and daily-gift values, audit fields, names, and four
 * out-prefixed fields. Every value is a String, counts and dates included, so no parsing, range
 * check or unit conversion happens here. Each field is reached only through its own getter and
 * setter, which store and return the given reference as is, null included. With no
 * serialVersionUID declared, adding, removing or retyping a field changes the computed serial
 * form.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 会员费用
 * <p>
 * 
 */
public class Fee implements Serializable {

	/**
	 * 用户ID
	 */
	private String userid;
	/**
	 * 用户名称
	 */
	private String username;
	/**
	 * 会员级别ID
	 */
	private String levelid;
	/**
	 * 会员级别名称
	 */
	private String levelname;
	/**
	 * 会员级别代码
	 */
	private String levelcode;
	/**
	 * 会员折扣
	 */
	private String leveldiscount;
	
	/**
	 * 积分
	 */
	private String pointnum;
	/**
	 * 游戏币
	 */
	private String coinnum;
	/**
	 * 可冲信息
	 */
	private String coinback;
	/**
	 * 会员卡号
	 */
	private String cardnum;
	/**
	 * 积分签到日期
	 */
	private String pointsigndate;
	/**
	 * 积分签到赠送
	 */
	private String pointsignsend;
	/**
	 * 积分赠送日期
	 */
	private String pointdaydate;
	/**
	 * 积分日赠送数量
	 */
	private String pointdaysend;
	/**
	 * 添加日期
	 */
	private String dateline;
	/**
	 * 修改日期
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
	
	/**
	 * usermobile, realname, nickname and userinfo carry no Javadoc; like every field here they are
	 * stored exactly as set, with no format, length or null check.
	 */
	private String usermobile;
	
	private String realname;
	
	private String nickname;
	
	private String userinfo;
	
	/**
	 * outquerytime, outmemberid, outcardtype and outcardid form a group read and written only
	 * through their own accessors; no method combines them or checks that they are set together.
	 */
	private String outquerytime;
	private String outmemberid;
	private String outcardtype;
	private String outcardid;
	
	
	
	
	/**
	 * No constructor or initializer assigns any field, so every getter returns null until its
	 * setter runs.
	 */
	public String getOutmemberid() {
		return outmemberid;
	}
	public void setOutmemberid(String outmemberid) {
		this.outmemberid = outmemberid;
	}
	public String getOutcardid() {
		return outcardid;
	}
	public void setOutcardid(String outcardid) {
		this.outcardid = outcardid;
	}
	public String getOutcardtype() {
		return outcardtype;
	}
	public void setOutcardtype(String outcardtype) {
		this.outcardtype = outcardtype;
	}

	public String getOutquerytime() {
		return outquerytime;
	}
	public void setOutquerytime(String outquerytime) {
		this.outquerytime = outquerytime;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getLevelid() {
		return levelid;
	}
	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}
	public String getLevelname() {
		return levelname;
	}
	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
	public String getLevelcode() {
		return levelcode;
	}
	public void setLevelcode(String levelcode) {
		this.levelcode = levelcode;
	}
	/**
	 * pointnum and coinnum hold counts as text, so adding or comparing them needs parsing by the
	 * caller, and a null or non-numeric value fails there rather than here.
	 */
	public String getPointnum() {
		return pointnum;
	}
	public void setPointnum(String pointnum) {
		this.pointnum = pointnum;
	}
	public String getCoinnum() {
		return coinnum;
	}
	public void setCoinnum(String coinnum) {
		this.coinnum = coinnum;
	}
	public String getCoinback() {
		return coinback;
	}
	public void setCoinback(String coinback) {
		this.coinback = coinback;
	}
	public String getCardnum() {
		return cardnum;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	/**
	 * Nothing links pointsigndate to pointsignsend or pointdaydate to pointdaysend; keeping each
	 * date consistent with its amount is left to whoever sets them.
	 */
	public String getPointsigndate() {
		return pointsigndate;
	}
	public void setPointsigndate(String pointsigndate) {
		this.pointsigndate = pointsigndate;
	}
	public String getPointsignsend() {
		return pointsignsend;
	}
	public void setPointsignsend(String pointsignsend) {
		this.pointsignsend = pointsignsend;
	}
	public String getPointdaydate() {
		return pointdaydate;
	}
	public void setPointdaydate(String pointdaydate) {
		this.pointdaydate = pointdaydate;
	}
	public String getPointdaysend() {
		return pointdaysend;
	}
	public void setPointdaysend(String pointdaysend) {
		this.pointdaysend = pointdaysend;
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
	public String getUsermobile() {
		return usermobile;
	}
	public void setUsermobile(String usermobile) {
		this.usermobile = usermobile;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}
	/**
	 * leveldiscount is a String like the rest, so any price calculation must parse it first; this
	 * class never applies it.
	 */
	public String getLeveldiscount() {
		return leveldiscount;
	}
	public void setLeveldiscount(String leveldiscount) {
		this.leveldiscount = leveldiscount;
	}
	
	
	
}
