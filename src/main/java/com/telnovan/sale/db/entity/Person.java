/*
 * Serializable record of String properties with plain getters and setters. Only getFirstChar
 * derives anything: it maps the pinyin field to an upper-case letter or '#'.
 */
package com.telnovan.sale.db.entity;

import java.io.Serializable;

/**
 * 联系人、代理商及各类字典行共用的实体，字段默认为""
 */
public class Person implements Serializable {
    private String name = "";
    private String id = "";
    private String type = "";
    private String pinyin = "";
    private String url = "";
    private String email = "";
    private String qq = "";
    private String phone1 = "";
    private String phone2 = "";
    private String wechat = "";
    private String orgname = "";
    private String tel = "";
    private String dutyname = "";
    private String plants = "";
    private String time = "";
    private String addr = "";
    /**
     * Coordinates are stored as text like every other field, so callers must parse them before any
     * arithmetic.
     */
    private String lng = "";
    private String lat = "";

    /*拼音首字母大写，非字母为#*/
    public char getFirstChar() {
        // A null or empty pinyin gives '#'; otherwise the first character is upper-cased, so
        // "zhang" gives 'Z'.
        char c = pinyin == null || pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        // Only ASCII A to Z pass; a digit, a symbol or an accented letter, as in "1abc" or "ä",
        // becomes '#'.
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store the value as given, so null can replace a field's default; only getFirstChar
     * checks for that.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDutyname() {
        return dutyname;
    }

    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;
    }

    public String getPlants() {
        return plants;
    }

    public void setPlants(String plants) {
        this.plants = plants;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
