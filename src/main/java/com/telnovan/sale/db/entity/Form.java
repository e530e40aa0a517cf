/*
 * Holds eleven text values, five short codes with matching count fields plus moth. All of them go
 * through paired setters and getters that store and return the argument as it is, and they stay
 * null until set.
 */
package com.telnovan.sale.db.entity;

public class Form {
    /**
     * Each code field has a Count partner, so NOR pairs with NorCount and ERR with ERRCount. The
     * pairing exists only in the names, and nothing keeps the two values in step.
     */
    private String NOR,ERR,RPT,OTR,TOT,NorCount,ERRCount,RPTCount,OTRCount,TOTCount,moth;

    public String getMoth() {
        return moth;
    }

    public void setMoth(String moth) {
        this.moth = moth;
    }

    public void setNOR(String NOR) {
        this.NOR = NOR;
    }

    public void setERR(String ERR) {
        this.ERR = ERR;
    }

    public void setRPT(String RPT) {
        this.RPT = RPT;
    }

    public void setOTR(String OTR) {
        this.OTR = OTR;
    }

    public void setTOT(String TOT) {
        this.TOT = TOT;
    }

    /**
     * The parameter norCount differs in case from the field NorCount, so the unqualified
     * assignment writes the field without needing this.
     */
    public void setNorCount(String norCount) {
        NorCount = norCount;
    }

    public void setERRCount(String ERRCount) {
        this.ERRCount = ERRCount;
    }

    public void setRPTCount(String RPTCount) {
        this.RPTCount = RPTCount;
    }

    public void setOTRCount(String OTRCount) {
        this.OTRCount = OTRCount;
    }

    public void setTOTCount(String TOTCount) {
        this.TOTCount = TOTCount;
    }

    public String getNOR() {
        return NOR;
    }

    public String getERR() {
        return ERR;
    }

    public String getRPT() {
        return RPT;
    }

    public String getOTR() {
        return OTR;
    }

    public String getTOT() {
        return TOT;
    }

    public String getNorCount() {
        return NorCount;
    }

    public String getERRCount() {
        return ERRCount;
    }

    public String getRPTCount() {
        return RPTCount;
    }

    public String getOTRCount() {
        return OTRCount;
    }

    public String getTOTCount() {
        return TOTCount;
    }
}
