/*
 * Stand-in backend, stores: nearby stores and the store picker by distance, the position report,
 * the employee's stores with add, edit and delete, store photos and monthly scan counts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.SaleServer.error;
import static server.SaleServer.list;
import static server.SaleServer.now;
import static server.SaleServer.ok;
import static server.SaleServer.str;

class Stores {
    /** the visit fields the visit store picker reads, empty for a store */
    static final String[] VISIT = {"arrTime", "leaveTime", "visitEndTime", "storeBrand", "storeFront", "storeArea", "storeWheel", "storeLift",
            "storeSale", "storeRetail", "storeLogistics", "storePrice", "singinLoc", "singinLng", "singinLat", "signin", "visitjid", "appInstall", "quantityAct"};
    /** the form params and the store fields they set */
    static final String[] FORM = {"storename", "storeName", "storeowner", "storeOwner", "storeaddr", "storeAddr", "storephone", "storePhone",
            "storetel1", "storeTel1", "storetel2", "storeTel2", "storewx", "storeWx", "storeqq", "storeQq", "storemail", "storeMail",
            "storecaptcha", "storeCaptcha", "storelat", "storeLat", "storelng", "storeLng", "storeprovince", "storeprovince", "storecity", "storecity"};

    static void register(SaleServer s) {
        int[] seq = {0};
        s.on("/work/store/querynearbystore.do", r -> stores(s, r, 0));
        s.on("/work/store/querystoreliV2.do", r -> stores(s, r, 1));
        s.on("/work/store/querystoreli.do", r -> stores(s, r, 2));
        s.on("/work/signin/visit.do", r -> {
            if (!r.p("singintype").equals("6")) return null;
            if (num(r.p("emplat")) == null || num(r.p("emplng")) == null) return error("定位失败，无法上报位置");
            JsonObject p = new JsonObject();
            int n = 1;
            for (JsonElement e : s.table("positions")) {
                if (str(e.getAsJsonObject(), "empid").equals(r.p("empid")) && str(e.getAsJsonObject(), "updatime").startsWith(now("yyyyMMdd"))) n++;
            }
            for (String k : new String[]{"empid", "empname", "orgfname", "updatime", "emplat", "emplng", "singinprovince", "singincity", "singinloc"}) {
                p.addProperty(k, r.p(k));
            }
            s.table("positions").add(p);
            return ok("位置上报成功，今日第" + n + "次");
        });
        s.on("/work/store/addstore.do", r -> {
            JsonObject type = s.find("storetypes", "storetype", r.p("storetype"));
            if (r.p("storename").isEmpty() || r.p("storeowner").isEmpty() || type == null) return error("店铺名称、店主和类型不能为空");
            for (JsonElement e : s.table("stores")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "storeName").equals(r.p("storename")) && str(o, "storeAddr").equals(r.p("storeaddr"))) {
                    return msg("1", "100", "该地址已有同名店铺: " + str(o, "storeCd"));
                }
                seq[0] = Math.max(seq[0], Integer.parseInt(str(o, "storeJid")));
            }
            if (!r.p("prog").equals("2")) return msg("2", "000", "确认添加店铺" + r.p("storename") + "？");
            JsonObject me = r.me(), agent = s.find("agents", "kunnr", r.p("kunnr"));
            JsonObject st = new JsonObject();
            st.addProperty("storeJid", ++seq[0] + "");
            st.addProperty("storeCd", "S" + seq[0]);
            st.addProperty("storeType", r.p("storetype"));
            st.addProperty("storeTypename", str(type, "storetypename"));
            st.addProperty("kunnr", r.p("kunnr"));
            st.addProperty("kunnrType", str(agent, "kunnrType"));
            st.addProperty("kunnrName", str(agent, "kunnrName"));
            st.addProperty("vkbur", str(me, "vkbur"));
            st.addProperty("vkburName", str(me, "vkburName"));
            st.addProperty("vkburType", "");
            st.addProperty("devId", r.p("devid"));
            st.addProperty("craempid", r.p("empid"));
            st.addProperty("begdate", now());
            st.addProperty("tag", "NOR");
            for (String k : new String[]{"llchk", "sapchk", "userchk", "syschk", "delchk"}) st.addProperty(k, "0");
            set(st, r);
            st.add("photos", new JsonArray());
            st.add("scans", new JsonObject());
            s.table("stores").add(st);
            return msg("2", "100", "店铺" + str(st, "storeName") + "已添加，代码" + str(st, "storeCd"));
        });
        s.on("/work/store/modifystore.do", r -> {
            JsonObject st = s.find("stores", "storeJid", r.p("storejid"));
            if (st == null) return error("店铺不存在");
            if (str(st, "syschk").equals("1")) return msg("2", "100", "该店铺由系统维护，禁止修改");
            if (!r.p("prog").equals("2")) return msg("0", "000", "确认修改店铺" + str(st, "storeName") + "的信息？");
            JsonObject type = s.find("storetypes", "storetype", r.p("storetype"));
            if (type != null) {
                st.addProperty("storeType", r.p("storetype"));
                st.addProperty("storeTypename", str(type, "storetypename"));
            }
            set(st, r);
            return msg("1", "000", "店铺信息已修改");
        });
        s.on("/work/store/delstore.do", r -> {
            JsonObject st = s.find("stores", "storeJid", r.p("storejid"));
            if (st == null) return error("店铺不存在");
            if (str(st, "syschk").equals("1")) return msg("2", "100", "该店铺由系统维护，禁止删除");
            if (!r.p("prog").equals("1")) return msg("0", "000", "确认删除店铺" + str(st, "storeName") + "？");
            s.table("stores").remove(st);
            return msg("1", "000", "店铺已删除");
        });
        s.on("/sale/storeimg/imglistbystorejid.do", r -> {
            JsonObject st = s.find("stores", "storeJid", r.p("storejid"));
            if (st == null) return error("店铺不存在");
            JsonArray photos = st.getAsJsonArray("photos");
            return list(photos, 1, Math.max(1, photos.size()));
        });
        s.on("/work/store/querystoresales.do", r -> {
            JsonObject st = s.find("stores", "storeJid", r.p("storejid"));
            String ym = r.p("yyyymm");
            if (st == null) return error("店铺不存在");
            if (!ym.matches("\\d{4}(0[1-9]|1[0-2])")) return error("请选择月份");
            JsonArray months = new JsonArray();
            // a year without any scan has no month rows
            boolean scanned = st.getAsJsonObject("scans").keySet().stream().anyMatch(k -> k.startsWith(ym.substring(0, 4)));
            for (int m = 1; scanned && m <= Integer.parseInt(ym.substring(4)); m++) {
                String key = ym.substring(0, 4) + (m < 10 ? "0" : "") + m;
                JsonObject scan = st.getAsJsonObject("scans").getAsJsonObject(key), row = new JsonObject();
                int tot = 0;
                row.addProperty("YYYYMM", key);
                for (String k : new String[]{"NOR", "ERR", "RPT", "OTR"}) {
                    int n = scan == null || !scan.has(k) ? 0 : scan.get(k).getAsInt();
                    row.addProperty(k, n + "");
                    tot += n;
                }
                row.addProperty("TOT", tot + "");
                months.add(row);
            }
            JsonObject month = new JsonObject(), entity = new JsonObject();
            month.add("innerList", months);
            entity.addProperty("time", now());
            entity.add("month", month);
            return ok("查询成功", entity);
        });
    }

    /**
     * kind 0: stores within storerange metres of storelat/storelng, nearest first; 1: the same
     * filtered by tag and code or name (the visit picker); 2: the asker's stores by tag and text.
     */
    static JsonObject stores(SaleServer s, SaleServer.Req r, int kind) {
        Double lat = num(r.p("storelat")), lng = num(r.p("storelng")), range = num(r.p("storerange"));
        if (kind < 2 && (lat == null || lng == null)) return error("未获取到当前位置，请先定位");
        String q = r.p("storecd").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("stores")) {
            JsonObject st = e.getAsJsonObject(), row = st.deepCopy();
            Double sl = num(str(st, "storeLat")), sg = num(str(st, "storeLng"));
            double d = lat == null || lng == null || sl == null || sg == null ? -1 : metres(lat, lng, sl, sg);
            if (kind < 2 && (d < 0 || range != null && d > range) || kind == 2 && !str(st, "craempid").equals(r.p("empid"))
                    || !r.p("tag").isEmpty() && !r.p("tag").equals(str(st, "tag")) || !str(st, "storeCd").contains(q.toUpperCase()) && !str(st, "storeName").contains(q)) {
                continue;
            }
            row.remove("photos");
            row.remove("scans");
            row.addProperty("distence", Math.round(Math.max(d, 0)) + "");
            if (kind == 1) for (String k : VISIT) row.addProperty(k, "");
            rows.add(row);
        }
        if (kind < 2) rows.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "distence"))));
        JsonArray all = new JsonArray();
        for (JsonObject o : rows) all.add(o);
        return list(all, r.num("pagenumber", 1), r.num("pagesize", 20));
    }

    /** sets the form's fields on the store, keeping those sent empty, and who changed it when */
    static void set(JsonObject st, SaleServer.Req r) {
        for (int i = 0; i < FORM.length; i += 2) {
            if (!r.p(FORM[i]).isEmpty() || !st.has(FORM[i + 1])) st.addProperty(FORM[i + 1], r.p(FORM[i]));
        }
        st.addProperty("modempid", r.p("empid"));
        st.addProperty("moddate", now());
    }

    /** the O_MSG reply: status code, the three flags (dialog, sound, vibration), the text */
    static JsonObject msg(String code, String flags, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("O_MSG1", code);
        e.addProperty("O_MSG2", flags);
        e.addProperty("O_MSG3", now("yyyy-MM-dd HH:mm:ss"));
        e.addProperty("O_MSG5", text);
        e.addProperty("O_MSG6", "");
        return ok(text, e);
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static Double num(String v) {
        try {
            double d = Double.parseDouble(v);
            return Double.isNaN(d) || d == Double.MIN_VALUE ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
