/*
 * Holds one page of query results as string maps in a JVCResult, together with the paging numbers
 * that views read through the getters. Subclasses call init here first. It stores the arguments
 * and, only when the page size is 0 or -1, runs the query without paging and returns true, in
 * which case the subclass returns at once. A false return tells the subclass to run its own paged
 * query, which fills PageContent and the count fields.
 */
package jvc.util.db.page;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.module.JList;
import jvc.util.DateUtils;
import jvc.util.RecordSetUtils;
import jvc.util.db.MyDB;
import jvc.web.component.Table;
import jvc.web.module.Field;
import jvc.web.module.JVCResult;

public abstract class DBPage {
	protected JVCResult PageContent; //显示内容
	private List<Field> Params; //替换参数列表
	private Map<String, String> ParamMap = null;//替换参数映射   例如{id->100},根据id查询时添加该参数,键->参数名,值->参数值
	private List<String> ParamNames = null;
	private String ResultName = null; //结果名称,用来区分一个页面中的多个分页结果

	protected long CurPage = 1; //当前页
	protected long RecordsPerPage = 20; //每页记录数
	protected long RecordsCount = 0; //记录总数
	protected long TotalPageCount = 0; //总页数
	/**
	 * First row of the current page, counted from 1.
	 */
	protected long StartIndex = 0; //起始索引
	protected long Limit = 0;//Where的记录数，默认为0,为0时为全部
	protected boolean Result = false; //查询成功与失败结果 true 成功 / false 失败
	protected String ErrorMessage = ""; //查询阶段发生的错误描述
	public String PageURL = null; //分页链接地址
	public String key = "*"; //统计记录总数时count()的参数


	public DBPage() {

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
	public boolean init(MyDB mydb, String SourceSql,
						List<Field> Params, long RecordsPerPage, long CurPage) {
		return init(mydb, SourceSql, Params, RecordsPerPage, CurPage, 0);
	}

	/**
	 * 初始化
	 *
	 * @param SourceSql      必须只包含一条select语句
	 * @param Params         替换参数列表
	 * @param RecordsPerPage 每页记录数
	 * @param CurPage        当前页
	 * @return true 已取出全部记录 / false 未处理或发生错误
	 */
	public boolean init(MyDB mydb, String SourceSql,
						List<Field> Params, long RecordsPerPage, long CurPage, long Limit) {
		// The arguments are stored before any check, so a subclass reads the same values, and a
		// failed call still leaves them set.
		this.Params = Params;
		this.RecordsPerPage = RecordsPerPage;
		this.CurPage = CurPage;
		this.Limit = Limit;
		ResultSet rs = null;
		// A fresh JVCResult drops any rows from an earlier init on the same object.
		this.PageContent = new JVCResult();		
		try {
			// Any other page size skips this block and returns false without running a query.
			if (RecordsPerPage < 1 && RecordsPerPage > -2) { //每页记录数为0或-1时取所有记录
				mydb.prepareStatement(SourceSql);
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
				boolean isfirst = true;
				RecordsCount = 0;
				// The row-number test ends the loop at the first row past a positive Limit, e.g.
				// Limit 50 keeps rows 1 to 50.
				while (rs.next() && (rs.getRow() <= Limit || Limit == 0)) {
					Map<String, String> fs = new LinkedHashMap<String, String>();
					fs.put("row", String.valueOf(rs.getRow()));
					if (isfirst)
						PageContent.AddColumn(new Field(Types.CHAR, "row", "序号"));
					for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) { //添加本行数据
						int columnType=rs.getMetaData().getColumnType(i);
						String columnName = rs.getMetaData().getColumnName(i);
						if (rs.getMetaData().getColumnName(i) != null)
							if (rs.getMetaData().getColumnDisplaySize(i) == 1 && columnType == Types.VARCHAR)//字符串
								fs.put(columnName.toLowerCase(), RecordSetUtils.getBoolean(rs, i) ? "1" : "0");
							else if(columnType==Types.TIMESTAMP) { //时间戳型
								// Non-empty timestamps are reformatted by DateUtils to yyyy-MM-dd
								// HH:mm:ss; null or empty text is stored unchanged.
								String strTimestamp = RecordSetUtils.getString(mydb.getDatabaseName(), rs, i) ;
								if(strTimestamp!=null && !strTimestamp.equals(""))
									strTimestamp = DateUtils.formatDate(strTimestamp, "yyyy-MM-dd HH:mm:ss");
								fs.put(columnName.toLowerCase(), strTimestamp);
							}
							else //其他类型
								fs.put(columnName.toLowerCase(), RecordSetUtils.getString(mydb.getDatabaseName(), rs, i));
						if (isfirst) {
							PageContent.AddColumn(new Field(rs.getMetaData().getColumnType(i), rs.getMetaData().getColumnName(i), rs.getMetaData().getColumnName(i)));
						}
					}
					PageContent.AddResult(fs);
					// RecordsCount is counted here rather than queried, so it equals the number of
					// rows kept after Limit.
					RecordsCount++;
					isfirst = false;
				}
				// Everything sits on one page, so the count is 1, or 0 when there are no rows.
				TotalPageCount = RecordsCount > 0 ? 1 : 0;
				Result = true;
				rs.close();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// False is returned after a failure as well, so the subclass goes on to run its own
			// query.
			ErrorMessage = e.getMessage();
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
				}
			System.out.println("DatabaseProductName="+mydb.getDatabaseProductName());
			return false;
		}
		return false;
	}

