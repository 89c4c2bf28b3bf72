package com.tallavan.travel.bean;

import lombok.Data;

/**
 * desc   : 余额变动记录
 */
@Data
public class BsMoneyBean {

    /**余额变动时间*/
    private String createTime;
    /**
     * 备注
     */
    private String remark;
    /**用户ID*/
    private String userId;
    /**类型*/
    private String type;
    /**
     * 当前总余额
     */
    private String nowAmount;
    /**变动前余额*/
    private String lastAmount;
    /**
     * 账单记录ID
     */
    private String bsMoneyRecordId;
}
