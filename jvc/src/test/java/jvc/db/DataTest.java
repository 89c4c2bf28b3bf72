package jvc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.AppUtils;
import jvc.util.DBUtils;
import jvc.util.db.BaseDBPool;
import jvc.util.db.DBPoolFactory;
import jvc.util.db.MyDB;
import jvc.util.db.Query;
import jvc.util.db.Update;
import jvc.util.db.WebkioskDB;
import jvc.util.db.druid.DruidDB;
import jvc.web.JvcHost;

import org.junit.Before;
import org.junit.Test;

/** The data layer against MariaDB, with the web app's settings. */
public class DataTest {
	/** A row of SM_Module as a bean. */
	public static class Module {
		private int moduleId;
		private String moduleName;

		public int getModuleId() {
			return moduleId;
		}

		public void setModuleId(int moduleId) {
			this.moduleId = moduleId;
		}

		public String getModuleName() {
			return moduleName;
		}

		public void setModuleName(String moduleName) {
			this.moduleName = moduleName;
		}
	}

	@Before
	public void schema() throws Exception {
		MyDB db = JvcHost.db();
		for (int i = 1; i <= 45; i++) db.execute("INSERT INTO SM_Module (moduleId, parentModuleId, moduleName, moduleOrder) VALUES (?, ?, ?, 0)", new Object[] { i, i % 2, "m" + i });
		db.close();
	}

	@Test
	public void readsScalarsRowsAndBeans() throws Exception {
		assertEquals(45, DBUtils.getInt("select count(*) from SM_Module"));
		assertEquals("m7", DBUtils.getString("select moduleName from SM_Module where moduleId=?", new Object[] { 7 }));
		assertEquals(-1, DBUtils.getInt("select moduleId from SM_Module where moduleId=0", -1));
		assertTrue(DBUtils.exists("select * from SM_Module where moduleName=?", new Object[] { "m45" }));
		JObject row = DBUtils.getJObject("select * from SM_Module where moduleId=3");
		assertEquals("m3", row.getString("MODULENAME"));
		assertEquals(1, row.getInt("parentModuleId"));
		JList list = DBUtils.getJList("select moduleId, moduleName from SM_Module where moduleId<? order by moduleId", new Object[] { 4 });
		assertEquals(3, list.size());
		assertTrue(list.next());
		assertEquals("m1", list.getString("moduleName"));
		List<?> beans = DBUtils.getResultSet(Module.class, "select moduleId, moduleName from SM_Module order by moduleId", 2, 3);
		assertEquals(3, beans.size());
		assertEquals(3, ((Module) beans.get(0)).getModuleId());
		assertEquals("m5", ((Module) beans.get(2)).getModuleName());

		MyDB db = new MyDB();
		db.beginTrans();
		db.execute("delete from SM_Module");
		db.close();
		assertEquals(45, DBUtils.getInt("select count(*) from SM_Module"));
	}

