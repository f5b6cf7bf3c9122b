/*
 * Represents one wallet bill entry as text fields and lets Android pass it between components
 * through a Parcel. writeToParcel flattens the nineteen fields as strings. CREATOR rebuilds an
 * entry by calling the Parcel constructor, which reads the strings back in the same sequence,
 * while the getters and setters simply store and return values. The Parcel holds no field names,
 * so the position of each value in that sequence is the only link between a field and its value.
 */
package cn.zalteno.floathotel.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 钱包账单明细
 */
public class WalletListEntity implements Parcelable {
	private String billid;// 账单ID
	private String billdate;// 交易日期
	private String billtime;// 交易时间
	private String userid;// 用户ID
	private String username;// 用户名称
	private String billtype;// 交易类型
	private String busitype;
	private String title;// 交易说明
	/**
	 * coinnum is the amount as text, so any sum needs parsing, since "5" + "3" concatenates to
	 * "53".
	 */
	private String coinnum;// 金额
	private String message;// 说明
	private String paytype;// 付款方式
	private String paytradeid;// 付款关联ID
	private String payuserid;// 付款用户ID
	private String payusername;// 付款人
	private String billdata;// 数据
	private String billstatus;// 状态
	/**
	 * isdelete is a string flag, not a boolean, and this class never interprets it.
	 */
	private String isdelete;// 是否删除
	private String dateline;// 创建时间
	private String modifytime;// 最后一次修改时间

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getBilltime() {
		return billtime;
	}

	public void setBilltime(String billtime) {
		this.billtime = billtime;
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

	public String getBilltype() {
		return billtype;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public String getBusitype() {
		return busitype;
	}

	public void setBusitype(String busitype) {
		this.busitype = busitype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoinnum() {
		return coinnum;
	}

	public void setCoinnum(String coinnum) {
		this.coinnum = coinnum;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getPaytradeid() {
		return paytradeid;
	}

	public void setPaytradeid(String paytradeid) {
		this.paytradeid = paytradeid;
	}

	public String getPayuserid() {
		return payuserid;
	}

	public void setPayuserid(String payuserid) {
		this.payuserid = payuserid;
	}

	public String getPayusername() {
		return payusername;
	}

	public void setPayusername(String payusername) {
		this.payusername = payusername;
	}

	public String getBilldata() {
		return billdata;
	}

	public void setBilldata(String billdata) {
		this.billdata = billdata;
	}

	public String getBillstatus() {
		return billstatus;
	}

	public void setBillstatus(String billstatus) {
		this.billstatus = billstatus;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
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

	/**
	 * Returning 0 tells Android that the parcel holds no special objects such as file descriptors;
	 * only strings are written here.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel.writeString accepts null and readString later returns null, so unset fields survive
	 * the round trip. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 顺序须与 Parcel 构造方法中的读取顺序一致
		dest.writeString(billid);
		dest.writeString(billdate);
		dest.writeString(billtime);
		dest.writeString(userid);
		dest.writeString(username);
		dest.writeString(billtype);
		dest.writeString(busitype);
		dest.writeString(title);
		dest.writeString(coinnum);
		dest.writeString(message);
		dest.writeString(paytype);
		dest.writeString(paytradeid);
		dest.writeString(payuserid);
		dest.writeString(payusername);
		dest.writeString(billdata);
		dest.writeString(billstatus);
		dest.writeString(isdelete);
		dest.writeString(dateline);
		dest.writeString(modifytime);

	}

	/**
	 * Android looks up this public static field named CREATOR by reflection when unparcelling, so
	 * renaming it or making it non-public breaks reading a WalletListEntity from a Parcel.
	 */
	public static final Creator<WalletListEntity> CREATOR = new Creator<WalletListEntity>() {

		@Override
		public WalletListEntity[] newArray(int size) {
			// Allocates an array whose slots are all null; Android fills it when reading a typed
			// array or list.
			return new WalletListEntity[size];
		}

		@Override
		public WalletListEntity createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which consumes nineteen strings from the
			// current read position.
			return new WalletListEntity(source);
		}
	};

	// Reads fields in the same order writeToParcel writes them
	public WalletListEntity(Parcel source) {
		// If a write is added or removed without the matching read, every later field shifts. For
		// example, if the busitype read is dropped, title receives busitype's value, coinnum
		// receives title's, and so on.
		billid = source.readString();
		billdate = source.readString();
		billtime = source.readString();
		userid = source.readString();
		username = source.readString();
		billtype = source.readString();
		busitype = source.readString();
		title = source.readString();
		coinnum = source.readString();
		message = source.readString();
		paytype = source.readString();
		paytradeid = source.readString();
		payuserid = source.readString();
		payusername = source.readString();
		billdata = source.readString();
		billstatus = source.readString();
		isdelete = source.readString();
		dateline = source.readString();
		modifytime = source.readString();
	}
}
