/*
 * Holds one store record as a plain mutable bean. Every attribute is a String with a matching
 * getter and setter, and the record also carries a list of Person objects. Nothing is computed,
 * validated or converted, so whatever a caller or mapper sets is returned unchanged. The class is
 * Serializable, so an instance can be written out and restored through Java serialization with the
 * same field values.
 */
package com.telnovan.sale.db.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape.
 * Adding, removing or renaming a field changes that value and makes previously serialized
 * instances unreadable. There is no equals or hashCode override, so two Store objects with
 * identical field values still compare unequal and hash by identity.
 */
public class Store implements Serializable{
    /**
     * Every String field starts as null, and its getter returns null until the matching setter has
     * been called. Setters store the value exactly as given, with no trimming, length check or
     * empty-string handling.
     */
    private String storeCd;
    private String storeName;
    private String storeOwner;
    private String storeAddr;
    private String storePhone;
    /**
     * Values such as distence, begdate and moddate are kept as raw text and never parsed here.
     * Callers that compare or sort them get string ordering, where "10" sorts before "9" and
     * "2024-1-5" after "2024-1-10".
     */
    private String distence,vkbur,craempid,storeMail,storeJid,storeTypename;
    private String begdate,moddate,kunnrUnion,kunnrType,kunnrName,vkburName,storecity;
    /**
     * storeLat and storeLng are strings as well, so any distance or map arithmetic must parse them
     * first. A null or empty value passes through this class untouched, so the caller has to
     * handle the failed parse.
     */
    private String devId,storeCaptcha,storeTel1,storeWx,storeQq,storeLat,storeLng,modempid;
    /**
     * llchk, sapchk and the other chk fields on the next line are free-form strings. No allowed
     * set of values is enforced, and null is accepted like any other value.
     */
    private String orgCd,empid,orgFname,dutyName,singinLoc,singinLat,singinLng,sigine,llchk,sapchk;
    private String userchk,syschk,delchk,storeType,storeTel2,visitStatus,appInstall,quantityAct,visitjid;
    private String storeLogistics,storePrice,storeRetail,storeSale;
    private String storeBrand,storeFront,storeArea,storeWheel,storeLift,arrTime,leaveTime,visitEndTime,empname,vkburType;
    private String dutyCd,rankCd,rankName,storeprovince,appInstallmsg;
    /**
     * This is the only field with a non-null default: each instance gets its own empty ArrayList,
     * so getList can be iterated on a new Store without a null check. Serializing a Store whose
     * list has entries succeeds only if every Person in it is itself serializable.
     */
    private List<Person> list=new ArrayList<>();

    /**
     * appInstallmsg is independent of appInstall. Setting either one leaves the other unchanged,
     * so code that updates one must update the other itself if they must agree.
     */
    public String getAppInstallmsg() {
        return appInstallmsg;
    }

    public void setAppInstallmsg(String appInstallmsg) {
        this.appInstallmsg = appInstallmsg;
    }

    public void setDutyCd(String dutyCd) {
        this.dutyCd = dutyCd;
    }

