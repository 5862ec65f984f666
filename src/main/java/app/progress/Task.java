/*
 * A unit of work that ProgressThread runs once through execute.
 */
package app.progress;

public interface Task {
	public void execute();
}
