/*
 * The start example's session under Robolectric: the game server, the app from its launcher
 * until LineBubble2 is in front, then one command a line from standard input.
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {

	private int logsShown = 0;

	/** The stand-ins of services that only report to the log. */
	private static final List<String> SERVICES = Arrays.asList("MobileAppTracker", "Growthy", "NELO");

	/** Prints the log lines of the services, of level INFO and above, written since the last command. */
	private void printLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			if (item.type >= Log.INFO && SERVICES.contains(item.tag)) {
				System.out.println("[log] " + item.tag + ": " + item.msg);
			}
		}
	}

	@Test
	public void run() throws Exception {
		Device.log = System.out;
		Device device = Device.launch();
		logsShown = ShadowLog.getLogs().size();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!device.isEnded() && (line = in.readLine()) != null) {
			System.out.println("> " + line);
			try {
				device.command(line);
				printLogs();
			} catch (Exception e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("[device] error: " + cause);
			}
		}
	}
}
