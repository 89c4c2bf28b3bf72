/*
 * Carries the inputs for an insurance price query: identity card, coverage start and end dates,
 * case code, birthday and period.
 */
package com.tallavan.travel.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class InsuranceProductPriceBean {
    private String idCard;
    private String startDate;
    private String endDate;
    private String caseCode;
    private String birthday;
    private String period;

    /**
     * Leaves birthday and period null; set them afterwards through the Lombok-generated setters.
     */
    public InsuranceProductPriceBean(String idCard, String startDate, String endDate, String caseCode) {
        this.idCard = idCard;
        this.startDate = startDate;
        this.endDate = endDate;
        this.caseCode = caseCode;
    }
}
