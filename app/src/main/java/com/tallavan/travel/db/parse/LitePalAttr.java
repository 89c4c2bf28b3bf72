package com.tallavan.travel.db.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库配置：库名、版本与建表的实体类，由 LitePalParser 填入
 */
public class LitePalAttr {
	private static LitePalAttr instance;
	private String dbName;
	private int version;
	private List<String> classNames = new ArrayList<String>();

	public static synchronized LitePalAttr getInstance() {
		if (instance == null) {
			instance = new LitePalAttr();
		}
		return instance;
	}

	public String getDbName() {
		return dbName;
	}

	public int getVersion() {
		return version;
	}

	public List<String> getClassNames() {
		return classNames;
	}

	void set(String dbName, int version, List<String> classNames) {
		this.dbName = dbName;
		this.version = version;
		this.classNames = classNames;
	}
}
