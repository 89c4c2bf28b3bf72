/*
 * Part of the backend stand-in (see BackendServer): the commands of sign-in with WeChat, phone binding, distributor registration and editing, binding by QR code.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class SignInCommands {

    static void register(BackendServer server) {
        // WeChat sign-in: the account of that unionId, made on its first sign-in together with its
        // distributor, which stays unregistered (auditStatus "") until Distributor/save.
        server.register("User/registerUnionId", call -> {
            String unionId = call.param("unionId"), phone = call.param("userPhone");
            JsonObject user = call.store.first("users", "unionid", unionId);
            JsonObject owner = phone.isEmpty() ? null : call.store.first("users", "userPhone", phone);
            if (unionId.isEmpty() || unionId.equals("null") || owner != null && owner != user) {
                call.fail("-1", owner != null ? "该手机号已绑定其他微信" : "微信授权失败");
                return;
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userId", call.store.newId());
                user.addProperty("unionid", unionId);
                user.addProperty("userName", "");
                user.addProperty("userType", call.param("userType"));
                user.addProperty("money", 0);
                JsonObject distributor = new JsonObject();
                distributor.addProperty("distributorId", call.store.newId());
                distributor.addProperty("userId", Store.str(user, "userId"));
                distributor.addProperty("telePhone", phone);
                distributor.addProperty("unionId", unionId);
                distributor.addProperty("auditStatus", "");
                user.addProperty("distributorId", Store.str(distributor, "distributorId"));
                call.store.table("users").add(user);
                call.store.table("distributors").add(distributor);
            }
            user.addProperty("wxnickname", call.param("wxnickname"));
            user.addProperty("devId", call.param("devId"));
            if (!phone.isEmpty()) {
                user.addProperty("userPhone", phone);
            }
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("distributor", call.store.first("distributors", "distributorId", Store.str(user, "distributorId")));
            call.ok(data);
        });
        // Binding a phone checked by SMS to the signed-in WeChat account.
        server.register("User/login", call -> {
            JsonObject user = call.store.first("users", "unionid", call.param("unionid"));
            JsonObject owner = call.store.first("users", "userPhone", call.param("phone"));
            if (user == null) {
                call.fail("-1", "用户不存在");
            } else if (owner != null && owner != user) {
                call.fail("-1", "该手机号已绑定其他微信");
            } else {
                user.addProperty("userPhone", call.param("phone"));
                user.addProperty("devId", call.param("devId"));
                JsonObject info = new JsonObject();
                info.add("etour", user);
                call.ok(info);
            }
        });
        // A device joins, as a traveller, the distributor whose QR code it scanned; no data for an unknown one.
        server.register("User/registerUser", call -> {
            JsonObject distributor = call.store.first("distributors", "distributorId", call.param("distrId"));
            if (distributor != null) {
                JsonObject user = call.store.find("users", row -> Store.str(row, "devId").equals(call.param("devId"))
                        && "1".equals(Store.str(row, "userType"))).stream().findFirst().orElse(null);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("userId", call.store.newId());
                    user.addProperty("devId", call.param("devId"));
                    user.addProperty("userType", "1");
                    call.store.table("users").add(user);
                }
                user.addProperty("phoneModel", call.param("phoneModel"));
                user.addProperty("distributorId", call.param("distrId"));
            }
            call.ok(distributor);
        });
        server.register("AreaInfo/query", call -> {
            String level = call.param("areaLevel"), parent = call.param("areaParent");
            call.ok(Store.array(call.store.find("areas", row -> level.isEmpty()
                    ? !parent.isEmpty() && parent.equals(Store.str(row, "areaParent")) : level.equals(Store.str(row, "areaLevel")))));
        });
        server.register("LineType/queryBigType", call -> call.ok(Store.array(call.store.table("lineTypes"))));
        // Registration sends the distributor's details for review (auditStatus "0").
        server.register("Distributor/save", call -> {
            JsonObject distributor = own(call);
            JsonObject area = call.store.first("areas", "areaId", call.param("areaId"));
            if (distributor == null) {
                return;
            } else if (area == null) {
                call.fail("-1", "请选择省市");
                return;
            }
            for (String field : new String[]{"distributorName", "telePhone", "recommendPhone", "belongCompany", "areaId", "unionId", "isDistributor", "isApply", "typeId"}) {
                distributor.addProperty(field, call.param(field));
            }
            JsonObject type = call.store.first("lineTypes", "typeId", call.param("typeId"));
            distributor.addProperty("typeName", "1".equals(call.param("isApply")) ? Store.str(type, "typeName") : "");
            distributor.add("area", area);
            JsonObject province = call.store.first("areas", "areaId", Store.str(area, "areaParent"));
            distributor.add("province", province == null ? area : province);
            distributor.addProperty("auditStatus", "0");
            distributor.addProperty("auditReason", "");
            JsonObject user = call.store.first("users", "userId", call.param("userId"));
            user.addProperty("distributorName", call.param("distributorName"));
            user.addProperty("belongCompany", call.param("belongCompany"));
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("distributor", distributor);
            call.reply("1", "提交成功，请等待审核", data);
        });
        // Editing one's own details, once per distrInfoEditPeriod days; a masked phone keeps the old one.
        server.register("Distributor/update", call -> {
            JsonObject distributor = own(call);
            if (distributor == null) {
                return;
            }
            String period = call.store.seed.getAsJsonObject("config").getAsJsonObject("common").get("distrInfoEditPeriod").getAsString();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String last = Store.str(distributor, "lastModify");
            if (!last.isEmpty() && format.parse(last).getTime() + Long.parseLong(period) * 86400000L > System.currentTimeMillis()) {
                call.fail("-1", period + "天内只能修改一次");
                return;
            }
            String[][] fields = {{"distributorName", "distributorName"}, {"belongCompany", "belongCompany"},
                    {"companyAddr", "companyAddr"}, {"remark", "distrRemark"}, {"sex", "sex"}};
            for (String[] field : fields) {
                distributor.addProperty(field[1], call.param(field[0]));
            }
            if (!call.param("telePhone").contains("*")) {
                distributor.addProperty("telePhone", call.param("telePhone"));
            }
            distributor.addProperty("lastModify", format.format(new Date()));
            call.reply("1", "修改成功", distributor);
        });
    }

    /** The distributor of the call's distributorId when it belongs to its userId, else a failed reply and null. */
    private static JsonObject own(Call call) {
        JsonObject distributor = call.store.first("distributors", "distributorId", call.param("distributorId"));
        if (distributor == null) {
            call.fail("-1", "分销商不存在");
        } else if (!Store.str(distributor, "userId").equals(call.param("userId"))) {
            call.fail("-1", "无权修改该分销商");
            distributor = null;
        }
        return distributor;
    }
}
