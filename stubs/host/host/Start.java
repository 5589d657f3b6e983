/*
 * The start example: the host's part. It runs the app under Robolectric (see StartSession) and
 * reads one command a line from standard input; the end of input ends the run.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("[device] failed: " + failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
