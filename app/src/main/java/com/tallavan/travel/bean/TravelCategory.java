package com.tallavan.travel.bean;

import lombok.Data;

/**
 * 产品类别（rest/MkType/get）
 */
@Data
public class TravelCategory {
    private String mkTypeId;
    private String typeName;
    private String pMkTypeId;
    private String productCount;

    public String getpMkTypeId() {
        return pMkTypeId;
    }
}
