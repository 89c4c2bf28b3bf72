package com.tallavan.travel.ice;

/**
 * 代理的调用方式
 */
enum DeliveryMode {
    TWOWAY;

    Ice.ObjectPrx apply(Ice.ObjectPrx prx) {
        return prx.ice_twoway();
    }
}
