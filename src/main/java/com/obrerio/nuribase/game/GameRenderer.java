/*
 * Passes GL surface events to one EventListener on the GL thread. A surface creation reports
 * onCreate and then onNativeInit, a size change reports onChanged, and a resume that follows a
 * pause reports onChangedResume. setListener must be called before the surface exists, because
 * every callback uses m_Listener without a check.
 */
package com.obrerio.nuribase.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the game view. It only reports the surface's events to its listener: the engine
 * draws during nativeUpdate and presents with GameView.SwapBuffers.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
	public interface EventListener {
		void onCreate();
		void onNativeInit();
		void onChanged(int width, int height);
		void onChangedResume();
	}

	private Context m_Context;
	private Handler m_Handler;
	private EventListener m_Listener;
	private boolean m_bPause = false;

	public GameRenderer(Context context, Handler handler) {
		m_Context = context;
		m_Handler = handler;
	}

	public void setListener(EventListener listener) {
		m_Listener = listener;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Both run on every new surface, including one made again after the old one is gone.
		m_Listener.onCreate();
		m_Listener.onNativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_Listener.onChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	/** Runs on the GL thread when the view pauses. */
	public void handleOnPause() {
		m_bPause = true;
	}

	/** Runs on the GL thread when the view resumes: only a resume after a pause is reported. */
	public void handleOnResume() {
		if(m_bPause == true) {
			m_bPause = false;
			m_Listener.onChangedResume();
		}
	}
}
