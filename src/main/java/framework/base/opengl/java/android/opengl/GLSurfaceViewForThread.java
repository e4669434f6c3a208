/*
 * Installs a window-surface factory that makes the surface as usual and records the EGL, display
 * and surface in static fields under the class lock. The static methods use that same lock, since
 * a static synchronized method locks the class object, so a swap never overlaps the factory
 * storing or clearing the surface. staticSwap does nothing while there is no surface.
 */
package framework.base.opengl.java.android.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * GLSurfaceView that keeps the EGL, display and window surface it makes in static fields, so
 * that the engine can present a finished frame from any call on the GL thread.
 */
public class GLSurfaceViewForThread extends GLSurfaceView {
	private static EGL10 m_Egl;
	private static EGLDisplay m_Display;
	private static EGLSurface m_Surface;

	public GLSurfaceViewForThread(Context context, AttributeSet aSet) {
		super(context, aSet);
		setEGLWindowSurfaceFactory(new EGLWindowSurfaceFactory() {
			@Override
			public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
				EGLSurface surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
				synchronized(GLSurfaceViewForThread.class) {
					m_Egl = egl;
					m_Display = display;
					m_Surface = surface;
				}
				return surface;
			}

			@Override
			public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
				synchronized(GLSurfaceViewForThread.class) {
					// Only the kept surface is cleared, so destroying an older surface doesn't
					// lose a newer one.
					if(surface == m_Surface) {
						m_Surface = null;
					}
				}
				// The field is cleared before the EGL surface is destroyed, so a later staticSwap
				// sees no surface rather than a dead one.
				egl.eglDestroySurface(display, surface);
			}
		});
	}

	/** True while the window surface exists. */
	public static synchronized boolean isStaticVarEnable() {
		// A failed creation gives EGL_NO_SURFACE, which counts as no surface.
		return m_Egl != null && m_Surface != null && m_Surface != EGL10.EGL_NO_SURFACE;
	}

	/** Presents the finished frame on the kept surface. */
	public static synchronized void staticSwap() {
		if(isStaticVarEnable() == true) {
			m_Egl.eglSwapBuffers(m_Display, m_Surface);
		}
	}
}
