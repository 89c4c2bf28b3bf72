package jvc.module;

/**
 * One page of rows with its place among the pages.
 */
public class JPage {
	private long curPage;
	private long recordsCount;
	private long totalPageCount;
	private JList result;

	public long getCurPage() {
		return curPage;
	}

	public void setCurPage(long curPage) {
		this.curPage = curPage;
	}

	public long getRecordsCount() {
		return recordsCount;
	}

	public void setRecordsCount(long recordsCount) {
		this.recordsCount = recordsCount;
	}

	public long getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(long totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public JList getResult() {
		return result;
	}

	public void setResult(JList result) {
		this.result = result;
	}
}
