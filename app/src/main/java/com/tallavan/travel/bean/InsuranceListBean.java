/*
 * Holds one insurance product's listing data: display text, links, provision documents, tags and a
 * list of purchasable plans. Each plan carries its own description rows and an extraData holder
 * for a case code. Lombok @Data generates getters, setters, equals, hashCode and toString for the
 * outer class and for each nested class.
 */
package com.tallavan.travel.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 保险列表
 */
@Data
public class InsuranceListBean {
    private String insuranceId;
    private String title;
    private String subTitle;
    private String detail;
    private String backPercent;
    private String group;
    private String url;
    private String type;
    private String isHtml;
    private String productName;
    private String bigLogo;
    private String insureDeclare;
    private List<MasterProvisions> masterProvisions;
    /**
     * Reuses the MasterProvisions type, so each additional provision is also a title plus an
     * attachment URL.
     */
    private List<MasterProvisions> additionalProvisions;
    private List<Plans> plans;
    private List<String> tags;

    @Data
    public class Plans implements Serializable {
        private String planId;
        private String name;
        private String ageRange;
        private String profit;
        private String desImportant;
        private int firstDate;
        private List<String> dateInfo;
        private List<Des> des;
        /**
         * Holds this plan's case code; the field has the same name as its type, extraData.
         */
        private extraData extraData;
    }

    @Data
    public class MasterProvisions implements Serializable {
        private String title;
        private String attachmentUrl;
    }

    @Data
    public class Des implements Serializable {
        private String detail;
        private String money;
    }

    @Data
    public class extraData implements Serializable {
        private String caseCode;
    }
}