	public void addRecords(int icount) {
		this.RecordsCount += icount;
		// Same integer ceiling as the subclasses: 40 rows plus 5 at 20 per page give 64 / 20 = 3
		// pages. RecordsPerPage must not be 0 here, or the long division throws
		// ArithmeticException.
		this.TotalPageCount = (int) Math.ceil((RecordsCount + RecordsPerPage - 1) / RecordsPerPage);
	}

	/**
	 * 取记录总数
	 *
	 * @return int记录总数
	 */
	public long getRecordsCount() {
		return RecordsCount;
	}
	/**
	 * 取当前页码
	 *
	 * @return int当前页码
	 */
	public long getCurPage() {
		return CurPage;
	}

	/**
	 * 取总页数
	 *
	 * @return int总页数
	 */
	public long getTotalPageCount() {
		return TotalPageCount;
	}

	/**
	 * 取每页记录数
	 *
	 * @return int每页记录数
	 */
	public long getRecordsPerPage() {
		return RecordsPerPage;
	}

	/**
	 * 是否有下一页
	 *
	 * @return true / false
	 */
	public boolean hasNextPage() {
		// Uses the CurPage given to init, which the subclasses do not clamp, so a page past the
		// end reports no next page.
		return CurPage < TotalPageCount;
	}

	/**
	 * 是否有前一页
	 *
	 * @return true / false
	 */
	public boolean hasPreviousPage() {
		return CurPage > 1;
	}

	/**
	 * 取显示内容
	 *
	 * @return JVCResult
	 */
	public JVCResult getPageContent() {
		return PageContent;
	}

	public List<String> getGooglePage(int showPageCount) {
		List<String> list = new ArrayList<String>();
		// Lists up to showPageCount pages before the current one and up to showPageCount - 1 after
		// it: page 5 of 10 with showPageCount 3 gives 2 to 7.
		long t = getCurPage() - showPageCount;
		if (t < 1) t = 1;
		for (long i = t; i < getCurPage(); i++) {
			list.add("" + i);
		}
		// With one page or none, only the earlier page numbers are listed, so page 1 of a single
		// page gives an empty list.
		if (getTotalPageCount() > 1) {
			list.add("" + getCurPage());
			for (long i = getCurPage() + 1; i < getCurPage() + showPageCount && i <= getTotalPageCount(); i++) {
				list.add("" + i);
			}
		}

		return list;
	}

	public JList getJList() {
		// Both views wrap PageContent, which is null until init has run.
		return new JList(this.PageContent);
	}

	public Table getTable() {
		return new Table(this.PageContent);
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public List<Field> getParams() {
		return Params;
	}

	public Map<String, String> getParamMap() {
		return ParamMap;
	}

	public void setParamMap(Map<String, String> paramMap, List<String> paramNames) {
		ParamMap = paramMap;
		ParamNames = paramNames;
	}

	public String getPageUrl() {
		return PageURL;
	}

	public void setPageUrl(String pageURL) {
		PageURL = pageURL;
	}

	/**
	 * 返回分页结果名称
	 *
	 * @return ResultName String
	 */
	public String getResultName() {
		return ResultName;
	}

	/**
	 * 设置分页结果名称
	 *
	 * @param ResultName String
	 */
	public void setResultName(String ResultName) {
		this.ResultName = ResultName;
	}

	public long getLimit() {
		return Limit;
	}

	/**
	 * 总记录数
	 *
	 * @return the size
	 */
	public long size() {
		// Same value as getRecordsCount.
		return this.RecordsCount;
	}

	public void setLimit(int limit) {
		Limit = limit;
	}

	public List<String> getParamNames() {
		return ParamNames;
	}

	public void setParamNames(List<String> paramNames) {
		ParamNames = paramNames;
	}

}
