/*
 * Part of the backend stand-in (see BackendServer): the commands of the chat screens' calls: the
 * chat list's banner (its advertisements, whose picture and link are on this server's own file
 * server, and their click counts) and the official service user pinned above the chats (the users
 * marked "service").
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ChatCommands {

    static void register(BackendServer server) {
        server.register("Advertisement/queryList", call -> {
            String root = "http://127.0.0.1:" + server.port() + "/";
            JsonArray data = new JsonArray();
            for (JsonObject ad : call.store.find("advertisements", row -> Store.str(row, "atState").equals(call.param("atState")))) {
                JsonObject one = ad.deepCopy();
                one.addProperty("imgUrl", root + Store.str(ad, "imgUrl"));
                one.addProperty("linkUrl", root + Store.str(ad, "linkUrl"));
                data.add(one);
            }
            call.ok(data);
        });
        server.register("Advertisement/addClickRate", call -> {
            JsonObject ad = call.store.first("advertisements", "atId", call.param("atId"));
            if (ad == null) {
                call.fail("-1", "广告不存在");
            } else {
                ad.addProperty("clickRate", String.valueOf(Store.parse(Store.str(ad, "clickRate"), 0) + 1));
                call.ok(null);
            }
        });
        server.register("UserRelation/serviceUserInfo", call -> {
            if (call.store.first("users", "userId", call.param("userId")) == null) {
                call.fail("-1", "用户不存在");
                return;
            }
            JsonArray data = new JsonArray();
            for (JsonObject user : call.store.find("users", row -> "1".equals(Store.str(row, "service")))) {
                JsonObject distributor = call.store.first("distributors", "distributorId", Store.str(user, "distributorId"));
                JsonObject info = new JsonObject();
                info.addProperty("toUserId", Store.str(user, "userId"));
                info.addProperty("srcUserId", call.param("userId"));
                info.addProperty("userName", Store.str(distributor, "distributorName"));
                info.addProperty("belongCompany", Store.str(distributor, "belongCompany"));
                info.addProperty("telePhone", Store.str(distributor, "telePhone"));
                info.addProperty("isV", Store.str(distributor, "isV"));
                data.add(info);
            }
            call.ok(data);
        });
    }
}
