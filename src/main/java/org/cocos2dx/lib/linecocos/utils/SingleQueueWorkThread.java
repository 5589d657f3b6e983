/*
 * Runs Runnables one after another on a named background thread, with one queue and at most one
 * registered thread per id. addWork queues a job under sLock. runQueuedWorks starts a WorkRunner
 * thread only when none is registered. The runner polls its queue under the lock and runs each job
 * outside it. When the queue runs empty, the runner unregisters its thread and queue, so a later
 * runQueuedWorks starts a fresh thread. waitNextWorking detaches the current thread so that the
 * next start creates a new one on the same queue.
 */
package org.cocos2dx.lib.linecocos.utils;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SingleQueueWorkThread {

	private static class WorkRunner implements Runnable {

        /**
         * Read and written only under sLock. The runner checks it before each poll, so a job that
         * is already running finishes first.
         */
        private boolean mStopFlag = false;
        private String mThreadId = null;

		public WorkRunner(String threadId)
		{
			mThreadId = threadId;
		}

        public void stopWorking() {
            synchronized (sLock) {
                mStopFlag = true;
            }
        }

        @Override
        public void run() {
        	while(true)
     		{
				Runnable runnable;
				synchronized(sLock)
				{
		            if (mStopFlag) {
		                break;
		            }

					if(Thread.interrupted())
					{
						break;
					}

					// The queue is gone, for example after removeWorksAll cleared it, so what
					// remains is cleaned up and the runner exits.
					Queue<Runnable> workList = sWorkLists.get(mThreadId);
					if(workList == null)
					{
						removeWorksAll(mThreadId);
						break;
					}

					runnable = workList.poll();
					if (runnable == null)
					{
						Thread currentThread = sWorkThreads.get(mThreadId);
						// The runner unregisters only if it is still the registered thread. After
						// waitNextWorking a newer thread may own the id, and removing the entries
						// then would interrupt that thread and drop its queue.
						if(currentThread == Thread.currentThread())
						{
							removeWorksAll(mThreadId);
						}
						break;
					}
				}
				// Running outside the lock lets other threads add work or detach this runner while
				// a job runs.
				runnable.run(); //  The job should not be in synchronized block.
     		}
        }
	}

	/**
	 * All three maps are changed only under sLock. sWorkLists outlives a detached runner and is
	 * handed over to the next one.
	 */
	private static HashMap<String, Thread> sWorkThreads = new HashMap<String, Thread>();
	private static HashMap<String, WorkRunner> sWorkRunners = new HashMap<String, WorkRunner>();
	private static ConcurrentHashMap<String, ConcurrentLinkedQueue<Runnable>> sWorkLists
	  = new ConcurrentHashMap<String, ConcurrentLinkedQueue<Runnable>>();
	private static Object sLock = new Object();




	/**
	 * If a thread is already registered, this does nothing, because that thread will reach the new
	 * work in its polling loop.
	 */
	public static void runQueuedWorks(String threadId) {

		synchronized (sLock)
		{
			Thread thread = sWorkThreads.get(threadId);
			if( thread == null)
			{
				// create Thread
				WorkRunner runner = new WorkRunner(threadId) ;
                sWorkRunners.put(threadId, runner);
				Thread newThread = new Thread(runner, threadId);
				newThread.setName(threadId);
				sWorkThreads.put(threadId,newThread);
				newThread.start();
			}
		}
	}

	// next work after this method will use new thread.
	public static void waitNextWorking(String threadId) {

		synchronized (sLock)
		{
			// The detached runner stops at its next check. The queue stays in place, so a thread
			// started afterwards continues with the same jobs.
			sWorkThreads.remove(threadId);
            WorkRunner runner = sWorkRunners.remove(threadId);
            // No runner when the worker already ended and unregistered itself, or none was started.
            if (runner != null) {
                runner.stopWorking();
            }
		}
	}


	/**
	 * Only queues the job and creates the queue on first use. Nothing runs until runQueuedWorks is
	 * called.
	 */
	public static void addWork(String threadId, Runnable runnable) {

		synchronized (sLock)
		{
			ConcurrentLinkedQueue<Runnable> workList = sWorkLists.get(threadId);
			if(workList == null)
			{
				workList = new ConcurrentLinkedQueue<Runnable>();
				sWorkLists.put(threadId, workList);
			}
			workList.add(runnable);
		}
	}

	public static void addWorkAndRun(String threadId, Runnable runnable) {
		// sLock is reentrant, so both steps run under one hold and no other call can slip between
		// queueing the job and checking for a thread.
		synchronized (sLock)
		{
			addWork(threadId,runnable);
			runQueuedWorks(threadId);
		}
	}


	public static void removeWorksAll(String threadId)
	{
		synchronized(sLock)
		{
            Thread thread = sWorkThreads.get(threadId);
            if (thread != null) {
                // Interrupting makes the runner exit at its next check, after its current job. The
                // runner also calls this on itself when its queue is empty.
                thread.interrupt();
            }
            sWorkThreads.remove(threadId);
            sWorkRunners.remove(threadId);

			ConcurrentLinkedQueue<Runnable> workList = sWorkLists.get(threadId);
			if(workList != null)
			{
				workList.clear();
			}
			sWorkLists.remove(threadId);
		}
	}
}
