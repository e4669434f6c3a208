/*
 * Each shadowed native method passes its name and arguments to keep. keep appends a Call under the
 * class lock, prints it and wakes any waiters. nativeUpdate only raises a counter. On each wake,
 * await rescans the whole list, counting matches by name, and returns null once its deadline
 * passes, at once when nMillis is 0. The list is static, so calls pile up across tests until reset
 * is called.
 */
package stub;

import com.obrerio.game.GameView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native game engine, which can't be had here: a Robolectric shadow of
 * GameView's native methods. It keeps each call with its arguments, in order, and prints it;
 * nativeUpdate is only counted. It has no game logic and answers nothing.
 */
@Implements(GameView.class)
public class EngineShadow extends ShadowGLSurfaceView {
	/** One call that reached the engine. */
	public static class Call {
		public final String m_strName;
		public final Object[] m_aArgs;

		Call(String strName, Object[] aArgs) {
			m_strName = strName;
			m_aArgs = aArgs;
		}

		@Override
		public String toString() {
			String strArgs = Arrays.deepToString(m_aArgs);
			return m_strName + "(" + strArgs.substring(1, strArgs.length() - 1) + ")";
		}
	}

	private static final List<Call> m_listCalls = new ArrayList<Call>();
	private static int m_nUpdates = 0;

	private static synchronized void keep(String strName, Object... aArgs) {
		Call call = new Call(strName, aArgs);
		m_listCalls.add(call);
		System.out.println("engine: " + call);
		EngineShadow.class.notifyAll();
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(m_listCalls);
	}

	public static synchronized int updates() {
		return m_nUpdates;
	}

	/** Waits up to nMillis for the nth call (from 1) of that name, and returns it or null. */
	public static synchronized Call await(String strName, int nth, long nMillis) throws InterruptedException {
		long nEnd = System.currentTimeMillis() + nMillis;
		while(true) {
			int nSeen = 0;
			for(Call call : m_listCalls) {
				if(call.m_strName.equals(strName) == true && ++nSeen == nth) {
					return call;
				}
			}
			long nLeft = nEnd - System.currentTimeMillis();
			if(nLeft <= 0) {
				return null;
			}
			EngineShadow.class.wait(nLeft);
		}
	}

	/** Forgets the calls kept so far. */
	public static synchronized void reset() {
		m_listCalls.clear();
		m_nUpdates = 0;
	}

	@Implementation
	protected static void nativeUpdate() {
		synchronized(EngineShadow.class) {
			m_nUpdates++;
		}
	}

	@Implementation
	protected static void nativeOnTouch(int action, int x, int y) { keep("nativeOnTouch", action, x, y); }

	@Implementation
	protected static void nativeGameHide() { keep("nativeGameHide"); }

	@Implementation
	protected static void nativeGameShow() { keep("nativeGameShow"); }

	@Implementation
	protected static void nativeGameClose() { keep("nativeGameClose"); }

	@Implementation
	protected static void nativeInit(int nTel, int nLang, String szPath, String szName, String szId, String szGcmId, float fVersion, String szOldid) {
		keep("nativeInit", nTel, nLang, szPath, szName, szId, szGcmId, fVersion, szOldid);
	}

	@Implementation
	protected static void nativeChanged(int nX, int nY, int g_CanvasX, int g_CanvasY) { keep("nativeChanged", nX, nY, g_CanvasX, g_CanvasY); }

	@Implementation
	protected static void nativeSetSchemeParam(String str) { keep("nativeSetSchemeParam", str); }

	@Implementation
	protected static void nativeGameFBShare(int nSuccess) { keep("nativeGameFBShare", nSuccess); }

	@Implementation
	protected static void nativeGameFBFriend(long[] aUid, byte[] aName, int[] aSex, String PicUrl, int[] Appuser) {
		keep("nativeGameFBFriend", aUid, aName, aSex, PicUrl, Appuser);
	}

	@Implementation
	protected static void nativeGameFBInviteFriend(String szToken, byte[] aName, int[] aSex, String PicUrl, int[] Appuser) {
		keep("nativeGameFBInviteFriend", szToken, aName, aSex, PicUrl, Appuser);
	}

	@Implementation
	protected static void nativeGameFBInvite(int nSuccess) { keep("nativeGameFBInvite", nSuccess); }

	@Implementation
	protected static void nativeSendMessage(int wMessage, int wParam, int lParam) { keep("nativeSendMessage", wMessage, wParam, lParam); }

	@Implementation
	protected static void nativeItemResult(String Key0, String Key1, String Key2, String Key3, String Key4) {
		keep("nativeItemResult", Key0, Key1, Key2, Key3, Key4);
	}

	@Implementation
	protected static void nativeItemDialogHide() { keep("nativeItemDialogHide"); }

	@Implementation
	protected static void nativeOnBackPress() { keep("nativeOnBackPress"); }

	@Implementation
	protected static void nativeGameInput(String v) { keep("nativeGameInput", v); }

	@Implementation
	protected static void nativeGameInputByte(byte[] cBuf) { keep("nativeGameInputByte", cBuf); }

	@Implementation
	protected static void nativeGameInputUpdate(byte[] cBuf) { keep("nativeGameInputUpdate", cBuf); }

	@Implementation
	protected static void nativeLoginResult(String strSnsId, String strSnsName, String strSnsEmail, String strSnsImage, int nSnsGender, int nSnsLogin) {
		keep("nativeLoginResult", strSnsId, strSnsName, strSnsEmail, strSnsImage, nSnsGender, nSnsLogin);
	}

	@Implementation
	protected static void nativeLogoutResult() { keep("nativeLogoutResult"); }
}
