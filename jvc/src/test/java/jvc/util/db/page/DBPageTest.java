package jvc.util.db.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DBPageTest {

	@Test
	public void pageCountRoundsUpAndPagePastTheEndIsClamped() {
		CustomPage page = new CustomPage();
		page.init(45, 20, 5);
		assertEquals(3, page.getTotalPageCount());
		assertEquals(3, page.getCurPage());
		assertEquals(41, page.getStartIndex());
		assertEquals(45, page.getEndIndex());
		assertFalse(page.hasNextPage());
		assertTrue(page.hasPreviousPage());

		page.init(40, 20, 1);
		assertEquals(2, page.getTotalPageCount());
		page.addRecords(1);
		assertEquals(3, page.getTotalPageCount());
		assertTrue(page.hasNextPage());
	}

	@Test
	public void googlePageListsPagesAroundTheCurrentOne() {
		CustomPage page = new CustomPage();
		page.init(100, 10, 5);
		assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7"), page.getGooglePage(3));
		page.init(100, 10, 10);
		assertEquals(Arrays.asList("7", "8", "9", "10"), page.getGooglePage(3));
	}
}
