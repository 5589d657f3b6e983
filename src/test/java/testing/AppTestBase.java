package testing;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of every test: one Robolectric configuration for all (the engine's native library binds
 * to one class loader), with the engine's answers recorded by ShadowAppToCocos2dx.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppToCocos2dx.class, instrumentedPackages = "org.cocos2dx.lib.linecocos.cocos2dx.AppToCocos2dx")
public abstract class AppTestBase {

	@Before
	public void clearEngineCalls() {
		ShadowAppToCocos2dx.clear();
	}
}
