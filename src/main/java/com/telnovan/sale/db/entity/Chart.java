/*
 * Holds one row of chart figures as plain strings. Each field is written by its own setter and
 * read back unchanged by its getter, with no parsing, defaults or validation. Every field starts
 * as null, and a caller that needs numbers must convert the text itself.
 */
package com.telnovan.sale.db.entity;

public class Chart {
    /**
     * All fifteen values are kept as text, so a caller that does arithmetic must handle both null
     * and non-numeric strings before parsing.
     */
    private String glAmt,glQty,saAmt,saQty,spmon,xyedAmt,dbjeAmt,gledAmt,zgedAmt,xssjAmt,yszkAmt,hjrjAmt,cdrjAmt,dqkxAmt,gqkxAmt;

    /**
     * The setter stores the reference as given, including null, without trimming or checking it; a
     * second call replaces the earlier value.
     */
    public void setGlAmt(String glAmt) {
        this.glAmt = glAmt;
    }

    public void setGlQty(String glQty) {
        this.glQty = glQty;
    }

    public void setSaAmt(String saAmt) {
        this.saAmt = saAmt;
    }

    public void setSaQty(String saQty) {
        this.saQty = saQty;
    }

    public void setSpmon(String spmon) {
        this.spmon = spmon;
    }

    /**
     * The getter returns the stored string directly, so a field that was never set reads as null
     * rather than "0".
     */
    public String getGlAmt() {
        return glAmt;
    }

    public String getGlQty() {
        return glQty;
    }

    public String getSaAmt() {
        return saAmt;
    }

    public String getSaQty() {
        return saQty;
    }

    public String getSpmon() {
        return spmon;
    }

    /**
     * The ten fields from xyedAmt to gqkxAmt follow the same store-and-return pattern as the first
     * five.
     */
    public void setXyedAmt(String xyedAmt) {
        this.xyedAmt = xyedAmt;
    }

    public void setDbjeAmt(String dbjeAmt) {
        this.dbjeAmt = dbjeAmt;
    }

    public void setGledAmt(String gledAmt) {
        this.gledAmt = gledAmt;
    }

    public void setZgedAmt(String zgedAmt) {
        this.zgedAmt = zgedAmt;
    }

    public void setXssjAmt(String xssjAmt) {
        this.xssjAmt = xssjAmt;
    }

    public void setYszkAmt(String yszkAmt) {
        this.yszkAmt = yszkAmt;
    }

    public void setHjrjAmt(String hjrjAmt) {
        this.hjrjAmt = hjrjAmt;
    }

    public void setCdrjAmt(String cdrjAmt) {
        this.cdrjAmt = cdrjAmt;
    }

    public void setDqkxAmt(String dqkxAmt) {
        this.dqkxAmt = dqkxAmt;
    }

    public void setGqkxAmt(String gqkxAmt) {
        this.gqkxAmt = gqkxAmt;
    }

    public String getXyedAmt() {
        return xyedAmt;
    }

    public String getDbjeAmt() {
        return dbjeAmt;
    }

    public String getGledAmt() {
        return gledAmt;
    }

    public String getZgedAmt() {
        return zgedAmt;
    }

    public String getXssjAmt() {
        return xssjAmt;
    }

    public String getYszkAmt() {
        return yszkAmt;
    }

    public String getHjrjAmt() {
        return hjrjAmt;
    }

    public String getCdrjAmt() {
        return cdrjAmt;
    }

    public String getDqkxAmt() {
        return dqkxAmt;
    }

    public String getGqkxAmt() {
        return gqkxAmt;
    }
}
