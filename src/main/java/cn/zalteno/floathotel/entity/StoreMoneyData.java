package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * Same fields as RoomOrderData except tradedate, but the two are unrelated types, so a change to
 * one is not picked up by the other. Every field is a string and starts null.
 */
public class StoreMoneyData implements Serializable {
    private String tradeid;
    private String tradebody;
    private String tradedata;
    private String payuserno;
    private String userid;
    private String username;
    private String busicode;
    /**
     * Amount is text; parse it before any sum, and expect a failure there on blank or malformed
     * input.
     */
    private String payamount;
    private String modifytime;
    private String dateline;
    private String operateuid;
    private String operateuname;
    /**
     * insert is stored as an ordinary string; nothing in this class reads or interprets it.
     */
    private String insert;
    private String tradetitle;
    /**
     * Only a trade time is kept here, with no separate trade date field.
     */
    private String tradetime;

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