    public void setRankCd(String rankCd) {
        this.rankCd = rankCd;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getDutyCd() {

        return dutyCd;
    }

    public String getRankCd() {
        return rankCd;
    }

    public String getRankName() {
        return rankName;
    }
    public String getStoreprovince() {
        return storeprovince;
    }

    public void setStoreprovince(String storeprovince) {
        this.storeprovince = storeprovince;
    }

    public void setLlchk(String llchk) {
        this.llchk = llchk;
    }

    public void setSapchk(String sapchk) {
        this.sapchk = sapchk;
    }

    public void setUserchk(String userchk) {
        this.userchk = userchk;
    }

    public void setSyschk(String syschk) {
        this.syschk = syschk;
    }

    public void setDelchk(String delchk) {
        this.delchk = delchk;
    }

    public String getLlchk() {

        return llchk;
    }

    public String getSapchk() {
        return sapchk;
    }

    public String getUserchk() {
        return userchk;
    }

    public String getSyschk() {
        return syschk;
    }

    public String getDelchk() {
        return delchk;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getStoreTel2() {
        return storeTel2;
    }

    public void setStoreTel2(String storeTel2) {
        this.storeTel2 = storeTel2;
    }

    /**
     * visitStatus and visitjid are separate strings. Nothing here checks that a status is set only
     * when a visitjid is present.
     */
    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public void setAppInstall(String appInstall) {
        this.appInstall = appInstall;
    }

    public void setQuantityAct(String quantityAct) {
        this.quantityAct = quantityAct;
    }

    public String getAppInstall() {
        return appInstall;
    }

    public String getQuantityAct() {
        return quantityAct;
    }

    public void setVisitjid(String visitjid) {
        this.visitjid = visitjid;
    }

    public String getVisitjid() {
        return visitjid;
    }

    public String getStoreLat() {
        return storeLat;
    }

    public String getStoreLng() {
        return storeLng;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public String getEmpid() {
        return empid;
    }

    public String getOrgFname() {
        return orgFname;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getSinginLoc() {
        return singinLoc;
    }

    public String getSinginLat() {
        return singinLat;
    }

    public String getSinginLng() {
        return singinLng;
    }

    public String getSigine() {
        return sigine;
    }

    public void setStoreLat(String storeLat) {
        this.storeLat = storeLat;
    }

    public void setStoreLng(String storeLng) {
        this.storeLng = storeLng;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setOrgFname(String orgFname) {
        this.orgFname = orgFname;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setSinginLoc(String singinLoc) {
        this.singinLoc = singinLoc;
    }

    public void setSinginLat(String singinLat) {
        this.singinLat = singinLat;
    }

    public void setSinginLng(String singinLng) {
        this.singinLng = singinLng;
    }

    public void setSigine(String sigine) {
        this.sigine = sigine;
    }

    /**
     * The reference is replaced rather than copied, so the caller's list and this Store share one
     * object afterwards. Passing null drops the default empty list, and getList then returns null.
     */
    public void setList(List<Person> list) {
        this.list = list;
    }

    /**
     * Returns the live list, not a copy. Adding to, removing from or clearing the result changes
     * this Store's contents directly.
     */
    public List<Person> getList() {
        return list;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setStoreLogistics(String storeLogistics) {
        this.storeLogistics = storeLogistics;
    }

    public void setStorePrice(String storePrice) {
        this.storePrice = storePrice;
    }

    public void setStoreRetail(String storeRetail) {
        this.storeRetail = storeRetail;
    }

    public void setStoreSale(String storeSale) {
        this.storeSale = storeSale;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setVisitEndTime(String visitEndTime) {
        this.visitEndTime = visitEndTime;
    }

    public void setStoreBrand(String storeBrand) {
        this.storeBrand = storeBrand;
    }

    public void setStoreFront(String storeFront) {
        this.storeFront = storeFront;
    }

    public void setStoreArea(String storeArea) {
        this.storeArea = storeArea;
    }

    public void setStoreWheel(String storeWheel) {
        this.storeWheel = storeWheel;
    }

    public void setStoreLift(String storeLift) {
        this.storeLift = storeLift;
    }

    public String getEmpname() {
        return empname;
    }

    public String getStoreLogistics() {
        return storeLogistics;
    }

    public String getStorePrice() {
        return storePrice;
    }

    public String getStoreRetail() {
        return storeRetail;
    }

    public String getStoreSale() {
        return storeSale;
    }

    /**
     * arrTime, leaveTime and visitEndTime are independent. Nothing checks their relative order or
     * that they share one format.
     */
    public String getArrTime() {
        return arrTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getVisitEndTime() {
        return visitEndTime;
    }

    public String getStoreBrand() {
        return storeBrand;
    }

    public String getStoreFront() {
        return storeFront;
    }

    public String getStoreArea() {
        return storeArea;
    }

    public String getStoreWheel() {
        return storeWheel;
    }

    public String getStoreLift() {
        return storeLift;
    }

    public String getVkburType() {
        return vkburType;
    }

    public void setVkburType(String vkburType) {
        this.vkburType = vkburType;
    }

    /**
     * storeCd has no special handling: it can be set to null, changed after other fields, or
     * duplicated across instances, because the class imposes no key rules.
     */
    public void setStoreCd(String storeCd) {
        this.storeCd = storeCd;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreOwner(String storeOwner) {
        this.storeOwner = storeOwner;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public void setDistence(String distence) {
        this.distence = distence;
    }

    public String getStoreCd() {
        return storeCd;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreOwner() {
        return storeOwner;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public String getDistence() {
        return distence;
    }

    public String getStoreJid() {
        return storeJid;
    }

    public String getStoreTypename() {
        return storeTypename;
    }

    public String getKunnrUnion() {
        return kunnrUnion;
    }

    public String getKunnrType() {
        return kunnrType;
    }

    public String getKunnrName() {
        return kunnrName;
    }

    public String getVkbur() {
        return vkbur;
    }

    public String getVkburName() {
        return vkburName;
    }

    public String getStorecity() {
        return storecity;
    }

    public String getDevId() {
        return devId;
    }

    public String getStoreCaptcha() {
        return storeCaptcha;
    }

    public String getStoreTel1() {
        return storeTel1;
    }

    public String getStoreWx() {
        return storeWx;
    }

    public String getStoreQq() {
        return storeQq;
    }

    public String getStoreMail() {
        return storeMail;
    }

    public String getBegdate() {
        return begdate;
    }

    public String getModdate() {
        return moddate;
    }

    public String getCraempid() {
        return craempid;
    }

    public String getModempid() {
        return modempid;
    }

    public void setStoreJid(String storeJid) {
        this.storeJid = storeJid;
    }

    public void setStoreTypename(String storeTypename) {
        this.storeTypename = storeTypename;
    }

    public void setKunnrUnion(String kunnrUnion) {
        this.kunnrUnion = kunnrUnion;
    }

    public void setKunnrType(String kunnrType) {
        this.kunnrType = kunnrType;
    }

    public void setKunnrName(String kunnrName) {
        this.kunnrName = kunnrName;
    }

    public void setVkbur(String vkbur) {
        this.vkbur = vkbur;
    }

    public void setVkburName(String vkburName) {
        this.vkburName = vkburName;
    }

    public void setStorecity(String storecity) {
        this.storecity = storecity;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setStoreCaptcha(String storeCaptcha) {
        this.storeCaptcha = storeCaptcha;
    }

    public void setStoreTel1(String storeTel1) {
        this.storeTel1 = storeTel1;
    }

    public void setStoreWx(String storeWx) {
        this.storeWx = storeWx;
    }

    public void setStoreQq(String storeQq) {
        this.storeQq = storeQq;
    }

    public void setStoreMail(String storeMail) {
        this.storeMail = storeMail;
    }

    /**
     * No setter touches begdate, moddate, craempid or modempid as a side effect. These four change
     * only when their own setters are called.
     */
    public void setBegdate(String begdate) {
        this.begdate = begdate;
    }

    public void setModdate(String moddate) {
        this.moddate = moddate;
    }

    public void setCraempid(String craempid) {
        this.craempid = craempid;
    }

    public void setModempid(String modempid) {
        this.modempid = modempid;
    }
}
