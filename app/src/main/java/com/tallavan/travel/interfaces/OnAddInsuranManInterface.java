/*
 * Callback that receives a list of AddInsuranManBean entries added together.
 */
package com.tallavan.travel.interfaces;

import com.tallavan.travel.bean.AddInsuranManBean;

import java.util.List;

public interface OnAddInsuranManInterface {
    public void addInsuranMan(List<AddInsuranManBean> insuranMans);
}
