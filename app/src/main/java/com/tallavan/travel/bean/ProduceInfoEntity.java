package com.tallavan.travel.bean;

import java.util.List;

import lombok.Data;

/**
 * 产品详情（rest/MkProduct/detail/get）
 */
@Data
public class ProduceInfoEntity {
    private Entity entity;
    private Extra extra;

    @Data
    public static class Entity {
        private String mkProductId;
        private String distributorId;
        private String lineName;
        private String productTitle;
        private String productDes;
        private String mkTypeId;
        private String latitude;
        private String longitude;
    }

    @Data
    public static class Extra {
        private String hasStar;   //"1" 已收藏，"0" 未收藏
        private Distributor distributor;
        private List<Imgs> imgs;
        private List<Views> views;
    }

    /**
     * 产品图片
     */
    public static class Imgs extends Image {
    }

    /**
     * 浏览者
     */
    @Data
    public static class Views {
        private String distributorId;
    }
}
