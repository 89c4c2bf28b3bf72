// Stand-in for Huawei HMS push's HuaweiPush: the push API to add to a client, and getting the
// device's push token (made here, the same for the whole run) through a connected client.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static class HuaweiPushApi {
        /** The token, or a null one when client is not connected. */
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult(client.isConnected() ? TOKEN : null));
        }
    }
}
