package jvc.queue;

/**
 * Work that QueueUtils runs on a worker thread.
 */
public interface BaseTask {
	void execute();
}
