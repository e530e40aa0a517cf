/*
 * Singleton data access for two SQLite databases. The private constructor opens the local
 * hankookSale.db through LocationOpenHelper, which holds the Store, StoreType, Img, Kunnr and News
 * tables. It also opens city_db, holding the SD_DATA_STORECITY region table, from the path that
 * BaseApplication.writeDB saved under key "db" in the "db" preferences. Save methods copy entity
 * getters into named columns and insert one row, delete methods empty a whole table, and query
 * methods read columns back by name, returning an empty list or "" when nothing matches. All
 * handles are static, so every caller shares the same connections.
 */
package com.telnovan.sale.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnovan.sale.db.entity.News;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;

import java.util.ArrayList;

/**
 * 类描述：SQLite连接管理类
 */
public class HankookSaleDB {
    private static  Context mContext;
    /**
     * Public static handles, assigned by the constructor, which getInstance runs once while
     * chainDB is null; until then they are null.
     */
    public static SQLiteDatabase db;
    public static SQLiteDatabase city_db;
    public static HankookSaleDB chainDB;

    private HankookSaleDB(Context context) {
        LocationOpenHelper locationHelper = new LocationOpenHelper(context, "hankookSale.db", null, 1);
        db = locationHelper.getWritableDatabase();

        SharedPreferences preferences = context.getSharedPreferences("db", Context.MODE_PRIVATE);

        // Depends on writeDB having stored the copied file's path first; openOrCreateDatabase
        // creates a file at the given path if none exists there.
        String filePath = preferences.getString("db", "");
        city_db = context.openOrCreateDatabase(filePath, Context.MODE_PRIVATE, null);

        mContext = context;
    }

    /**
     * 获得实例
     * @param context
     * @return
     */
    public synchronized static HankookSaleDB getInstance(Context context) {
        // Lazily builds the single instance; synchronized keeps two threads from both seeing null
        // and opening the databases twice. Only the first context passed is used, and later ones
        // are ignored.
        if (chainDB == null) {
            chainDB = new HankookSaleDB(context);
        }
        return chainDB;
    }

