/*
 * Stand-in backend, accounts: the network test and sign-in by device or by password, answered
 * with the full login reply the app saves (device, user with its agents, auth, lookups).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.SaleServer.error;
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
            if (emp == null || !str(emp, "password").equals(r.p("userpwd"))) return error("社号或密码错误");
            JsonObject dev = s.find("devices", "mac", r.p("mac"));
            if (dev == null || !str(dev, "empid").equals(str(emp, "empid"))) dev = s.find("devices", "empid", str(emp, "empid"));
            return login(s, emp, dev);
        });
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
        for (JsonElement i : s.table("inchs")) inchs.add(new JsonPrimitive(i.getAsInt() * 100 + ""));
        entity.add("inchs", inchs);
        entity.add("plant", s.table("plants"));
        return ok("登录成功", entity);
    }

    private static JsonObject inner(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("innerList", list);
        return o;
    }
}
