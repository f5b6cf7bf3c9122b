/*
 * Describes one user profile as a flat bean of text fields. They cover identity, contact,
 * location, identity document, social counts, status, invitation, bound social accounts, agent
 * link and audit data, plus a Fee object and two extra avatar sizes. Every getter returns its
 * field as stored, and every setter replaces it without validation or side effects, so fields
 * never update one another. The class implements Serializable, and serializing an instance also
 * serializes the referenced Fee, so when fee is non-null the Fee type has to be serializable too.
 */
package cn.zalteno.floathotel.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    private String userid;
    private String username;
    private String nickname;// 昵称
    private String realname;// 真实姓名
    private String corpname;// 公司名称
    private String userinfo;// 描述
    /**
     * usermobile and the later mobile field are independent: setting one leaves the other as it
     * was, so code that reads the phone number has to choose which field to use.
     */
    private String usermobile;// 手机号
    /**
     * Likewise, useremail and email are two separate fields, and nothing keeps them in step.
     */
    private String useremail;// Email
    private String userweixin;// 微信号
    /**
     * Coordinates are text, so computing with them means parsing each to double. For example,
     * Double.parseDouble("31.2") gives 31.2, while parsing throws NumberFormatException for
     * non-numeric text and NullPointerException for null.
     */
    private String usermaplat;// 纬度
    private String usermaplong;// 经度
    private String usermapaddr;// 地址
    /**
     * City id, name and path are stored independently, so changing the id does not refresh the
     * name or path.
     */
    private String usercityid;// 城市ID
    private String usercityname;// 城市名称
    private String usercitypath;// 城市路径
    /**
     * The document type and number are separate fields, and nothing checks that the number fits
     * the type.
     */
    private String idcardtype;// 身份证类型
    private String idcardno;// 证件号码
    /**
     * Counts are strings too, so adding to them needs parsing first: in Java, "3" + 1 gives "31",
     * not 4.
     */
    private String followmecount;// 关注我数
    private String followtocount;// 我关注数
    /**
     * Status fields hold whatever text is set, and this class defines no constants or checks for
     * them.
     */
    private String shopstatus;// 名店状态
    private String userstatus;// 状态
    private String agentstatus;// 是否为渠道商
    private String rolecode;// 角色
    private String invitemecode;// 邀请码
    private String invitemename;// 邀请人
    private String myinvitecode;// 推荐码
    /**
     * myinvitenum is a count stored as text, so it needs the same parsing as the follow counts.
     */
    private String myinvitenum;// 已经邀请客户人数
    private String bindqq;// 绑定qq
    private String bindweibo;// 绑定微博
    private String bindweixin;// 绑定微信
    private String agentid;// 渠道商ID
    private String agentname;// 渠道商
    /**
     * dateline and modifytime are plain strings, so any date comparison requires parsing with a
     * format that this class does not record.
     */
    private String dateline;// 注册时间
    private String modifytime;// 最后一次更新时间
    private String operateuid;// 操作人ID
    private String operateuname;// 操作人
    private String useravatar;// 用户头像
    private String email;// 邮箱
    private String mobile;// 手机号
    /**
     * 会员费用
     */
    private Fee fee;
    /**
     * 头像-小、头像-中
     */
    private String useravatar_small;
    /**
     * useravatar_middle sits beside useravatar and useravatar_small. The three are set separately,
     * so updating one avatar value leaves the other sizes unchanged.
     */
    private String useravatar_middle;

    /**
     * The accessors below all follow one pattern: return the field, or overwrite it with the
     * argument, including null.
     */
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCorpname() {
        return corpname;
    }

    public void setCorpname(String corpname) {
        this.corpname = corpname;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getUserweixin() {
        return userweixin;
    }

    public void setUserweixin(String userweixin) {
        this.userweixin = userweixin;
    }

    public String getUsermaplat() {
        return usermaplat;
    }

    public void setUsermaplat(String usermaplat) {
        this.usermaplat = usermaplat;
    }

    public String getUsermaplong() {
        return usermaplong;
    }

    public void setUsermaplong(String usermaplong) {
        this.usermaplong = usermaplong;
    }

    public String getUsermapaddr() {
        return usermapaddr;
    }

    public void setUsermapaddr(String usermapaddr) {
        this.usermapaddr = usermapaddr;
    }

    public String getUsercityid() {
        return usercityid;
    }

    public void setUsercityid(String usercityid) {
        this.usercityid = usercityid;
    }

    public String getUsercityname() {
        return usercityname;
    }

    public void setUsercityname(String usercityname) {
        this.usercityname = usercityname;
    }

    public String getUsercitypath() {
        return usercitypath;
    }

    public void setUsercitypath(String usercitypath) {
        this.usercitypath = usercitypath;
    }

    public String getIdcardtype() {
        return idcardtype;
    }

    public void setIdcardtype(String idcardtype) {
        this.idcardtype = idcardtype;
    }

    public String getIdcardno() {
        return idcardno;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public String getFollowmecount() {
        return followmecount;
    }

    public void setFollowmecount(String followmecount) {
        this.followmecount = followmecount;
    }

    public String getFollowtocount() {
        return followtocount;
    }

    public void setFollowtocount(String followtocount) {
        this.followtocount = followtocount;
    }

    public String getShopstatus() {
        return shopstatus;
    }

    public void setShopstatus(String shopstatus) {
        this.shopstatus = shopstatus;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getAgentstatus() {
        return agentstatus;
    }

    public void setAgentstatus(String agentstatus) {
        this.agentstatus = agentstatus;
    }

    public String getRolecode() {
        return rolecode;
    }

    public void setRolecode(String rolecode) {
        this.rolecode = rolecode;
    }

    public String getInvitemecode() {
        return invitemecode;
    }

    public void setInvitemecode(String invitemecode) {
        this.invitemecode = invitemecode;
    }

    public String getInvitemename() {
        return invitemename;
    }

    public void setInvitemename(String invitemename) {
        this.invitemename = invitemename;
    }

    public String getMyinvitecode() {
        return myinvitecode;
    }

    public void setMyinvitecode(String myinvitecode) {
        this.myinvitecode = myinvitecode;
    }

    public String getMyinvitenum() {
        return myinvitenum;
    }

    public void setMyinvitenum(String myinvitenum) {
        this.myinvitenum = myinvitenum;
    }

    public String getBindqq() {
        return bindqq;
    }

    public void setBindqq(String bindqq) {
        this.bindqq = bindqq;
    }

    public String getBindweibo() {
        return bindweibo;
    }

    public void setBindweibo(String bindweibo) {
        this.bindweibo = bindweibo;
    }

    public String getBindweixin() {
        return bindweixin;
    }

    public void setBindweixin(String bindweixin) {
        this.bindweixin = bindweixin;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getAgentname() {
        return agentname;
    }

    public void setAgentname(String agentname) {
        this.agentname = agentname;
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

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the same Fee object that was stored, so changes made through it show up in this
     * UserInfo. It returns null when no fee was set.
     */
    public Fee getFee() {
        return fee;
    }

    /**
     * Passing null clears the fee, and no default Fee object takes its place.
     */
    public void setFee(Fee fee) {
        this.fee = fee;
    }

    /**
     * The getter and setter names keep the field's underscore, so bean tools that derive property
     * names from accessors see the property as useravatar_small.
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
