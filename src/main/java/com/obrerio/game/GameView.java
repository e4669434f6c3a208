/*
 * Hosts a native game engine in a GL surface view and passes events between Android and the engine
 * in both directions. UI-thread callbacks (touches, input box text, login, item and friend
 * results, back press, show and hide) store their payload in fields and push a long code into the
 * static m_Queue. A timer started by init posts a GL-thread task every 16 ms; the task calls
 * nativeUpdate, then drains the queue and dispatches each code to its native call. PeekAndPump
 * drains the queue the same way. The private static methods near the end turn engine requests into
 * Handler messages for the handler given to init, so init must run before any of them.
 */
package com.obrerio.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;

import com.obrerio.nuribase.game.Define;
import com.obrerio.nuribase.game.GameRenderer;
import com.obrerio.nuribase.template.QueueInt;
import com.obrerio.nuribase.template.SystemUtil;

import framework.base.opengl.java.android.opengl.GLSurfaceViewForThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public class GameView extends GLSurfaceViewForThread {
	public static final String TAG = GameView.class.getSimpleName();
	/**
	 * Static gate: while it is false, touches are rejected and SwapBuffers returns early. onPause
	 * and RunUrlInside clear it; init and onChangedResume set it.
	 */
	public static boolean m_bActivate;
	/**
	 * Static, so nativeInit is queued only for the first view whose renderer calls onNativeInit in
	 * this process. The GL task clears it after the call.
	 */
	private static boolean m_bStart = true;
	private GameRenderer m_Renderer;
	private static GameView m_GLView;
	private static SystemUtil m_SystemUtil;
	private static Handler m_Handler;
	private static Context m_Context;
	
	public static int m_nX;
	public static int m_nY;
	
	/**
	 * Milliseconds between two ACTION_DOWN events below which the second one is reported as action
	 * 100.
	 */
	public final int nDbClick = 300;
	public int m_nBeforeEvent = 0;
	public int m_nBeforeX = 0;
	public int m_nBeforeY = 0;
	public boolean m_bOnTouch = true;
	
	private long prev = 0;
	
	private static String m_strSnsId;
	private static String m_strSnsName;
	private static String m_strSnsEmail;
	private static String[] m_strKey = new String[5];
	private static int m_nSnsGender;
	private static int m_nSnsLogin;
	/**
	 * Holds only event codes. Payloads live in the fields written just before putQueue, so if a
	 * second result of the same kind arrives before a drain, both queued codes deliver the newer
	 * payload.
	 */
	private static QueueInt m_Queue = new QueueInt();
	private static boolean m_bDebug = true;
	
	private String m_szPath;
	private String m_szName;
	private String m_szId;
	private String m_szGcmId;
	private String m_szPicUrl;
	private String m_szOldid;
	private String m_szToken;
	private int m_nTel, m_nLang;
	private int m_nLcdWidth, m_nLcdHeight;
	/**
	 * Scratch space for the touch being encoded: [0] is the action, [1] is x and [2] is y.
	 */
	private int[] nBuf = new int[4];
	private int m_aAppuser[],m_aSex[];
	private long m_aUid[];
	private byte m_aName[];
	private int m_nSuccess;
	private float m_fVersion;
	private int m_nPointerID;
	
	private static boolean m_bUpdate = false;
	/**
	 * Caches each sound path's playback class from PlaySnd as "1" or "2". StopSnd can only stop
	 * paths that are present here.
	 */
	private static HashMap<String, String> m_mapSoundKey = new HashMap<String, String>();
			
	/**
	 * This is a daemon timer from construction; init cancels it and replaces it with a non-daemon
	 * one.
	 */
	Timer timer = new Timer(true);
	/**
	 * Pointer ids that are currently down. ACTION_MOVE uses them to enqueue one code per tracked
	 * pointer.
	 */
	SparseBooleanArray m_spBoolean = new SparseBooleanArray();
	
	public static final int g_Tel = 2;
	
	public GameView(Context context, AttributeSet aSet) {
		super(context, aSet);
		m_Context = context;
		this.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
	}

	public void init(Handler handle, int nTel, int nLang,
			String szPath, String szName, String szId,
			String szGcmId, int nLcdWidth, int nLcdHeight, float fVersion, boolean bDebug, String szOldid) {
		m_bActivate = true;
		m_bDebug = bDebug;
		m_Handler = handle;
		m_nTel = nTel;
		m_nLang = nLang;
		m_szPath = szPath;
		m_szName = szName;
		m_szId = szId;
		m_szGcmId = szGcmId;
		m_nLcdWidth = nLcdWidth;
		m_nLcdHeight = nLcdHeight;
		m_fVersion = fVersion;
		m_szOldid = szOldid;
		// m_GLView is static so that the static SwapBuffers and PeekAndPump can reach this view. A
		// later init on another view redirects them.
		m_GLView = this;
		m_SystemUtil = new SystemUtil(m_Context, m_bDebug);
		m_Renderer = new GameRenderer(m_Context, m_Handler);
		m_GLView.setRenderer(m_Renderer);
		// Frames are drawn only on request. onPause switches to continuous rendering and onResume
		// switches back.
		m_GLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		m_Renderer.setListener(new GameRenderer.EventListener() {
			

			@Override
			public void onCreate() {
				// Gives the engine the device LCD size together with the JDefine screen size.
				GameView.nativeChanged(m_nLcdWidth, m_nLcdHeight, JDefine.SCREEN_WIDTH, JDefine.SCREEN_HEIGHT);
			}
			
			@Override
			public void onNativeInit() {
				if(m_bStart == true) {
					queueEvent(new Runnable(){
						@Override
						public void run() {
							nativeInit(m_nTel, m_nLang, m_szPath, m_szName, m_szId, m_szGcmId, m_fVersion, m_szOldid);
							m_bStart = false;
						}
					});
				}
			}
			
			@Override
			public void onChanged(int width, int height) {


			}

			@Override
			public void onChangedResume() {
				if(m_bActivate == false) {
					// This runs after a pause has cleared m_bActivate, so GAMESHOW is queued once
					// per resume and touches are accepted again.
					activateApp(true);
					m_bActivate = true;
				}
				Log.d(TAG, "Renderer Resume " + m_bActivate);
			}
		});

		TimerTask tt = new TimerTask() { 
            @Override 
            public void run() { 
                queueEvent(new Runnable(){
                	@Override
    				public void run() {
    					// One engine step runs per tick, before the queued events. PeekAndPump
    					// instead steps after each event.
    					nativeUpdate();
    					while(m_Queue.ready() == true) {
	    					long nQueue = m_Queue.get();
	    					
	    					if(nQueue == Define.ACTION_INPUT) {
	    						nativeGameInput(m_szInputText);
	    					} else if(nQueue == Define.ACTION_INPUT_BYTE) {
	    						nativeGameInputByte(m_cInputText);
	    					} else if(nQueue == Define.ACTION_INPUT_UPDATE) {
	    						nativeGameInputUpdate(m_cEditText);
	    					} else if(nQueue == Define.ACTION_BACKPRESS) {
	    						nativeOnBackPress();
	    					} else if(nQueue == Define.ACTION_GAMESHOW) {
	    						nativeGameShow();
	    					} else if(nQueue == Define.ACTION_GAMEHIDE) {
	    						nativeGameHide();
	    					} else if(nQueue == Define.ACTION_LOGINRESULT) {
	    						nativeLoginResult(m_strSnsId, m_strSnsName, m_strSnsEmail, "", m_nSnsGender, m_nSnsLogin);
	    					} else if(nQueue == Define.ACTION_ITEMRESULT) {
	    						nativeItemResult(m_strKey[0],m_strKey[1],m_strKey[2],m_strKey[3],m_strKey[4]);
	    					} else if(nQueue == Define.ACTION_FBFRIEND) {
	    						nativeGameFBFriend(m_aUid, m_aName, m_aSex, m_szPicUrl, m_aAppuser);
	    					} else if(nQueue == Define.ACTION_FBSHARE) {
	    						nativeGameFBShare(m_nSuccess);
	    					} else if(nQueue == Define.ACTION_FB_INVITEFRIEND) {
	    						nativeGameFBInviteFriend(m_szToken, m_aName, m_aSex, m_szPicUrl, m_aAppuser);
	    					} else if(nQueue == Define.ACTION_FBINVATE) {
	    						nativeGameFBInvite(m_nSuccess);
	    					}
	    					else {
	    						// Inverse of the packing in onTouchEvent. Example: pid 1, action
	    						// 2, x 120 and y 340 pack to 1000201200340. Decoding gives y =
	    						// 340, x = 120 and nAction = 10002, that is pid * 10000 + action,
	    						// because the pointer id is not split off here.
	    						int y = (int) (nQueue % 10000L);
	    						int x = (int) (nQueue / 10000L % 10000L);
	    						int nAction = (int) (nQueue / (10000L * 10000L));
	    						
	    						nativeOnTouch(nAction, x, y);
	    					}
    					}
    				}
                });
            } 
        }; 
          
        // Cancelling the previous timer stops any schedule left by an earlier init, so repeated
        // init calls keep a single tick task.
        timer.cancel();
        timer = new Timer();
        // 2000ms 후부터 16ms 마다 TimerTask 실행
        timer.scheduleAtFixedRate(tt, 2000, 16); 
	}

	@Override
	public void onPause() {
		// The queue is cleared first so that pending touches and results are dropped while the
		// hide code queued next survives.
		m_Queue.clear();
		activateApp(false);
		m_bActivate = false;
		Log.d(TAG, "onPause" + m_bActivate);
		m_GLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				m_Renderer.handleOnPause();
			}
		});
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume" + m_bActivate);
		// Unlike onPause, this queues no show code; the renderer's onChangedResume callback does
		// that.
		m_GLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				m_Renderer.handleOnResume();
			}
		});
	}

	public void onDestroy() {
		// Stopping the ticks first keeps more engine work from being queued behind the close.
		timer.cancel();
		final CountDownLatch closed = new CountDownLatch(1);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeGameClose();
				closed.countDown();
			}
		});
		// The GL thread stops when the view leaves the window and drops what is still queued, so
		// the close is waited for, at most a second.
		try {
			// On timeout, await returns false, which is ignored, so destroy continues after one
			// second either way.
			closed.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		// Returning false leaves the event unconsumed.
		if( m_bActivate == false )
			return false;
			
		// Holds the raw action with pointer-index bits included. The pointer down and up cases
		// overwrite it.
		nBuf[0] = pEvent.getAction();
		nBuf[3] = 0;
		
		int action = pEvent.getAction() & MotionEvent.ACTION_MASK;
		int index;
		int pid = 0;
		
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				// Example: downs at 1000 ms and 1250 ms differ by 250, which is under 300, so the
				// second down is sent as 100.
				if(pEvent.getEventTime() - prev < nDbClick) {
					nBuf[0] = 100;	// 더블클릭
				}
				prev = pEvent.getEventTime();
				
				// For ACTION_DOWN and ACTION_UP the index bits are zero, so pid is the id of
				// pointer 0.
				index = (pEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					
				if (index != -1) {
					pid = pEvent.getPointerId(index);
				}
				
				nBuf[1] = (int)pEvent.getX();
				nBuf[2] = (int)pEvent.getY();
				m_spBoolean.put(pid, true);
				
				break;
			case MotionEvent.ACTION_UP:
				index = (pEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					
				if (index != -1) {
					pid = pEvent.getPointerId(index);
				}
				
				nBuf[1] = (int)pEvent.getX();
				nBuf[2] = (int)pEvent.getY();
				m_spBoolean.delete(pid);
				
				break;
			case MotionEvent.ACTION_MOVE:
				if(pEvent.getPointerCount() == 1) {
					// Drops a single-pointer move that stays within 3 px of the previous move on
					// both axes. From (100,100), a move to (102,103) is dropped and a move to
					// (104,100) is sent. The early return leaves the stored last position
					// unchanged.
					if(m_nBeforeEvent == 2 && Math.abs(m_nBeforeX - (int)pEvent.getX()) < 4 && Math.abs(m_nBeforeY - (int)pEvent.getY()) < 4) {
						return false;
					}
				}
				
				for(int i = 0; i < pEvent.getPointerCount(); i++) {
					// Walks the tracked ids and enqueues a code for each one still present in this
					// event.
					int nc = pEvent.findPointerIndex(m_spBoolean.keyAt(i));
					if(nc != -1) {
						pid = pEvent.getPointerId(nc);
						nBuf[1] = (int)pEvent.getX(nc);
						nBuf[2] = (int)pEvent.getY(nc);
						// Uses the same packing as the shared enqueue below. Both x and y must
						// stay below 10000, or they spill into the next field when decoded.
						putQueue(nBuf[2] + nBuf[1] * 10000L + nBuf[0] * 10000L * 10000L + pid * 10000L * 10000L * 10000L);
					}
				}
				
				// Returning here skips the shared enqueue below. The last pointer's move is kept
				// for the filter above.
				m_nBeforeEvent = nBuf[0];
				m_nBeforeX = nBuf[1];
				m_nBeforeY = nBuf[2];
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
				index = (pEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				
				if (index != -1) {
					pid = pEvent.getPointerId(index);
					// Codes 0 and 1 match ACTION_DOWN and ACTION_UP, so the engine sees a second
					// finger the same way as the first, told apart by pid.
					nBuf[0] = 0;
					nBuf[1] = (int)pEvent.getX(index);
					nBuf[2] = (int)pEvent.getY(index);
					m_spBoolean.put(pid, true);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				index = (pEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				
				if (index != -1) {
					pid = pEvent.getPointerId(index);
					nBuf[0] = 1;
					nBuf[1] = (int)pEvent.getX(index);
					nBuf[2] = (int)pEvent.getY(index);
					m_spBoolean.delete(pid);
				}

				break;
			// Outside and other actions still reach the shared enqueue, with the raw action, pid 0
			// and the coordinates left in nBuf by the previous event.
			case MotionEvent.ACTION_OUTSIDE:
				break;
			default:
				break;
		}
		
		// 큐 값 구성: y + x * 10^4 + action * 10^8 + pointerId * 10^12
		putQueue(nBuf[2] + nBuf[1] * 10000L + nBuf[0] * 10000L * 10000L + pid * 10000L * 10000L * 10000L);
		
		// Stored for the move filter on the next event.
		m_nBeforeEvent = nBuf[0];
		m_nBeforeX = nBuf[1];
		m_nBeforeY = nBuf[2];
		
		return true;
	}

	/**
	 * The text reaches nativeGameInput on the GL thread at the next drain.
	 */
	public void onInputboxResult(final String v) {
		m_szInputText = v;
		putQueue(Define.ACTION_INPUT);
	}
	
	public void onInputboxResult(final byte[] cBuffer) {
		m_cInputText = cBuffer;
		putQueue(Define.ACTION_INPUT_BYTE);
	}
	
	public void onInputboxUpdate(final byte[] cBuffer) {
		m_cEditText = cBuffer;
		putQueue(Define.ACTION_INPUT_UPDATE);
	}
	
	public void onSnsLogin(String strId, String strName, String strEmail, int nSex, int nLogin) {
		m_strSnsId = strId;
		m_strSnsName = strName;
		// strName must be non-null because trim is called on it. Names are capped at 11
		// characters, so "  Player Number One " becomes "Player Numb".
		m_strSnsName = m_strSnsName.trim();
		if(m_strSnsName.length() > 11) {
			m_strSnsName = m_strSnsName.substring(0, 11);
		}
		m_strSnsEmail = strEmail;
		m_nSnsGender = nSex;
		m_nSnsLogin = nLogin;
		putQueue(Define.ACTION_LOGINRESULT);
	}
	
	public void onLogoutResult() {
		// Posted directly with queueEvent instead of through m_Queue, so onPause's clear does not
		// drop it.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLogoutResult();
			}
		});
	}
	
	public void onSendMessage(final int wMessage, final int wParam, final int lParam) {
		// This also bypasses m_Queue and runs on the GL thread in posting order.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSendMessage(wMessage, wParam, lParam);
			}
		});
	}
	
	public void onItemResult(String szType, String szIndex, String szCount, String szPrice, String szCash) {
		m_strKey[0] = szType;
		m_strKey[1] = szIndex;
		m_strKey[2] = szCount;
		m_strKey[3] = szPrice;
		m_strKey[4] = szCash;
		putQueue(Define.ACTION_ITEMRESULT);
	}
	
	public void onItemDialogHide() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeItemDialogHide();
			}
		});
	}
	
	public void onFBFriend(long[] aUid, byte[] aName, int[] aSex, String szPicUrl, int[] aAppuser) {
		// Kept in instance fields; PeekAndPump reads them through m_GLView.
		m_aUid = aUid;
		m_aName = aName;
		m_aSex = aSex;
		m_szPicUrl = szPicUrl;
		m_aAppuser = aAppuser;
			
		putQueue(Define.ACTION_FBFRIEND); 
	}
	
	public void onFBInviteFriend(String szToken, byte[] aName, int[] aSex, String szPicUrl, int[] aAppuser) {
		m_szToken = szToken;
		// Shares m_aName, m_aSex, m_szPicUrl and m_aAppuser with onFBFriend, so whichever method
		// runs last supplies the payload for both pending codes.
		m_aName = aName;
		m_aSex = aSex;
		m_szPicUrl = szPicUrl;
		m_aAppuser = aAppuser;
		putQueue(Define.ACTION_FB_INVITEFRIEND); 
	}
	
	public void onFBInvate(int success) {
		// m_nSuccess is shared between invite and share results in the same way.
		m_nSuccess = success;
		putQueue(Define.ACTION_FBINVATE);
	}
	
	public void onFBShare(int success) {
		m_nSuccess = success;
		putQueue(Define.ACTION_FBSHARE);
	}
	
	public void onBackPress() {
		putQueue(Define.ACTION_BACKPRESS);
	}

	public void activateApp(boolean bActive) {
		if(bActive == true) {
			putQueue(Define.ACTION_GAMESHOW);		
		} else {
			putQueue(Define.ACTION_GAMEHIDE);
		}
	}
	
	private void putQueue(long nQueue) {
		// Every put into m_Queue goes through here.
		m_Queue.put(nQueue);
	}
	
	public void onSetSchemeParam(final String strScheme) {
		// This bypasses m_Queue as well and is not cleared by onPause.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetSchemeParam(strScheme);
			}
		});
	}
	
	public static native void nativeGameInputClosed(String result, int nFlag);
	
	private static native void nativeOnTouch(int action, int x, int y);
	
	private static native void nativeGameHide();
	
	public static native void nativeGameShow();
	
	private static native void nativeGameClose();

	private static native void nativeInit(int nTel, int nLang, String szPath,
			String szName, String szId, String szGcmId, float fVersion, String szOldid);

	private static native void nativeUpdate();
	
	public static native void nativeChanged(int nX, int nY, int g_CanvasX, int g_CanvasY);
	
	public static native void nativeSetSchemeParam(String str);
	
	public static native void nativeGameFBSession(int nSession);
	
	public static native void nativeGameFBShare(int nSuccess);
	
	public static native void nativeGameFBFriend(long aUid[], byte aName[], int aSex[], String PicUrl, int[] Appuser);
	
	public static native void nativeGameFBInviteFriend(String szToken, byte aName[], int aSex[], String PicUrl, int[] Appuser);
	
	public static native void nativeGameFBInvite(int nSuccess);
	
	public static native void nativeGameRedraw();
	
	public static native void nativeSendMessage(int wMessage, int wParam, int lParam);

	public static native void nativeItemResult(String Key0, String Key1, String Key2, String Key3, String Key4);

	public static native void nativeItemDialogHide();

	private static native void nativeOnBackPress();
	
	private static native void nativeGameInput(String v);
	
	private static native void nativeGameInputByte(byte[] cBuf);
	
	private static native void nativeGameInputUpdate(byte[] cBuf);

	public static native void nativeKeyboardSize(int nHeight, int nWidth, int flag);

	public static native void nativeLoginResult(String strSnsId, String strSnsName, String strSnsEmail, String strSnsImage, int nSnsGender, int nSnsLogin);

	public static native void nativeLogoutResult(); 

	private static String m_szInputText;
	private static byte[] m_cInputText;
	private static byte[] m_cEditText;
	private static int nSwapFail = 0;

	private static void LoadMusic(String szSoundFile) {
		makeMessage(Define.LOADMUSIC, szSoundFile, 0, 0);
	}

	private static void LoadSnd(String szSoundFile) {
	}

	private static void PlaySnd(String szSoundFile, int nVolume, int nCount) {
		Log.d(TAG, "PlySnd " + szSoundFile);

		// 파일 크기로 재생 방식 구분 (70KB 이상 "1", 미만 "2")
		if(m_mapSoundKey.containsKey(szSoundFile) == false){
			// The size is classified once per path and cached. A leading slash means a file path;
			// anything else is treated as an asset name.
			if(szSoundFile.startsWith("/") == true){
				File file = new File(szSoundFile);
				// File.length is 0 for a missing file, which lands in the zero branch.
				long nSize = file.length();

				// 70 * 1024 is 71,680 bytes. An 80,000-byte file gets "1" and plays through
				// PLAYSOUND2; a 20,000-byte file gets "2" and plays through PLAYSOUND.
				if(nSize >= 70 * 1024){
					m_mapSoundKey.put(szSoundFile, "1");
				}else if(nSize == 0){
					// Nothing is cached for an empty file, so its size is checked again on the
					// next call.
					return;
				}else {
					m_mapSoundKey.put(szSoundFile, "2");
				}

			}else {
				AssetManager manager = m_Context.getAssets();

				try {
					// openFd throws for assets stored compressed. In that case nothing is cached
					// and the lookup below returns early.
					AssetFileDescriptor fd = manager.openFd(szSoundFile);
					long nSize = fd.getLength();
					fd.close();

					if(nSize >= 70 * 1024){
						m_mapSoundKey.put(szSoundFile, "1");
					}else if(nSize == 0){
						return;
					}else {
						m_mapSoundKey.put(szSoundFile, "2");
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		String szKey = m_mapSoundKey.get(szSoundFile);
		if(szKey == null) {
			return;
		} else if(szKey.isEmpty() == true) {
			return;
		}
		if(szKey.equalsIgnoreCase("1")){
			makeMessage(Define.PLAYSOUND2, szSoundFile, nVolume, nCount);
		}else if(szKey.equalsIgnoreCase("2")){
			makeMessage(Define.PLAYSOUND, szSoundFile, nVolume, nCount);
		}
	}

	private static void StopSnd(String szSoundFile, int nCount) {
		// Only paths classified by an earlier PlaySnd call can be stopped; for any other path no
		// message is sent.
		String szKey = m_mapSoundKey.get(szSoundFile);
		if(szKey == null) {
			return;
		} else if(szKey.isEmpty() == true) {
			return;
		}
		if(szKey.equalsIgnoreCase("1")){
			// Here arg1 carries the count, not a volume.
			makeMessage(Define.STOPSOUND2, szSoundFile, nCount, 0);
		}else if(szKey.equalsIgnoreCase("2")){
			makeMessage(Define.STOPSOUND, szSoundFile, nCount, 0);
		}
	}

	private static void ResetSnd() {
		// The two-string overload sets obj to "^".
		makeMessage(Define.RESETSOUND, "", "", 0, 0);
	}

	private static void PreloadSnd(String szFilepath) {
		makeMessage(Define.LOADSOUND, szFilepath, 0, 0);
	}

	private static void UnloadSnd(String szFilepath) {
		makeMessage(Define.UNLOADSOUND, szFilepath, 0, 0);
	}

	private static void PlayMusic(String szFilepath, int nVolume, int nCount) {
		makeMessage(Define.PLAYMUSIC, szFilepath, nVolume, nCount);
	}

	private static void StopMusic(String szFilepath, int nCount) {
		makeMessage(Define.STOPMUSIC, szFilepath, nCount, 0);
	}

	private static void SnsLogin(int nType) {
		if(nType == 0) {
			// Only types 0 and 4 send anything, and type 4 is also passed on as arg1.
			makeMessage(Define.FACEBOOK_LOGOUT, null, 0, 0);
		} else if(nType == 4) {
			makeMessage(Define.FACEBOOK_LOGIN, null, 4, 0);
		}
	}
	
	
	private static void SyncItem() {
		makeMessage(Define.ITEMSYNC, null, 0, 0);
	}
	
	private static void BuyItem(String szName, String szIndex, int nType) {
		// obj becomes name^index, arg1 holds the type and arg2 a fixed 2.
		makeMessage(Define.ITEMSHOP, szName, szIndex, nType, 2);
	}

	private static void ShowInputBox(String szTitle, int nType, int bIsNum, int nMaxLen) {
		// arg2 packs both values: bIsNum 1 with nMaxLen 20 gives 1 + 20 * 1024 = 20481. This
		// splits back by /1024 and %1024 as long as bIsNum stays below 1024.
		makeMessage(Define.IME_SHOW, szTitle, nType, bIsNum + (nMaxLen * 1024));
	}

	private static void HideInputBox() {
		makeMessage(Define.IME_HIDE, null, 0, 0);
	}

	private static void RunUrlInside(String szTitle, String url) {
		// The flag is cleared before any prefix check. Touches stop and swaps are skipped even
		// when the URL matches no prefix and no message goes out, until onChangedResume sets it
		// again.
		m_bActivate = false;

		// "https" also starts with "http". The title prefix decides between EXT and HTTP.
		if(url.startsWith("http") == true) {
			if(szTitle.startsWith("Nuri") == true)
				makeMessage(Define.EXT, url, 0, 0);
			else
				makeMessage(Define.HTTP, url, 0, 0);
		} else if(url.startsWith("market") == true) {
			makeMessage(Define.EXT, url, 0, 0);
		} else if(url.startsWith("mailto") == true) {
			makeMessage(Define.MAILTO, url, 0, 0);
		} else if(url.startsWith("help") == true) {
			makeMessage(Define.HELP, url, 0, 0);
		}
	}
	
	private static void RunAds(String szTitle, String url, int nType, int minWidth, int minHeight, int gravity) {
		// nType is used directly as the message code. obj is title^url, and the minimum sizes go
		// in arg1 and arg2.
		makeMessage(nType, szTitle, url, minWidth, minHeight);
	}
	

	private static void RunDestroy() {
		makeMessage(Define.DESTROY, null, 0, 0);
	}

	private static void FBFriend(int nType) {
		makeMessage(Define.FACEBOOK_REQUEST_FRIEND, "", nType, 0);
	}

	private static void FBPost(String szTitle, String szMain) {
		makeMessage(Define.FACEBOOK_REQUEST_WALLPOST, szTitle, szMain, 0, 0);
	}
	
	private static void FBShare(String szPicUrl, String szDesc, String szName, String szCapt, String szLink) {
		// The fields are joined with ^, so a ^ inside a field can't be told apart from a
		// separator.
		makeMessage(Define.FACEBOOK_REQUEST_POST, szPicUrl + "^" + szDesc + "^" + szName + "^" + szCapt + "^" + szLink, 0, 0);
	}

	private static void RunVibrator() {
		makeMessage(Define.VIBRATOR, null, 0, 0);
	}
	
	private static void RunVolumeEffect(float fVolume) {
		// The volume is scaled to a whole percent by truncation, so 0.755 becomes 75.
		makeMessage(Define.EFFECTVOLUME, "", (int)(fVolume * 100), 0);
	}

	private static void RunVolumeMusic(float fVolume) {
		makeMessage(Define.MUSICVOLUME, "", (int)(fVolume * 100), 0);
	}

	/**
	 * Returns 1 if the download succeeded and the file at szPath is non-empty afterwards, and 0
	 * otherwise, even when a file is already at szPath. A plain http URL fails the
	 * HttpsURLConnection cast and ends up in the catch.
	 */
	private static int RunDownloadOnDevice(String szUrl, String szPath) {
		try {
			URL url = new URL(szUrl);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			
		    byte[] buffer = new byte[8192];
		    InputStream inStream = conn.getInputStream();
		    File destFile = new File(szPath);
		    FileOutputStream outStream = new FileOutputStream(destFile);
		    int readLen = 0;
		    
	        // read returns -1 at the end of the stream, which ends the copy. Each pass writes only
	        // the bytes that were read into the 8 KB buffer.
	        while ((readLen = inStream.read(buffer)) > 0) {
	        	outStream.write(buffer, 0, readLen);
	        }
	        
	        inStream.close();
	        outStream.close();
	        conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		File file = new File(szPath);
		
		if(file.length() > 0) {
			return 1;
		} else {
			return 0;
		}
	}
	
	private static void FBInvite(String szTitle, String szMessage) {
		makeMessage(Define.FB_INVITE, szTitle, szMessage, 0, 0);
	}
	
	private static void SMSRequest(String szNumber, String szMessage) {
		makeMessage(Define.SMS_REQUEST, szNumber, szMessage, 0, 0);
	}
	
	private static void makeMessage(int wMessage, String s1, int arg1, int arg2) {
		// Uses a pooled message. m_Handler must already be set by init, or this throws a
		// NullPointerException.
		Message msg = Message.obtain();
		msg.what = wMessage;
		msg.obj = s1;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		m_Handler.sendMessage(msg);
	}
	
	private static void makeMessage(int wMessage, String s1, String s2, int arg1, int arg2) {
		Message msg = Message.obtain();
		msg.what = wMessage;
		// String concatenation writes a null part as "null", so a null s2 gives "title^null".
		msg.obj = s1 + "^" + s2;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		m_Handler.sendMessage(msg);
	}
	
	private static void SwapBuffers() {
		// No buffer swap happens while inactive, for example after onPause.
		if(m_bActivate == false) {
			return;
		}

		if(m_GLView.isStaticVarEnable() == true) {
			GameView.staticSwap();
			nSwapFail = 0;
		}
	}
	
	private static void PeekAndPump() {
		if(m_Queue.ready() == false) {
			return;
		}

		// Uses the same dispatch as the timer task, but nativeUpdate runs after every event
		// instead of once per tick. The friend, invite and share payloads are read through
		// m_GLView because this method is static.
		while(m_Queue.ready() == true) {
			long nQueue = m_Queue.get();
			
			if(nQueue == Define.ACTION_INPUT) {
				nativeGameInput(m_szInputText);
			} else if(nQueue == Define.ACTION_INPUT_BYTE) {
				nativeGameInputByte(m_cInputText);
			} else if(nQueue == Define.ACTION_INPUT_UPDATE) {
				nativeGameInputUpdate(m_cEditText);
			} else if(nQueue == Define.ACTION_BACKPRESS) {
				nativeOnBackPress();
			} else if(nQueue == Define.ACTION_GAMESHOW) {
				nativeGameShow();
			} else if(nQueue == Define.ACTION_GAMEHIDE) {
				nativeGameHide();
			} else if(nQueue == Define.ACTION_LOGINRESULT) {
				nativeLoginResult(m_strSnsId, m_strSnsName, m_strSnsEmail, "", m_nSnsGender, m_nSnsLogin);
			} else if(nQueue == Define.ACTION_ITEMRESULT) {
				nativeItemResult(m_strKey[0],m_strKey[1],m_strKey[2],m_strKey[3],m_strKey[4]);
			} else if(nQueue == Define.ACTION_FBFRIEND) {
				nativeGameFBFriend(m_GLView.m_aUid, m_GLView.m_aName, m_GLView.m_aSex, m_GLView.m_szPicUrl, m_GLView.m_aAppuser);
			} else if(nQueue == Define.ACTION_FBSHARE) {
				nativeGameFBShare(m_GLView.m_nSuccess);
			} else if(nQueue == Define.ACTION_FB_INVITEFRIEND) {
				nativeGameFBInviteFriend(m_GLView.m_szToken, m_GLView.m_aName, m_GLView.m_aSex, m_GLView.m_szPicUrl, m_GLView.m_aAppuser);
			} else if(nQueue == Define.ACTION_FBINVATE) {
				nativeGameFBInvite(m_GLView.m_nSuccess);
			} else {
				// The touch code is decoded as in the timer task, with nAction again holding pid *
				// 10000 + action.
				int y = (int) (nQueue % 10000L);
				int x = (int) (nQueue / 10000L % 10000L);
				int nAction = (int) (nQueue / (10000L * 10000L));
				
				nativeOnTouch(nAction, x, y);
			}
			
			nativeUpdate();
		}
	}
}
