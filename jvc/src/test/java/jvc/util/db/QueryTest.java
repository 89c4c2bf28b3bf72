package jvc.util.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import jvc.util.db.page.DBPage;
import jvc.web.module.Field;

import org.junit.Test;

public class QueryTest {
	/** A pager that keeps the statement it is given instead of running it. */
	public static class CapturePage extends DBPage {
		static String sql;
		static List<String> values = new ArrayList<String>();

		public boolean init(MyDB mydb, String sourceSql, List<Field> params, long perPage, long curPage) {
			sql = sourceSql.replaceAll("\\s+", " ").trim();
			values.clear();
			for (Field f : params) values.add(f.getFieldValue());
			return false;
		}
	}

	private Query query(String where) {
		Query q = new Query();
		q.setSql("select * from t");
		q.setWhere(where);
		q.setPageClass(CapturePage.class.getName());
		return q;
	}

	@Test
	public void buildsThePreparedWhereClause() {
		Query q = query("where a=1");
		q.setValue("name", "x", "like");
		q.setValue("code", "b", "ulike");
		q.setValue("id", "1, 2", "in");
		q.setValue("age", "10|20", "between");
		q.setValue("score", 5, ">=");
		q.setOrder("order by id");
		q.execute((MyDB) null);
		assertEquals("select * from t where a=1 and name like ? and upper(code) like upper(?) and id in (?,?)"
				+ " and age between ? and ? and score >= ? order by id", CapturePage.sql);
		assertEquals(List.of("%x%", "%b%", "1", "2", "10", "20", "5"), CapturePage.values);

		q = query("");
		q.setValue("title,body", "k", "orlike");
		q.execute((MyDB) null);
		assertEquals("select * from t where ((title like ?) or (body like ?))", CapturePage.sql);
		assertEquals(2, CapturePage.values.size());
	}
}
