/*
 * Lombok's @Data wraps one public float, unlike the string prices elsewhere.
 */
package com.tallavan.travel.bean;

import lombok.Data;

@Data
public class ProductPriceBean {
    public float singlePrice;
}
