/*
 * Checks the entry screen's unpack-once rule. The entry screen copies files such as logo.png into
 * the files directory only when Version.Nuri differs from its own version, and writes the new
 * version after a successful copy. It then finishes and starts GameActivity with the Debug and
 * SchemeParam extras. Each block edits the files directory and launches again to see whether
 * unpacking ran.
 */
package com.obrerio.olivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrerio.game.EntryActivity;
import com.obrerio.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import stub.Launch;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchUnpacksOncePerVersionAndStartsTheGame() throws Exception {
		ActivityController<EntryActivity> entry = Launch.launch(Launch.link(null));
		File dir = entry.get().getFilesDir();
		File logo = new File(dir, "logo.png");
		File version = new File(dir, "Version.Nuri");
		assertTrue(logo.length() > 0);
		// The version file holds "1.0" as bare text, with no newline.
		assertEquals("1.0", new String(Files.readAllBytes(version.toPath())));
		assertTrue(entry.get().isFinishing());
		Intent game = shadowOf(entry.get()).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(game.hasExtra("Debug"));
		assertTrue(game.hasExtra("SchemeParam"));

		// The same version unpacks nothing again.
		logo.delete();
		assertTrue(Launch.launch(Launch.link(null)).get().isFinishing());
		// With the version unchanged, the deleted logo stays gone, which shows nothing was copied.
		assertFalse(logo.exists());

		// Another stored version unpacks again.
		Files.write(version.toPath(), "0.9".getBytes());
		Launch.launch(Launch.link(null));
		assertTrue(logo.exists());
		assertEquals("1.0", new String(Files.readAllBytes(version.toPath())));

		// An unpack that fails keeps the old version, so the next launch unpacks again.
		Files.write(version.toPath(), "0.9".getBytes());
		logo.delete();
		// A directory in the logo's place makes the copy fail.
		logo.mkdir();
		Launch.launch(Launch.link(null));
		// The failed unpack leaves the stored version at 0.9, so once the directory is removed the
		// next launch copies again.
		assertEquals("0.9", new String(Files.readAllBytes(version.toPath())));
		logo.delete();
		Launch.launch(Launch.link(null));
		assertTrue(logo.isFile());
		assertEquals("1.0", new String(Files.readAllBytes(version.toPath())));
	}
}
