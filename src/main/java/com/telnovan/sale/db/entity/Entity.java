/*
 * Carries a response-like bundle of three strings and a JSONObject. Each setter stores its
 * argument and each getter returns it. Because the fields are package-private, other code in the
 * same package can also read or write them directly.
 */
package com.telnovan.sale.db.entity;

import org.json.JSONObject;

public class Entity {
    String msg;
    String satus;
    JSONObject obj;
    String errmsg;

    public JSONObject getObj() {
        return obj;
    }

    public String getMsg() {
        return msg;
    }

    public String getSatus() {
        return satus;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setObj(JSONObject obj) {
        this.obj = obj;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSatus(String satus) {
        this.satus = satus;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
