/*
 * Stand-in backend, PSI reports, logistics and feedback: agent stock, receipts and stores, targets
 * and results, credit, waybills with their track and photos, feedback threads.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.SaleServer.error;
import static server.SaleServer.list;
import static server.SaleServer.now;
import static server.SaleServer.ok;
import static server.SaleServer.str;

class Reports {
    /** an agent report: k is the agent asked for, one of the asker's */
    interface Report {
        JsonObject handle(SaleServer.Req r, String k) throws Exception;
    }

    static void register(SaleServer s) throws IOException {
        byte[] photo = SaleServer.read(SaleServer.class.getResourceAsStream("photo.png"));
        for (JsonElement w : s.table("waybills")) {
            for (JsonElement i : w.getAsJsonObject().getAsJsonArray("img")) s.files.put("HankookLogistics" + str(i.getAsJsonObject(), "logisimgName"), photo);
        }
        on(s, "/agent/orditp/stcknumcx.do", (r, k) -> {
            String m = month(r.p("cspmon"));
            if (m == null) return error("月份格式错误");
            JsonArray rows = new JsonArray();
            for (JsonObject o : stock(s, k, m).values()) rows.add(o);
            return list(rows, r.num("pagenum", 1), r.num("pagesize", 15));
        });
        on(s, "/agent/order/atind.do", (r, k) -> {
            String from = month(r.p("shdts")), to = month(r.p("shdte"));
            if (from == null || to == null) return error("月份格式错误");
            if (from.compareTo(to) > 0) return error("开始月份不能晚于结束月份");
            JsonArray rows = new JsonArray();
            for (JsonObject o : receipts(s, k)) {
                String d = str(o, "date");
                if (d.substring(0, 6).compareTo(from) < 0 || d.substring(0, 6).compareTo(to) > 0) continue;
                int qty = 0;
                for (JsonElement l : o.getAsJsonArray("lines")) qty += l.getAsJsonObject().get("qty").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("mblnr", str(o, "mblnr"));
                row.addProperty("updateTime", d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8));
                row.addProperty("c", o.getAsJsonArray("lines").size());
                row.addProperty("s", qty);
                rows.add(row);
            }
            return list(rows, r.num("pagenum", 1), r.num("pagesize", 15));
        });
        on(s, "/agent/info/mystores.do", (r, k) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject o : s.rows("kunnrstores", "kunnr", k)) {
                JsonObject row = o.deepCopy();
                row.addProperty("storetypename", str(s.find("storetypes", "storetype", str(o, "storetype")), "storetypename"));
                rows.add(row);
            }
            return list(rows, 1, rows.size());
        });
        on(s, "/agent/order/atotd.do", (r, k) -> {
            JsonObject o = s.find("kunnrstores", "storecd", r.p("storecd"));
            if (!str(o, "kunnr").equals(k)) return error("该门店不属于此代理商");
            if (month(r.p("shdt")) == null) return error("月份格式错误");
            JsonObject stif = new JsonObject(), entity = new JsonObject();
            stif.addProperty("storeCd", str(o, "storecd"));
            stif.addProperty("storeType", str(s.find("storetypes", "storetype", str(o, "storetype")), "storetypename"));
            stif.addProperty("storeName", str(o, "storename"));
            stif.addProperty("kunnr", k);
            stif.addProperty("kunnrName", str(s.find("agents", "kunnr", k), "kunnrName"));
            stif.addProperty("vkburName", str(s.find("zdstores", "kunnr", k), "vkburName"));
            entity.add("stif", stif);
            return ok("查询成功", entity);
        });
        on(s, "/agent/orditp/mbsj.do", (r, k) -> {
            String m = month(r.p("year"));
            if (m == null) return error("月份格式错误");
            String y = m.substring(0, 4);
            JsonObject e = new JsonObject();
            figures(s, k, e, "s", add(m, -1), add(m, -1));
            figures(s, k, e, "d", m, m);
            figures(s, k, e, "y", y + "01", m);
            JsonArray rows = new JsonArray();
            for (String ym = y + "01"; ym.startsWith(y); ym = add(ym, 1)) {
                long[] g = sum(s, "targets", k, ym, ym), a = sales(s, k, ym, ym);
                JsonObject row = new JsonObject();
                row.addProperty("spmon", ym);
                row.addProperty("glQty", g[0]);
                row.addProperty("glAmt", g[1]);
                row.addProperty("saQty", a[0]);
                row.addProperty("saAmt", a[1]);
                rows.add(row);
            }
            e.add("dataList", rows);
            return ok("查询成功", e);
        });
        on(s, "/agent/orditp/xsxz.do", (r, k) -> {
            String m = month(r.p("year"));
            if (m == null) return error("月份格式错误");
            int y = Integer.parseInt(m.substring(0, 4));
            boolean years = r.p("type").equals("y");
            JsonArray rows = new JsonArray();
            for (int i = years ? -3 : 0; i <= (years ? 0 : 11); i++) {
                String from = years ? (y + i) + "01" : add(y + "01", i), to = years ? (y + i) + "12" : from;
                long[] a = sales(s, k, from, to);
                JsonObject row = new JsonObject();
                row.addProperty("spmon", years ? y + i + "" : from);
                row.addProperty("saQty", a[0]);
                row.addProperty("saAmt", a[1]);
                rows.add(row);
            }
            return list(rows, 1, rows.size());
        });
        on(s, "/agent/orditp/dbzq.do", (r, k) -> {
            String m = month(r.p("year"));
            if (m == null) return error("月份格式错误");
            if (s.find("secured", "kunnr", k) == null) return error("该代理商没有担保授信");
            JsonArray rows = new JsonArray();
            for (String ym = m.substring(0, 4) + "01"; ym.compareTo(m) <= 0; ym = add(ym, 1)) rows.add(secured(s, k, ym));
            JsonObject e = new JsonObject();
            e.add("data", secured(s, k, m));
            e.add("dataList", rows);
            return ok("查询成功", e);
        });

        s.on("/vkbur/app/vkburkunnr.do", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("zdstores")) {
                if (!mine(r, e.getAsJsonObject())) continue;
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("kunnrName", str(s.find("agents", "kunnr", str(row, "kunnr")), "kunnrName"));
                rows.add(row);
            }
            return list(rows, 1, rows.size());
        });
        s.on("/logistics/app/kunnrdelivery.do", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("waybills")) {
                JsonObject w = e.getAsJsonObject();
                if (mine(r, w) && str(w, "deliveryDate").startsWith(r.p("deliverydate")) && str(w, "mblnr").contains(r.p("mblnr"))
                        && (r.p("kunnr").isEmpty() || str(w, "kunnr").equals(r.p("kunnr")))) found.add(w);
            }
            found.sort((a, b) -> str(b, "deliveryDate").compareTo(str(a, "deliveryDate")));
            JsonArray rows = new JsonArray();
            for (JsonObject w : found) {
                JsonObject row = w.deepCopy();
                row.remove("loc");
                row.remove("img");
                row.addProperty("kunnrName", str(s.find("agents", "kunnr", str(w, "kunnr")), "kunnrName"));
                rows.add(row);
            }
            return list(rows, r.num("pagenum", 1), r.num("pagesize", 10));
        });
        s.on("/logistics/app/deliverypath.do", r -> {
            JsonObject w = s.find("waybills", "mblnr", r.p("mblnr"));
            if (w == null || !str(w, "delivery").equals(r.p("delivery"))) return error("运单不存在");
            JsonObject detail = w.deepCopy(), e = new JsonObject();
            detail.addProperty("begdate", str(w, "begintime"));
            detail.addProperty("enddate", str(w, "endtime"));
            e.add("detail", detail);
            e.add("loc", detail.remove("loc"));
            e.add("img", detail.remove("img"));
            return ok("查询成功", e);
        });

        s.on("/agentfbk/v1/gtfbklt.do", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("feedbacks")) if (mine(r, e.getAsJsonObject())) found.add(e.getAsJsonObject());
            found.sort((a, b) -> str(b, "cradate").compareTo(str(a, "cradate")));
            JsonArray rows = new JsonArray();
            for (JsonObject f : found) {
                JsonObject row = f.deepCopy();
                row.remove("chats");
                rows.add(row);
            }
            JsonObject rs = list(rows, r.num("pagenum", 1), r.num("pagesize", 10)), fbk = new JsonObject(), e = new JsonObject();
            fbk.add("innerList", rs.remove("dataList"));
            e.add("fbk", fbk);
            rs.add("entity", e);
            return rs;
        });
        s.on("/agentfbk/v1/gtfbkct.do", r -> {
            JsonObject f = s.find("feedbacks", "fbkJid", r.p("fbkjid"));
            if (f == null) return error("反馈不存在");
            JsonArray rows = new JsonArray();
            int n = 0;
            for (JsonElement e : f.getAsJsonArray("chats")) {
                JsonObject c = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("id", str(f, "fbkJid") + "-" + ++n);
                row.addProperty("fbkJid", str(f, "fbkJid"));
                row.addProperty("fbkSend", str(c, "from"));
                row.addProperty("fbkChatAct2", str(c, "name"));
                row.addProperty("fbkChat", str(c, "text"));
                row.addProperty("fbkChatAct1", "0");
                row.addProperty("fbkChatpic", "");
                row.addProperty("fbkChattime", str(c, "time"));
                row.addProperty("fbkChattype", str(c, "from").equals(r.p("empid")) ? "2" : "1");
                rows.add(row);
            }
            return list(rows, r.num("pagenum", 1), r.num("pagesize", 20));
        });
        s.on("/agentfbk/v1/svfbkctfsl.do", r -> {
            JsonObject f = s.find("feedbacks", "fbkJid", r.p("fbkjid")), me = r.me();
            if (f == null) return error("反馈不存在");
            if (me == null) return error("请先登录");
            if (!str(f, "fbkStatus").equals("1")) return error("该反馈已解决，不能再发送消息");
            if (r.p("fbkchat").trim().isEmpty()) return error("请输入发送内容");
            JsonObject c = new JsonObject();
            c.addProperty("from", str(me, "empid"));
            c.addProperty("name", str(me, "empname"));
            c.addProperty("text", r.p("fbkchat").trim());
            c.addProperty("time", now());
            f.getAsJsonArray("chats").add(c);
            return ok("发送成功");
        });
    }

    /** an agent report: the agent (kunnr or crmkey) must be one of the asker's */
    static void on(SaleServer s, String path, Report e) {
        s.on(path, r -> {
            String k = r.p("kunnr").isEmpty() ? r.p("crmkey") : r.p("kunnr");
            if (k.isEmpty()) return error("请选择代理商");
            JsonObject me = r.me();
            if (me == null) return error("请先登录");
            if (!me.getAsJsonArray("agents").contains(new JsonPrimitive(k))) return error("无权查看该代理商");
            return e.handle(r, k);
        });
    }

    /** whether the row's agent (kunnr) is one of the asker's */
    static boolean mine(SaleServer.Req r, JsonObject row) {
        return r.me() != null && r.me().getAsJsonArray("agents").contains(row.get("kunnr"));
    }

    /** "yyyy-MM" as "yyyyMM", or null */
    static String month(String ym) {
        return ym.matches("\\d{4}-(0[1-9]|1[0-2])") ? ym.replace("-", "") : null;
    }

    /** the month n months after ym, both "yyyyMM" */
    static String add(String ym, int n) {
        int i = Integer.parseInt(ym.substring(0, 4)) * 12 + Integer.parseInt(ym.substring(4)) - 1 + n;
        return String.format("%d%02d", i / 12, i % 12 + 1);
    }

    /** {qty, amount} of a table of yearly rows {year, price, qty[12]} over the months from..to */
    static long[] sum(SaleServer s, String table, String k, String from, String to) {
        long[] n = new long[2];
        for (JsonObject o : s.rows(table, "kunnr", k)) {
            for (int i = 0; i < 12; i++) {
                String ym = str(o, "year") + (i < 9 ? "0" : "") + (i + 1);
                if (ym.compareTo(from) < 0 || ym.compareTo(to) > 0) continue;
                long q = o.getAsJsonArray(table.equals("payments") ? "cash" : "qty").get(i).getAsLong();
                n[0] += q;
                n[1] += table.equals("payments") ? o.getAsJsonArray("bill").get(i).getAsLong() : q * o.get("price").getAsLong();
            }
        }
        return n;
    }

    /** {qty, amount} sold to the agent over the months: the results and the PSI orders not cancelled */
    static long[] sales(SaleServer s, String k, String from, String to) {
        long[] n = sum(s, "results", k, from, to);
        for (JsonObject o : s.rows("orders", "kunnr", k)) {
            String ym = str(o, "crdate").substring(0, 6);
            if (o.get("flag").getAsInt() == 2 || ym.compareTo(from) < 0 || ym.compareTo(to) > 0) continue;
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                n[0] += l.get("qty").getAsLong();
                n[1] += Math.round(l.get("qty").getAsLong() * l.get("price").getAsDouble());
            }
        }
        return n;
    }

    /** the six figures of a period under its prefix: targets, results and their ratios */
    static void figures(SaleServer s, String k, JsonObject e, String p, String from, String to) {
        long[] g = sum(s, "targets", k, from, to), a = sales(s, k, from, to);
        e.addProperty(p + "gn", g[0]);
        e.addProperty(p + "sn", a[0]);
        e.addProperty(p + "gm", g[1]);
        e.addProperty(p + "sm", a[1]);
        e.addProperty(p + "mp", (g[0] == 0 ? 0 : Math.round(100.0 * a[0] / g[0])) + "%");
        e.addProperty(p + "np", (g[1] == 0 ? 0 : Math.round(100.0 * a[1] / g[1])) + "%");
    }

    /** the credit of a month: lines, sales, money in, receivables and what of them is due and overdue */
    static JsonObject secured(SaleServer s, String k, String m) {
        JsonObject c = s.find("secured", "kunnr", k), o = new JsonObject();
        long sold = sales(s, k, m, m)[1], last = sales(s, k, add(m, -1), add(m, -1))[1];
        long[] paid = sum(s, "payments", k, m, m), all = sum(s, "payments", k, str(c, "since"), m);
        long owed = c.get("open").getAsLong() + sales(s, k, str(c, "since"), m)[1] - all[0] - all[1];
        long due = Math.max(0, owed - sold);
        o.addProperty("spmon", m);
        o.add("dbjeAmt", c.get("dbje"));
        o.add("xyedAmt", c.get("xyed"));
        o.add("gledAmt", c.get("gled"));
        o.addProperty("zgedAmt", c.get("dbje").getAsLong() + c.get("xyed").getAsLong());
        o.addProperty("xssjAmt", sold);
        o.addProperty("yszkAmt", owed);
        o.addProperty("hjrjAmt", paid[0] + paid[1]);
        o.addProperty("cdrjAmt", paid[1]);
        o.addProperty("dqkxAmt", due);
        o.addProperty("gqkxAmt", Math.max(0, due - last));
        return o;
    }

    /** the receipts of an agent, newest first: the seeded ones and the PSI orders delivered */
    static List<JsonObject> receipts(SaleServer s, String k) {
        List<JsonObject> out = s.rows("receipts", "kunnr", k);
        for (JsonObject o : s.rows("orders", "kunnr", k)) {
            if (o.get("flag").getAsInt() < 5) continue;
            JsonObject rk = new JsonObject();
            rk.addProperty("mblnr", "RK" + str(o, "ordbatch").substring(2));
            rk.addProperty("date", str(o, "delivdate"));
            rk.add("lines", o.get("lines"));
            out.add(rk);
        }
        out.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return out;
    }

    /** the agent's stock at the end of the month: the opening stock and the receipts up to then */
    static Map<String, JsonObject> stock(SaleServer s, String k, String m) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject o : s.rows("kunnrstock", "kunnr", k)) rows.put(str(o, "matnr"), o.deepCopy());
        for (JsonObject rk : receipts(s, k)) {
            if (str(rk, "date").substring(0, 6).compareTo(m) > 0) continue;
            for (JsonElement e : rk.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject(), t = s.find("tyres", "matnr", str(l, "matnr"));
                JsonObject row = rows.get(str(l, "matnr"));
                if (row == null) {
                    rows.put(str(l, "matnr"), row = (t != null ? t : l).deepCopy());
                    row.addProperty("qty", 0);
                }
                row.addProperty("qty", row.get("qty").getAsInt() + l.get("qty").getAsInt());
            }
        }
        for (JsonObject row : rows.values()) row.addProperty("amt", str(row, "qty"));
        return rows;
    }
}
