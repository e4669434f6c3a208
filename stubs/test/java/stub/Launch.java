/*
 * Runs the app without a device. launch polls EntryActivity for up to 10 s, moving the main looper
 * on 50 ms each round, until the activity finishes. game starts GameActivity from the intent that
 * EntryActivity sent. surface queues the renderer's create and resize, at screen size, on the
 * view's GL queue. start then waits up to 10 s for five engine ticks before tearing the activity
 * down.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.obrerio.game.EntryActivity;
import com.obrerio.game.GameActivity;
import com.obrerio.game.GameView;
import com.obrerio.olivia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The start, not a test: it does the host's part that a device would. It launches EntryActivity
 * as a launcher would (or with -Dlink=... as a VIEW link), starts GameActivity with the intent
 * that EntryActivity sent, plays the GL host once and lets the engine stand-in tick a few times.
 * Run it with: mvn -q test -Dtest=Launch [-Dlink=olivia://start?x=1]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/** Runs what the main looper has due, letting its clock move on a little. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Launches EntryActivity with that intent and lets its timer run until it finishes. */
	public static ActivityController<EntryActivity> launch(Intent intent) throws InterruptedException {
		ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class, intent).setup();
		long nEnd = System.currentTimeMillis() + 10000;
		while(entry.get().isFinishing() == false && System.currentTimeMillis() < nEnd) {
			Thread.sleep(50);
			idle();
		}
		return entry;
	}

	public static Intent link(String strLink) {
		if(strLink == null || strLink.isEmpty() == true) {
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
	}

	/** Starts GameActivity with the intent that EntryActivity sent. */
	public static ActivityController<GameActivity> game(ActivityController<EntryActivity> entry) {
		Intent intent = shadowOf(entry.get()).getNextStartedActivity();
		System.out.println("started: " + intent + " " + intent.getExtras());
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	public static GameView view(ActivityController<GameActivity> screen) {
		return screen.get().findViewById(R.id.gameview);
	}

	/** The GL host's part: the surface is made and sized, on the GL thread. */
	public static void surface(final GameView view) {
		final GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "m_Renderer");
		final int nWidth = view.getResources().getDisplayMetrics().widthPixels;
		final int nHeight = view.getResources().getDisplayMetrics().heightPixels;
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, nWidth, nHeight);
			}
		});
	}

	@Test
	public void start() throws Exception {
		ActivityController<EntryActivity> entry = launch(link(System.getProperty("link")));
		File dir = entry.get().getFilesDir();
		for(String strName : dir.list()) {
			System.out.println("unpacked: " + new File(dir, strName) + " (" + new File(dir, strName).length() + " bytes)");
		}
		ActivityController<GameActivity> screen = game(entry);
		surface(view(screen));
		long nEnd = System.currentTimeMillis() + 10000;
		while(EngineShadow.updates() < 5 && System.currentTimeMillis() < nEnd) {
			Thread.sleep(20);
		}
		System.out.println("engine ticks: " + EngineShadow.updates());
		screen.pause().stop().destroy();
	}
}
