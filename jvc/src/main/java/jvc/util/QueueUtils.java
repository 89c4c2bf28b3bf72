/*
 * Runs submitted tasks on their own threads, keeping a shared count of running workers and parking
 * tasks in a shared queue once that count is too high. Each finishing worker lowers the count and
 * passes one queued task back through add, so the queue drains as workers end.
 */
package jvc.util;

import java.util.concurrent.ConcurrentLinkedQueue;

import jvc.queue.BaseTask;
import jvc.util.db.Insert;
import jvc.util.db.Update;

public class QueueUtils {
	private static final int maxThread=10;

	private static Integer usedCount=0;//使用的进程数量
	private static ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();
	private static int maxQueueSize=0;
	
	public synchronized static int getUsedCount(){
		return usedCount;
	}
	
	public synchronized static int getQueueSize(){
		return queue.size();
	}
	
	public synchronized static int getMaxQueueSize(){
		return maxQueueSize;
	}
	
	private synchronized static void addCount(int count){
		usedCount+=count;
		
	}
	
	public synchronized static void add(final Object task){
		int size=getUsedCount();
		if(size>maxThread){
			queue.add(task);
			if(maxQueueSize<queue.size())maxQueueSize=queue.size();
		}else{
			addCount(1);
			Thread t=new Thread(){
				public void run(){
					try{
					if(task instanceof BaseTask)((BaseTask)task).execute();
					if(task instanceof Insert)((Insert)task).execute();
					if(task instanceof Update)((Update)task).execute();
					}finally{
					// In finally, so a task that throws still frees its slot and wakes the queue.
					addCount(-1);
					// hand the next waiting task to a new worker
					Object obj = queue.poll();
			        if (obj != null) {
			            add(obj);
			        }
					}
				}
			};
			t.start();
		}
	}
	
	public static void main(String[] args) {
	}

}
