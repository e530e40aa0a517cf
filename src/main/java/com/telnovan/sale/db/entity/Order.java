/*
 * Serializable holder for one order and its related delivery fields. All thirty-three values are
 * strings, each set and read through its own setter and getter with no conversion. Quantities,
 * dates and times therefore stay exactly as the text they were given, and unset fields are null.
 * Any subset of fields can be filled without the others.
 */
package com.telnovan.sale.db.entity;

import java.io.Serializable;

public class Order implements Serializable {
    /**
     * All fields share one declaration. The upper-case ORD_ and SAP_ names sit beside lower-case
     * ones, and each accessor mirrors its field name exactly, for example ORD_QTY through
     * getORD_QTY and setORD_QTY.
     */
    private String ORD_BRAND,ORD_DESCRS,ORD_FLAG,ORD_PATTERN,ORD_QTY,ORD_WERKS,ORD_WERKSNAME,SAP_DATE3,SAP_QTY,vbeln,ltsStatus,locktim,endtime,mblnr,begintime,carno,
            delivery,deliveryDate,driname,kunnrName,sapordcd,maktx,kwmeng,rfmng,remng,kbmeng_remng,imaUrl,distance,packqty,kunnr,dritel,carconame,locAddr;

    /**
     * Setters store the argument as given. A second call replaces the first value, and nothing is
     * merged or checked.
     */
    public void setVbeln(String vbeln) {
        this.vbeln = vbeln;
    }

    public void setSapordcd(String sapordcd) {
        this.sapordcd = sapordcd;
    }

    public void setMaktx(String maktx) {
        this.maktx = maktx;
    }

    public void setKwmeng(String kwmeng) {
        this.kwmeng = kwmeng;
    }

    public void setRfmng(String rfmng) {
        this.rfmng = rfmng;
    }

    public void setRemng(String remng) {
        this.remng = remng;
    }

    /**
     * kbmeng_remng keeps its underscore in both accessor names.
     */
    public void setKbmeng_remng(String kbmeng_remng) {
        this.kbmeng_remng = kbmeng_remng;
    }

    public String getVbeln() {
        return vbeln;
    }

    public String getSapordcd() {
        return sapordcd;
    }

    public String getMaktx() {
        return maktx;
    }

    public String getKwmeng() {
        return kwmeng;
    }

    public String getRfmng() {
        return rfmng;
    }

    public String getRemng() {
        return remng;
    }

    public String getKbmeng_remng() {
        return kbmeng_remng;
    }

    /**
     * The ORD_ and SAP_ setters follow the same rule. Quantities such as ORD_QTY and SAP_QTY are
     * text, so "10" and "10.0" are stored and compared as different values.
     */
    public void setORD_BRAND(String ORD_BRAND) {
        this.ORD_BRAND = ORD_BRAND;
    }

    public void setORD_DESCRS(String ORD_DESCRS) {
        this.ORD_DESCRS = ORD_DESCRS;
    }

    public void setORD_FLAG(String ORD_FLAG) {
        this.ORD_FLAG = ORD_FLAG;
    }

    public void setORD_PATTERN(String ORD_PATTERN) {
        this.ORD_PATTERN = ORD_PATTERN;
    }

    public void setORD_QTY(String ORD_QTY) {
        this.ORD_QTY = ORD_QTY;
    }

    public void setORD_WERKS(String ORD_WERKS) {
        this.ORD_WERKS = ORD_WERKS;
    }

    public void setORD_WERKSNAME(String ORD_WERKSNAME) {
        this.ORD_WERKSNAME = ORD_WERKSNAME;
    }

    public void setSAP_DATE3(String SAP_DATE3) {
        this.SAP_DATE3 = SAP_DATE3;
    }

    public void setSAP_QTY(String SAP_QTY) {
        this.SAP_QTY = SAP_QTY;
    }

    public String getORD_BRAND() {
        return ORD_BRAND;
    }

    public String getORD_DESCRS() {
        return ORD_DESCRS;
    }

    public String getORD_FLAG() {
        return ORD_FLAG;
    }

    public String getORD_PATTERN() {
        return ORD_PATTERN;
    }

    public String getORD_QTY() {
        return ORD_QTY;
    }

    public String getORD_WERKS() {
        return ORD_WERKS;
    }

    public String getORD_WERKSNAME() {
        return ORD_WERKSNAME;
    }

    public String getSAP_DATE3() {
        return SAP_DATE3;
    }

    public String getSAP_QTY() {
        return SAP_QTY;
    }

    /**
     * imaUrl and locAddr are plain text too, and nothing checks that imaUrl is well-formed.
     */
    public String getImaUrl() {
        return imaUrl;
    }

    public void setImaUrl(String imaUrl) {
        this.imaUrl = imaUrl;
    }

    public String getLocAddr() {
        return locAddr;
    }

    public void setLocAddr(String locAddr) {
        this.locAddr = locAddr;
    }

    public void setCarconame(String carconame) {
        this.carconame = carconame;
    }

    public void setDritel(String dritel) {
        this.dritel = dritel;
    }

    public void setPackqty(String packqty) {
        this.packqty = packqty;
    }

    /**
     * distance is stored as text. Any sorting or arithmetic on it needs the caller to parse it
     * first and to cope with a null value.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCarconame() {
        return carconame;
    }

    public String getDritel() {
        return dritel;
    }

    public String getPackqty() {
        return packqty;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * kunnr has accessors separate from kunnrName, so setting one leaves the other unchanged.
     */
    public void setKunnr(String kunnr) {
        this.kunnr = kunnr;
    }

    public String getKunnr() {
        return kunnr;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDriname(String driname) {
        this.driname = driname;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setKunnrName(String kunnrName) {
        this.kunnrName = kunnrName;
    }

    public void setLocktim(String locktim) {
        this.locktim = locktim;
    }

    public void setMblnr(String mblnr) {
        this.mblnr = mblnr;
    }

    public void setLtsStatus(String ltsStatus) {
        this.ltsStatus = ltsStatus;
    }

    /**
     * Getters return the stored string with no fallback, so a caller that displays these values
     * must handle null.
     */
    public String getBegintime() {
        return begintime;
    }

    public String getCarno() {
        return carno;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDriname() {
        return driname;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getKunnrName() {
        return kunnrName;
    }

    public String getLocktim() {
        return locktim;
    }

    public String getMblnr() {
        return mblnr;
    }

    public String getLtsStatus() {
        return ltsStatus;
    }
}
