package com.dralelio.sharepictures;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.dralelio.stubserver.StubServer;

/**
 * Base of the app's tests: the server stand-in runs once per JVM and starts each test empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() {
		StubServer.ensureStarted();
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds (requests run on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}
}
