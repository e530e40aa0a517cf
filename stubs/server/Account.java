/*
 * Stand-in backend, accounts: the network test, sign-in by device or by password (answered with
 * the full login reply the app saves), register, SMS codes (the stand-in SMS gateway writes each
 * code to System.out), password reset, the profile and the app version (a newer one first goes
 * to the sales offices its row names).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;

import static server.SaleServer.error;
import static server.SaleServer.inner;
import static server.SaleServer.now;
import static server.SaleServer.ok;
import static server.SaleServer.str;

class Account {
    static void register(SaleServer s) {
        s.on("/login/testnetwork.do", r -> ok("网络正常"));
        s.on("/login/applogin.do", r -> {
            JsonObject dev = s.find("devices", "mac", r.p("mac"));
            if (dev == null || r.p("mac").isEmpty()) return error("该设备未注册，请先注册");
            return login(s, s.find("employees", "empid", str(dev, "empid")), dev);
        });
        s.on("/login/apploginpwd.do", r -> {
            JsonObject emp = s.find("employees", "empid", r.p("userid"));
            if (emp == null || str(emp, "password").isEmpty() || !str(emp, "password").equals(r.p("userpwd"))) return error("社号或密码错误");
            JsonObject dev = s.find("devices", "mac", r.p("mac"));
            if (dev == null || !str(dev, "empid").equals(str(emp, "empid"))) dev = s.find("devices", "empid", str(emp, "empid"));
            return login(s, emp, dev);
        });
        s.on("/general/getappversion.do", r -> {
            JsonObject v = new JsonObject();
            for (JsonElement e : s.table("appversions")) {
                String vkbur = str(e.getAsJsonObject(), "vkbur");
                if (vkbur.isEmpty() || vkbur.equals(str(r.me(), "vkbur"))) v = e.getAsJsonObject();
            }
            return ok("查询成功", v);
        });
        s.on("/sales/querysalesmessagev2.do", r -> {
            JsonObject emp = s.find("employees", "empid", r.p("empid"));
            if (emp == null) return error("社号不存在");
            if (!str(emp, "password").isEmpty()) return error("该社号已注册，请直接登录");
            JsonObject e = new JsonObject();
            e.addProperty("empid", str(emp, "empid"));
            e.addProperty("empname", str(emp, "empname"));
            JsonObject entity = new JsonObject();
            entity.add("emp", e);
            return ok("查询成功", entity);
        });
        s.on("/login/getverificationcode.do", r -> {
            String phone = r.p("userphone");
            if (!phone.matches("1\\d{10}")) return error("手机号不正确");
            String code = String.format("%06d", new Random().nextInt(1000000));
            s.data.getAsJsonObject("sms").addProperty(phone, code);
            System.out.println("SMS " + phone + ": " + code);
            return ok("验证码已发送");
        });
        s.on("/login/devconfirm.do", r -> {
            JsonObject emp = s.find("employees", "empid", r.p("empid"));
            if (emp == null || !str(emp, "empname").equals(r.p("empname"))) return error("社号与姓名不符");
            if (!str(emp, "enterdate").equals(r.p("enterdate"))) return error("入社时间不符");
            return ok("验证通过");
        });
        s.on("/login/doregisterv2.do", r -> {
            JsonObject emp = s.find("employees", "empid", r.p("empid"));
            if (emp == null || !str(emp, "password").isEmpty()) return error("社号不存在或已注册");
            if (!code(s, r.p("empphone"), r.p("captcha"))) return error("验证码错误");
            if (r.p("mac").isEmpty() || s.find("devices", "mac", r.p("mac")) != null) return error("该设备已注册");
            emp.addProperty("password", r.p("emppwd"));
            emp.addProperty("phone", r.p("empphone"));
            JsonObject dev = new JsonObject();
            dev.addProperty("id", String.format("D%04d", s.table("devices").size() + 1));
            dev.addProperty("mac", r.p("mac"));
            dev.addProperty("empid", str(emp, "empid"));
            dev.addProperty("empdevCd", "DEV" + str(emp, "empid"));
            dev.addProperty("cradate", now());
            s.table("devices").add(dev);
            return ok("注册成功");
        });
        s.on("/login/retrievepassword.do", r -> {
            JsonObject emp = s.find("employees", "phone", r.p("userphone"));
            if (emp == null || str(emp, "password").isEmpty()) return error("该手机号未注册");
            if (!code(s, r.p("userphone"), r.p("captcha"))) return error("验证码错误");
            if (r.p("newpassword").length() < 6) return error("密码至少6位");
            emp.addProperty("password", r.p("newpassword"));
            return ok("密码已重置，请登录");
        });
        s.on("/sales/querysalesmessage.do", r -> {
            JsonObject emp = r.me();
            if (emp == null) return error("员工不存在");
            JsonObject e = new JsonObject();
            for (String k : new String[]{"empname", "empid", "empmail", "empqq", "empwx", "empphone2", "emptel2", "orgFname", "dutyName", "plantSname"}) {
                e.addProperty(k, str(emp, k));
            }
            e.addProperty("empphone1", str(emp, "phone"));
            e.addProperty("cradate", str(emp, "enterdate"));
            return ok("查询成功", e);
        });
        s.on("/sales/updsalesmessage.do", r -> {
            JsonObject emp = r.me();
            if (emp == null) return error("员工不存在");
            String[][] f = {{"updemptel", "emptel2"}, {"updempphone", "empphone2"}, {"updempwx", "empwx"}, {"updempqq", "empqq"}};
            boolean any = false;
            for (String[] k : f) {
                if (!r.p(k[0]).isEmpty()) {
                    emp.addProperty(k[1], r.p(k[0]));
                    any = true;
                }
            }
            return any ? ok("修改成功") : error("修改内容不能为空");
        });
    }

    /** whether the code is the one last sent to the phone; a right code is used up */
    private static boolean code(SaleServer s, String phone, String code) {
        JsonObject sms = s.data.getAsJsonObject("sms");
        if (code.isEmpty() || !code.equals(str(sms, phone))) return false;
        sms.remove(phone);
        return true;
    }

    /** the login reply as the app saves it */
    static JsonObject login(SaleServer s, JsonObject emp, JsonObject dev) {
        if (emp == null) return error("员工不存在");
        if (dev == null) dev = new JsonObject();
        String empid = str(emp, "empid");
        JsonObject device = new JsonObject();
        device.addProperty("empid", empid);
        device.addProperty("appVersion", "V1.0.0");
        device.addProperty("cradate", str(dev, "cradate"));
        device.addProperty("empdevCd", str(dev, "empdevCd"));
        device.addProperty("empdevMac", str(dev, "mac"));
        device.addProperty("empphone", str(emp, "phone"));
        device.addProperty("id", str(dev, "id"));
        device.addProperty("sddevChanid", "1");
        device.addProperty("sddevGroupid", "HankookSale");

        JsonObject user = new JsonObject();
        for (String k : new String[]{"empname", "orgCd", "orgFname", "orgSname", "dutyName", "vkbur", "vkburName", "dutyCd", "rankCd", "rankName"}) {
            user.addProperty(k, str(emp, k));
        }
        JsonArray agents = new JsonArray();
        for (JsonElement k : emp.getAsJsonArray("agents")) {
            JsonObject a = s.find("agents", "kunnr", k.getAsString());
            JsonObject agent = new JsonObject();
            agent.addProperty("kunnr", str(a, "kunnr"));
            agent.addProperty("kunnrName", str(a, "kunnrName"));
            agent.addProperty("kunnrType", str(a, "kunnrType"));
            agents.add(agent);
        }
        user.add("agents", agents);

        JsonObject auth = new JsonObject();
        auth.addProperty("rolename", str(emp, "dutyName"));
        auth.addProperty("usersysid", "SALE");

        JsonObject entity = new JsonObject();
        entity.add("device", device);
        entity.add("user", user);
        entity.add("auth", auth);
        entity.add("storetype", inner(s.table("storetypes")));
        entity.add("imgdesc", inner(s.table("imgdesc")));
        entity.add("pro", s.table("programs"));
        JsonArray inchs = new JsonArray();
        inchs.add(""); // 全部 first: the app keeps an empty inch as is, and the view shows it as its hint 英寸：全部
        for (JsonElement i : s.table("inchs")) inchs.add(new JsonPrimitive(i.getAsInt() * 100 + ""));
        entity.add("inchs", inchs);
        entity.add("plant", s.table("plants"));
        return ok("登录成功", entity);
    }
}
