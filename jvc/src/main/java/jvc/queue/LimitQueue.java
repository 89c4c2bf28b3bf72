package jvc.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of at most limit elements: offering to a full queue drops the oldest.
 */
public class LimitQueue<E> extends ConcurrentLinkedQueue<E> {
	private static final long serialVersionUID = 1L;
	private final int limit;

	public LimitQueue(int limit) {
		this.limit = limit;
	}

	@Override
	public synchronized boolean offer(E e) {
		while (size() >= limit) poll();
		return super.offer(e);
	}
}
