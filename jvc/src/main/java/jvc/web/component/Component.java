package jvc.web.component;

/**
 * A display component over a value (a result, a page, a parameter set).
 */
public class Component {
	private Object value;

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
