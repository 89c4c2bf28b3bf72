package com.tallavan.travel.db.bean;

/**
 * Bean对象定义的接口，这是一个标记接口
 * 
 *
 */
public interface AutoType {
}
