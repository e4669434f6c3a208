/*
 * Keeps the context and debug flag it is built with, and offers nothing else.
 */
package com.obrerio.nuribase.template;

import android.content.Context;

/**
 * Device helper of the game view; GameView only constructs it.
 */
public class SystemUtil {
	private Context m_Context;
	private boolean m_bDebug;

	public SystemUtil(Context context, boolean bDebug) {
		m_Context = context;
		m_bDebug = bDebug;
	}
}
