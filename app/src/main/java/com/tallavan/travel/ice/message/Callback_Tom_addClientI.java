/*
 * Handles the result of an asynchronous addClient call: it sets AppApplication.isConnectICE to 1
 * on success or 0 on failure and shows a toast in both cases.
 */
package com.tallavan.travel.ice.message;

import Demo.Callback_Tom_addClient;

import Ice.LocalException;

import com.tallavan.travel.AppApplication;
import com.tallavan.travel.util.ToastMsg;

public class Callback_Tom_addClientI extends Callback_Tom_addClient {
    @Override
    public void response() {
        AppApplication.isConnectICE = 1;
        ToastMsg.showToastMsg(AppApplication.getInstance(), "链接成功");
    }

    @Override
    public void exception(LocalException e) {
        AppApplication.isConnectICE = 0;
        ToastMsg.showToastMsg(AppApplication.getInstance(), "链接失败");
    }
}
