/*
 * Part of the backend stand-in (see BackendServer): the calls the app makes at its start, for a
 * visitor and for a signed-in user: the app config, the user and distributor state, the REST token
 * and the insurance catalogue's groups and products.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

class StartCommands {

    static void register(BackendServer server) {
        server.register("Util/androidConfig", call -> {
            // the app downloads AppUrl as it is: a path of this server becomes a whole URL
            JsonObject config = call.store.seed.getAsJsonObject("config").deepCopy();
            JsonObject common = config.getAsJsonObject("common");
            if (common.has("AppUrl") && !common.get("AppUrl").getAsString().startsWith("http")) {
                common.addProperty("AppUrl", "http://127.0.0.1:" + server.port() + "/" + common.get("AppUrl").getAsString());
            }
            call.ok(config);
        });
        server.register("User/userInit", call -> {
            JsonObject user = call.store.first("users", "userId", call.param("userId"));
            if (user == null) {
                call.fail("-1", "用户不存在");
            } else if ("0".equals(Store.str(user, "state"))) {
                call.reply("0", "账号已停用", user);
            } else {
                call.ok(user);
            }
        });
        server.register("UserRelation/listAliance", call ->
                call.ok(Store.array(call.store.find("userTags", row -> Store.str(row, "userId").equals(call.param("userId"))))));
        server.register("rest/Token/create", call -> {
            String token = UUID.randomUUID().toString();
            call.store.tokens.put(token, call.param("unionid"));
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            call.restOk(data);
        });
        server.register("Distributor/auditStatus", call -> {
            JsonObject user = call.store.first("users", "userId", call.param("userId"));
            JsonObject distributor = user == null ? null
                    : call.store.first("distributors", "distributorId", Store.str(user, "distributorId"));
            if (distributor == null) {
                call.fail("-1", "未注册分销商");
            } else {
                call.ok(distributor);
            }
        });
        BackendServer.Command groups = call -> {
            Set<String> names = new LinkedHashSet<>();
            call.store.table("products").forEach(row -> names.add(Store.str(row, "group")));
            JsonArray data = new JsonArray();
            names.forEach(data::add);
            reply(call, data);
        };
        server.register("Product/gainProductGroup", groups);
        server.register("rest/IsProductGroup/get", groups);
        BackendServer.Command products = call -> {
            String group = call.param("group"), id = call.param("insuranceId");
            List<JsonObject> rows = call.store.find("products", row ->
                    (group.isEmpty() || group.equals(Store.str(row, "group"))) && (id.isEmpty() || id.equals(Store.str(row, "insuranceId"))));
            reply(call, Store.array(rows));
        };
        server.register("Product/gainProductList", products);
        server.register("rest/IsProduct/get", products);
    }

    /** The same data answers an action/cmd call with "1" and a REST call with "2000". */
    static void reply(Call call, Object data) {
        if (call.token != null) {
            call.restOk(data);
        } else {
            call.ok(data);
        }
    }
}
