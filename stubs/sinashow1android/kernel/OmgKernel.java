// Stands in for the native hall kernel's main-thread hand-over (libOMGKernel): solveTask().
package sinashow1android.kernel;

public class OmgKernel {

	/** Runs the hall events waiting for the main thread. */
	public void solveTask() {
		Lib.solve(Lib.omgTasks);
	}
}
