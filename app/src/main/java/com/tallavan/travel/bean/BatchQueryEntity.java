/*
 * Result of a batch policy query: the holder's identity, payment order, validity fields and a list
 * of notices.
 */
package com.tallavan.travel.bean;

import java.util.List;

/**
 * decription: 批量查询保单
 */

public class BatchQueryEntity {
  public String createTime;

  public String idCard;

  public String payOrderId;

  public String realName;

  public String userId;

  public String validState;

  public String validTime;

  public List<DataEntity2> notices;

  /**
   * This is a non-static inner class, so each instance holds a reference to an enclosing
   * BatchQueryEntity.
   */
  public class DataEntity2 {
    public String createTime;
    public String userId;
    public String toUserId;
    public String row;
  }
}
