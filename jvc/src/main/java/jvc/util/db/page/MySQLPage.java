/*
 * Pages a MySQL query with two statements. The first counts over the source query wrapped as a
 * derived table; the second is the source query with a LIMIT clause for the requested page. Both
 * bind the same parameter list in order from 1. Rows go into PageContent numbered by their
 * position in the whole result. DBPage.init runs first and handles page sizes 0 and -1 itself.
 */
package jvc.util.db.page;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvc.util.DateUtils;
import jvc.util.LogUtils;
import jvc.util.RecordSetUtils;
import jvc.util.db.MyDB;
import jvc.util.log.Logger;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

public class MySQLPage extends DBPage {
	private static Logger logger = Logger.getLogger(MySQLPage.class.getName());



	public boolean init(MyDB mydb, String SourceSql, List<Field> Params, long RecordsPerPage, long CurPage)
	{
		// Only the five-argument init is overridden, so Limit is 0 on this path and is never
		// applied to the SQL.
		if(super.init(mydb, SourceSql, Params, RecordsPerPage, CurPage)) //父类初始化结果
			return Result;
		String sql="";
		try {
			this.PageContent = new JVCResult();
			if (RecordsPerPage>0) {
				// E.g. "select a from t where x=? order by a" gives "select count(*) from (select a
				// from t where x=? order by a) t", so subqueries, GROUP BY and HAVING count as the
				// page query returns them: a grouped query counts its groups.
				sql ="select count("+key+") from ("+SourceSql+") t";
				// main below calls init with a null MyDB, so on that path only this count SQL is
				// logged and false is returned.
				if(mydb==null) {
					LogUtils.error(sql);
					return false;
				}
				// The parameters are bound once for each statement, since the source query's
				// placeholders appear in both.
				mydb.prepareStatement(sql);
				if (Params != null) {
					Iterator<Field> iter = Params.iterator();
					int i = 1;
					while (iter.hasNext()) {
						Field f = iter.next();
						f.setWhere(mydb, i);
						i++;
					}
				}
				ResultSet rsTotal = mydb.executeQuery();
				if (rsTotal.next()) // 设置最大行数
					RecordsCount = rsTotal.getInt(1);
				rsTotal.close();
			}
			else {
				// 每页记录数为负数时取前n条记录
				RecordsPerPage*=-1;
				RecordsCount=RecordsPerPage;
			}
			// E.g. page 3 at 20 per page gives "limit 40,20". A page below 1 reads page 1; a page
			// past the end is not clamped, so it returns no rows.
			sql = SourceSql + " limit " + ((CurPage < 1 ? 0 : CurPage - 1) * RecordsPerPage) + ","
					+ RecordsPerPage;
			mydb.prepareStatement(sql);
			if (Params != null) {
				Iterator<Field> iter = Params.iterator();
				int i = 1;
				while (iter.hasNext()) {
					Field f = iter.next();
					f.setWhere(mydb, i);
					i++;
				}
			}
			ResultSet rs = mydb.executeQuery();
			// Integer ceiling, e.g. 45 rows at 20 per page give (45 + 19) / 20 = 3 pages.
			TotalPageCount = (int) Math.ceil((RecordsCount + RecordsPerPage - 1) / RecordsPerPage);
			// Row numbers continue across pages: page 3 at 20 per page numbers its rows from 41.
			// The page is clamped here, unlike in the LIMIT offset.
			long recordindex = RecordsPerPage
					* ((CurPage > TotalPageCount ? TotalPageCount : (CurPage < 1 ? 1 : CurPage)) - 1);
			boolean isfirst = true;
			while (rs.next()) {
				// Hashtable keeps no column order and rejects null values, unlike the
				// LinkedHashMap rows in DBPage.
				Map<String, String> fs = new Hashtable<String, String>();
				recordindex++;
				fs.put("row", String.valueOf(recordindex));
				if (isfirst)
					PageContent.AddColumn(new Field(Types.CHAR, "row",
							"序号"));
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) { // 添加本行数据
					int columnType=rs.getMetaData().getColumnType(i);
					String columnName = rs.getMetaData().getColumnName(i);
					if (rs.getMetaData().getColumnName(i) != null)
						if (rs.getMetaData().getColumnDisplaySize(i) == 1
								&& columnType == Types.VARCHAR)// 字符串
							fs.put(columnName.toLowerCase(), RecordSetUtils.getBoolean(
									rs, i) ? "1" : "0");
						else if(columnType==Types.TIMESTAMP) { //时间戳型
							String strTimestamp = RecordSetUtils.getString(mydb.getDatabaseName(), rs, i) ;
							if(strTimestamp!=null && !strTimestamp.equals(""))
								strTimestamp = DateUtils.formatDate(strTimestamp, "yyyy-MM-dd HH:mm:ss");
							fs.put(columnName.toLowerCase(), strTimestamp);
						}
						else
							// 其他类型
							fs
							.put(columnName.toLowerCase(), RecordSetUtils.getString(mydb.getDatabaseName(), rs,i));
					// Column definitions come from the first row only.
					if (isfirst) {
						PageContent.AddColumn(new Field(rs.getMetaData()
								.getColumnType(i), rs.getMetaData()
								.getColumnName(i), rs.getMetaData()
								.getColumnName(i)));
					}
				}
				PageContent.AddResult(fs);
				isfirst = false;
			}
			Result = true;
			rs.close();
		} catch (Exception e) {
			// On failure the last SQL built is logged with the error; Result is left as it was.
			logger.error(e);
			logger.error("sql:"+sql);
			ErrorMessage = e.getMessage();
		}
		return Result;
	}

	public static void main(String[] arg) {
		String SourceSql="SELECT * FROM (SELECT DATE(a.reportTime) as date, a.storeId, a.brandId, s.storeName, b.brandName FROM UR_GetOutHistory a LEFT JOIN SE_Store s ON a.storeId = s.storeId LEFT JOIN PUB_Brand b ON a.brandId = b.brandId WHERE 1 = 1 and a.getOutStatus=2  AND DATE(a.reportTime) >= '2015-03-10' AND DATE(a.reportTime) <= '2015-03-10'  GROUP BY DATE(a.reportTime), a.storeId, a.brandId UNION SELECT DATE(a.sellTime) as date, a.storeId, a.brandId, s.storeName, b.brandName FROM SE_WaiterSellService a LEFT JOIN SE_Store s ON a.storeId = s.storeId LEFT JOIN PUB_Brand b ON a.brandId = b.brandId WHERE 1 = 1 and a.sellStatus=1  AND DATE(a.sellTime) >= '2015-03-10' AND DATE(a.sellTime) <= '2015-03-10'  GROUP BY DATE(a.sellTime), a.storeId, a.brandId) t ORDER BY date desc";
		// Calls init with a null MyDB, so it only logs the count SQL built from this query and
		// returns false.
		MySQLPage page=new MySQLPage();
		page.init(null,SourceSql,null,10,1);
	}
}
