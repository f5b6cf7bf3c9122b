/*
 * Describes one shop shown in a home introduction list: identity, city, coordinates, address,
 * distance, price floor, star, score and comment figures, cover, phones, text, audit fields, a
 * city display value and three avatar sizes. All values are Strings passed through unchanged by
 * paired getters and setters, so formatting and parsing belong to callers. It declares the same
 * fields as HotelListEntity but also implements Serializable.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 首页介绍项
 * <p>
 * 
 */
public class HomeIntroduceEntity implements Serializable {
	
	/**
	 * 商户ID
	 */
	private String shopid;
	/**
	 * 商户代码
	 */
	private String shopcode;
	/**
	 * 商户名称
	 */
	private String shopname;
	/**
	 * 城市名称
	 */
	private String cityname;
	/**
	 * 地图坐标-纬度
	 */
	private String mapposlat;
	/**
	 * 地图坐标-经度
	 */
	private  String mapposlong;
	/**
	 * 商户地址
	 */
	private String shopaddr;
	/**
	 * 商户距离
	 */
	private String shopdistance;
	/**
	 * 消费金额
	 */
	private String shopmoneymin;
	/**
	 * 星级
	 */
	private String shopstarnum;
	/**
	 * 评分
	 */
	private String shopscorenum;
	/**
	 * 评论数量
	 */
	private String shopcommentcnt;
	/**
	 * 特色简介
	 */
	private String shopmaindata;
	/**
	 * 封面
	 */
	private String shopcover;
	/**
	 * 商户电话
	 */
	private String shopmobile;
	/**
	 * 商户座机
	 */
	private String shoptel;
	/**
	 * 商家介绍
	 */
	private String shopinfo;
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
	 * 城市显示
	 */
	private String cityshow;
	/**
	 * 头像
	 */
	private String useravatar;
	/**
	 * 头像-小
	 */
	private String useravatar_small;
	/**
	 * 头像-中
	 */
	private String useravatar_middle;
	
	
	
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getShopcode() {
		return shopcode;
	}
	public void setShopcode(String shopcode) {
		this.shopcode = shopcode;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	/**
	 * Latitude and longitude live in separate Strings that may each be null on their own; a caller
	 * building a map point must parse and pair both.
	 */
	public String getMapposlat() {
		return mapposlat;
	}
	public void setMapposlat(String mapposlat) {
		this.mapposlat = mapposlat;
	}
	public String getMapposlong() {
		return mapposlong;
	}
	public void setMapposlong(String mapposlong) {
		this.mapposlong = mapposlong;
	}
	public String getShopaddr() {
		return shopaddr;
	}
	public void setShopaddr(String shopaddr) {
		this.shopaddr = shopaddr;
	}
	/**
	 * shopdistance is stored, not derived from the coordinates here, so it only reflects what the
	 * setter last received.
	 */
	public String getShopdistance() {
		return shopdistance;
	}
	public void setShopdistance(String shopdistance) {
		this.shopdistance = shopdistance;
	}
	/**
	 * shopmoneymin is a String, so any minimum-price check or sum needs parsing first.
	 */
	public String getShopmoneymin() {
		return shopmoneymin;
	}
	public void setShopmoneymin(String shopmoneymin) {
		this.shopmoneymin = shopmoneymin;
	}
	/**
	 * Star, score and comment figures are text, so sorting on the raw values orders "10" before
	 * "9"; parse them before comparing.
	 */
	public String getShopstarnum() {
		return shopstarnum;
	}
	public void setShopstarnum(String shopstarnum) {
		this.shopstarnum = shopstarnum;
	}
	public String getShopscorenum() {
		return shopscorenum;
	}
	public void setShopscorenum(String shopscorenum) {
		this.shopscorenum = shopscorenum;
	}
	public String getShopcommentcnt() {
		return shopcommentcnt;
	}
	public void setShopcommentcnt(String shopcommentcnt) {
		this.shopcommentcnt = shopcommentcnt;
	}
	public String getShopmaindata() {
		return shopmaindata;
	}
	public void setShopmaindata(String shopmaindata) {
		this.shopmaindata = shopmaindata;
	}
	public String getShopcover() {
		return shopcover;
	}
	public void setShopcover(String shopcover) {
		this.shopcover = shopcover;
	}
	public String getShopmobile() {
		return shopmobile;
	}
	public void setShopmobile(String shopmobile) {
		this.shopmobile = shopmobile;
	}
	public String getShoptel() {
		return shoptel;
	}
	public void setShoptel(String shoptel) {
		this.shoptel = shoptel;
	}
	public String getShopinfo() {
		return shopinfo;
	}
	public void setShopinfo(String shopinfo) {
		this.shopinfo = shopinfo;
	}
	/**
	 * dateline and modifytime are free-form Strings, so ordering records by them only works if
	 * every setter used one sortable format.
	 */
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
	/**
	 * operateuid and operateuname are set separately; nothing keeps the id and name in step.
	 */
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
	/**
	 * cityshow is a separate field from cityname; setting one leaves the other untouched.
	 */
	public String getCityshow() {
		return cityshow;
	}
	public void setCityshow(String cityshow) {
		this.cityshow = cityshow;
	}
	public String getUseravatar() {
		return useravatar;
	}
	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}
	/**
	 * The small and middle avatar fields are independent of useravatar; setting one size does not
	 * fill the others.
	 */
	public String getUseravatar_small() {
		return useravatar_small;
	}
	public void setUseravatar_small(String useravatar_small) {
		this.useravatar_small = useravatar_small;
	}
	public String getUseravatar_middle() {
		return useravatar_middle;
	}
	public void setUseravatar_middle(String useravatar_middle) {
		this.useravatar_middle = useravatar_middle;
	}
	
	
	
	

}
