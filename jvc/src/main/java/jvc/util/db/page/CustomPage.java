package jvc.util.db.page;

import jvc.web.component.Page;

/**
 * Computes paging indices from a known total without running a query.
 */
public class CustomPage extends DBPage {

	private long EndIndex; //结束索引

	public CustomPage() {
	}

	/**
	 * 初始化
	 *
	 * @param RecordsCount   记录总数
	 * @param RecordsPerPage 每页记录数
	 * @param CurPage        当前页
	 * @return true 无错误 / false 发生错误
	 */
	public boolean init(long RecordsCount, long RecordsPerPage, long CurPage) {
		this.RecordsCount = RecordsCount;
		this.RecordsPerPage = RecordsPerPage;
		if (CurPage < 1)
			CurPage = 1;
		// E.g. 10 records at 6 per page gives 2 pages; page 2 has StartIndex 7 and EndIndex
		// clamped to 10. RecordsPerPage 0 throws ArithmeticException.
		this.TotalPageCount = (int) Math.ceil((RecordsCount + RecordsPerPage - 1) / RecordsPerPage);
		// With 0 records TotalPageCount is 0, so CurPage ends up 0 even after the clamp above.
		if (CurPage > TotalPageCount)
			CurPage = TotalPageCount;
		this.CurPage = CurPage;
		this.StartIndex = ((CurPage - 1) * RecordsPerPage) + 1;
		this.EndIndex = StartIndex + RecordsPerPage - 1;
		if (EndIndex > RecordsCount)
			EndIndex = RecordsCount;
		return true;
	}

	/**
	 * 取起始索引
	 *
	 * @return long startindex
	 */
	public long getStartIndex() {
		return StartIndex;
	}
	/**
	 * 取结束索引
	 *
	 * @return long EndIndex
	 **/
	public long getEndIndex() {
		return EndIndex;
	}

	public static void main(String arg[]) {
		CustomPage cp = new CustomPage();
		cp.init(10, 6, 1);
		Page page = new Page();
		page.setValue(cp);
		System.out.println(page.toStyle("google"));
	}

}
