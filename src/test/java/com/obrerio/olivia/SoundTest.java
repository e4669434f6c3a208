/*
 * Checks the screen's sound object, held in its private m_Sound field, through the engine's sound
 * commands and Robolectric's SoundPool and MediaPlayer shadows. Short effect files share one
 * SoundPool and play once loaded. A 70 KiB effect gets a MediaPlayer of its own, and music uses a
 * single player. Effect volumes are scaled by the effect level. Each test starts the screen before
 * calling file, because file needs the screen's files directory.
 */
package com.obrerio.olivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Config swaps Robolectric's own SoundPool shadow for StoppingSoundPool, so Shadow.extract
 * returns this subclass with its stop list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.StoppingSoundPool.class)
public class SoundTest extends GameScreenBase {
	/** SoundPool's stop is native: this keeps the streams stopped. */
	@Implements(SoundPool.class)
	public static class StoppingSoundPool extends ShadowSoundPool {
		/**
		 * Holds the stream ids that stop was called with, in call order.
		 */
		final List<Integer> m_listStopped = new ArrayList<Integer>();

		@Implementation
		protected void stop(int nStream) {
			m_listStopped.add(nStream);
		}
	}

	/**
	 * Writes nBytes of zeros and registers a media entry of 1000 ms with no preparation delay for
	 * the path, because Robolectric's MediaPlayer shadow rejects a data source it has no entry
	 * for.
	 */
	private String file(String strName, int nBytes) throws Exception {
		File file = new File(m_Screen.get().getFilesDir(), strName);
		Files.write(file.toPath(), new byte[nBytes]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return file.getPath();
	}

	private <T> T sound(String strField) {
		// Two reflective reads: first the sound object from the screen, then the named field of
		// that object.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(m_Screen.get(), "m_Sound"), strField);
	}

	@Test
	public void smallEffectsPlayThroughSoundPoolOnceLoaded() throws Exception {
		start(null);
		String strHit = file("hit.wav", 2048);
		String strEmpty = file("empty.wav", 0);
		SoundPool pool = sound("m_SoundPool");
		StoppingSoundPool shadow = Shadow.extract(pool);

		// With volume 80 and count 1, the effect waits until its load is reported.
		engine("PlaySnd", strHit, 80, 1);
		assertFalse(shadow.wasPathPlayed(strHit));
		// Reporting the load sets off the waiting play: loop 0 plays the effect once, and volume
		// 80 becomes 0.8.
		shadow.notifyPathLoaded(strHit, true);
		ShadowSoundPool.Playback playback = shadow.getPathPlaybacks(strHit).get(0);
		assertEquals(0, playback.loop);
		assertEquals(0.8f, playback.leftVolume, 0.001f);
		engine("StopSnd", strHit, 0);
		assertEquals(1, shadow.m_listStopped.size());

		// Loaded now, it plays at once, scaled by the effect volume; 0 repeats it.
		engine("RunVolumeEffect", 0.5f);
		// Volume 0.8 times the effect level 0.5 gives 0.4, and count 0 becomes loop -1.
		engine("PlaySnd", strHit, 80, 0);
		playback = shadow.getPathPlaybacks(strHit).get(1);
		assertEquals(-1, playback.loop);
		assertEquals(0.4f, playback.leftVolume, 0.001f);

		// PlaySnd itself drops an empty file: nothing is loaded or played.
		engine("PlaySnd", strEmpty, 100, 1);
		Map<String, Integer> mapLoaded = sound("m_mapSoundId");
		assertFalse(mapLoaded.containsKey(strEmpty));
	}

	@Test
	public void bigEffectPlaysThroughItsOwnMediaPlayer() throws Exception {
		start(null);
		// 70 × 1024 = 71680 bytes, enough to take the MediaPlayer path that the 2048-byte file did
		// not take.
		String strBig = file("big.ogg", 70 * 1024);
		engine("PlaySnd", strBig, 100, 1);
		Map<String, MediaPlayer> mapBig = sound("m_mapBigSound");
		MediaPlayer player = mapBig.get(strBig);
		assertTrue(player.isPlaying());
		assertFalse(player.isLooping());
		engine("StopSnd", strBig, 0);
		// END is the state after release, so StopSnd frees the player rather than only stopping
		// it.
		assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
	}

	@Test
	public void musicPlaysTakesItsVolumeAndStops() throws Exception {
		start(null);
		String strMusic = file("theme.ogg", 4096);
		engine("LoadMusic", strMusic);
		// Count 0 makes the music loop.
		engine("PlayMusic", strMusic, 100, 0);
		MediaPlayer player = sound("m_Music");
		ShadowMediaPlayer shadow = Shadow.extract(player);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		engine("RunVolumeMusic", 0.5f);
		// Volume 100 scaled by 0.5 gives 0.5 on the left channel.
		assertEquals(0.5f, shadow.getLeftVolume(), 0.001f);
		engine("StopMusic", strMusic, 0);
		assertFalse(player.isPlaying());
	}
}
