package jvc.queue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests of one page now running, up to a limit, and the time the finished ones took.
 */
public class Counter {
	public static final Map<String, Counter> MAP = new ConcurrentHashMap<String, Counter>();
	private final int limit;
	private int count;
	private long finished;
	private long totalTime;

	public Counter(int limit) {
		this.limit = limit;
	}

	/** Counts one more running request; false, counting nothing, when the limit is reached. */
	public synchronized boolean add() {
		if (count >= limit) return false;
		count++;
		return true;
	}

	public synchronized void reduce(long elapsed) {
		count--;
		finished++;
		totalTime += elapsed;
	}

	public synchronized int getCount() {
		return count;
	}

	/** The mean time of the finished requests in ms. */
	public synchronized long getAverageTime() {
		return finished == 0 ? 0 : totalTime / finished;
	}
}
