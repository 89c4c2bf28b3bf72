package com.tallavan.travel.db.bean;

import java.util.ArrayList;

/**
 * 这个集合类是对列表的包装。<br>
 * 没有类型校验
 * 
 *
 * @param <T> isA AutoType
 */
public class Group<T extends AutoType> extends ArrayList<T> implements AutoType{
	private static final long serialVersionUID = 1L;

}
