/*
 * Part of the backend stand-in (see BackendServer): the commands of moments: list, post, detail,
 * readers, remarks, and the real-name states (UserValidate/batchQuery over the "validations" table,
 * with the requests of "validNotices"). Moments are the "shares" table; their images are the files
 * uploaded under etour/distributor/shareLine/<shareId>/; distances are counted in metres from the
 * coordinates a call sends.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


class MomentsCommands {

    static void register(BackendServer server) {
        File files = server.files();
        server.register("DistributorShare/save", call -> {
            if (call.store.first("distributors", "distributorId", call.param("distributorId")) == null) {
                call.fail("-1", "分销商不存在");
                return;
            }
            JsonObject share = new JsonObject();
            share.addProperty("shareId", call.store.newId());
            for (String field : new String[]{"distributorId", "shareContext", "shareLatitude", "shareLongitude"}) {
                share.addProperty(field, call.param(field));
            }
            share.addProperty("status", "1");
            share.addProperty("createTime", Store.now());
            call.store.table("shares").add(share);
            call.ok(share);
        });
        server.register("DistributorShare/list", call -> {
            double limit = Double.parseDouble(Store.str(call.store.seed.getAsJsonObject("config").getAsJsonObject("common"), "distrShareDistanceLimit")) * 1000;
            List<JsonObject> rows = call.store.find("shares", share -> live(share)
                    && call.store.find("shareRemarks", remark -> Store.str(remark, "shareId").equals(Store.str(share, "shareId"))
                    && Store.str(remark, "userId").equals(call.param("userId")) && "-1".equals(Store.str(remark, "isInterest"))).isEmpty());
            rows.replaceAll(share -> moment(call, share, files));
            rows.removeIf(moment -> !Store.str(moment, "distributorId").equals(call.param("distributorId"))
                    && moment.has("distanceKM") && distance(moment) > limit);
            newestFirst(rows);
            rows.sort(Comparator.comparingDouble(MomentsCommands::distance));
            call.ok(Store.array(Store.page(rows, call.param("pageNo"), call.param("pageSize"))));
        });
        server.register("DistributorShare/listByDistributorId", call -> {
            List<JsonObject> rows = call.store.find("shares", share -> live(share) && Store.str(share, "distributorId").equals(call.param("distributorId")));
            newestFirst(rows);
            rows = Store.page(rows, call.param("pageNo"), call.param("pageSize"));
            rows.replaceAll(share -> moment(call, share, files));
            call.ok(Store.array(rows));
        });
        server.register("DistributorShare/queryByShareId", call -> {
            JsonObject share = call.store.first("shares", "shareId", call.param("shareId"));
            if (share == null || !live(share)) {
                call.fail("-10", "该动态已被删除");
            } else {
                call.ok(moment(call, share, files));
            }
        });
        server.register("DistributorShare/del", call -> {
            JsonObject share = call.store.first("shares", "shareId", call.param("shareId"));
            if (share == null || !live(share)) {
                call.fail("-1", "该动态已被删除");
            } else if (!Store.str(share, "distributorId").equals(call.param("distributorId"))) {
                call.fail("-1", "只能删除自己的动态");
            } else {
                share.addProperty("status", "0");
                call.reply("1", "删除成功", null);
            }
        });
        server.register("DistributorShareRemark/save", call -> {
            if (call.store.first("shares", "shareId", call.param("shareId")) == null) {
                call.fail("-1", "动态不存在");
                return;
            }
            JsonObject remark = new JsonObject();
            for (String field : new String[]{"shareId", "isInterest", "userId", "distributorId"}) {
                remark.addProperty(field, call.param(field));
            }
            remark.addProperty("createTime", Store.now());
            call.store.table("shareRemarks").add(remark);
            call.reply("1", "将不再为您展示这条动态", null);
        });
        server.register("ShareViewRecord/save", call -> {
            JsonObject share = call.store.first("shares", "shareId", call.param("shareId"));
            if (share == null || !live(share)) {
                call.fail("-1", "该动态已被删除");
                return;
            }
            List<JsonObject> records = call.store.table("shareViewRecords");
            records.removeIf(row -> Store.str(row, "shareId").equals(call.param("shareId")) && Store.str(row, "distributorId").equals(call.param("distributorId")));
            JsonObject record = new JsonObject();
            record.addProperty("shareId", call.param("shareId"));
            record.addProperty("distributorId", call.param("distributorId"));
            record.addProperty("createTime", Store.now());
            records.add(record);
            call.ok(records(call, call.param("shareId")));
        });
        server.register("ShareViewRecord/listByShareId", call ->
                call.ok(Store.array(Store.page(records(call, call.param("shareId")), call.param("pageNo"), call.param("pageSize")))));
        server.register("UserValidate/batchQuery", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement user : new JsonParser().parse(call.param("users")).getAsJsonArray()) {
                String userId = user.getAsString();
                List<JsonObject> rows = call.store.find("validations", row -> Store.str(row, "userId").equals(userId));
                JsonObject state = rows.isEmpty() ? new JsonObject() : rows.get(rows.size() - 1).deepCopy();
                state.addProperty("userId", userId);
                if (rows.isEmpty()) {
                    state.addProperty("validState", "0");
                }
                List<JsonObject> notices = call.store.find("validNotices", row -> Store.str(row, "toUserId").equals(userId));
                newestFirst(notices);
                state.add("notices", Store.array(notices));
                data.add(state);
            }
            call.ok(data);
        });
    }

    /** A moment as the app reads it: the share with its author, readers, images and distance. */
    private static JsonObject moment(Call call, JsonObject share, File files) {
        JsonObject moment = share.deepCopy();
        moment.add("distributor", distributor(call, Store.str(share, "distributorId")));
        moment.add("records", Store.array(records(call, Store.str(share, "shareId"))));
        JsonArray imgs = FileServer.images(files, "/etour/distributor/shareLine/" + Store.str(share, "shareId") + "/");
        for (JsonElement img : imgs) {
            img.getAsJsonObject().addProperty("distributorId", Store.str(share, "distributorId"));
        }
        moment.add("imgs", imgs);
        distanceKM(call, moment, Store.str(share, "shareLatitude"), Store.str(share, "shareLongitude"));
        return moment;
    }

    /** The readers of a share, newest first, each with its distributor. */
    private static List<JsonObject> records(Call call, String shareId) {
        List<JsonObject> records = call.store.find("shareViewRecords", row -> Store.str(row, "shareId").equals(shareId));
        newestFirst(records);
        records.replaceAll(row -> {
            JsonObject record = row.deepCopy();
            record.add("distributor", distributor(call, Store.str(row, "distributorId")));
            return record;
        });
        return records;
    }

    /** A distributor row with the fields the moment screens read, and its distance when it has a place. */
    private static JsonObject distributor(Call call, String distributorId) {
        JsonObject row = call.store.first("distributors", "distributorId", distributorId);
        JsonObject distributor = row == null ? new JsonObject() : row.deepCopy();
        distributor.addProperty("distributorId", distributorId);
        for (String field : new String[]{"userId", "distributorName", "belongCompany", "typeName"}) {
            distributor.addProperty(field, Store.str(distributor, field));
        }
        distributor.addProperty("isDistributor", Store.str(row, "isDistributor").isEmpty() ? "0" : Store.str(row, "isDistributor"));
        for (String field : new String[]{"province", "area"}) {
            if (!distributor.has(field)) {
                JsonObject area = new JsonObject();
                area.addProperty("areaName", "");
                distributor.add(field, area);
            }
        }
        distanceKM(call, distributor, Store.str(row, "latitude"), Store.str(row, "longitude"));
        return distributor;
    }

    /** Sets distanceKM (in metres, as the app reads it) between the call's place and the given one. */
    private static void distanceKM(Call call, JsonObject target, String latitude, String longitude) {
        double metres = call.metres(latitude, longitude);
        if (metres >= 0) {
            target.addProperty("distanceKM", String.valueOf(Math.round(metres)));
        } else {
            target.remove("distanceKM");
        }
    }

    private static double distance(JsonObject moment) {
        String distance = Store.str(moment, "distanceKM");
        return distance.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(distance);
    }

    private static boolean live(JsonObject share) {
        return "1".equals(Store.str(share, "status"));
    }

    /** Newest first by createTime; of rows made in the same second, the one added last. */
    private static void newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        rows.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
    }
}
