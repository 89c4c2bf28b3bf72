/*
 * Part of the backend stand-in (see BackendServer): the commands of real-name certification: fees, payment and the validation state.
 * Tables: "validationFees" {payOrderId, userId, payAmount, status (1 ordered, 3 paid), createTime}: a fee order is paid when
 * WeChat pay's server says so, which here only a test does; "validations" {userId, validState ("1" verified), realName, idCard,
 * validTime, payOrderId, createTime}; "validNotices" {userId, toUserId, createTime}: user asked toUserId to get verified.
 */
package stubs.backend;

import com.google.gson.JsonObject;


class IdentityCommands {

    static void register(BackendServer server) {
        server.register("UserValidate/checkValidateCostPay", call -> {
            if (known(call, "userId")) {
                JsonObject fee = call.store.first("validationFees", "userId", call.param("userId"));
                int status = fee == null ? 0 : fee.get("status").getAsInt();
                JsonObject data = new JsonObject();
                data.addProperty("userId", call.param("userId"));
                data.addProperty("payOrderId", Store.str(fee, "payOrderId"));
                data.addProperty("status", status);
                call.ok(data);
                call.top("status", status);
            }
        });
        server.register("UserValidate/payValidateCost", call -> {
            JsonObject settings = call.store.seed.getAsJsonObject("validation");
            JsonObject fee = call.store.first("validationFees", "userId", call.param("userId"));
            if (!known(call, "userId")) {
                return;
            } else if (!Store.str(settings, "fee").equals(call.param("payAmount"))) {
                call.fail("-1", "认证费用不符");
                return;
            } else if (fee != null && fee.get("status").getAsInt() == 3) {
                call.fail("-1", "已支付认证费用");
                return;
            } else if (fee == null) {
                fee = new JsonObject();
                fee.addProperty("payOrderId", "V" + call.store.newId());
                fee.addProperty("userId", call.param("userId"));
                fee.addProperty("status", 1);
                fee.addProperty("createTime", Store.now());
                call.store.table("validationFees").add(fee);
            }
            fee.addProperty("payAmount", call.param("payAmount"));
            JsonObject pay = BackendServer.wxPay(Store.str(settings, "appid"), Store.str(settings, "partnerid"),
                    "wx" + Store.str(fee, "payOrderId"), Store.str(settings, "key"));
            call.ok(null);
            call.top("payMap", pay);
        });
        server.register("UserValidate/seveValidInfo", call -> {
            String userId = call.param("userId");
            JsonObject fee = call.store.first("validationFees", "userId", userId);
            if (!known(call, "userId")) {
                return;
            } else if (fee == null || fee.get("status").getAsInt() != 3) {
                call.fail("-1", "未支付认证费用");
                return;
            } else if (call.param("idCard").isEmpty() || call.param("realName").isEmpty()) {
                call.fail("-1", "姓名和身份证不能为空");
                return;
            }
            JsonObject valid = call.store.first("validations", "userId", userId);
            if (valid == null) {
                valid = new JsonObject();
                valid.addProperty("userId", userId);
                valid.addProperty("createTime", Store.now());
                call.store.table("validations").add(valid);
            }
            valid.addProperty("validState", "1");
            valid.addProperty("realName", call.param("realName"));
            valid.addProperty("idCard", call.param("idCard"));
            valid.addProperty("validTime", Store.now());
            valid.addProperty("payOrderId", Store.str(fee, "payOrderId"));
            call.store.table("validNotices").removeIf(row -> Store.str(row, "toUserId").equals(userId));
            call.ok(valid);
        });
        server.register("UserValidate/seveValidNotice", call -> {
            if (known(call, "userId") && known(call, "toUserId")) {
                JsonObject notice = call.store.find("validNotices", row -> Store.str(row, "userId").equals(call.param("userId"))
                        && Store.str(row, "toUserId").equals(call.param("toUserId"))).stream().findFirst().orElse(null);
                if (notice == null) {
                    notice = new JsonObject();
                    notice.addProperty("userId", call.param("userId"));
                    notice.addProperty("toUserId", call.param("toUserId"));
                    call.store.table("validNotices").add(notice);
                }
                notice.addProperty("createTime", Store.now());
                call.ok(null);
            }
        });
    }

    /** Whether the parameter names a user the server knows; if not, the call fails. */
    private static boolean known(Call call, String param) {
        if (call.store.first("users", "userId", call.param(param)) != null) {
            return true;
        }
        call.fail("-1", "用户不存在");
        return false;
    }
}
