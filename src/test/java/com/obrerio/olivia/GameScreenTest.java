/*
 * Robolectric tests of the screen's paths into the engine. The first surface starts the engine,
 * touches, Back and pause/resume reach it, links pass their query, and the engine's RunDestroy and
 * RunVibrator requests act on the screen. Each test starts through GameScreenBase.start and reads
 * the engine's side from EngineShadow's ordered record of calls.
 */
package com.obrerio.olivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.obrerio.game.GameView;
import com.obrerio.nuribase.game.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stub.EngineShadow;
import stub.EngineShadow.Call;
import stub.Launch;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends GameScreenBase {
	@Test
	public void surfaceCreatedStartsTheEngineOnce() throws Exception {
		GameView view = start(null);
		Launch.surface(view);
		DisplayMetrics dm = new DisplayMetrics();
		m_Screen.get().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		// nativeChanged gets the real display width and height, followed by 1136 and 852.
		assertArrayEquals(new Object[] { dm.widthPixels, dm.heightPixels, 1136, 852 }, reached("nativeChanged", 1));
		Object[] aInit = reached("nativeInit", 1);
		assertEquals(2, aInit[0]);
		assertEquals(Define.getSystemLng(Locale.getDefault().getLanguage()), aInit[1]);
		assertEquals(m_Screen.get().getFilesDir().getAbsolutePath(), aInit[2]);

		Launch.surface(view);
		reached("nativeChanged", 2);
		Thread.sleep(100);
		// A second surface brings a second nativeChanged but no second nativeInit; the 100 ms
		// sleep gives one time to arrive, and a zero wait only looks at what was already recorded.
		assertNull(EngineShadow.await("nativeInit", 2, 0));
	}

	@Test
	public void downsReachTheEngineAndASecondWithin300msIsADoubleTap() throws Exception {
		GameView view = start(null);
		// Times are in ms. The second down comes 200 ms after the first, so its first argument is
		// 100; the third comes 400 ms after the second, so it is 0 again.
		touch(view, 10000, 300, 500);
		assertArrayEquals(new Object[] { 0, 300, 500 }, reached("nativeOnTouch", 1));
		touch(view, 10200, 310, 505);
		assertArrayEquals(new Object[] { 100, 310, 505 }, reached("nativeOnTouch", 2));
		touch(view, 10600, 320, 510);
		assertArrayEquals(new Object[] { 0, 320, 510 }, reached("nativeOnTouch", 3));
	}

	@Test
	public void backAndPauseResumeReachTheEngine() throws Exception {
		start(null);
		m_Screen.get().onBackPressed();
		reached("nativeOnBackPress", 1);
		m_Screen.pause();
		m_Screen.resume();
		reached("nativeGameShow", 1);
		List<String> listNames = names();
		assertTrue(listNames.toString(), listNames.indexOf("nativeGameHide") >= 0);
		// Pause must reach the engine as nativeGameHide before resume brings nativeGameShow.
		assertTrue(listNames.toString(), listNames.indexOf("nativeGameHide") < listNames.indexOf("nativeGameShow"));
	}

	@Test
	public void deepLinkQueryReachesTheEngine() throws Exception {
		start("olivia://start?event=7");
		// Only the link's query part reaches the engine, not its scheme and host.
		assertEquals("event=7", reached("nativeSetSchemeParam", 1)[0]);
		// A second link reaches the running screen.
		m_Screen.newIntent(new Intent().putExtra("SchemeParam", "event=8"));
		assertEquals("event=8", reached("nativeSetSchemeParam", 2)[0]);
	}

	@Test
	public void runDestroyFinishesTheScreenAndClosesTheEngine() throws Exception {
		GameView view = start(null);
		// RunDestroy posts a DESTROY message, which finishes the screen once engine() idles the
		// looper.
		engine("RunDestroy");
		assertTrue(m_Screen.get().isFinishing());
		m_Screen.pause().stop().destroy();
		reached("nativeGameClose", 1);
		// The engine's tick, due 2 s after the start, ends with the screen and queues nothing more.
		List<?> listEvents = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mGLThread"), "mEventQueue");
		int nEvents = listEvents.size();
		Thread.sleep(2500);
		assertEquals(nEvents, listEvents.size());
	}

	@Test
	public void runVibratorVibratesBriefly() throws Exception {
		start(null);
		engine("RunVibrator");
		Vibrator vibrator = (Vibrator) m_Screen.get().getSystemService(Context.VIBRATOR_SERVICE);
		// Matches the fixed 100 ms in the VIBRATOR case.
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
	}

	static List<String> names() {
		List<String> listNames = new ArrayList<String>();
		for(Call call : EngineShadow.calls()) {
			listNames.add(call.m_strName);
		}
		return listNames;
	}
}
