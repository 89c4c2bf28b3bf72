/*
 * Pages a query by running it once and moving through its result set. The row count comes from the
 * last row's position, and only the rows of the requested page are copied into PageContent.
 * DBPage.init runs first and has already fetched everything for a page size of 0 or -1; this class
 * handles the other sizes.
 */
package jvc.util.db.page;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.util.RecordSetUtils;
import jvc.util.db.MyDB;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

public class CommonPage extends DBPage {

	/**
	 * 初始化
	 *
	 * @param SourceSql      必须只包含一条select语句
	 * @param Params         替换参数列表
	 * @param RecordsPerPage 每页记录数
	 * @param CurPage        当前页
	 * @return true 无错误 / false 发生错误
	 */
	public boolean init(MyDB mydb, String SourceSql, List<Field> Params, long RecordsPerPage, long CurPage) {
		return init(mydb, SourceSql, Params, RecordsPerPage, CurPage, 0);
	}

	/**
	 * 初始化
	 *
	 * @param SourceSql      必须只包含一条select语句
	 * @param Params         替换参数列表
	 * @param RecordsPerPage 每页记录数
	 * @param CurPage        当前页
	 * @return true 无错误 / false 发生错误
	 */
	public boolean init(MyDB mydb, String SourceSql, List<Field> Params, long RecordsPerPage, long CurPage, long Limit) {
		if (super.init(mydb, SourceSql, Params, RecordsPerPage, CurPage, Limit)) { //父类初始化结果
			return Result;
		}
		ResultSet rs = null;
		try {
			this.PageContent = new JVCResult();
			// Both the total and the page come from this one statement, so the driver must give a
			// scrollable result set for last() and absolute() to work.
			mydb.prepareStatement(SourceSql, false);
			if (Params != null) {
				Iterator<Field> iter = Params.iterator();
				int i = 1;
				while (iter.hasNext()) {
					Field f = iter.next();
					f.setWhere(mydb, i);
					i++;
				}
			}
			rs = mydb.executeQuery();
			rs.last();
			RecordsCount = rs.getRow();
			// Limit caps the total only when positive; 0 means no cap.
			if (RecordsCount > Limit && Limit > 0) {
				RecordsCount = Limit;
			}
			// Integer ceiling: 45 rows at 20 per page give (45 + 19) / 20 = 3 pages. Math.ceil
			// receives an already truncated long and changes nothing.
			TotalPageCount = (long) Math.ceil((RecordsCount + RecordsPerPage - 1) / RecordsPerPage);
			// The page is clamped to 1..TotalPageCount, e.g. page 5 of 3 starts at row 41. The
			// CurPage field keeps the unclamped value given to init.
			StartIndex = ((CurPage > TotalPageCount ? TotalPageCount : (CurPage < 1 ? 1 : CurPage)) - 1) * RecordsPerPage + 1;
			rs.absolute((int) StartIndex);
			int recordindex = 0;
			boolean isfirst = true;
			// Stops after one page, at the end of the results, on an empty query, or once the row
			// number passes a positive Limit. The empty check matters because StartIndex is then
			// negative: (0 - 1) * 20 + 1 = -19.
			while (recordindex < RecordsPerPage && !rs.isAfterLast() && RecordsCount != 0 && ((rs.getRow() <= Limit) || Limit == 0)) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("row", String.valueOf(rs.getRow()));
				if (isfirst)
					PageContent.AddColumn(new Field(Types.CHAR, "row", "row"));
				// Keys are lowercased column names, and the row entry holds the absolute row
				// number. A VARCHAR of display size 1 is read as a flag and stored as "1" or "0".
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) { //添加本行数据
					if (rs.getMetaData().getColumnName(i) != null) {
						if (rs.getMetaData().getColumnDisplaySize(i) == 1 && rs.getMetaData().getColumnType(i) == Types.VARCHAR)
							map.put(rs.getMetaData().getColumnName(i).toLowerCase(), RecordSetUtils.getBoolean(rs, i) ? "1" : "0");
						else
							map.put(rs.getMetaData().getColumnName(i).toLowerCase(), RecordSetUtils.getString(mydb.getDatabaseName(), rs, i));
					}
					// Column definitions are added from the first row only, so an empty page has
					// no columns.
					if (isfirst)
						PageContent.AddColumn(new Field(rs.getMetaData().getColumnType(i), rs.getMetaData().getColumnName(i), rs.getMetaData().getColumnName(i)));
				}
				isfirst = false;
				rs.next();
				recordindex++;
				PageContent.AddResult(map);
			}
			Result = true;
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Result is not touched here; after a failure callers read the cause from
			// ErrorMessage.
			ErrorMessage = e.getMessage();
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			return Result;
		}

		return Result;
	}
}
