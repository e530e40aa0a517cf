/*
 * Stand-in backend, contacts and messages: the contact list, messages between employees, push
 * messages, the three kinds of notices with their attachments and pages, the home tile's photo
 * upload and query, and the tyre barcode scan.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static server.SaleServer.error;
import static server.SaleServer.list;
import static server.SaleServer.now;
import static server.SaleServer.ok;
import static server.SaleServer.str;

/**
 * Registers request handlers on the given server that read and change its shared tables through
 * table and find. Notice pages are copied into the server's file map when it registers, keyed by
 * postUrl without its first character. Unread messages are flagged read as they are returned, so a
 * second query for the same employee gives none of them. A PIC_UP upload stores the image bytes
 * under a generated path and adds a row that the photo query later returns, filtered by employee
 * and by yyyyMMdd range. The notice list and notice detail handlers use the same visibility check.
 */
class Messages {
    static void register(SaleServer s) {
        for (JsonElement n : s.table("notices")) {
            JsonObject o = n.getAsJsonObject();
            if (o.has("page")) s.files.put(str(o, "postUrl").substring(1), str(o, "page").getBytes(StandardCharsets.UTF_8));
        }
        s.on("/base/user/contact.do", r -> {
            List<JsonObject> emps = new ArrayList<>();
            for (JsonElement e : s.table("employees")) {
                if (!str(e.getAsJsonObject(), "empid").equals(r.p("empid"))) emps.add(e.getAsJsonObject());
            }
            Collator c = Collator.getInstance(Locale.CHINA);
            emps.sort((a, b) -> c.compare(str(a, "empname"), str(b, "empname")));
            JsonArray rows = new JsonArray();
            for (JsonObject e : emps) {
                JsonObject row = new JsonObject();
                String[] f = {"empphone1", "phone", "orgfname", "orgFname", "dutyname", "dutyName", "emptel", "emptel2", "plantsname", "plantSname"};
                for (int i = 0; i < f.length; i += 2) row.addProperty(f[i], str(e, f[i + 1]));
                for (String k : new String[]{"empid", "empname", "empphone2", "empwx", "empqq", "empmail"}) row.addProperty(k, str(e, k));
                rows.add(row);
            }
            return list(rows, 1, rows.size());
        });
        // 未读消息只下发一次
        s.on("/work/msg/queryunread.do", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!str(m, "to").equals(r.p("empid")) || m.has("read")) continue;
                m.addProperty("read", true);
                JsonObject row = new JsonObject();
                row.addProperty("smemo", str(s.find("employees", "empid", str(m, "from")), "empname"));
                row.addProperty("msgempidsend", str(m, "from"));
                row.addProperty("msgempidrece", str(m, "to"));
                row.addProperty("cradate", str(m, "cradate"));
                row.addProperty("msgdetail", str(m, "detail"));
                rows.add(row);
            }
            return list(rows, 1, rows.size());
        });
        s.on("/work/msg/savemsg.do", r -> {
            if (r.p("msgdetail").trim().isEmpty()) return error("请输入发送内容");
            if (s.find("employees", "empid", r.p("msgto")) == null || s.find("employees", "empid", r.p("msgfrom")) == null) return error("联系人不存在");
            JsonObject m = new JsonObject();
            m.addProperty("from", r.p("msgfrom"));
            m.addProperty("to", r.p("msgto"));
            m.addProperty("detail", r.p("msgdetail"));
            m.addProperty("cradate", now());
            s.table("messages").add(m);
            return ok("发送成功");
        });
        s.on("/work/msg/querysalepushmessagelist.do", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject o : newest(s, "pushes", "msgDate")) {
                JsonObject row = o.deepCopy();
                row.remove("msgDetail");
                rows.add(row);
            }
            return list(rows, r.num("pagenumber", 1), r.num("pagesize", 20));
        });
        s.on("/work/msg/querysalepushmessagedetail.do", r -> {
            JsonObject o = s.find("pushes", "msgId", r.p("id"));
            return o == null ? error("消息不存在") : ok("查询成功", o);
        });
        notices(s, "/general/annouli.do", "1", "broId");
        notices(s, "/broadcast/broitem/getlist.do", "2", "itemId");
        notices(s, "/general/syspostli.do", "3", "itemId");
        s.on("/general/appsinglebrodetail.do", r -> {
            JsonObject o = notice(s, r, "1", r.p("broid"));
            if (o == null) return error("公告不存在");
            JsonObject e = new JsonObject();
            e.addProperty("smemo", str(o, "detail"));
            e.add("imagePath", o.get("files"));
            return ok("查询成功", e);
        });
        s.on("/broadcast/broitem/getdetail.do", r -> {
            JsonObject o = notice(s, r, "2", r.p("itemid"));
            if (o == null) return error("公告不存在");
            JsonObject e = new JsonObject();
            e.addProperty("cradate", str(o, "cradate"));
            e.addProperty("detail", str(o, "detail"));
            e.add("fileList", o.get("files"));
            return ok("查询成功", e);
        });
        // 首页照片上传；其他imgtype留给走访
        s.on("/work/visit/douploadvisitimg.do", r -> {
            if (!r.p("imgtype").equals("PIC_UP")) return null;
            byte[] img = r.image("storeimg");
            if (img.length == 0) return error("照片数据错误");
            if (s.find("imgdesc", "storeimgDesccd", r.p("imgdesccd")) == null) return error("请选择照片类型");
            JsonObject u = new JsonObject();
            String t = now();
            u.addProperty("empid", r.p("empid"));
            u.addProperty("path", "upload/" + r.p("empid") + "/" + t + "_" + s.table("uploads").size() + ".jpg");
            u.addProperty("desccd", r.p("imgdesccd"));
            u.addProperty("cradate", t);
            for (String k : new String[]{"storeimglat", "storeimglng", "singinloc"}) u.addProperty(k, r.p(k));
            s.files.put(str(u, "path"), img);
            s.table("uploads").add(u);
            return ok("上传成功");
        });
        s.on("/general/uppiclist.do", r -> {
            String from = r.p("startdate"), to = r.p("enddate");
            if (!from.matches("\\d{8}") || !to.matches("\\d{8}")) return error("日期格式错误");
            if (from.compareTo(to) > 0) return error("开始日期不能晚于结束日期");
            JsonArray rows = new JsonArray();
            for (JsonObject u : newest(s, "uploads", "cradate")) {
                String d = str(u, "cradate").substring(0, 8);
                if (!str(u, "empid").equals(r.p("empid")) || d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
                JsonObject row = new JsonObject();
                row.addProperty("storeimgPath", "/" + str(u, "path"));
                row.addProperty("storeimgName", str(s.find("imgdesc", "storeimgDesccd", str(u, "desccd")), "storeimgDesc") + "_" + str(u, "cradate") + ".jpg");
                row.addProperty("storeimgLoc", str(u, "singinloc"));
                row.addProperty("storeimgLat", str(u, "storeimglat"));
                row.addProperty("storeimgLng", str(u, "storeimglng"));
                rows.add(row);
            }
            return list(rows, 1, rows.size());
        });
        s.on("/kunnr/app/queryscanmessage.do", r -> {
            JsonObject b = s.find("barcodes", "txm", r.p("txm"));
            if (b == null) return error("未查到该条码的轮胎信息");
            JsonObject t = s.find("tyres", "matnr", str(b, "matnr"));
            JsonObject e = new JsonObject();
            e.addProperty("MATRN", str(b, "matnr"));
            e.addProperty("DESCR", str(t, "brand") + " " + str(t, "descrs"));
            e.addProperty("PATTERN", str(t, "pattern"));
            e.addProperty("CUSTNAME", str(s.find("agents", "kunnr", str(b, "kunnr")), "kunnrName"));
            e.addProperty("SCANTIME", str(b, "scantime"));
            return ok("查询成功", e);
        });
    }

    /** a notice list of one type: those sent to all, to the asker or to the asker's office, newest first */
    private static void notices(SaleServer s, String path, String type, String id) {
        s.on(path, r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject o : newest(s, "notices", "cradate")) {
                if (notice(s, r, type, str(o, "id")) != o) continue;
                JsonObject row = new JsonObject();
                row.addProperty(id, str(o, "id"));
                for (String k : new String[]{"baseJid", "cradate", "title", "syschk", "postUrl"}) if (o.has(k)) row.add(k, o.get(k));
                row.addProperty("smemo", str(o, "detail"));
                rows.add(row);
            }
            return list(rows, r.num("pagenum", 1), r.num("pagesize", 20));
        });
    }

    /** the notice of that type and id, if the asker may read it */
    private static JsonObject notice(SaleServer s, SaleServer.Req r, String type, String id) {
        JsonObject o = s.find("notices", "id", id);
        String to = str(o, "to");
        boolean mine = to.isEmpty() || to.equals(r.p("empid")) || to.equals(str(r.me(), "orgCd"));
        return str(o, "type").equals(type) && mine ? o : null;
    }

    private static List<JsonObject> newest(SaleServer s, String table, String date) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table(table)) rows.add(e.getAsJsonObject());
        rows.sort((a, b) -> str(b, date).compareTo(str(a, date)));
        return rows;
    }
}
