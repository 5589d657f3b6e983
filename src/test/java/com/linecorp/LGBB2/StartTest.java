package com.linecorp.LGBB2;

import static org.junit.Assert.assertEquals;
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
		assertTrue(device.screen(), device.screen().contains(device.front().getString(R.string.request_permission)));

		device.tap("OK");
		assertTrue(device.grant());
		assertTrue(device.screen(), device.screen().contains("dialog: none") || !device.screen().contains(device.front().getString(R.string.request_permission)));
	}
}
