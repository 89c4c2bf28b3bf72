/*
 * Part of the backend stand-in (see BackendServer): the commands of price inquiries, partners, friends, contacts, profiles and tags.
 * Inquiry types and their columns come from the seed ("priceTypes"); posts are "priceChats" (range: the post's
 * type 3 nearby / 4 domestic / 5 global), grabs "grabs". A user who adds another makes a "relations" row
 * {relationId, srcUserId, toUserId, aliance, relationRemark, createTime}; the remark name also goes to "userTags"
 * (UserRelation/listAliance). "tags" rows {userId, relationId, tagContent} hold a user's tag library (relationId "")
 * and the tags given to each relation.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class InquiryCommands {

    static void register(BackendServer server) {
        File files = files(server);
        server.register("PriceChatType/list", call -> call.ok(Store.array(call.store.table("priceTypes"))));
        server.register("PriceChat/otherInfo", call -> {
            List<JsonObject> chats = call.store.table("priceChats");
            long done = chats.stream().filter(chat -> "1".equals(Store.str(chat, "showType"))).count();
            JsonObject data = new JsonObject();
            data.addProperty("distrNum", call.store.table("distributors").size());
            data.addProperty("succseeNum", done);
            data.addProperty("userNum", call.store.table("users").size());
            JsonArray counts = new JsonArray();
            Object[][] rows = {{"priceChat", chats.size(), "询价||条"}, {"grab", call.store.table("grabs").size(), "抢单||次"}, {"success", done, "成功对接||次"}};
            for (Object[] row : rows) {
                JsonObject count = new JsonObject();
                count.addProperty("columnName", (String) row[0]);
                count.addProperty("countValue", String.valueOf(row[1]));
                count.addProperty("staticsContent", (String) row[2]);
                counts.add(count);
            }
            data.add("data", counts);
            call.ok(data);
        });
        server.register("PriceChat/list", call -> {
            double limit = Double.parseDouble(Store.str(call.store.seed.getAsJsonObject("config").getAsJsonObject("common"), "distrShareDistanceLimit")) * 1000;
            List<JsonObject> rows = call.store.find("priceChats", chat -> !"3".equals(Store.str(chat, "range"))
                    || call.metres(Store.str(chat, "latitude"), Store.str(chat, "longitude")) <= limit);
            call.ok(priceInfos(call, rows));
        });
        server.register("PriceChat/myPriceChat", call ->
                call.ok(priceInfos(call, call.store.find("priceChats", chat -> Store.str(chat, "userId").equals(call.param("userId"))))));
        server.register("PriceChat/save", call -> {
            JsonObject type = call.store.first("priceTypes", "priceChatType", call.param("priceChatType"));
            List<String> ids = Arrays.asList(call.param("columnIds").split(",")), values = Arrays.asList(call.param("columnValues").split(","));
            List<String> columns = new ArrayList<>();
            if (type != null) {
                type.getAsJsonArray("columns").forEach(column -> columns.add(Store.str(column.getAsJsonObject(), "columnId")));
            }
            if (type == null) {
                call.fail("-1", "询价类型不存在");
            } else if (!ids.equals(columns) || values.size() != ids.size() || values.contains("") || values.contains("__")) {
                call.fail("-1", "请完善信息");
            } else if (distributor(call, call.param("userId")) == null) {
                call.fail("-1", "请先注册分销商");
            } else {
                JsonObject settings = call.store.seed.getAsJsonObject("inquiry");
                JsonObject chat = new JsonObject();
                chat.addProperty("priceChatId", call.store.newId());
                for (String field : new String[]{"userId", "priceChatType", "context", "latitude", "longitude"}) {
                    chat.addProperty(field, call.param(field));
                }
                chat.addProperty("range", call.param("type"));
                chat.addProperty("type", Store.str(type, "type"));
                chat.addProperty("priceChatTemplate", Store.str(type, "content"));
                chat.addProperty("priceChatValue", String.join(",", values));
                chat.addProperty("addCount", "0");
                chat.addProperty("addLimitPerRecord", Store.str(settings, "addLimitPerRecord"));
                chat.addProperty("showType", "0");
                chat.addProperty("endTime", System.currentTimeMillis() + settings.get("validHours").getAsLong() * 3600000);
                chat.addProperty("createTime", Store.now());
                call.store.table("priceChats").add(chat);
                call.reply("1", "发布成功", null);
            }
        });
        server.register("PriceChat/setShowType", call -> {
            JsonObject chat = call.store.first("priceChats", "priceChatId", call.param("priceChatId"));
            if (chat == null) {
                call.fail("-1", "问价不存在");
            } else if (!Store.str(chat, "userId").equals(call.param("userId"))) {
                call.fail("-1", "只能关闭自己的问价");
            } else {
                chat.addProperty("showType", call.param("showType"));
                call.reply("1", "已关闭", null);
            }
        });
        server.register("User/hasAddCount", call -> {
            String userId = call.param("userId");
            JsonObject chat = call.store.first("priceChats", "priceChatId", call.param("priceChatId"));
            if (chat == null) {
                call.fail("-1", "问价不存在");
                return;
            }
            int count = Integer.parseInt(Store.str(chat, "addCount")), limit = Integer.parseInt(Store.str(chat, "addLimitPerRecord"));
            JsonObject settings = call.store.seed.getAsJsonObject("inquiry");
            String today = Store.now().substring(0, 10);
            long dayCount = call.store.find("grabs", grab -> Store.str(grab, "userId").equals(userId) && Store.str(grab, "createTime").startsWith(today)).size();
            boolean mine = !call.store.find("grabs", grab -> Store.str(grab, "userId").equals(userId)
                    && Store.str(grab, "priceChatId").equals(Store.str(chat, "priceChatId"))).isEmpty();
            JsonObject data = new JsonObject();
            data.addProperty("addLimitPerRecord", String.valueOf(limit));
            data.addProperty("addLimitDay", Store.str(settings, "addLimitDay"));
            if (Store.str(chat, "userId").equals(userId)) {
                call.fail("-1", "不能抢自己的问价");
            } else if ("1".equals(Store.str(chat, "showType"))) {
                call.fail("-1", "此问价已成功对接");
            } else if (chat.get("endTime").getAsLong() < System.currentTimeMillis()) {
                call.fail("-1", "此问价信息已过期");
            } else if (mine || count >= limit) {
                data.addProperty("priceChatCount", mine ? String.valueOf(count) : "-1");
                data.addProperty("dayCount", String.valueOf(dayCount));
                call.ok(data);
            } else if (dayCount >= settings.get("addLimitDay").getAsLong()) {
                call.fail("-1", "今日抢单次数已用完");
            } else {
                JsonObject grab = new JsonObject();
                grab.addProperty("priceChatId", Store.str(chat, "priceChatId"));
                grab.addProperty("userId", userId);
                grab.addProperty("createTime", Store.now());
                call.store.table("grabs").add(grab);
                chat.addProperty("addCount", String.valueOf(count + 1));
                data.addProperty("priceChatCount", String.valueOf(count + 1));
                data.addProperty("dayCount", String.valueOf(dayCount + 1));
                data.addProperty("canAdd", dayCount + 1 < settings.get("addLimitDay").getAsLong());
                call.ok(data);
            }
        });

        server.register("Distributor/list", call -> {
            if (disabled(call)) {
                return;
            }
            String me = call.param("userId");
            List<JsonObject> rows = call.store.find("distributors", row -> !Store.str(row, "userId").equals(me) && !Store.str(row, "userId").isEmpty()
                    && (Store.str(row, "isDistributor").isEmpty() ? "0" : Store.str(row, "isDistributor")).equals(call.param("isDistributor")));
            rows.replaceAll(row -> profile(call, row, me));
            rows.sort(Comparator.comparingDouble(row -> row.has("distanceKM") ? row.get("distanceKM").getAsDouble() : Double.MAX_VALUE));
            call.ok(Store.array(Store.page(rows, call.param("pageNo"), call.param("pageSize"))));
        });
        server.register("Distributor/queryByUserId", call -> {
            JsonObject row = distributor(call, call.param("toUserId"));
            if (row == null) {
                call.fail("-1", "用户不存在");
                return;
            }
            JsonObject distributor = profile(call, row, call.param("srcUserId"));
            distributor.addProperty("priceChatCount", call.store.find("priceChats", chat -> Store.str(chat, "userId").equals(call.param("toUserId"))).size());
            JsonArray imgs = new JsonArray();
            List<JsonObject> shares = call.store.find("shares", share -> "1".equals(Store.str(share, "status"))
                    && Store.str(share, "distributorId").equals(Store.str(row, "distributorId")));
            Collections.reverse(shares);
            for (JsonObject share : shares) {
                String dir = "/etour/distributor/shareLine/" + Store.str(share, "shareId") + "/";
                String[] names = new File(files, dir).list();
                for (String name : names == null ? new String[0] : names) {
                    JsonObject img = new JsonObject();
                    img.addProperty("name", dir + name);
                    imgs.add(img);
                }
            }
            JsonObject strip = new JsonObject();
            strip.add("imgs", imgs);
            distributor.add("share", strip);
            call.ok(distributor);
        });
        server.register("Distributor/matchUserByPhone", call -> {
            List<String> phones = new ArrayList<>();
            for (String phone : call.param("phone").split(",")) {
                phones.add(digits(phone));
            }
            List<JsonObject> rows = call.store.find("distributors", row -> !Store.str(row, "userId").isEmpty() && !Store.str(row, "userId").equals(call.param("userId"))
                    && (phones.contains(digits(Store.str(row, "telePhone")))
                    || phones.contains(digits(Store.str(call.store.first("users", "userId", Store.str(row, "userId")), "userPhone")))));
            rows.replaceAll(row -> profile(call, row, call.param("userId")));
            call.ok(Store.array(rows));
        });
        server.register("UserRelation/save", call -> {
            String me = call.param("userId"), to = call.param("toUserId");
            if (me.equals(to)) {
                call.fail("-1", "不能添加自己为好友");
            } else if (distributor(call, to) == null) {
                call.fail("-1", "用户不存在");
            } else if (relation(call, me, to) != null) {
                call.fail("-1", "你们已经是好友了");
            } else {
                JsonObject relation = new JsonObject();
                relation.addProperty("relationId", call.store.newId());
                relation.addProperty("srcUserId", me);
                relation.addProperty("toUserId", to);
                relation.addProperty("aliance", "");
                relation.addProperty("relationRemark", "");
                relation.addProperty("createTime", Store.now());
                call.store.table("relations").add(relation);
                call.reply("1", "添加好友成功", null);
            }
        });
        server.register("UserRelation/del", call -> {
            JsonObject relation = relation(call, call.param("srcUserId"), call.param("toUserId"));
            if (relation == null) {
                call.fail("-1", "好友不存在");
            } else {
                call.store.table("relations").remove(relation);
                call.reply("1", "删除好友成功", null);
            }
        });
        server.register("UserRelation/list", call -> {
            if (disabled(call)) {
                return;
            }
            JsonArray friends = new JsonArray();
            List<JsonObject> relations = call.store.find("relations", row -> Store.str(row, "srcUserId").equals(call.param("userId")));
            Collections.reverse(relations);
            for (JsonObject relation : relations) {
                JsonObject row = distributor(call, Store.str(relation, "toUserId"));
                JsonObject friend = relation.deepCopy();
                friend.addProperty("userName", Store.str(row, "distributorName"));
                for (String field : new String[]{"belongCompany", "telePhone", "isV"}) {
                    friend.addProperty(field, Store.str(row, field));
                }
                friends.add(friend);
            }
            call.ok(friends);
        });
        server.register("UserRelation/setUserRelationRemark", call -> {
            JsonObject relation = call.store.first("relations", "relationId", call.param("relationId"));
            if (relation == null || !Store.str(relation, "srcUserId").equals(call.param("userId"))) {
                call.fail("-1", "好友不存在");
                return;
            }
            relation.addProperty("aliance", call.param("aliance"));
            relation.addProperty("relationRemark", call.param("relationRemark"));
            String to = Store.str(relation, "toUserId");
            call.store.table("userTags").removeIf(tag -> Store.str(tag, "userId").equals(call.param("userId")) && Store.str(tag, "toUserId").equals(to));
            JsonObject tag = new JsonObject();
            tag.addProperty("aliance", call.param("aliance"));
            tag.addProperty("isV", Store.str(distributor(call, to), "isV"));
            tag.addProperty("sessionId", to + "_" + call.param("userId"));
            tag.addProperty("toUserId", to);
            tag.addProperty("userId", call.param("userId"));
            call.store.table("userTags").add(tag);
            call.reply("1", "保存成功", null);
        });
        server.register("UserTagLib/userTaglist", call -> {
            JsonArray tags = new JsonArray();
            for (JsonObject own : call.store.find("tags", row -> Store.str(row, "userId").equals(call.param("userId")) && Store.str(row, "relationId").isEmpty())) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tagContent", Store.str(own, "tagContent"));
                tag.addProperty("haTag", call.store.find("tags", row -> Store.str(row, "userId").equals(call.param("userId"))
                        && Store.str(row, "relationId").equals(call.param("relationId")) && Store.str(row, "tagContent").equals(Store.str(own, "tagContent"))).isEmpty() ? "0" : "1");
                tags.add(tag);
            }
            call.ok(tags);
        });
        server.register("UserTagLib/saveUserTag", call -> {
            String me = call.param("userId"), relationId = call.param("relationId");
            JsonObject relation = call.store.first("relations", "relationId", relationId);
            if (relation == null || !Store.str(relation, "srcUserId").equals(me)) {
                call.fail("-1", "好友不存在");
                return;
            }
            List<JsonObject> tags = call.store.table("tags");
            tags.removeIf(row -> Store.str(row, "userId").equals(me) && Store.str(row, "relationId").equals(relationId));
            for (String content : call.param("tagContent").split(",")) {
                if (call.store.find("tags", row -> Store.str(row, "userId").equals(me) && Store.str(row, "relationId").isEmpty()
                        && Store.str(row, "tagContent").equals(content)).isEmpty()) {
                    tags.add(tag(me, "", content));
                }
                tags.add(tag(me, relationId, content));
            }
            call.reply("1", "保存成功", null);
        });
    }

    private static JsonObject tag(String userId, String relationId, String content) {
        JsonObject tag = new JsonObject();
        tag.addProperty("userId", userId);
        tag.addProperty("relationId", relationId);
        tag.addProperty("tagContent", content);
        return tag;
    }

    /** Inquiries newest first, one page, each with its poster's name, company and state. */
    private static JsonArray priceInfos(Call call, List<JsonObject> chats) {
        Collections.reverse(chats);
        JsonArray infos = new JsonArray();
        for (JsonObject chat : Store.page(chats, call.param("pageNo"), call.param("pageSize"))) {
            JsonObject info = chat.deepCopy();
            JsonObject poster = distributor(call, Store.str(chat, "userId"));
            for (String field : new String[]{"distributorName", "aliance", "belongCompany", "telePhone", "isV"}) {
                info.addProperty(field, Store.str(poster, field));
            }
            info.addProperty("isDistributor", Store.str(poster, "isDistributor").isEmpty() ? "0" : Store.str(poster, "isDistributor"));
            info.addProperty("isApply", Store.str(poster, "isApply").isEmpty() ? "0" : Store.str(poster, "isApply"));
            List<JsonObject> valid = call.store.find("validations", row -> Store.str(row, "userId").equals(Store.str(chat, "userId")));
            info.addProperty("validState", valid.isEmpty() ? "0" : Store.str(valid.get(valid.size() - 1), "validState"));
            info.addProperty("isOutOfDate", chat.get("endTime").getAsLong() < System.currentTimeMillis() ? "1" : "0");
            infos.add(info);
        }
        return infos;
    }

    /** A distributor as another user sees it: relation, remark name and distance. */
    private static JsonObject profile(Call call, JsonObject row, String viewer) {
        JsonObject distributor = row.deepCopy();
        JsonObject relation = relation(call, viewer, Store.str(row, "userId"));
        distributor.addProperty("isRelation", relation == null ? "0" : "1");
        distributor.addProperty("isDistributor", Store.str(row, "isDistributor").isEmpty() ? "0" : Store.str(row, "isDistributor"));
        if (relation != null) {
            distributor.addProperty("relationId", Store.str(relation, "relationId"));
            distributor.addProperty("relationRemark", Store.str(relation, "relationRemark"));
            distributor.addProperty("aliance", Store.str(relation, "aliance"));
        }
        double metres = call.metres(Store.str(row, "latitude"), Store.str(row, "longitude"));
        if (metres >= 0) {
            distributor.addProperty("distanceKM", String.valueOf(Math.round(metres)));
        }
        return distributor;
    }

    private static JsonObject distributor(Call call, String userId) {
        return userId.isEmpty() ? null : call.store.first("distributors", "userId", userId);
    }

    private static JsonObject relation(Call call, String src, String to) {
        List<JsonObject> rows = call.store.find("relations", row -> Store.str(row, "srcUserId").equals(src) && Store.str(row, "toUserId").equals(to));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** An account the server has stopped answers code "0". */
    private static boolean disabled(Call call) {
        if (!"0".equals(Store.str(call.store.first("users", "userId", call.param("userId")), "state"))) {
            return false;
        }
        call.reply("0", "账号已停用", null);
        return true;
    }

    /** A phone number's last 11 digits, so "+86 138-0000-0001" and "13800000001" match. */
    private static String digits(String phone) {
        String digits = phone.replaceAll("\\D", "");
        return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
    }

    /** The file server's folder, which BackendServer keeps to itself. */
    private static File files(BackendServer server) {
        try {
            java.lang.reflect.Field field = BackendServer.class.getDeclaredField("files");
            field.setAccessible(true);
            return (File) field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
