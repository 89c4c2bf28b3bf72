package com.tallavan.travel.db.bean;

import java.io.Serializable;

/**
 * 数据库实体的基类。id 是表的自增主键，插入后由 PersistentSynUtils.addModel 填入。
 */
public class BaseModel implements Serializable {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
