/*
 * Checks three game utilities under Robolectric. LocationCheck sends GPS fixes to a named game
 * object and method until it is stopped. Logger writes lines only after a file is named.
 * MemoryInfo reports three memory figures in kilobytes.
 */
package jp.co.calvotor.sgn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilPluginsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void locationChangesReachTheGameUntilStopped() {
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Fixes are simulated on the GPS provider, which is enabled here before the check starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationCheck check = new LocationCheck();

		assertTrue(check.Start("Map", "OnLocation"));
		// A second Start while one is running returns false; after Stop, Start succeeds again.
		assertFalse(check.Start("Map", "OnLocation"));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.5);
		location.setLongitude(139.25);
		shadowOf(lm).simulateLocation(location);
		// Idling the main looper delivers the simulated fix, and the game receives
		// "latitude,longitude" as the message, here 35.5 and 139.25.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag("Unity");
		assertEquals("Map.OnLocation(35.5,139.25)", received.get(received.size() - 1).msg);

		check.Stop();
		assertTrue(check.Start("Map", "OnLocation"));
	}

	@Test
	public void theFileHoldsTheLinesLoggedAfterItIsNamed() throws Exception {
		File file = new File(folder.getRoot(), "game.log");
		Logger logger = new Logger();
		// This line comes before LogFile names a file, so it is not written to the file.
		logger.Log("dropped");
		logger.LogFile(file.getPath());
		logger.Log("one");
		logger.Log("two");

		assertEquals(Arrays.asList("one", "two"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void memoryFiguresAreOrderedKilobytes() {
		int[] memory = MemoryInfo.GetMemoryInfo();

		assertEquals(3, memory.length);
		// Index 1 is at most index 0, which is at most index 2. Index 2 is the runtime's maxMemory
		// divided by 1024, so a 512 MiB limit reads 524288.
		assertTrue(memory[1] <= memory[0] && memory[0] <= memory[2]);
		assertEquals(Runtime.getRuntime().maxMemory() / 1024, memory[2]);
	}
}
