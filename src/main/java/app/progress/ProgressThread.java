package app.progress;

public class ProgressThread extends Thread {
	
	private int progress;
	private Task task;
	private boolean finished;
	private int limit;
	private ProgressListener listener;	
	
	public ProgressThread(ProgressListener listener) {
		this.listener = listener;
		this.task = listener;
		limit = 0;
	}
	
	public final int getProgress() {
		return progress;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void run() {
		task.execute();
		// Set only after execute returns normally; an exception leaves it false. The listener is told
		// once more, as a repaint that execute asked for may have run before the flag was set.
		finished = true;
		listener.onProgress();
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public final int getLimit() {
		return limit;
	}

	public final synchronized void advance() {
		addProgress(1);
	}

	public final synchronized void addProgress(int progress) {
		this.progress += progress;
		// Progress never exceeds limit; with the default limit of 0 it stays at 0 until setLimit
		// is called.
		if (this.progress > limit) {
			this.progress = limit;
		}
		if (listener != null) {
			listener.onProgress();
			Thread.yield();
		}
	}

}
