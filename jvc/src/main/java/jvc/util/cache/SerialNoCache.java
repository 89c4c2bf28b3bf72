package jvc.util.cache;

/**
 * A block of serial numbers reserved in the database: after setAppSerialNo(first, max) hands
 * out first itself elsewhere, getAppSerialNo gives first+1 up to max, then 0.
 */
public class SerialNoCache {
	private int next;
	private int max;

	public synchronized int getAppSerialNo() {
		return next > 0 && next <= max ? next++ : 0;
	}

	public synchronized void setAppSerialNo(int first, int max) {
		this.next = first + 1;
		this.max = max;
	}
}
