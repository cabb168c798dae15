package com.dralelio.sharepictures;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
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

	/** Account data and tokens go to the server over TLS only; the upload's fixed address carries neither. */
	@After
	public void noApiCallInCleartext() {
		Set<String> plain = new HashSet<>(StubServer.cleartext);
		plain.remove("node.upload.php");
		assertTrue("API calls over plain HTTP: " + plain, plain.isEmpty());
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
