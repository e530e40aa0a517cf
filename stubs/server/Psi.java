/*
 * Stand-in backend, PSI orders: the agent's sales list, spec and stock queries over the tyre
 * catalogue, tyre detail, the cart kept per agent, placing orders from cart lines, and the orders.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.SaleServer.error;
import static server.SaleServer.list;
import static server.SaleServer.now;
import static server.SaleServer.ok;
import static server.SaleServer.str;

/**
 * Serves agent order endpoints registered through on(), which rejects a request whose kunnr is
 * empty or not in the asking employee's agents array before any handler runs. ATTRS and STO are
 * parallel arrays mapping each tyre attribute to its cart-line key, and EDIT gives the field order
 * of a line edit's trexs. Cart lines get ids C1, C2 and so on from a counter local to register,
 * and adding to the cart checks every item before it stores any. Placing an order subtracts from
 * credit the qty times price of each order not flagged 2, then removes the lines it used from the
 * cart.
 */
class Psi {
    /** the tyre attributes the screens filter on, and the cart line key of each */
    static final String[] ATTRS = {"brand", "pattern", "descrs", "pr", "tube", "sidewall", "mimport", "inch", "pctb", "flat", "bread",
            "reoe", "rft", "carry", "speedlev", "load", "other"};
    static final String[] STO = {"ordBrand", "ordPattern", "ordDescrs", "ordPr", "ordTube", "ordSidewall", "ordImport", "ordInch", "pctb",
            "ordFlag", "bread", "ordReoe", "ordRft", "ordCarry", "ordTmc1", "ordTmc2", "other"};
    /** the order of the attributes in a line edit's trexs */
    static final String[] EDIT = {"pctb", "inch", "flat", "bread", "pr", "tube", "sidewall", "reoe", "mimport", "rft", "carry", "speedlev",
            "load", "other"};

    interface AgentEndpoint {
        JsonObject handle(SaleServer.Req r, String kunnr) throws Exception;
    }

    /** an endpoint for one of the asker's agents (param kunnr) */
    static void on(SaleServer s, String path, AgentEndpoint e) {
        s.on(path, r -> {
            String k = r.p("kunnr");
            JsonObject me = s.find("employees", "empid", r.p("userid"));
            if (k.isEmpty()) return error("请选择代理商");
            if (me == null || !me.getAsJsonArray("agents").contains(new JsonPrimitive(k))) return error("无权操作该代理商");
            return e.handle(r, k);
        });
    }

