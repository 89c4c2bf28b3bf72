/*
 * Part of the backend stand-in (see BackendServer): the commands of the insurance catalogue, prices, orders, payment and policies.
 * A plan's "prices" table gives the premium in cents by age band (rows) and days band (columns); its
 * "countries" name the destinations of the seed's "countries" table. Orders and policies are rows of "policies".
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class InsuranceCommands {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(BackendServer server) {
        server.register("rest/IsProduct/Price/get", call -> {
            JsonArray prices = new JsonArray();
            try {
                for (JsonElement one : call.json.getAsJsonArray()) {
                    prices.add(price(call.store, one.getAsJsonObject()));
                }
            } catch (IllegalArgumentException e) {
                call.fail("4001", e.getMessage());
                return;
            }
            call.restOk(prices);
        });
        server.register("ProductPrice/computeProductPrice", call -> {
            JsonArray prices = new JsonArray();
            try {
                for (JsonElement one : new JsonParser().parse(call.param("dataArray")).getAsJsonArray()) {
                    JsonObject price = new JsonObject();
                    price.addProperty("singlePrice", price(call.store, one.getAsJsonObject()));
                    prices.add(price);
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                call.fail("4001", e.getMessage());
                return;
            }
            call.reply("2000", "成功", prices);
        });
        server.register("rest/IsRecord/Destination/get", call -> {
            JsonObject data = destinations(call);
            if (data != null) {
                call.restOk(data);
            }
        });
        // The action/cmd form hands the list on as JSON text.
        server.register("Destination/gainListByPland", call -> {
            JsonObject data = destinations(call);
            if (data != null) {
                data.addProperty("destinations", data.get("destinations").toString());
                call.ok(data);
            }
        });
        server.register("rest/IsRecord/create", InsuranceCommands::create);
        server.register("rest/IsRecord/PayInfo/get", call -> {
            JsonObject order = call.store.first("policies", "orderId", call.param("orderId"));
            if (order == null || !"1".equals(Store.str(order, "isOrderStatus"))) {
                call.fail("4004", "订单不存在或已支付");
                return;
            }
            JsonObject pay = BackendServer.wxPay("WX_APP_ID_PLACEHOLDER", "1900000109", "wx" + call.store.newId(), BackendServer.SIGN_SALT);
            pay.addProperty("ordernum", Store.str(order, "orderNo"));
            order.addProperty("prepayId", Store.str(pay, "prepayid"));
            JsonObject data = new JsonObject();
            data.addProperty("orderNo", Store.str(order, "orderNo"));
            data.add("pay", pay);
            call.restOk(data);
        });
        // One order by orderId, or a user's orders newest first, a page at a time.
        server.register("rest/IsRecord/get", call -> {
            String orderId = call.param("orderId");
            List<JsonObject> rows = call.store.find("policies", row -> orderId.isEmpty()
                    ? Store.str(row, "userId").equals(call.param("userId")) : orderId.equals(Store.str(row, "orderId")));
            Collections.reverse(rows);
            if (orderId.isEmpty()) {
                rows = Store.page(rows, call.param("pageNo"), call.param("pageSize"));
            }
            JsonArray data = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject policy = row.deepCopy();
                policy.addProperty("canBackOrder", refundable(row) ? "1" : "0");
                if (!"1".equals(call.param("loadBuyer"))) {
                    policy.remove("buyer");
                }
                data.add(policy);
            }
            call.restOk(data);
        });
        server.register("rest/IsRecord/delete", call -> {
            JsonObject policy = call.store.first("policies", "orderId", call.param("orderId"));
            if (policy == null || !refundable(policy)) {
                call.fail("4003", "该保单已不能退保");
                return;
            }
            policy.addProperty("isOrderStatus", "3");
            policy.addProperty("backReason", call.param("backReason"));
            policy.addProperty("backAmount", "0");
            call.restOk(new JsonArray());
        });
    }

    /** A new order, or the user's unpaid order again (orderId), priced anew from the plan. */
    static void create(Call call) {
        JsonObject in = call.json.getAsJsonObject();
        JsonObject user = call.store.first("users", "userId", Store.str(in, "userId"));
        JsonObject product = call.store.first("products", "insuranceId", Store.str(in, "insuranceId"));
        JsonObject plan = plan(call.store, in.has("extData") ? Store.str(in.getAsJsonObject("extData"), "caseCode") : "");
        if (user == null) {
            call.fail("4000", "用户不存在");
            return;
        }
        if (product == null || plan == null || !product.getAsJsonArray("plans").contains(plan)) {
            call.fail("4002", "请重新选择保险计划");
            return;
        }
        JsonArray buyers = in.has("buyers") ? in.getAsJsonArray("buyers") : new JsonArray();
        if (buyers.size() == 0) {
            call.fail("4001", "请添加被保人");
            return;
        }
        int total = 0;
        try {
            for (JsonElement one : buyers) {
                JsonObject buyer = one.getAsJsonObject(), entry = new JsonObject();
                entry.addProperty("1".equals(Store.str(buyer, "cardType")) ? "idCard" : "birthday",
                        Store.str(buyer, "1".equals(Store.str(buyer, "cardType")) ? "cardCode" : "birthday"));
                entry.addProperty("startDate", Store.str(in, "startDate"));
                entry.addProperty("endDate", Store.str(in, "endDate"));
                entry.addProperty("caseCode", Store.str(plan.getAsJsonObject("extraData"), "caseCode"));
                int price = price(call.store, entry);
                buyer.addProperty("price", String.valueOf(price));
                total += price;
            }
        } catch (IllegalArgumentException e) {
            call.fail("4001", e.getMessage());
            return;
        }
        if (total != Store.parse(Store.str(in, "payAmount"), -1)) {
            call.fail("4005", "保费已变动，请重新计算");
            return;
        }
        JsonObject order;
        if (in.has("orderId")) {
            order = call.store.first("policies", "orderId", Store.str(in, "orderId"));
            if (order == null || !"1".equals(Store.str(order, "isOrderStatus")) || !Store.str(order, "userId").equals(Store.str(user, "userId"))) {
                call.fail("4004", "订单不存在或已支付");
                return;
            }
        } else {
            order = new JsonObject();
            String id = call.store.newId();
            order.addProperty("orderId", id);
            order.addProperty("isRecordId", id);
            order.addProperty("orderNo", "IS" + id);
            order.addProperty("createTime", LocalDateTime.now().format(TIME));
            order.addProperty("isOrderStatus", "1");
            order.addProperty("insureNum", "");
        }
        for (String key : new String[] {"userId", "insuranceId", "planId", "email", "destination", "fltNo", "cName", "cardType", "cardCode"}) {
            order.addProperty(key, Store.str(in, key));
        }
        order.addProperty("distributorId", Store.str(user, "distributorId"));
        order.addProperty("isType", Store.str(product, "type"));
        order.addProperty("productName", Store.str(product, "productName"));
        order.addProperty("planName", Store.str(plan, "name"));
        order.addProperty("isDateInfo", Store.str(in, "dateInfo"));
        order.addProperty("telephone", Store.str(in, "phone"));
        order.addProperty("beginTime", Store.str(in, "startDate") + " 00:00:00");
        order.addProperty("endTime", Store.str(in, "endDate") + " 00:00:00");
        order.addProperty("payAmount", String.valueOf(total));
        order.addProperty("backAmount", String.valueOf(total * Store.parse(Store.str(product, "backPercent").replace("%", ""), 0) / 100));
        order.addProperty("num", String.valueOf(buyers.size()));
        order.add("buyer", buyers);
        if (!in.has("orderId")) {
            // A new order joins the table only when whole, as a reader may look at it at once.
            call.store.table("policies").add(order);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", Store.str(order, "orderId"));
        call.restOk(data);
    }

    /** An issued policy may be refunded before it begins and within 48 hours of its order. */
    static boolean refundable(JsonObject policy) {
        LocalDateTime now = LocalDateTime.now();
        return "2".equals(Store.str(policy, "isOrderStatus"))
                && now.isBefore(LocalDateTime.parse(Store.str(policy, "beginTime"), TIME))
                && now.isBefore(LocalDateTime.parse(Store.str(policy, "createTime"), TIME).plusHours(48));
    }

    /** The plan whose extraData carries this caseCode, or null. */
    static JsonObject plan(Store store, String caseCode) {
        for (JsonObject product : store.table("products")) {
            for (JsonElement plan : product.getAsJsonArray("plans")) {
                if (Store.str(plan.getAsJsonObject().getAsJsonObject("extraData"), "caseCode").equals(caseCode)) {
                    return plan.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The premium in cents of one entry: {idCard | birthday, startDate, endDate, caseCode} for an
     * insured person, or {period, caseCode} for the plan's lowest price for that many days.
     */
    static int price(Store store, JsonObject entry) {
        JsonObject plan = plan(store, Store.str(entry, "caseCode"));
        if (plan == null) {
            throw new IllegalArgumentException("请重新选择保险计划");
        }
        JsonObject prices = plan.getAsJsonObject("prices");
        LocalDate start;
        long days;
        try {
            if (entry.has("period")) {
                start = null;
                days = Long.parseLong(Store.str(entry, "period"));
            } else {
                start = LocalDate.parse(Store.str(entry, "startDate"));
                days = ChronoUnit.DAYS.between(start, LocalDate.parse(Store.str(entry, "endDate")));
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("投保日期有误");
        }
        int column = band(prices.getAsJsonArray("days"), days);
        if (column < 0) {
            throw new IllegalArgumentException("投保天数超出范围");
        }
        JsonArray cents = prices.getAsJsonArray("cents");
        if (start == null) {
            int lowest = Integer.MAX_VALUE;
            for (JsonElement row : cents) {
                lowest = Math.min(lowest, row.getAsJsonArray().get(column).getAsInt());
            }
            return lowest;
        }
        LocalDate born;
        try {
            String idCard = Store.str(entry, "idCard");
            born = idCard.isEmpty() ? LocalDate.parse(Store.str(entry, "birthday"))
                    : LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(entry.has("idCard") ? "证件号码有误" : "出生日期有误");
        }
        int row = band(prices.getAsJsonArray("ages"), Period.between(born, start).getYears());
        if (row < 0) {
            throw new IllegalArgumentException("被保人年龄须在" + Store.str(plan, "ageRange") + "周岁之间");
        }
        return cents.get(row).getAsJsonArray().get(column).getAsInt();
    }

    /** The index of the "from-to" band that holds value, or -1. */
    static int band(JsonArray bands, long value) {
        for (int i = 0; i < bands.size(); i++) {
            String[] ends = bands.get(i).getAsString().split("-");
            if (value >= Long.parseLong(ends[0]) && value <= Long.parseLong(ends[ends.length - 1])) {
                return i;
            }
        }
        return -1;
    }

    /** The destinations of the plan named by planId, or null after answering that there is none. */
    static JsonObject destinations(Call call) {
        JsonObject plan = null;
        for (JsonObject product : call.store.table("products")) {
            for (JsonElement one : product.getAsJsonArray("plans")) {
                if (Store.str(one.getAsJsonObject(), "planId").equals(call.param("planId"))) {
                    plan = one.getAsJsonObject();
                }
            }
        }
        if (plan == null) {
            call.fail("4002", "请先选择保险计划");
            return null;
        }
        List<String> names = new ArrayList<>();
        if (plan.has("countries")) {
            plan.getAsJsonArray("countries").forEach(name -> names.add(name.getAsString()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("chooseOne", plan.has("chooseOne") && plan.get("chooseOne").getAsBoolean());
        data.add("destinations", Store.array(call.store.find("countries", row -> names.contains(Store.str(row, "cName")))));
        return data;
    }
}
