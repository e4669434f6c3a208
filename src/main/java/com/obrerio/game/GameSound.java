/*
 * Serves the engine's sound requests. Effects are loaded into one SoundPool keyed by path. Because
 * loading finishes later, a play asked for before its load completes is parked in m_mapPending,
 * and the load-complete listener starts it. Big effects and the music each get their own prepared
 * MediaPlayer from open. Every volume is the request's 0-100 value times the matching global
 * volume, and release must come last, since the pool can't be used after it.
 */
package com.obrerio.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Plays the sound that the engine asks for: effects through a SoundPool, effects of 70 KB or more
 * and the music through MediaPlayers. A path that starts with '/' is a file, any other an asset.
 * Volumes are 0-100; the effect and music volumes scale them.
 */
class GameSound {
	public static final String TAG = GameSound.class.getSimpleName();
	private Context m_Context;
	private SoundPool m_SoundPool;
	/**
	 * Maps a path to its SoundPool sound id; an entry means a load was started, not that it has
	 * finished.
	 */
	private HashMap<String, Integer> m_mapSoundId = new HashMap<String, Integer>();
	/**
	 * Sound ids whose load completed with status 0; only these play at once.
	 */
	private HashSet<Integer> m_setLoaded = new HashSet<Integer>();
	/**
	 * Maps a sound id to the {volume, count} of the play waiting for its load; a second request
	 * before the load ends replaces the first.
	 */
	private HashMap<Integer, int[]> m_mapPending = new HashMap<Integer, int[]>();
	/**
	 * Maps a path to the stream id of its latest play, so stopEffect stops only the newest stream
	 * of that path.
	 */
	private HashMap<String, Integer> m_mapStream = new HashMap<String, Integer>();
	private HashMap<String, MediaPlayer> m_mapBigSound = new HashMap<String, MediaPlayer>();
	private MediaPlayer m_Music;
	private String m_strMusic;
	/**
	 * True after stopMusic; playMusic then reloads, since a stopped MediaPlayer can't start again
	 * without a new prepare.
	 */
	private boolean m_bMusicStop;
	/**
	 * The current track's own 0-100 volume, kept so that setMusicVolume can rescale it.
	 */
	private int m_nMusicVolume = 100;
	private float m_fEffectVolume = 1f;
	private float m_fMusicVolume = 1f;

