package com.tallavan.travel.bean;

import java.util.List;

import lombok.Data;

/**
 * 同业产品（收藏、店铺与搜索列表）
 */
@Data
public class CollectEntity {
    private String mkProductId;
    private String distributorId;
    private String lineName;
    private String productTitle;
    private String createTime;
    private PlaceInfo mkPlaceInfo;
    private TypeInfo mkTypeInfo;
    private List<Views> views;

    /**
     * 位置：entity 为城市，extra 为商圈
     */
    @Data
    public static class PlaceInfo {
        private Place entity;
        private Place extra;
    }

    /**
     * 类别
     */
    @Data
    public static class TypeInfo {
        private TravelCategory entity;
    }

    /**
     * 浏览者
     */
    @Data
    public static class Views {
        private String distributorId;
    }
}
