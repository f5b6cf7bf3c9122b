/*
 * Mutable row of the user-action log table t_log, with a getter and a setter for each field and no
 * logic of its own. Every value is set field by field, so an object left unset keeps 0 for the
 * numbers and null for the strings.
 */
package cn.zalteno.floathotel.entity;

/**
 * 用户行为日志，对应表 t_log 的一行
 */
public class OUserLog {

	/**
	 * Row id; stays 0 until setId is called.
	 */
	private int id;
	private int logType;
	/**
	 * 毫秒 (view_date)
	 */
	private long logTime;
	private String link;
	private String misdn;
	private String pushId;
	private String msgId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public long getLogTime() {
		return logTime;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMisdn() {
		return misdn;
	}

	public void setMisdn(String misdn) {
		this.misdn = misdn;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

}
