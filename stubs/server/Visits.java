/*
 * Stand-in backend, visits: store and agent visits through arrive, photos, log, leave and finish,
 * the lists by tab with cancel, a store's visit history, visit photos, the agent picker and the
 * brand and reason dictionaries.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import static server.SaleServer.error;
import static server.SaleServer.list;
import static server.SaleServer.now;
import static server.SaleServer.ok;
import static server.SaleServer.str;

class Visits {
    static final String STORE = "WP000002";
    static final String NONE = "走访不存在或已完成";
    /** the log params of a store visit and of an agent visit, each with the field it sets; the first ones must be filled */
    static final String[] STORE_LOG = {"storebrand", "storeBrand", "storearea", "storeArea", "storenumber", "storeFront", "storewheel", "storeWheel",
            "storelift", "storeLift", "sales", "storeSale", "visitcontent", "storeRetail", "prices", "storePrice", "dailydescr", "storeLogistics",
            "app_install", "appInstall", "app_installmsg", "appInstallmsg", "quantity_act", "quantityAct"};
    static final String[] AGENT_LOG = {"visitmarket", "visitMarket", "visitretail", "visitRetail", "visitlogistics", "visitLogistics", "visitother", "visitOther"};

    static void register(SaleServer s) throws IOException {
        byte[] photo = SaleServer.read(SaleServer.class.getResourceAsStream("photo.png"));
        for (JsonObject v : s.newest("visits")) for (JsonElement p : arr(v, "photos")) s.files.put(str(p.getAsJsonObject(), "storeimgPath").substring(1), photo);
        int[] seq = {0};
        s.on("/work/visit/allfinishprocess.do", r -> visits(s, r, STORE));
        s.on("/kunnr/app/kunnrvisitlist.do", r -> visits(s, r, "WP000001"));
        s.on("/work/visit/querydaily.do", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject v : s.newest("visits")) {
                if (!str(v, "storeJid").equals(r.p("storejid"))) continue;
                JsonObject o = row(s, v);
                o.add("storeImg", arr(v, "photos"));
                all.add(o);
            }
            return list(all, r.num("pagenumber", 1), r.num("pagesize", 10));
        });
        s.on("/work/signin/docheckunfinishedvisit.do", r -> {
            JsonObject v = open(s, r.p("empid"), r.p("weekplantype_cd"));
            return v == null ? ok("没有未完成的走访") : error("有未完成的走访: " + str(v, "visitjid"));
        });
        s.on("/work/visit/docancelvisit.do", r -> {
            JsonObject v = s.find("visits", "visitjid", r.p("visitjid"));
            if (v == null) return error("走访不存在");
            if (!str(v, "empid").equals(r.p("empid"))) return error("只能取消自己的走访");
            if (str(v, "finished").equals("Y")) return error("已完成的走访不能取消");
            s.table("visits").remove(v);
            return ok("走访" + str(v, "visitjid") + "已取消");
        });
        s.on("/support/dictionary/getdictionarybytypes.do", r -> {
            JsonObject e = new JsonObject();
            for (String t : r.p("dictypes").split(",")) {
                JsonArray a = new JsonArray();
                for (JsonElement d : s.table("dictionary")) if (str(d.getAsJsonObject(), "dictype").equals(t)) a.add(d);
                e.add(t, a);
            }
            return ok("查询成功", e);
        });
        s.on("/work/visit/querybrandsalelist.do", r -> {
            JsonObject v = s.find("visits", "visitjid", r.p("visitjid"));
            if (v == null && !r.p("visitjid").isEmpty()) return error("走访不存在");
            JsonArray b = v == null ? new JsonArray() : arr(v, "brands");
            return list(b, 1, Math.max(1, b.size()));
        });
        s.on("/work/signin/visit.do", r -> {
            if (r.p("singintype").equals("1")) return arrive(s, r, seq);
            if (!r.p("singintype").equals("5")) return null;
            JsonObject v = mine(s, r);
            int st = status(v);
            if (st < 2) return error(v == null ? NONE : "请先上传照片或提交走访日志");
            if (st > 3) return error("已离店签退");
            v.addProperty("visitStatus", "4");
            v.addProperty("leaveTime", now());
            JsonObject e = new JsonObject();
            e.addProperty("singinType", "4");
            return ok("离店签退成功", e);
        });
        s.on("/work/visit/douploadvisitimg.do", r -> {
            if (!r.p("imgtype").equals("VISIT")) return null;
            JsonObject v = mine(s, r), desc = s.find("imgdesc", "storeimgDesccd", r.p("imgdesccd"));
            int st = status(v);
            if (st < 1 || st > 3) return error(v == null ? NONE : "离店后不能上传照片");
            if (desc == null) return error("请选择照片类型");
            byte[] img = r.image("storeimg");
            if (img.length == 0) return error("照片为空，请重新拍照");
            JsonArray photos = arr(v, "photos");
            String path = "/visit/" + str(v, "visitjid") + "_" + (photos.size() + 1) + ".jpg";
            s.files.put(path.substring(1), img);
            JsonObject p = new JsonObject();
            p.addProperty("storeimgPath", path);
            p.addProperty("storeimgName", str(desc, "storeimgDesc"));
            p.addProperty("storeimgDesccd", r.p("imgdesccd"));
            p.addProperty("cradate", now());
            p.addProperty("storeimgLoc", r.p("singinloc"));
            p.addProperty("storeimgLng", r.p("storeimglng"));
            p.addProperty("storeimgLat", r.p("storeimglat"));
            photos.add(p);
            if (st < 2) v.addProperty("visitStatus", "2");
            return ok("照片上传成功，共" + photos.size() + "张");
        });
        s.on("/work/visit/queryvisitimglist.do", r -> {
            JsonObject v = s.find("visits", "visitjid", r.p("visitimgid"));
            if (v == null) return error("走访不存在");
            JsonArray p = arr(v, "photos");
            return list(p, 1, Math.max(1, p.size()));
        });
        s.on("/work/visit/record.do", r -> log(s, r, STORE_LOG, 18));
        s.on("/plan/exe/kunnrvisit.do", r -> log(s, r, AGENT_LOG, 8));
        s.on("/work/visit/process.do", r -> {
            JsonObject v = mine(s, r);
            if (status(v) != 4) return error(v == null ? NONE : "请先离店签退");
            if (!r.p("signin").matches("\\d{14}") || !r.p("signout").matches("\\d{14}")) return error("缺少到店或离店时间");
            v.addProperty("finished", "Y");
            v.addProperty("visitEndTime", now());
            return ok("走访已完成");
        });
        s.on("/kunnr/app/getkunnrlist.do", r -> {
            JsonObject me = r.me();
            if (me == null) return error("员工不存在");
            String q = r.p("kunnr").trim().toUpperCase();
            JsonArray all = new JsonArray();
            for (JsonElement k : me.getAsJsonArray("agents")) {
                JsonObject a = s.find("agents", "kunnr", k.getAsString()), o = a.deepCopy();
                if (!(str(a, "kunnr") + " " + str(a, "kunnrType") + " " + str(a, "kunnrName")).toUpperCase().contains(q)) continue;
                o.addProperty("storeJid", str(a, "kunnr"));
                o.addProperty("vkbur", str(me, "vkbur"));
                o.addProperty("vkburName", str(me, "vkburName"));
                all.add(o);
            }
            return list(all, r.num("pagenum", 1), r.num("pagesize", 15));
        });
    }

    /** the visits of one kind by the asker's office on the tab finished (N/Y), newest first */
    static JsonObject visits(SaleServer s, SaleServer.Req r, String type) {
        String org = str(r.me(), "orgCd");
        JsonArray all = new JsonArray();
        for (JsonObject v : s.newest("visits")) {
            if (str(v, "type").equals(type) && str(v, "finished").equals(r.p("finished")) && !org.isEmpty()
                    && str(s.find("employees", "empid", str(v, "empid")), "orgCd").equals(org)
                    && (r.p("kunnr").matches("0?") || r.p("kunnr").equals(str(v, "kunnr")))) all.add(row(s, v));
        }
        return list(all, r.num("pagenum", 1), r.num("pagesize", 10));
    }

    /** a visit as the lists read it, with its employee's and its store's or agent's fields */
    static JsonObject row(SaleServer s, JsonObject v) {
        JsonObject o = v.deepCopy(), emp = s.find("employees", "empid", str(v, "empid"));
        JsonObject st = s.find("stores", "storeJid", str(v, "storeJid")), a = s.find("agents", "kunnr", str(v, "kunnr"));
        o.remove("brands");
        o.remove("photos");
        for (String k : new String[]{"empname", "orgCd", "orgFname", "dutyName"}) o.addProperty(k, str(emp, k));
        if (st != null) {
            for (String k : new String[]{"storeCd", "storeName", "storeOwner", "storeAddr", "storeLat", "storeLng", "kunnrType", "kunnrName"}) o.addProperty(k, str(st, k));
            o.addProperty("storeTypeName", str(st, "storeTypename"));
            o.addProperty("kunnrCd", str(st, "kunnr"));
            o.addProperty("storevkbur", str(st, "vkbur"));
            o.addProperty("storevkburname", str(st, "vkburName"));
        }
        o.addProperty("kunnrtype", str(a, "kunnrType"));
        o.addProperty("kunnrname", str(a, "kunnrName"));
        o.addProperty("signin", str(v, "arrTime"));
        return o;
    }

    /** arrival: a new visit of the asker at the store (or agent) storejid, with a visitjid never given out before */
    static JsonObject arrive(SaleServer s, SaleServer.Req r, int[] seq) {
        String type = r.p("weekplantypecd"), jid = r.p("storejid");
        boolean store = type.equals(STORE);
        if (store ? s.find("stores", "storeJid", jid) == null : s.find("agents", "kunnr", jid) == null) return error(store ? "店铺不存在" : "代理商不存在");
        if (Stores.num(r.p("emplat")) == null || Stores.num(r.p("emplng")) == null) return error("未获取到当前位置，请先定位");
        if (open(s, r.p("empid"), type) != null) return error("有未完成的走访，请完成后再签到");
        for (JsonObject v : s.newest("visits")) seq[0] = Math.max(seq[0], Integer.parseInt(str(v, "visitjid")));
        int n = ++seq[0];
        JsonObject v = new JsonObject(), e = new JsonObject();
        v.addProperty("visitjid", n + "");
        v.addProperty("type", type);
        v.addProperty("empid", r.p("empid"));
        v.addProperty(store ? "storeJid" : "kunnr", jid);
        v.addProperty("visitStatus", "1");
        v.addProperty("finished", "N");
        v.addProperty("arrTime", now());
        v.addProperty("singinLoc", r.p("singinloc"));
        v.addProperty("singinLng", r.p("emplng"));
        v.addProperty("singinLat", r.p("emplat"));
        s.table("visits").add(v);
        e.addProperty("singinType", "1");
        e.addProperty("visitJid", n + "");
        e.addProperty("empLng", r.p("emplng"));
        e.addProperty("empLat", r.p("emplat"));
        e.addProperty("singinLoc", r.p("singinloc"));
        e.addProperty("cradate", str(v, "arrTime"));
        return ok("到店签到成功", e);
    }

    /** saves a visit's log: the param/field pairs (the first required ones filled) and the brand sales rows of salestr */
    static JsonObject log(SaleServer s, SaleServer.Req r, String[] fields, int required) {
        JsonObject v = mine(s, r);
        int st = status(v);
        if (st < 1 || st > 3) return error(v == null ? NONE : "离店后不能修改日志");
        for (int i = 0; i < required; i += 2) if (r.p(fields[i]).trim().isEmpty()) return error("请填写完整的走访日志");
        JsonArray brands = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.p("salestr").isEmpty() ? "[]" : r.p("salestr")).getAsJsonArray()) {
            JsonObject i = e.getAsJsonObject(), b = new JsonObject();
            if (str(i, "brandname").isEmpty() || !str(i, "brandsale").matches("\\d+")) return error("请选择品牌并填写销量");
            b.addProperty("brandCode", str(i, "brandcode"));
            b.addProperty("brandName", str(i, "brandname"));
            b.addProperty("brandSale", str(i, "brandsale"));
            b.addProperty("soa", str(i, "soa"));
            brands.add(b);
        }
        for (int i = 0; i < fields.length; i += 2) v.addProperty(fields[i + 1], r.p(fields[i]));
        v.add("brands", brands);
        v.addProperty("visitStatus", "3");
        return ok("走访日志已保存");
    }

    /** the asker's unfinished visit of that kind, or null */
    static JsonObject open(SaleServer s, String empid, String type) {
        for (JsonObject v : s.newest("visits")) {
            if (str(v, "empid").equals(empid) && str(v, "type").equals(type) && str(v, "finished").equals("N")) return v;
        }
        return null;
    }

    /** the visit visitjid if it is the asker's and unfinished, or null */
    static JsonObject mine(SaleServer s, SaleServer.Req r) {
        JsonObject v = s.find("visits", "visitjid", r.p("visitjid"));
        return v != null && str(v, "empid").equals(r.p("empid")) && str(v, "finished").equals("N") ? v : null;
    }

    static int status(JsonObject v) {
        return v == null ? -1 : Integer.parseInt(str(v, "visitStatus"));
    }

    static JsonArray arr(JsonObject v, String k) {
        if (!v.has(k)) v.add(k, new JsonArray());
        return v.getAsJsonArray(k);
    }
}
