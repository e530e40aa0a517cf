/*
 * Stand-in backend, trip plans and travel applications: cities, drafts, submits, the approval path
 * (the applicant's managers, one after another) and the decisions, with the approver's boxes.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static server.SaleServer.error;
import static server.SaleServer.inner;
import static server.SaleServer.list;
import static server.SaleServer.now;
import static server.SaleServer.ok;
import static server.SaleServer.str;

class Travel {
    static final String TRIP = "20010101", TRAVEL = "20010102";
    static final String[] BOXES = {"待审批", "已审批", "已否决", "个人已完成", "部门已完成"};

    static void register(SaleServer s) {
        s.on("/work/city/getallctiylist.do", r -> list(s.table("cities"), 1, 1000));
        s.on("/sasapply/addapply.do", r -> {
            if (r.me() == null) return error("员工不存在");
            JsonObject a = new JsonObject();
            a.addProperty("APPLY_ID", String.format("A%04d", s.table("applies").size() + 1));
            a.addProperty("APPLY_CLASS", r.p("applyclassid"));
            a.addProperty("APPLYTITLE", r.p("applytitle"));
            a.addProperty("EMPID", r.p("empid"));
            a.addProperty("APPLYTIME", now());
            a.add("path", new JsonArray());
            s.table("applies").add(a);
            JsonObject e = new JsonObject();
            e.addProperty("applyid", str(a, "APPLY_ID"));
            return ok("申请单已生成", e);
        });
        s.on("/sasapplypath/queryapplypathdemo.do", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : chain(s, r.p("empiddemo"))) {
                JsonObject o = new JsonObject();
                o.addProperty("empname", str(m, "empname"));
                o.addProperty("dutyName", str(m, "dutyName"));
                o.addProperty("applymemo", "");
                o.addProperty("moddate", "");
                out.add(o);
            }
            return list(out, 1, 100);
        });
        s.on("/applyplan/submitapplyplan.do", r -> {
            JsonArray rows = new JsonArray();
            LinkedHashSet<String> cities = new LinkedHashSet<>();
            for (String row : r.p("applyplan").split(",")) {
                String[] f = row.split("\\|", -1);
                JsonObject d = new JsonObject();
                if (f.length < 4 || !city(d, f[2], "tripsTcode", "tripsTcity")) return error("请选择出差城市");
                if (f[3].isEmpty()) return error("请选择计划类型");
                d.addProperty("tripsSdate", f[1].replaceAll("\\D", ""));
                d.addProperty("tripsTtype", f[3]);
                rows.add(d);
                cities.add(str(d, "tripsTcity"));
            }
            return save(s, r, rows, cities, r.p("begdate"), r.p("enddate"));
        });
        s.on("/applyreport/submitapplyreport.do", r -> {
            JsonArray rows = new JsonArray();
            LinkedHashSet<String> cities = new LinkedHashSet<>();
            for (String c : r.p("bourn").split("\\|")) {
                JsonObject d = new JsonObject();
                d.addProperty("transDtype", "1");
                if (!city(d, c, "transTcode", "transTcity")) return error("请添加出差城市");
                rows.add(d);
                cities.add(str(d, "transTcity"));
            }
            for (String leg : r.p("transtype").split(",")) {
                String[] f = leg.split("\\|", -1);
                JsonObject d = new JsonObject();
                d.addProperty("transDtype", "2");
                if (f.length < 4 || !city(d, f[0], "transFcode", "transFcity") || !city(d, f[2], "transTcode", "transTcity")) return error("请选择出发和到达城市");
                if (f[3].isEmpty()) return error("请选择交通方式");
                d.addProperty("transSdate", f[1].replaceAll("\\D", ""));
                d.addProperty("transSport", f[3]);
                rows.add(d);
            }
            String[] t = (r.p("transtime") + "||").split("\\|", -1);
            return save(s, r, rows, cities, t[0], t[2]);
        });
        SaleServer.Endpoint detail = r -> {
            JsonObject a = s.find("applies", "APPLY_ID", r.p("applyid"));
            if (a == null) return error("申请单不存在");
            JsonArray path = new JsonArray();
            for (JsonElement p : a.getAsJsonArray("path")) path.add(step(s.find("employees", "empid", str(p.getAsJsonObject(), "empid")), p.getAsJsonObject()));
            if (str(a, "APPLY_STATUS").matches("1?|2")) for (JsonObject m : chain(s, last(a))) path.add(step(m, new JsonObject()));
            JsonObject e = new JsonObject();
            e.add("reportData", inner(report(s, a)));
            e.add("pathList", inner(path));
            e.add("detailList", inner(a.has("detail") ? a.get("detail") : new JsonArray()));
            return ok("查询成功", e);
        };
        s.on("/applyplan/queryapplyplandetail.do", detail);
        s.on("/applyreport/queryapplyreportdetail.do", detail);
        s.on("/applyplan/queryapplyplanlist.do", r -> mine(s, r, TRIP));
        s.on("/applyreport/queryapplyreportlist.do", r -> mine(s, r, TRAVEL));
        s.on("/sasapply/querydecisionquantity.do", r -> {
            JsonArray out = new JsonArray();
            for (int n = 1; n <= BOXES.length; n++) {
                int c = 0;
                for (JsonElement a : s.table("applies")) if (box(s, a.getAsJsonObject(), r.me(), n)) c++;
                JsonObject o = new JsonObject();
                o.addProperty("NAMES", BOXES[n - 1]);
                o.addProperty("APPROVEDS", c);
                out.add(o);
            }
            return list(out, 1, BOXES.length);
        });
        s.on("/sasapply/queryapproveapplylist.do", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : s.newest("applies")) {
                if (!r.p("applyclass").isEmpty() && !r.p("applyclass").equals(str(a, "APPLY_CLASS")) || !box(s, a, r.me(), r.num("stat", 1))) continue;
                JsonObject e = s.find("employees", "empid", str(a, "EMPID")), o = new JsonObject();
                o.addProperty("APPLYID", str(a, "APPLY_ID"));
                o.addProperty("APPLY_CLASS", str(a, "APPLY_CLASS"));
                o.addProperty("APPLY_CLASSNAME", TRIP.equals(str(a, "APPLY_CLASS")) ? "出差计划" : "出差申请");
                o.addProperty("APPLYTITLE", str(a, "APPLYTITLE") + ":" + str(a, "AREASON"));
                o.addProperty("APPLYTIME", str(a, "APPLYTIME"));
                o.addProperty("EMPNAME", str(e, "empname"));
                o.addProperty("ORGNAME", str(e, "orgFname"));
                out.add(o);
            }
            return list(out, r.num("pagenum", 1), r.num("pagesize", 30));
        });
        s.on("/sasapply/saveapply.do", r -> {
            JsonObject a = s.find("applies", "APPLY_ID", r.p("applyid"));
            String st = r.p("status");
            if (a == null || !box(s, a, r.me(), 1)) return error("该申请单不在您的待审批中");
            if (!st.matches("[345]")) return error("请选择决裁、专决或否决");
            a.getAsJsonArray("path").add(entry(r.p("empid"), st, r.p("memo")));
            a.addProperty("APPLY_STATUS", st.equals("3") && !chain(s, r.p("empid")).isEmpty() ? "2" : st);
            return ok(st.equals("5") ? "已否决" : st.equals("4") ? "已专决" : "已决裁");
        });
    }

    /** stores a draft's fields; status 1 keeps it a draft, 0 submits it to the first approver */
    static JsonObject save(SaleServer s, SaleServer.Req r, JsonArray rows, LinkedHashSet<String> cities, String beg, String end) {
        JsonObject a = s.find("applies", "APPLY_ID", r.p("applyid"));
        if (a == null || !str(a, "EMPID").equals(r.p("empid")) || !str(a, "APPLY_STATUS").matches("1?")) return error("该申请单不存在或已提交");
        if (r.p("areason").trim().isEmpty()) return error("请输入出差事由");
        a.addProperty("AREASON", r.p("areason"));
        a.addProperty("BEGDATE", beg.replaceAll("\\D", ""));
        a.addProperty("ENDDATE", end.replaceAll("\\D", ""));
        a.addProperty("CITY", String.join(",", cities));
        a.add("detail", rows);
        a.getAsJsonArray("path").add(entry(r.p("empid"), r.p("status"), r.p("memo")));
        if (!r.p("status").equals("0")) {
            a.addProperty("APPLY_STATUS", "1");
            return ok("保存成功");
        }
        a.addProperty("APPLYTIME", now());
        a.addProperty("APPLY_STATUS", chain(s, r.p("empid")).isEmpty() ? "3" : "2");
        return ok("提交成功");
    }

    /** the employee's own plans or applications, filtered by status and by the day they were made or submitted */
    static JsonObject mine(SaleServer s, SaleServer.Req r, String cls) {
        JsonArray out = new JsonArray();
        String stat = r.p("stat");
        for (JsonObject a : s.newest("applies")) {
            String st = str(a, "APPLY_STATUS"), day = str(a, "APPLYTIME").substring(0, 8);
            if (!cls.equals(str(a, "APPLY_CLASS")) || !r.p("empid").equals(str(a, "EMPID")) || st.isEmpty() || !stat.isEmpty() && !stat.equals(st)) continue;
            if (day.compareTo(r.p("startdate")) < 0 || !r.p("enddate").isEmpty() && day.compareTo(r.p("enddate")) > 0) continue;
            out.add(report(s, a));
        }
        return list(out, r.num("pagenum", 1), r.num("pagesize", 30));
    }

    /** whether the apply is in box n (1 待审批 .. 5 部门已完成) of the employee */
    static boolean box(SaleServer s, JsonObject a, JsonObject me, int n) {
        if (me == null) return false;
        String st = str(a, "APPLY_STATUS"), e = str(me, "empid");
        boolean done = st.matches("[345]");
        if (n == 1) return st.equals("2") && str(s.find("employees", "empid", last(a)), "manager").equals(e);
        if (n == 4) return done && str(a, "EMPID").equals(e);
        if (n == 5) return done && str(s.find("employees", "empid", str(a, "EMPID")), "orgCd").equals(str(me, "orgCd"));
        for (JsonElement p : a.getAsJsonArray("path")) {
            if (str(p.getAsJsonObject(), "empid").equals(e) && str(p.getAsJsonObject(), "status").matches(n == 2 ? "[34]" : "5")) return true;
        }
        return false;
    }

    /** the managers above the employee, nearest first */
    static List<JsonObject> chain(SaleServer s, String empid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m = s.find("employees", "empid", str(s.find("employees", "empid", empid), "manager")); m != null && out.size() < 9;
             m = s.find("employees", "empid", str(m, "manager"))) out.add(m);
        return out;
    }

    /** who last acted on the apply: its last path entry, or the applicant */
    static String last(JsonObject a) {
        JsonArray p = a.getAsJsonArray("path");
        return p.size() > 0 ? str(p.get(p.size() - 1).getAsJsonObject(), "empid") : str(a, "EMPID");
    }

    /** sets code and name from "code-name"; false when either is missing */
    static boolean city(JsonObject d, String cn, String code, String name) {
        int i = cn.indexOf('-');
        d.addProperty(code, i > 0 ? cn.substring(0, i) : "");
        d.addProperty(name, cn.substring(i + 1));
        return i > 0 && i < cn.length() - 1;
    }

    static JsonObject report(SaleServer s, JsonObject a) {
        JsonObject e = s.find("employees", "empid", str(a, "EMPID")), o = new JsonObject();
        String[] k = {"ORG_CD", "orgCd", "ORG_FNAME", "orgFname", "EMPID", "empid", "EMPNAME", "empname",
                "DUTY_CD", "dutyCd", "DUTY_NAME", "dutyName", "RANK_CD", "rankCd", "RANK_NAME", "rankName"};
        for (int i = 0; i < k.length; i += 2) o.addProperty(k[i], str(e, k[i + 1]));
        for (String f : new String[]{"AREASON", "BEGDATE", "ENDDATE", "CITY", "APPLY_STATUS", "APPLY_ID"}) o.addProperty(f, str(a, f));
        return o;
    }

    static JsonObject step(JsonObject emp, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("empName", str(emp, "empname"));
        o.addProperty("duty_name", str(emp, "dutyName"));
        o.addProperty("apply_memo", str(p, "memo"));
        o.addProperty("moddate", str(p, "moddate"));
        return o;
    }

    static JsonObject entry(String empid, String status, String memo) {
        JsonObject p = new JsonObject();
        p.addProperty("empid", empid);
        p.addProperty("status", status);
        p.addProperty("memo", memo);
        p.addProperty("moddate", now());
        return p;
    }
}