	@Test
	public void serialNumbersComeFromReservedBlocks() {
		List<Integer> got = new ArrayList<Integer>();
		for (int i = 0; i < 13; i++) got.add(DBUtils.getSerialNo("DataTest"));
		assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13), got);
		assertEquals(23, DBUtils.getInt("select SerialNumber from SerialNumber where tablename='DataTest'"));
		assertEquals(1, DBUtils.getLongSerialNo("DataTestLong"));
		assertEquals(2, DBUtils.getLongSerialNo("DataTestLong"));
	}

	@Test
	public void sqlCacheAnswersFromTheFirstResult() {
		String sql = "select moduleName from SM_Module where moduleId=45 and 'cache'='cache'";
		assertEquals("m45", DBUtils.getJObjectCache(sql).getString("moduleName"));
		DBUtils.execute("update SM_Module set moduleName='new' where moduleId=45");
		assertEquals("m45", DBUtils.getJObjectCache(sql).getString("moduleName"));
		assertEquals("new", DBUtils.getJObject(sql).getString("moduleName"));
	}

	private Query query(String pageClass, int perPage, int page) {
		Query q = new Query();
		q.setSql("select moduleId from SM_Module");
		q.setValue("parentModuleId", 1, "=");
		q.setOrder("order by moduleId");
		q.setPageClass(pageClass);
		q.setPageSize(perPage);
		q.setPage(page);
		q.execute();
		return q;
	}

	@Test
	public void pagesWithMySQLPageAndCommonPage() {
		for (String pager : new String[] { "MySQLPage", "CommonPage" }) {
			Query q = query(pager, 10, 3);
			assertEquals(23, q.getTotal());
			assertEquals(3, q.getPageCount());
			assertEquals(3, q.getResult().size());
			assertTrue(q.getResult().next());
			assertEquals("41", q.getResult().getString("moduleId"));
			assertEquals(23, query(pager, 0, 1).getResult().size());
		}
		assertEquals(0, query("MySQLPage", 10, 4).getResult().size());
		assertEquals(3, query("CommonPage", 10, 4).getResult().size());
		assertEquals(5, query("MySQLPage", -5, 1).getResult().size());
		Query failed = query("MySQLPage", 10, 1);
		failed.setSql("select moduleId from NoSuchTable");
		assertNull(failed.execute());
		assertEquals(0, failed.getTotal());
		assertEquals(5, DBUtils.getPage("select * from SM_Module", 20, 3).getPageContent().getResult().size());
		assertEquals(23, DBUtils.getPage("select * from SM_Module where parentModuleId in (select moduleId from SM_Module where moduleId < 5)", 20, 1).getRecordsCount());
		assertEquals(1, DBUtils.getPage("select parentModuleId from SM_Module group by parentModuleId having count(*) > 22", 20, 1).getRecordsCount());
	}

	@Test
	public void updateInsertsMissingRowsAndIncrements() throws Exception {
		Update u = new Update("SM_Module");
		u.setKey("moduleId", 100);
		u.setValue("moduleName", "new");
		u.setValue("moduleOrder", 5, "-");
		assertTrue(u.execute(true));
		assertEquals(-5, DBUtils.getInt("select moduleOrder from SM_Module where moduleId=100"));
		u.setValue("moduleOrder", 7, "+");
		assertTrue(u.execute(true));
		assertEquals(2, DBUtils.getInt("select moduleOrder from SM_Module where moduleId=100"));
		assertEquals(1, DBUtils.getInt("select count(*) from SM_Module where moduleId=100"));

		Map<String, String> form = new HashMap<String, String>();
		form.put("key.moduleId.int", "3");
		form.put("module.moduleName", "saved");
		assertTrue(new Update("SM_Module").save(form));
		assertEquals("saved", DBUtils.getString("select moduleName from SM_Module where moduleId=3"));
		form.put("module.moduleName or 1", "x");
		assertFalse(new Update("SM_Module").save(form));

		Update later = new Update("SM_Module");
		later.setKey("moduleId", 4);
		later.setValue("moduleName", "later");
		later.executeAsyn();
		assertTrue(JvcHost.waitFor(5, () -> "later".equals(DBUtils.getString("select moduleName from SM_Module where moduleId=4"))));
	}

	@Test
	public void bothPoolsServeTheSettingsDatabase() throws Exception {
		assertTrue(DBPoolFactory.getInstance() instanceof DruidDB);
		assertEquals(20, DBUtils.getMaxConnection("defaultdb"));
		Field instance = DBPoolFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object druid = instance.get(null);
		try {
			instance.set(null, null);
			AppUtils.Psys.setProperty("jvc.db.pool", WebkioskDB.class.getName());
			BaseDBPool pool = DBPoolFactory.getInstance();
			assertTrue(pool instanceof WebkioskDB);
			pool.init();
			Connection c = pool.getConn("defaultdb");
			assertTrue(c.createStatement().executeQuery("select 1").next());
			assertEquals(1, pool.getUsedConnection("defaultdb"));
			pool.close("defaultdb", c);
			assertEquals(1, pool.getFreeConnection("defaultdb"));
			assertEquals(300, pool.getTimeout("defaultdb"));
			assertNull(pool.getConn("none"));
		} finally {
			instance.set(null, druid);
			AppUtils.reset();
		}
	}
}