    static void register(SaleServer s) {
        int[] seq = {0};
        on(s, "/agent/orditp/v2/salenumcx.do", (r, k) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject x : s.rows("sales", "kunnr", k)) {
                JsonObject t = s.find("tyres", "matnr", str(x, "matnr")).deepCopy();
                t.addProperty("amt", str(x, "amt"));
                rows.add(t);
            }
            return list(rows, r.num("pagenum", 1), r.num("pagesize", 15));
        });
        on(s, "/agent/orditp/v2/matrncx.do", (r, k) -> spec(s, r, ""));
        on(s, "/agent/orditp/v2/matrnblrcx.do", (r, k) -> r.p("extras").trim().isEmpty() ? error("搜索内容不能为空") : spec(s, r, r.p("extras").trim()));
        on(s, "/agent/orditp/v2/trexdtl.do", (r, k) -> {
            JsonObject entity = new JsonObject();
            for (String a : ATTRS) {
                JsonArray vals = new JsonArray();
                for (JsonElement e : s.table("tyres")) {
                    JsonPrimitive v = new JsonPrimitive(str(e.getAsJsonObject(), a));
                    if (fits(r, e.getAsJsonObject(), a) && !v.getAsString().isEmpty() && !vals.contains(v)) vals.add(v);
                }
                entity.add(a.toUpperCase(), vals);
            }
            return ok("查询成功", entity);
        });
        on(s, "/agent/orditp/v2/stcknumcx.do", (r, k) -> {
            if (r.p("werks").isEmpty()) return error("请选择物流");
            JsonArray rows = new JsonArray();
            for (JsonObject x : s.rows("stock", "werks", r.p("werks"))) {
                JsonObject t = s.find("tyres", "matnr", str(x, "matnr")).deepCopy();
                if (!r.p("inch").isEmpty() && !r.p("inch").equals(str(t, "inch")) || !str(t, "descrs").contains(r.p("descrs").toUpperCase())
                        || !str(t, "pattern").contains(r.p("pattern").toUpperCase())) continue;
                t.addProperty("QTY", str(x, "qty"));
                String[] z = {"ZB", "brand", "ZTYPE", "pattern", "ZSIZE", "descrs", "ZPLY", "pr", "ZL", "tube", "ZW", "sidewall", "ZPRIGIN", "mimport"};
                for (int i = 0; i < z.length; i += 2) t.addProperty(z[i], str(t, z[i + 1]));
                rows.add(t);
            }
            return list(rows, r.num("pagenum", 1), r.num("pagesize", 15));
        });
        on(s, "/agent/orditp/tiredtl.do", (r, k) -> {
            JsonObject t = tyre(s, r.p("brand"), r.p("pattern"), r.p("descrs"));
            if (t == null) return error("未找到该轮胎");
            JsonObject p = s.find("patterns", "pattern", str(t, "pattern"));
            JsonObject e = new JsonObject();
            e.addProperty("patterndesc", str(p, "patterndesc"));
            e.addProperty("brandlanguage", str(s.find("brands", "brand", str(t, "brand")), "brandlanguage"));
            JsonArray imgs = new JsonArray();
            JsonObject img = new JsonObject();
            img.addProperty("displayimgPath", str(p, "img"));
            imgs.add(img);
            e.add("displayImg", imgs);
            return ok("查询成功", e);
        });
        on(s, "/agent/orditp/v3/tirespcrt.do", (r, k) -> {
            List<JsonObject> add = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(r.p("trexs")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject t = tyre(s, str(item, "brand"), str(item, "pattern"), str(item, "descrs"));
                if (t == null) return error("未找到轮胎: " + str(item, "brand") + " " + str(item, "pattern") + " " + str(item, "descrs"));
                if (qty(str(item, "ordqty")) < 1) return error("请输入购买数量");
                JsonObject line = new JsonObject();
                line.addProperty("id", "C" + ++seq[0]);
                line.addProperty("kunnr", k);
                line.addProperty("matnr", str(t, "matnr"));
                line.add("price", t.get("price"));
                line.addProperty("ordQty", qty(str(item, "ordqty")) + "");
                line.addProperty("necess", str(item, "necess"));
                line.addProperty("trfrm", r.p("trfrm"));
                for (int i = 0; i < ATTRS.length; i++) line.addProperty(STO[i], str(item, ATTRS[i]).isEmpty() ? str(t, ATTRS[i]) : str(item, ATTRS[i]));
                add.add(line);
            }
            for (JsonObject line : add) s.table("carts").add(line);
            return ok("已加入购物车");
        });
        on(s, "/agent/orditp/shopcrts.do", (r, k) -> cart(s, k));
        on(s, "/agent/orditp/v2/mtrexdt.do", (r, k) -> {
            JsonObject line = line(s, k, r.p("ordjid"));
            String[] v = r.p("trexs").split("\\|", -1);
            if (line == null) return error("购物车中没有该轮胎");
            if (v.length < EDIT.length) return error("规格参数错误");
            if (qty(r.p("ordqty")) < 1) return error("请输入购买数量");
            for (int i = 0; i < EDIT.length; i++) line.addProperty(STO[Arrays.asList(ATTRS).indexOf(EDIT[i])], v[i]);
            line.addProperty("ordQty", qty(r.p("ordqty")) + "");
            line.addProperty("necess", r.p("necess"));
            return ok("修改成功");
        });
        on(s, "/agent/orditp/tirdelspcrt.do", (r, k) -> {
            JsonObject line = line(s, k, r.p("ordjid"));
            if (line == null) return error("购物车中没有该轮胎");
            s.table("carts").remove(line);
            return cart(s, k);
        });
        on(s, "/agent/orditp/potordtes.do", (r, k) -> {
            JsonObject addr = null;
            for (JsonObject a : s.rows("addrs", "kunnr", k)) if (str(a, "kunag").equals(r.p("weaks"))) addr = a;
            String today = now("yyyyMMdd");
            if (r.p("ord").isEmpty()) return error("您还未选中轮胎");
            if (addr == null) return error("请选择送货地址");
            if (!r.p("psdt").matches("\\d{8}") || r.p("psdt").compareTo(today) < 0) return error("送货日期不能早于今天");
            JsonArray lines = new JsonArray();
            List<JsonObject> used = new ArrayList<>();
            double amount = 0;
            for (String o : r.p("ord").split("\\|")) {
                String[] f = o.split(";");
                JsonObject c = line(s, k, f[0]);
                if (c == null || used.contains(c)) return error("购物车中没有该轮胎");
                if (f.length < 3 || qty(f[2]) < 1) return error("请输入购买数量");
                used.add(c);
                JsonObject l = new JsonObject();
                l.addProperty("matnr", str(c, "matnr"));
                for (int i = 0; i < 3; i++) l.addProperty(ATTRS[i], str(c, STO[i]));
                l.addProperty("qty", qty(f[2]));
                l.add("price", c.get("price"));
                lines.add(l);
                amount += qty(f[2]) * c.get("price").getAsDouble();
            }
            if (amount > credit(s, k)) return error("可用额度不足");
            JsonObject order = new JsonObject();
            order.addProperty("kunnr", k);
            order.addProperty("ordbatch", "PO" + today + String.format("%04d", s.table("orders").size() + 1));
            order.addProperty("crdate", now());
            order.addProperty("flag", 1);
            order.addProperty("werks", str(addr, "kunag"));
            order.addProperty("werksname", str(addr, "stras"));
            order.addProperty("delivdate", r.p("psdt"));
            order.addProperty("empid", r.p("empid"));
            order.add("lines", lines);
            s.table("orders").add(order);
            for (JsonObject c : used) s.table("carts").remove(c);
            return ok("下单成功，订单号" + str(order, "ordbatch"));
        });
        on(s, "/agent/order/doagentqueryorder.do", (r, k) -> {
            String from = r.p("orddate1"), to = r.p("orddate2");
            if (from.compareTo(to) > 0) return error("开始月份不能晚于结束月份");
            JsonArray rows = new JsonArray();
            List<JsonObject> found = s.rows("orders", "kunnr", k);
            found.sort((a, b) -> str(b, "crdate").compareTo(str(a, "crdate")));
            for (JsonObject o : found) {
                String c = str(o, "crdate"), month = c.substring(0, 4) + "-" + c.substring(4, 6);
                if (month.compareTo(from) < 0 || month.compareTo(to) > 0) continue;
                int qty = 0;
                for (JsonElement l : o.getAsJsonArray("lines")) qty += l.getAsJsonObject().get("qty").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("ORD_BATCH", str(o, "ordbatch"));
                row.addProperty("ORD_PLANDATE", day(str(o, "delivdate")));
                row.addProperty("ORDERITEMSUM", o.getAsJsonArray("lines").size());
                row.addProperty("ORDERQTYSUM", qty);
                rows.add(row);
            }
            return list(rows, r.num("num", 1), r.num("size", 15));
        });
        on(s, "/agent/order/v2/doqueryorderdetail.do", (r, k) -> {
            JsonObject o = order(s, k, r.p("ordbatch"));
            if (o == null) return error("订单不存在");
            JsonArray rows = new JsonArray();
            int flag = o.get("flag").getAsInt(), no = 0;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                int qty = l.get("qty").getAsInt(), sent = flag >= 5 ? qty : 0, stock = 0;
                for (JsonObject x : s.rows("stock", "matnr", str(l, "matnr"))) stock += x.get("qty").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("vbeln", "SO" + str(o, "ordbatch").substring(2));
                row.addProperty("sapordcd", (no += 10) + "");
                row.addProperty("matnr", str(l, "matnr"));
                row.addProperty("maktx", str(l, "brand") + " " + str(l, "pattern") + " " + str(l, "descrs"));
                row.addProperty("kwmeng", qty + "");
                row.addProperty("rfmng", sent + "");
                row.addProperty("remng", qty - sent + "");
                row.addProperty("kbmeng_remng", Math.min(qty - sent, stock) + "");
                if (flag >= 3) rows.add(row);
            }
            return list(rows, 1, rows.size());
        });
        on(s, "/agent/order/doqueryorderdetail.do", (r, k) -> {
            JsonObject o = order(s, k, r.p("ordbatch"));
            if (o == null) return error("订单不存在");
            JsonArray step1 = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("ORD_BRAND", str(l, "brand"));
                row.addProperty("ORD_PATTERN", str(l, "pattern"));
                row.addProperty("ORD_DESCRS", str(l, "descrs"));
                row.addProperty("ORD_QTY", str(l, "qty"));
                row.addProperty("ORD_FLAG", str(o, "flag"));
                row.addProperty("ORD_WERKS", str(o, "werks"));
                row.addProperty("ORD_WERKSNAME", str(o, "werksname"));
                row.addProperty("SAP_QTY", o.get("flag").getAsInt() >= 5 ? str(l, "qty") : "0");
                row.addProperty("SAP_DATE3", day(str(o, "delivdate")));
                step1.add(row);
            }
            JsonObject e = new JsonObject();
            e.add("step1", step1);
            return ok("查询成功", e);
        });
        on(s, "/agent/order/cancleorder.do", (r, k) -> {
            JsonObject o = order(s, k, r.p("ordbatch"));
            if (o == null) return error("订单不存在");
            int flag = o.get("flag").getAsInt();
            if (flag == 2) return error("订单已取消");
            if (flag >= 5) return error("订单已出库，不能取消");
            o.addProperty("flag", 2);
            o.addProperty("modify", r.p("modify"));
            return ok("订单取消成功");
        });
    }

    /** the spec list: the catalogue filtered by the attributes asked and by the keyword, in entity.tires */
    static JsonObject spec(SaleServer s, SaleServer.Req r, String word) {
        JsonArray rows = new JsonArray();
        String w = word.toUpperCase().replaceAll("[^0-9A-Z\\u4e00-\\u9fa5]", "");
        for (JsonElement e : s.table("tyres")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String all = (str(t, "brand") + str(t, "pattern") + str(t, "descrs")).replaceAll("[^0-9A-Z\\u4e00-\\u9fa5]", "");
            if (!fits(r, t, "") || !all.contains(w)) continue;
            t.addProperty("desc", str(t, "descrs"));
            t.addProperty("amt", str(t, "price"));
            rows.add(t);
        }
        JsonObject rs = list(rows, r.num("pagenum", 1), r.num("pagesize", 15)), tires = new JsonObject(), entity = new JsonObject();
        tires.addProperty("recordCount", rows.size());
        tires.add("innerList", rs.remove("dataList"));
        entity.add("tires", tires);
        rs.add("entity", entity);
        return rs;
    }

    /** whether the tyre has every attribute value the request names, leaving out skip */
    static boolean fits(SaleServer.Req r, JsonObject t, String skip) {
        for (String a : ATTRS) if (!a.equals(skip) && !r.p(a).isEmpty() && !r.p(a).equals(str(t, a))) return false;
        return true;
    }

    static JsonObject tyre(SaleServer s, String brand, String pattern, String descrs) {
        for (JsonObject t : s.rows("tyres", "brand", brand)) if (str(t, "pattern").equals(pattern) && str(t, "descrs").equals(descrs)) return t;
        return null;
    }

    static JsonObject line(SaleServer s, String kunnr, String id) {
        for (JsonObject c : s.rows("carts", "id", id)) if (str(c, "kunnr").equals(kunnr)) return c;
        return null;
    }

    static JsonObject order(SaleServer s, String kunnr, String batch) {
        for (JsonObject o : s.rows("orders", "ordbatch", batch)) if (str(o, "kunnr").equals(kunnr)) return o;
        return null;
    }

    /** the credit left: the agent's limit less its orders not cancelled */
    static double credit(SaleServer s, String kunnr) {
        double left = s.find("credits", "kunnr", kunnr).get("limit").getAsDouble();
        for (JsonObject o : s.rows("orders", "kunnr", kunnr)) {
            for (JsonElement l : o.getAsJsonArray("lines")) {
                if (o.get("flag").getAsInt() != 2) left -= l.getAsJsonObject().get("qty").getAsInt() * l.getAsJsonObject().get("price").getAsDouble();
            }
        }
        return left;
    }

    /** the agent's cart, credit figures and delivery addresses */
    static JsonObject cart(SaleServer s, String kunnr) {
        JsonObject c = s.find("credits", "kunnr", kunnr), sap = new JsonObject(), entity = new JsonObject();
        sap.addProperty("t_creditamt", credit(s, kunnr) + "");
        sap.addProperty("t_overdue1", str(c, "overdue1"));
        sap.addProperty("t_overdue2", str(c, "overdue2"));
        sap.addProperty("t_name", str(s.find("agents", "kunnr", kunnr), "kunnrName"));
        sap.addProperty("t_person", str(c, "person"));
        JsonArray zship = new JsonArray(), sto = new JsonArray();
        for (JsonObject a : s.rows("addrs", "kunnr", kunnr)) zship.add(a);
        sap.add("zship", zship);
        for (JsonObject l : s.rows("carts", "kunnr", kunnr)) {
            JsonObject row = l.deepCopy();
            row.addProperty("ordAmt", l.get("price").getAsDouble() * Integer.parseInt(str(l, "ordQty")) + "");
            sto.add(row);
        }
        entity.add("sap", sap);
        entity.add("sto", sto);
        return ok("查询成功", entity);
    }

    static int qty(String s) {
        return s.matches("\\d{1,6}") ? Integer.parseInt(s) : 0;
    }

    /** yyyyMMdd as yyyy-MM-dd */
    static String day(String d) {
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
    }
}