    /**
     * 保存组长信息
     * @param person
     * @return
     */
    public boolean saveStore(Person person) {
        // Maps Person fields into Store: name to vkburName (the leader), dutyname to kunnrName and
        // orgname to kunnr. Returns false for null input or when building or inserting the row
        // throws.
        if (person == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("vkburName", person.getName());
            values.put("kunnrName", person.getDutyname());
            values.put("kunnr", person.getOrgname());
            db.insert("Store", null, values);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 保存门店类型信息
     * @param storetype
     * @return
     */
    public boolean saveStoreType(Store storetype) {
        if (storetype == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("storeType", storetype.getStoreType());
            values.put("storeTypeName", storetype.getStoreTypename());
            // storeTypeNameZ joins code and name with no separator, e.g. "01" and "Shop" give
            // "01Shop"; qureyStoreType lists these strings and qureyStoryType maps one back to its
            // code.
            values.put("storeTypeNameZ", storetype.getStoreType() + storetype.getStoreTypename());
            db.insert("StoreType", null, values);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 保存类别信息
     * @param person
     * @return
     */
    public boolean saveImgType(Person person) {
        if (person == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            // For image categories, id goes to ImgCd, name to ImgName and type to ImgNameZ, which
            // the Img queries use as the category filter.
            values.put("ImgCd", person.getId());
            values.put("ImgName", person.getName());
            values.put("ImgNameZ", person.getType());
            db.insert("Img", null, values);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 保存经销商信息
     * @param person
     * @return
     */
    public boolean saveKunnr(Person person) {
        if (person == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("Kunnr", person.getId());
            values.put("KunnrName", person.getName());
            values.put("KunnrType", person.getType());
            // KunnrZ joins id and name with a hyphen, e.g. "1001" and "Alpha" give "1001-Alpha";
            // qureyKunnr returns it in the pinyin field.
            values.put("KunnrZ", person.getId() + "-" + person.getName());
            db.insert("Kunnr", null, values);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 查询经销商
     *
     * @return
     */
    public ArrayList<Person> qureyKunnr( ) {
        // Returns every Kunnr row as a Person in the order SQLite yields them; an empty table
        // gives an empty list.
        ArrayList<Person> personList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from Kunnr ", null);
        if (cursor.moveToFirst()) {
            do {
                Person people = new Person();
                people.setName(cursor.getString(cursor.getColumnIndex("KunnrName")));
                people.setId(cursor.getString(cursor.getColumnIndex("Kunnr")));
                people.setType(cursor.getString(cursor.getColumnIndex("KunnrType")));
                people.setPinyin(cursor.getString(cursor.getColumnIndex("KunnrZ")));
                personList.add(people);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return personList;
    }



    /**
     * 保存消息数据库
     * @param message
     * @return
     */
    public boolean saveNews(News message) {
        if (message == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            // Sender id goes to yid, receiver to mid and smemo to yname; mname is always stored as
            // an empty string.
            values.put("yid", message.getMsgempidsend());
            values.put("mid", message.getMsgempidrece());
            values.put("time", message.getCradate());
            values.put("type", message.getType());
            values.put("detail", message.getMsgdetail());
            values.put("yname", message.getSmemo());
            values.put("mname", "");
            db.insert("News", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 查询消息
     *
     * @return
     */
    public ArrayList<News> qureyNews() {
        ArrayList<News> messageList = new ArrayList<>();
        // Grouping by yid gives one entry per sender. For mid and yname, SQLite takes values from
        // an arbitrary row of each group, and only those three fields are filled.
        Cursor cursor = db.rawQuery("select * from News group by yid", null);
        if (cursor.moveToFirst()) {
            do {
                News msg = new News();
                msg.setMsgempidsend(cursor.getString(cursor.getColumnIndex("yid")));
                msg.setMsgempidrece(cursor.getString(cursor.getColumnIndex("mid")));
                msg.setSmemo(cursor.getString(cursor.getColumnIndex("yname")));
                messageList.add(msg);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * 查询详细信息
     * @param yid
     * @param mid
     * @return
     */
    public ArrayList<News> qureyNews_Detail(String yid, String mid) {
        ArrayList<News> messageList = new ArrayList<>();
        String sql = "select * from News where yid=? and mid=?";
        // Bound parameters keep the values out of the SQL text; String.valueOf turns a null id
        // into the text "null", so a null argument matches only rows storing that literal.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(yid), String.valueOf(mid)});
        if (cursor.moveToFirst()) {
            do {
                News msg = new News();
                msg.setMsgempidsend(cursor.getString(cursor.getColumnIndex("yid")));
                msg.setMsgempidrece(cursor.getString(cursor.getColumnIndex("mid")));
                msg.setSmemo(cursor.getString(cursor.getColumnIndex("yname")));
                msg.setMsgdetail(cursor.getString(cursor.getColumnIndex("detail")));
                msg.setType(cursor.getString(cursor.getColumnIndex("type")));
                msg.setCradate(cursor.getString(cursor.getColumnIndex("time")));
                messageList.add(msg);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return messageList;
    }

    /**
     * 根据类别查询图片名称
     *
     * @return
     */
    public ArrayList<String> qureyImg(String imgNameZ) {
        ArrayList<String> imgList = new ArrayList<>();
        String sql = "select * from Img where ImgNameZ=?";
        // Returns the ImgName of every row whose category ImgNameZ equals imgNameZ, in row order.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(imgNameZ)});
        if (cursor.moveToFirst()) {
            do {
                imgList.add(cursor.getString(cursor.getColumnIndex("ImgName")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return imgList;
    }

    /**
     * 根据id，查询名称
     *
     * @return
     */
    public String qureyImgName(String imgId) {
        String string = "";
        // Searches only category '1'; the loop keeps overwriting, so with several matches the last
        // row's ImgName wins, and "" is returned when there is none.
        String sql = "select * from Img where ImgNameZ='1' and ImgCd=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(imgId)});
        if (cursor.moveToFirst()) {
            do {
                string = cursor.getString(cursor.getColumnIndex("ImgName"));
            } while (cursor.moveToNext());
        }
        return string;
    }

    /**
     * 根据名称查询id
     *
     * @return
     */
    public String qureyImgId(String imgName, String imgType) {
        String string = "";
        String sql = "select * from Img where ImgNameZ=? and ImgName=?";
        // Reverse of qureyImgName within a given category: finds ImgCd by name and type, with the
        // last match winning and "" if none.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(imgType), String.valueOf(imgName)});
        if (cursor.moveToFirst()) {
            do {
                string = cursor.getString(cursor.getColumnIndex("ImgCd"));
            } while (cursor.moveToNext());
        }
        return string;
    }

    /**
     * 查询组长
     *
     * @return
     */
    public ArrayList<String> qureyStore() {
        ArrayList<String> dutyList = new ArrayList<>();
        // Groups by vkburName so each leader name appears once, even when many Store rows share
        // it; only the name string goes into the list.
        Cursor cursor = db.rawQuery("select * from Store  group by vkburName", null);
        if (cursor.moveToFirst()) {
            do {
                dutyList.add(cursor.getString(cursor.getColumnIndex("vkburName")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return dutyList;
    }

    /**
     * 查询门店类型
     *
     * @return
     */
    public ArrayList<String> qureyStoreType() {
        ArrayList<String> storeTypeList = new ArrayList<>();
        // Returns the combined storeTypeNameZ strings built by saveStoreType, in row order.
        Cursor cursor = db.rawQuery("select * from StoreType ", null);
        if (cursor.moveToFirst()) {
            do {
                storeTypeList.add(cursor.getString(cursor.getColumnIndex("storeTypeNameZ")));
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return storeTypeList;
    }

    /**
     * 根据名称查询编号
     *
     * @return
     */
    public String qureyStoryType(String storeTypeZ) {

        String string = "";
        // Matches the combined string exactly, so a value from qureyStoreType maps back to its
        // storeType code; returns "" when nothing matches, and the last row wins on duplicates.
        String sql = "select * from StoreType where storeTypeNameZ=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(storeTypeZ)});
        if (cursor.moveToFirst()) {
            do {
                string = cursor.getString(cursor.getColumnIndex("storeType"));
            } while (cursor.moveToNext());
        }
        return string;
    }


    /**
     * 省份查询
     *
     * @return
     */
    public ArrayList<String> qureyProvince() {
        ArrayList<String> provinceList = new ArrayList<>();
        // The region lookups form a chain on city_db: qureyProvince lists STORE_CITYLEV2 values,
        // qureyCity lists STORE_CITYLEV3 within one of them, qureyXian lists STORE_CITYLEV4 within
        // a pair, and qureyProvinceID maps a STORE_CITYLEV4 value to STORE_PROVINCE.
        String sql = "select * from SD_DATA_STORECITY group by STORE_CITYLEV2";
        Cursor cursor = city_db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                String province = cursor.getString(cursor.getColumnIndex("STORE_CITYLEV2"));
                // Null or empty level values are skipped, so a group with a blank STORE_CITYLEV2
                // never reaches the list.
                if (province != null && !province.equals("")) {
                    provinceList.add(province);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return provinceList;
    }

    /**
     * 市区查询
     *
     * @return
     */
    public ArrayList<String> qureyCity(String cityZ) {
        ArrayList<String> provinceList = new ArrayList<>();
        // The group by returns each STORE_CITYLEV3 once for the chosen STORE_CITYLEV2.
        String sql = "select * from SD_DATA_STORECITY where STORE_CITYLEV2=? group by STORE_CITYLEV3";
        Cursor cursor = city_db.rawQuery(sql, new String[]{String.valueOf(cityZ)});

        if (cursor.moveToFirst()) {
            do {
                String province = cursor.getString(cursor.getColumnIndex("STORE_CITYLEV3"));
                if (province != null && !province.equals("")) {
                    provinceList.add(province);
                }
            } while (cursor.moveToNext());
        }
        return provinceList;
    }

    /**
     * 县区查询
     *
     * @return
     */
    public ArrayList<String> qureyXian(String cityZ, String xianZ) {
        ArrayList<String> provinceList = new ArrayList<>();
        // There is no group by here, so a STORE_CITYLEV4 value repeated in several rows appears
        // once per row.
        String sql = "select * from SD_DATA_STORECITY where STORE_CITYLEV2=? and STORE_CITYLEV3=?";
        Cursor cursor = city_db.rawQuery(sql, new String[]{String.valueOf(cityZ), String.valueOf(xianZ)});
        if (cursor.moveToFirst()) {
            do {
                String province = cursor.getString(cursor.getColumnIndex("STORE_CITYLEV4"));
                if (province != null && !province.equals("")) {
                    provinceList.add(province);
                }
            } while (cursor.moveToNext());
        }
        return provinceList;
    }

    /**
     * 根据县区查询，编号
     *
     * @return
     */
    public String qureyProvinceID(String province) {

        String string = "";
        // Looks up by STORE_CITYLEV4 alone; if that name occurs under several parents, the last
        // row's STORE_PROVINCE is returned.
        String sql = "select * from SD_DATA_STORECITY where STORE_CITYLEV4=?";
        Cursor cursor = city_db.rawQuery(sql, new String[]{String.valueOf(province)});
        if (cursor.moveToFirst()) {
            do {
                string = cursor.getString(cursor.getColumnIndex("STORE_PROVINCE"));
            } while (cursor.moveToNext());
        }
        return string;
    }


    /**
     * 查询名称
     *
     * @param dutyName
     * @return
     */
    public ArrayList<String> qureyduty(String dutyName) {
        ArrayList<String> personList = new ArrayList<>();
        // Returns the kunnrName of every Store row under the given leader, duplicates included, in
        // row order.
        String sql = "select * from Store where vkburName=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dutyName)});
        if (cursor.moveToFirst()) {
            do {
                personList.add(cursor.getString(cursor.getColumnIndex("kunnrName")));
            } while (cursor.moveToNext());
        }
        return personList;
    }


    /**
     * 查询经销商编号
     *
     * @param dutyName
     * @param kunnName
     * @return
     */
    public String qureyKunnr(String dutyName, String kunnName) {
        String string = "";
        // Finds the kunnr code for a leader and dealer-name pair, with the last matching row
        // winning and "" if none. This overload reads Store, while the no-argument qureyKunnr
        // reads Kunnr.
        String sql = "select * from Store where vkburName=? and kunnrName=?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dutyName), String.valueOf(kunnName)});
        if (cursor.moveToFirst()) {
            do {
                string = cursor.getString(cursor.getColumnIndex("kunnr"));
            } while (cursor.moveToNext());
        }
        return string;
    }


    /**
     * 删除组长
     *
     * @return
     */
    public Boolean deleteAll() {
        boolean save = true;
        try {
            // A null where clause deletes every row; the result is false only when delete throws.
            db.delete("Store", null, null);
        } catch (Exception e) {
            save = false;
        }
        return save;

    }

    /**
     * 删除门店类型
     *
     * @return
     */
    public Boolean deleteAllType() {
        boolean save = true;
        try {
            // Empties StoreType, with the same result rule as deleteAll.
            db.delete("StoreType", null, null);
        } catch (Exception e) {
            save = false;
        }
        return save;

    }


    /**
     * 删除图片类型
     *
     * @return
     */
    public Boolean deleteAllImg() {
        boolean save = true;
        try {
            // Empties Img, the table behind all the image-category lookups.
            db.delete("Img", null, null);
        } catch (Exception e) {
            save = false;
        }
        return save;

    }

    /**
     * 删除经销商
     *
     * @return
     */
    public Boolean deleteKunnr() {
        boolean save = true;
        try {
            // Empties Kunnr, the table that qureyKunnr() reads.
            db.delete("Kunnr", null, null);
        } catch (Exception e) {
            save = false;
        }
        return save;

    }


    public long allNum( ) {
        long num = 0;
        try {
            // count(*) always returns one row, so column 0 holds the Store row count; any
            // exception leaves the result at 0.
            Cursor cursor = db.rawQuery("select count(*) from Store", null);
            cursor.moveToFirst();
            num = cursor.getLong(0);
            cursor.close();
        }
        catch (Exception ex)
        {
        }
        return num;
    }
}