	GameSound(Context context) {
		m_Context = context;
		// At most 8 effects sound at once.
		m_SoundPool = new SoundPool.Builder().setMaxStreams(8).build();
		m_SoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int nSoundId, int nStatus) {
				// The pending entry is removed even when the load failed, so a failed load drops
				// its waiting play.
				int[] aPlay = m_mapPending.remove(nSoundId);
				if(nStatus != 0) {
					return;
				}
				m_setLoaded.add(nSoundId);
				// Searches for the path of this id, because the pending entry holds only volume
				// and count.
				for(Map.Entry<String, Integer> entry : m_mapSoundId.entrySet()) {
					// A play that waited for this load plays now.
					if(entry.getValue() == nSoundId && aPlay != null) {
						play(entry.getKey(), nSoundId, aPlay[0], aPlay[1]);
					}
				}
			}
		});
	}

	void loadEffect(String strPath) {
		if(m_mapSoundId.containsKey(strPath) == true) {
			return;
		}
		try {
			if(strPath.startsWith("/") == true) {
				m_mapSoundId.put(strPath, m_SoundPool.load(strPath, 1));
			} else {
				m_mapSoundId.put(strPath, m_SoundPool.load(m_Context.getAssets().openFd(strPath), 1));
			}
		} catch (IOException e) {
			// A failed load records no id, so this play does nothing and a later load or play of
			// the same path tries again.
			Log.e(TAG, "load " + strPath, e);
		}
	}

	void unloadEffect(String strPath) {
		Integer nSoundId = m_mapSoundId.remove(strPath);
		if(nSoundId != null) {
			m_SoundPool.unload(nSoundId);
			// Loaded and pending are cleared too, so nothing waits on, or counts as loaded for, an
			// id that was unloaded.
			m_setLoaded.remove(nSoundId);
			m_mapPending.remove(nSoundId);
		}
	}

	/** Plays the effect nCount times (0 repeats until stopped), once it has loaded. */
	void playEffect(String strPath, int nVolume, int nCount) {
		// Loads on first use, so the engine may play a sound without a LOADSOUND first.
		loadEffect(strPath);
		Integer nSoundId = m_mapSoundId.get(strPath);
		if(nSoundId == null) {
			return;
		}
		if(m_setLoaded.contains(nSoundId) == true) {
			play(strPath, nSoundId, nVolume, nCount);
		} else {
			m_mapPending.put(nSoundId, new int[] { nVolume, nCount });
		}
	}

	private void play(String strPath, int nSoundId, int nVolume, int nCount) {
		float fVolume = nVolume / 100f * m_fEffectVolume;
		// SoundPool's loop counts repeats after the first play, and -1 means forever: nCount 3
		// gives 2 and three plays, and nCount 0 gives -1. Example volume: nVolume 50 at effect
		// volume 0.8 plays at 0.5 * 0.8 = 0.4.
		m_mapStream.put(strPath, m_SoundPool.play(nSoundId, fVolume, fVolume, 1, nCount - 1, 1f));
	}

	void stopEffect(String strPath) {
		Integer nStream = m_mapStream.remove(strPath);
		if(nStream != null) {
			m_SoundPool.stop(nStream);
		}
	}

	void playBigEffect(String strPath, int nVolume, int nCount) {
		// Stops and releases an earlier player of the same path, so each path has at most one
		// player.
		stopBigEffect(strPath);
		MediaPlayer player = open(strPath);
		if(player != null) {
			float fVolume = nVolume / 100f * m_fEffectVolume;
			player.setVolume(fVolume, fVolume);
			// Any nCount other than 0 plays once.
			player.setLooping(nCount == 0);
			player.start();
			m_mapBigSound.put(strPath, player);
		}
	}

	void stopBigEffect(String strPath) {
		MediaPlayer player = m_mapBigSound.remove(strPath);
		if(player != null) {
			player.stop();
			player.release();
		}
	}

	/** Stops and releases every effect. */
	void reset() {
		// Streams are stopped before their sounds are unloaded, and the maps are cleared
		// afterwards, so no id outlives its sound.
		for(Integer nStream : m_mapStream.values()) {
			m_SoundPool.stop(nStream);
		}
		for(Integer nSoundId : m_mapSoundId.values()) {
			m_SoundPool.unload(nSoundId);
		}
		for(MediaPlayer player : m_mapBigSound.values()) {
			player.stop();
			player.release();
		}
		m_mapStream.clear();
		m_mapSoundId.clear();
		m_setLoaded.clear();
		m_mapPending.clear();
		m_mapBigSound.clear();
	}

	void loadMusic(String strPath) {
		if(m_Music != null) {
			m_Music.release();
		}
		// open may return null, which leaves no music while m_strMusic still names the path; the
		// next playMusic then tries to load again.
		m_Music = open(strPath);
		m_strMusic = strPath;
		m_bMusicStop = false;
	}

	/** Plays the music, looping when nCount is 0 and once otherwise. */
	void playMusic(String strPath, int nVolume, int nCount) {
		// Reloads when nothing is loaded, after a stop, or for another path; the same path while
		// loaded keeps its player.
		if(m_Music == null || m_bMusicStop == true || strPath.equals(m_strMusic) == false) {
			loadMusic(strPath);
		}
		if(m_Music != null) {
			m_nMusicVolume = nVolume;
			// Example: nVolume 80 at music volume 0.5 gives 0.8 * 0.5 = 0.4.
			applyMusicVolume();
			m_Music.setLooping(nCount == 0);
			m_Music.start();
		}
	}

	void stopMusic() {
		if(m_Music != null && m_bMusicStop == false) {
			m_Music.stop();
			m_bMusicStop = true;
		}
	}

	void setEffectVolume(int nVolume) {
		// Only later plays use this; effects already sounding keep their volume.
		m_fEffectVolume = nVolume / 100f;
	}

	void setMusicVolume(int nVolume) {
		m_fMusicVolume = nVolume / 100f;
		if(m_Music != null) {
			// Music changes at once, still scaled by the track's own volume.
			applyMusicVolume();
		}
	}

	private void applyMusicVolume() {
		float fVolume = m_nMusicVolume / 100f * m_fMusicVolume;
		m_Music.setVolume(fVolume, fVolume);
	}

	void release() {
		// reset frees the effects first, and then the pool itself is released.
		reset();
		m_SoundPool.release();
		if(m_Music != null) {
			m_Music.release();
			m_Music = null;
		}
	}

	private MediaPlayer open(String strPath) {
		MediaPlayer player = new MediaPlayer();
		try {
			if(strPath.startsWith("/") == true) {
				player.setDataSource(strPath);
			} else {
				AssetFileDescriptor afd = m_Context.getAssets().openFd(strPath);
				// For an asset, the file descriptor with its offset and length points the player
				// at the asset's bytes inside the package.
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			// prepare runs synchronously, so the returned player is ready to start; any failure
			// releases it and returns null.
			player.prepare();
			return player;
		} catch (Exception e) {
			Log.e(TAG, "open " + strPath, e);
			player.release();
			return null;
		}
	}
}
