/*
 * Small working replacement for afinal's net.tsz.afinal.core.AsyncTask (afinal is not served by any
 * registry), afinal's copy of android.os.AsyncTask: onPreExecute on the calling thread,
 * doInBackground on a worker thread, onPostExecute on the main thread unless cancelled.
 */
package net.tsz.afinal.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		// A cached pool starts every executed task at once on its own thread, whereas
		// android.os.AsyncTask.execute runs tasks one after another on a serial executor.
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncTask #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	private final AtomicBoolean cancelled = new AtomicBoolean();
	private boolean executed;
	private Future<?> future;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/** Runs the task once; a second call throws IllegalStateException. */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (executed) {
			throw new IllegalStateException("Cannot execute task: the task can be executed only once");
		}
		executed = true;
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				final Result result;
				try {
					result = cancelled.get() ? null : doInBackground(params);
				} catch (final RuntimeException e) {
					// As in android.os.AsyncTask, a failing doInBackground is an app error: it is
					// thrown again on the main thread instead of being lost in the worker.
					main.post(new Runnable() {
						@Override
						public void run() {
							throw new RuntimeException("An error occurred while executing doInBackground()", e);
						}
					});
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						// A cancelled task only drops its result here; android.os.AsyncTask would
						// call onCancelled instead.
						if (!cancelled.get()) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	/**
	 * Cancels the task: onPostExecute will not run. mayInterruptIfRunning interrupts a running
	 * doInBackground. false when the worker had already finished.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future == null || future.cancel(mayInterruptIfRunning);
	}
}
