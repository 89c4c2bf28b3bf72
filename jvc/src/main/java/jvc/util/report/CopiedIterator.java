package jvc.util.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over a copy of the elements, so the source can change meanwhile.
 */
class CopiedIterator<T> implements Iterator<T> {
	private final Iterator<T> copy;

	CopiedIterator(Iterator<T> source) {
		List<T> list = new ArrayList<T>();
		while (source.hasNext()) list.add(source.next());
		copy = list.iterator();
	}

	public boolean hasNext() {
		return copy.hasNext();
	}

	public T next() {
		return copy.next();
	}
}
