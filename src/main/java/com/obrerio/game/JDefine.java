/*
 * Shared compile-time constants for screen size, graphics resolution mode, phone type, game type,
 * an SDK switch and a messaging sender id.
 */
package com.obrerio.game;

public class JDefine {
	public static final int SCREEN_WIDTH = 1136;
	public static final int SCREEN_HEIGHT = 852;
	
	/** 그래픽 적용 해상도 */
	public static final int SCREEN_MODE = 0x06;
	
	public static final int TEL = 2; 
	
	public static final boolean USE_EEAF_SDK = false;
	
	/** 게임 타입 */
	public static final int GAME_TYPE = 62;
	
	public static final String GCM_ID = "YOUR_GCM_SENDER_ID";
}
