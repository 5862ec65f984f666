/*
 * A task that is also told each time a ProgressThread's progress changes.
 */
package app.progress;

public interface ProgressListener extends Task {
	
	public void onProgress();
	
}
