/*
 * Drives a launched device through the first start. The game screen comes to the front and asks
 * for a permission, and the tests check what one grant or two denials lead to. Each test launches
 * its own Device, so no state passes between them. Screen text is matched against the app's own
 * string resources rather than literal text.
 */
package com.linecorp.LGBB2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Device;

import org.junit.Test;

import testing.AppTestBase;

public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensGameAndAsksForMissingPermission() throws Exception {
		Device device = Device.launch();

		assertEquals(LineBubble2.class, device.front().getClass());
		assertTrue(LineBubble2.isRunning());
		// The prompt text is read from the front activity's resources so the check holds for any
		// locale.
		String asked = device.front().getString(R.string.request_permission);
		assertTrue(device.screen(), device.screen().contains(asked));

		device.tap("OK");
		assertTrue(device.grant());
		assertFalse(device.screen(), device.screen().contains(asked));
	}

	@Test
	public void deniedPermissionIsAskedAgainUntilDontAskAgainEndsTheGame() throws Exception {
		Device device = Device.launch();
		String asked = device.front().getString(R.string.request_permission);
		String denied = device.front().getString(R.string.request_permission_denied);

		device.tap("OK");
		// After deny(false) the same request text is shown again. After deny(true) the denied text
		// shows instead, and its Cancel ends the app.
		assertTrue(device.deny(false));
		assertTrue(device.screen(), device.screen().contains(asked));

		device.tap("OK");
		assertTrue(device.deny(true));
		assertTrue(device.screen(), device.screen().contains(denied));
		device.tap("Cancel");
		assertTrue(device.isEnded());
	}
}
