/*
 * Serializable holder for a message record. Eighteen string fields are each written by their
 * setter and read back unchanged by their getter. There are no defaults, so any field that is not
 * set is null. Because every field is a String, the whole object can be serialized without extra
 * handling.
 */
package com.telnovan.sale.db.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or renaming a field changes that value, and data serialized before the change will no
 * longer read back.
 */
public class News implements Serializable{
    private String id;//消息ID
    private String msgimagepath;//消息图片路径
    private String msgimagename;//消息图片名称
    private String msgempidsend;//消息发送方
    private String msgempidrece;///消息接收方
    private String msgtype;//消息类型
    private String msgdetail;//消息内容
    private String msgstat;//消息状态
    private String cradate;//创建日期
    private String craempid;//创建人
    /**
     * type is a separate field from msgtype; setting one never touches the other.
     */
    private String type;
    private String moddate;//更新日期
    private String modempid;//更新人
    /**
     * sapchk, syschk and smemo are stored and returned as given, like every other field here.
     */
    private String sapchk;
    private String syschk;
    private String usechk;//使用状态
    private String smemo;
    private String delchk;//是否删除

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setters assign without any check, so null or repeated values are accepted and the last call
     * overwrites whatever was there before.
     */
    public void setCradate(String cradate) {
        this.cradate = cradate;
    }

    public void setCraempid(String craempid) {
        this.craempid = craempid;
    }

    public void setDelchk(String delchk) {
        this.delchk = delchk;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModdate(String moddate) {
        this.moddate = moddate;
    }

    public void setModempid(String modempid) {
        this.modempid = modempid;
    }

    public void setMsgdetail(String msgdetail) {
        this.msgdetail = msgdetail;
    }

    public void setMsgempidrece(String msgempidrece) {
        this.msgempidrece = msgempidrece;
    }

    public void setMsgempidsend(String msgempidsend) {
        this.msgempidsend = msgempidsend;
    }

    public void setMsgimagename(String msgimagename) {
        this.msgimagename = msgimagename;
    }

    public void setMsgimagepath(String msgimagepath) {
        this.msgimagepath = msgimagepath;
    }

    public void setMsgstat(String msgstat) {
        this.msgstat = msgstat;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setSapchk(String sapchk) {
        this.sapchk = sapchk;
    }

    public void setSmemo(String smemo) {
        this.smemo = smemo;
    }

    public void setSyschk(String syschk) {
        this.syschk = syschk;
    }

    public void setUsechk(String usechk) {
        this.usechk = usechk;
    }

    /**
     * Getters return the stored reference. Since String is immutable, a caller cannot change this
     * record through the value it gets back.
     */
    public String getCradate() {
        return cradate;
    }

    public String getCraempid() {
        return craempid;
    }

    public String getDelchk() {
        return delchk;
    }

    public String getId() {
        return id;
    }

    public String getModdate() {
        return moddate;
    }

    public String getModempid() {
        return modempid;
    }

    public String getMsgdetail() {
        return msgdetail;
    }

    public String getMsgempidrece() {
        return msgempidrece;
    }

    public String getMsgempidsend() {
        return msgempidsend;
    }

    public String getMsgimagename() {
        return msgimagename;
    }

    public String getMsgimagepath() {
        return msgimagepath;
    }

    public String getMsgstat() {
        return msgstat;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getSapchk() {
        return sapchk;
    }

    public String getSmemo() {
        return smemo;
    }

    public String getSyschk() {
        return syschk;
    }

    public String getUsechk() {
        return usechk;
    }
}
