package bradato.bin.util;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This is a low priority background thread that executes
 * general tasks from a queue.
 * 
 * For proper synchronization we ensure that only one task is
 * processed at a time.
 */
public class BackgroundThread extends Thread{
	/**
	 * Single worker created when the class loads; the constructor starts it. Tasks run one at a
	 * time in queue order.
	 */
	private static final BackgroundThread THREAD = new BackgroundThread();
	private ConcurrentLinkedQueue<BackgroundTask> taskQueue;
	private Object lock = new Object();
	
	protected BackgroundThread(){
		setName("Background Thread");
		setPriority(Thread.MIN_PRIORITY);
		// As a daemon thread it does not keep the JVM alive, so tasks still queued at exit never
		// run.
		setDaemon(true);
		taskQueue = new ConcurrentLinkedQueue<BackgroundTask>();
		try{
			start();
		} catch (Throwable t){
			Utilities.out.throwFatalError(t);
		}
	}
	
	/**
	 * Executes a task by adding it to the task queue.
	 * @param task The task to be executed.
	 */
	public static void execute(BackgroundTask task){
		THREAD.addTask(task);
	}
	
	/**
	 * Executes a task by adding it to the task queue, if the
	 * task has not already been queued.
	 * @param task The task to be executed.
	 */
	public static void executeOnce(BackgroundTask task){
		THREAD.addUniqueTask(task);
	}
	
	/**
	 * Adds a task to the task queue.
	 * @param task The task to be queued.
	 */
	private synchronized void addTask(BackgroundTask task){
		// The task is offered and waiters notified under the same lock getTask waits on, so a
		// wake-up between its poll and its wait cannot be missed.
		synchronized(lock){
			taskQueue.offer(task);
			lock.notifyAll();
		}
	}
	
	/**
	 * Adds a task to the task queue, unless it is already queued.
	 * @param task The task to be queued.
	 */
	private synchronized void addUniqueTask(BackgroundTask task){
		synchronized(lock){
			// contains uses equals and sees only queued tasks, so a task already taken and
			// currently running can be queued again.
			if (!taskQueue.contains(task)){
				taskQueue.offer(task);
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Retrieves the next task from the task queue.
	 * @return The next task from the queue.
	 */
	private BackgroundTask getTask(){
		synchronized(lock){
			BackgroundTask task = taskQueue.poll();
			// Loops because a wake-up may find the queue empty, for example a spurious one.
			// Interrupts are swallowed.
			while (task == null){
				try{
					lock.wait();
					task = taskQueue.poll();
				} catch (Throwable t){}
			}
			return task;
		}
	}
	
	/**
	 * Starts processing all of the queue elements
	 * with exception handling. 
	 */
	public void run(){
		// The outer loop keeps the worker alive after a task throws. The error is reported and the
		// next task follows.
		while (true){
			try{
				while (true){
					getTask().process();
				}
			} catch (Throwable t){
				Utilities.out.throwError(t);
			}
		}
	}
	
}
