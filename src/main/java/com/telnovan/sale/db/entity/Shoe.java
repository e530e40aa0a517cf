/*
 * Serializable holder for one product row's attributes and quantities, all kept as text. Values
 * move in and out through paired setters and getters with no checks. The eight upper-case fields
 * from QTY to ZW have no initializer and read as null until set. The twenty-six lower-case fields
 * start as an empty string, so their getters return null only if a caller explicitly sets null.
 */
package com.telnovan.sale.db.entity;

import java.io.Serializable;

public class Shoe implements Serializable {
    /**
     * Because QTY through ZW are declared without initializers, a new Shoe returns null from
     * getQTY through getZW until each one is set.
     */
    private String QTY;
    private String ZB;
    private String ZL;
    private String ZPLY;
    private String ZPRIGIN;
    private String ZSIZE;
    private String ZTYPE;
    private String ZW;
    /**
     * From brand onward every field starts as an empty string. Calling a setter with null replaces
     * that starting value, and the matching getter then returns null.
     */
    private String brand = "";
    private String pattern = "";
    private String descrs = "";
    private String pr = "";
    private String tube = "";
    private String sidewall = "";
    private String mimport = "";
    private String amt = "";
    private String smt = "";
    private String cd = "";
    private String time = "";
    private String ggnum = "";
    private String num = "";
    private String ordqty = "";
    private String necess = "";
    private String ordtmqty2 = "";
    private String inch = "";
    private String pctb = "";
    private String flat = "";
    private String bread = "";
    private String reoe = "";
    private String rft = "";
    private String carry = "";
    private String speedlev = "";
    private String load = "";
    private String other = "";

    /**
     * QTY and the Z-prefixed fields use accessors named exactly after the fields, for example
     * getZPRIGIN and setZPRIGIN.
     */
    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    public String getZB() {
        return ZB;
    }

    public void setZB(String ZB) {
        this.ZB = ZB;
    }

    public String getZL() {
        return ZL;
    }

    public void setZL(String ZL) {
        this.ZL = ZL;
    }

    public String getZPLY() {
        return ZPLY;
    }

    public void setZPLY(String ZPLY) {
        this.ZPLY = ZPLY;
    }

    public String getZPRIGIN() {
        return ZPRIGIN;
    }

    public void setZPRIGIN(String ZPRIGIN) {
        this.ZPRIGIN = ZPRIGIN;
    }

    public String getZSIZE() {
        return ZSIZE;
    }

    public void setZSIZE(String ZSIZE) {
        this.ZSIZE = ZSIZE;
    }

    public String getZTYPE() {
        return ZTYPE;
    }

    public void setZTYPE(String ZTYPE) {
        this.ZTYPE = ZTYPE;
    }

    public String getZW() {
        return ZW;
    }

    public void setZW(String ZW) {
        this.ZW = ZW;
    }

    /**
     * ordqty and ordtmqty2 are text, so comparing or adding quantities needs the caller to parse
     * them. While a field still holds its empty starting value, Integer.parseInt throws
     * NumberFormatException.
     */
    public void setOrdqty(String ordqty) {
        this.ordqty = ordqty;
    }

    public void setNecess(String necess) {
        this.necess = necess;
    }

    public void setOrdtmqty2(String ordtmqty2) {
        this.ordtmqty2 = ordtmqty2;
    }

    public void setInch(String inch) {
        this.inch = inch;
    }

    public void setPctb(String pctb) {
        this.pctb = pctb;
    }

    /**
     * These setters store the argument unchanged. Passing the same value twice has no further
     * effect, and the last call wins.
     */
    public void setFlat(String flat) {
        this.flat = flat;
    }

    public void setBread(String bread) {
        this.bread = bread;
    }

    public void setReoe(String reoe) {
        this.reoe = reoe;
    }

    public void setRft(String rft) {
        this.rft = rft;
    }

    public void setCarry(String carry) {
        this.carry = carry;
    }

    public void setSpeedlev(String speedlev) {
        this.speedlev = speedlev;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Getters return the current string. For a field still at its starting value this is the empty
     * string, not null.
     */
    public String getOrdqty() {
        return ordqty;
    }

    public String getNecess() {
        return necess;
    }

    public String getOrdtmqty2() {
        return ordtmqty2;
    }

    public String getInch() {
        return inch;
    }

    public String getPctb() {
        return pctb;
    }

    public String getFlat() {
        return flat;
    }

    public String getBread() {
        return bread;
    }

    public String getReoe() {
        return reoe;
    }

    public String getRft() {
        return rft;
    }

    public String getCarry() {
        return carry;
    }

    public String getSpeedlev() {
        return speedlev;
    }

    public String getLoad() {
        return load;
    }

    public String getOther() {
        return other;
    }

    /**
     * cd, time, ggnum and num also start as empty strings. time is held as text, so this class
     * does no date parsing or time zone handling.
     */
    public void setCd(String cd) {
        this.cd = cd;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGgnum(String ggnum) {
        this.ggnum = ggnum;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCd() {
        return cd;
    }

    public String getTime() {
        return time;
    }

    public String getGgnum() {
        return ggnum;
    }

    public String getNum() {
        return num;
    }

    /**
     * brand, pattern and descrs are plain text as well. Nothing trims or case-folds them, so "X"
     * and "x" stay distinct when compared.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setDescrs(String descrs) {
        this.descrs = descrs;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public void setTube(String tube) {
        this.tube = tube;
    }

    public void setSidewall(String sidewall) {
        this.sidewall = sidewall;
    }

    public void setMimport(String mimport) {
        this.mimport = mimport;
    }

    /**
     * amt and smt are held as text, so any arithmetic on them must parse the value first and cope
     * with the empty starting value.
     */
    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setSmt(String smt) {
        this.smt = smt;
    }

    public String getBrand() {
        return brand;
    }

    public String getPattern() {
        return pattern;
    }

    public String getDescrs() {
        return descrs;
    }

    public String getPr() {
        return pr;
    }

    public String getTube() {
        return tube;
    }

    public String getSidewall() {
        return sidewall;
    }

    public String getMimport() {
        return mimport;
    }

    public String getAmt() {
        return amt;
    }

    public String getSmt() {
        return smt;
    }
}
