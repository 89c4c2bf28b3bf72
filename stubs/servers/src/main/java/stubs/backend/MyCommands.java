/*
 * Part of the backend stand-in (see BackendServer): the commands of the my tab: feedback, balance
 * records, privileges; travel-line orders, their bargains and payment (the profile and the app's
 * version come from StartCommands). Orders are priced from the travel line and price they name
 * ("lines" table), less the bargain granted on them ("bargains"); a deposit is the line's deposit
 * per traveller.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

class MyCommands {

    /** The traveller types of a price, as the app names its fields. */
    private static final String[] TYPES = {"sprice", "snoBedPrice", "sbedPrice", "shighChildPrice", "sbabyPrice", "soldPrice"};

    static void register(BackendServer server) {
        server.register("Fadeback/fadeback", call -> {
            if (call.store.first("users", "userId", call.param("userId")) == null) {
                call.fail("-1", "用户不存在");
            } else if (call.param("msg").trim().isEmpty()) {
                call.fail("-1", "内容不能为空");
            } else {
                call.store.table("feedbacks").add(call.row("userId", "msg", "type"));
                call.reply("1", "感谢您的反馈", null);
            }
        });
        server.register("rest/BsMoneyRecord/get", call -> {
            List<JsonObject> rows = call.store.find("bsMoneyRecords", row -> Store.str(row, "userId").equals(call.param("userId")));
            rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "createTime")).reversed());
            call.restOk(Store.array(Store.page(rows, call.param("pageNo"), call.param("pageSize"))));
        });
        // Every privilege module, with the expiry of those the distributor holds (empty: not bought).
        server.register("rest/KwModule/UserModule/get", call -> {
            JsonArray data = new JsonArray();
            for (JsonObject module : call.store.table("kwModules")) {
                JsonObject one = module.deepCopy();
                for (JsonObject held : call.store.find("kwUserModules", row -> Store.str(row, "distributorId").equals(call.param("distributorId"))
                        && Store.str(row, "kwModuleId").equals(Store.str(module, "kwModuleId")))) {
                    held.entrySet().forEach(field -> one.add(field.getKey(), field.getValue()));
                    one.addProperty("expTime", LocalDate.parse(Store.str(held, "createTime").substring(0, 10))
                            .plusDays(Store.parse(Store.str(module, "duration"), 0)).toString());
                }
                data.add(one);
            }
            call.restOk(data);
        });
        server.register("Order/query", call -> {
            List<JsonObject> rows = call.store.find("orders", row -> Store.str(row, "userId").equals(call.param("userId")));
            rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "createTime")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject order : Store.page(rows, call.param("pageNo"), call.param("pageSize"))) {
                data.add(detail(call.store, order));
            }
            call.ok(data);
        });
        server.register("Order/del", call -> {
            JsonObject order = order(call);
            if (order != null) {
                call.store.table("orders").remove(order);
                call.reply("1", "删除成功", null);
            }
        });
        server.register("Order/orderDetail", call -> {
            JsonObject order = order(call);
            if (order != null) {
                call.ok(detail(call.store, order));
            }
        });
        // The travellers and their counts are stored on the order; the amount is the deposit when
        // the app asks for the deposit, else the full amount, and WeChat's prepay order answers.
        server.register("Order/prepayOrder", call -> {
            JsonObject order = order(call);
            if (order == null) {
                return;
            }
            String[] names = call.param("name").split(","), phones = call.param("phone").split(","), types = call.param("type").split(",");
            int persons = 0;
            JsonArray numInfo = new JsonArray();
            for (String type : TYPES) {
                int number = Store.parse(call.param(type), 0);
                persons += number;
                if (number > 0) {
                    JsonObject person = new JsonObject();
                    person.addProperty("typefld", type);
                    person.addProperty("number", number);
                    numInfo.add(person);
                }
            }
            JsonObject bargain = call.store.first("bargains", "bargainid", call.param("bargainId"));
            if (!"0".equals(Store.str(order, "status"))) {
                call.fail("-1", "订单已支付");
            } else if (persons == 0 || names.length != persons || phones.length != persons || types.length != persons) {
                call.fail("-1", "游客信息与人数不符");
            } else if (bargain != null && (!granted(bargain, order) || Store.parse(Store.str(bargain, "params"), 0) != persons)) {
                call.fail("-1", "优惠不可用");
            } else {
                JsonArray contacts = new JsonArray();
                for (int i = 0; i < persons; i++) {
                    JsonObject contact = new JsonObject();
                    contact.addProperty("name", names[i]);
                    contact.addProperty("phone", phones[i]);
                    contact.addProperty("type", types[i]);
                    contacts.add(contact);
                }
                order.add("numInfo", numInfo);
                order.add("contacts", contacts);
                order.addProperty("remark", call.param("remark"));
                if (bargain != null) {
                    order.addProperty("bargainId", call.param("bargainId"));
                }
                JsonObject priced = detail(call.store, order);
                boolean deposit = money(call.param("payAmount")) == priced.get("depositAmount").getAsDouble();
                order.addProperty("payMethod", deposit ? "1" : "0");
                order.addProperty("payAmount", priced.get(deposit ? "depositAmount" : "totalAmount").getAsDouble());
                JsonObject pay = BackendServer.wxPay("WX_APP_ID_PLACEHOLDER", "WX_PARTNER_ID_PLACEHOLDER", "wx" + call.store.newId(), BackendServer.SIGN_SALT);
                pay.addProperty("ordernum", Store.str(order, "orderNo"));
                order.addProperty("prepayId", Store.str(pay, "prepayid"));
                call.ok(pay);
            }
        });
        server.register("Bargain/getBargain", call -> {
            JsonObject order = new JsonObject();
            order.addProperty("userId", call.param("userId"));
            order.addProperty("lineId", call.param("lineId"));
            order.addProperty("priceId", call.param("priceId"));
            List<JsonObject> rows = call.store.find("bargains", row -> granted(row, order));
            if (rows.isEmpty()) {
                call.fail("-1", "暂无议价优惠");
            } else {
                call.ok(rows.get(0));
            }
        });
        // A request to the shop for a lower price; the shop grants it later (state "1").
        server.register("Bargain/bargain", call -> {
            JsonObject line = call.store.first("lines", "lineId", call.param("lineId"));
            if (line == null || (!call.param("priceId").isEmpty() && price(line, call.param("priceId")) == null)) {
                call.fail("-1", "线路不存在");
            } else if (!call.store.find("bargains", row -> Store.str(row, "userid").equals(call.param("userId"))
                    && Store.str(row, "lineId").equals(call.param("lineId")) && Store.str(row, "priceId").equals(call.param("priceId"))).isEmpty()) {
                call.fail("-1", "您已议过价");
            } else {
                JsonObject bargain = call.row("lineId", "priceId", "distrId");
                bargain.addProperty("bargainid", call.store.newId());
                bargain.addProperty("userid", call.param("userId"));
                bargain.addProperty("state", "0");
                call.store.table("bargains").add(bargain);
                call.reply("1", "议价请求已发送，请等待店长回复", null);
            }
        });
    }

    /** The caller's order named by orderNo, or null after failing the call. */
    private static JsonObject order(Call call) {
        JsonObject order = call.store.first("orders", "orderNo", call.param("orderNo"));
        if (order == null || !Store.str(order, "userId").equals(call.param("userId"))) {
            call.fail("-1", "订单不存在");
            return null;
        }
        return order;
    }

    /** A bargain the shop granted to the order's user on its line and price. */
    private static boolean granted(JsonObject bargain, JsonObject order) {
        return "1".equals(Store.str(bargain, "state")) && Store.str(bargain, "userid").equals(Store.str(order, "userId"))
                && Store.str(bargain, "lineId").equals(Store.str(order, "lineId")) && Store.str(bargain, "priceId").equals(Store.str(order, "priceId"));
    }

    private static JsonObject price(JsonObject line, String priceId) {
        for (JsonElement price : line.getAsJsonArray("prices")) {
            if (Store.str(price.getAsJsonObject(), "priceId").equals(priceId)) {
                return price.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The order with its line (lineInfo and its names), the fields of its price, each traveller
     * type's price and the amounts: product, bargain, total (product less bargain), deposit, paid.
     */
    private static JsonObject detail(Store store, JsonObject order) {
        JsonObject line = store.first("lines", "lineId", Store.str(order, "lineId"));
        JsonObject price = price(line, Store.str(order, "priceId"));
        JsonObject detail = price.deepCopy();
        order.entrySet().forEach(field -> detail.add(field.getKey(), field.getValue().deepCopy()));
        JsonObject lineInfo = line.deepCopy();
        lineInfo.remove("prices");
        detail.add("lineInfo", lineInfo);
        for (String field : new String[]{"lineName", "lineOrigin", "productNo"}) {
            detail.addProperty(field, Store.str(line, field));
        }
        int num = 0;
        double product = 0;
        for (JsonElement one : detail.getAsJsonArray("numInfo")) {
            JsonObject person = one.getAsJsonObject();
            int number = person.get("number").getAsInt();
            person.addProperty("price", Store.str(price, Store.str(person, "typefld")));
            num += number;
            product += number * money(Store.str(price, Store.str(person, "typefld")));
        }
        JsonObject bargain = store.first("bargains", "bargainid", Store.str(order, "bargainId"));
        double bargainAmount = bargain == null ? 0 : money(Store.str(bargain, "amount"));
        detail.addProperty("num", num);
        detail.addProperty("productAmount", product);
        detail.addProperty("bargainAmount", bargainAmount);
        detail.addProperty("totalAmount", product - bargainAmount);
        detail.addProperty("depositAmount", num * money(Store.str(line, "deposit")));
        if (!order.has("payAmount")) {
            detail.addProperty("payAmount", product - bargainAmount);
        }
        return detail;
    }

    private static double money(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
