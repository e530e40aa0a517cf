/*
 * Serializable record of a notice, made of seven strings plus a JSONArray for imagePath. Each
 * field is held and returned through plain getters and setters with no checks, and it stays null
 * until set.
 */
package com.telnovan.sale.db.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class Notice implements Serializable {
    private String baseJid;//消息主键
    private String broId;//广播消息ID
    private String cradate;//创建日期
    private String smemo;//具体内容
    private String imgFile;
    private String imageName;
    private String title;
    /**
     * imagePath is kept as a JSONArray rather than as text, so callers read its entries through
     * the org.json API. getImagePath returns this same array object, so any change a caller makes
     * to it through the getter shows up in this Notice. JSONArray is not Serializable, so the
     * array travels as its JSON text (writeObject and readObject below).
     */
    private transient JSONArray imagePath;

    public String getBaseJid() {
        return baseJid;
    }

    public String getBroId() {
        return broId;
    }

    public String getCradate() {
        return cradate;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImgFile() {
        return imgFile;
    }

    public String getSmemo() {
        return smemo;
    }

    public String getTitle() {
        return title;
    }

    public JSONArray getImagePath() {
        return imagePath;
    }

    public void setBaseJid(String baseJid) {
        this.baseJid = baseJid;
    }

    public void setBroId(String broId) {
        this.broId = broId;
    }

    public void setCradate(String cradate) {
        this.cradate = cradate;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public void setSmemo(String smemo) {
        this.smemo = smemo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagePath(JSONArray imagePath) {
        this.imagePath = imagePath;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(imagePath == null ? null : imagePath.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            imagePath = json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
