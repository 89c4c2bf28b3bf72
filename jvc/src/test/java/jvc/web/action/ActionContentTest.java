package jvc.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionContentTest {

	@Test
	public void dottedNamesAreScriptObjectsAndNamesIgnoreCase() {
		ActionContent input = new ActionContent();
		input.setParam("Key.Id", "5");
		input.setParam("note.text", "it's \"quoted\"\nline");
		assertEquals("5", input.getParam("key.id"));
		assertEquals("5", input.getParam("@Key.Id"));
		assertEquals("it's \"quoted\"\nline", input.getParam("@note.text"));
		assertEquals("", input.getParam("missing"));
	}

	@Test
	public void atNameStoresTheExpressionsValue() {
		ActionContent input = new ActionContent();
		input.setParam("price", "4");
		input.setParam("@label", "'n' + price * 3");
		assertEquals("n12", input.getParam("label"));
		assertTrue(input.checkCondition("label == 'n12'"));
		assertFalse(input.checkCondition("price > 5"));
	}
}
