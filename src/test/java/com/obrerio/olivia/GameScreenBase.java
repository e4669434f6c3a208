/*
 * Base of the screen tests. start resets the recorded engine calls and GameView's static state,
 * runs the path from a link through the entry screen into GameActivity, and returns its GameView;
 * close tears the screen down after each test. touch feeds input, reached waits for a call to
 * appear in EngineShadow's record, and engine plays the engine's side by calling GameView's static
 * methods through reflection.
 */
package com.obrerio.olivia;

import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import com.obrerio.game.GameActivity;
import com.obrerio.game.GameView;
import com.obrerio.nuribase.template.QueueInt;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.EngineShadow;
import stub.EngineShadow.Call;
import stub.Launch;

/** The game screen as the start runs it, and the engine's side of GameView, for the tests. */
abstract class GameScreenBase {
	protected ActivityController<GameActivity> m_Screen;

	/** Starts the game as a new process would: nativeInit not run yet, nothing queued for the engine. */
	protected GameView start(String strLink) throws InterruptedException {
		EngineShadow.reset();
		// GameView's statics outlive one screen in the test JVM, so each start sets them back to
		// what a fresh process has.
		ReflectionHelpers.setStaticField(GameView.class, "m_bStart", true);
		ReflectionHelpers.<QueueInt>getStaticField(GameView.class, "m_Queue").clear();
		m_Screen = Launch.game(Launch.launch(Launch.link(strLink)));
		return Launch.view(m_Screen);
	}

	@After
	public void close() {
		// A test that has already destroyed its screen is left as it is.
		if(m_Screen != null && m_Screen.get().isDestroyed() == false) {
			m_Screen.pause().stop().destroy();
		}
	}

	/** A down at (x, y) at that event time. */
	static void touch(GameView view, long nTime, int x, int y) {
		// Down time and event time are both nTime, so the gap between two touches' nTime values is
		// the gap the view sees.
		MotionEvent event = MotionEvent.obtain(nTime, nTime, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Waits for the nth call of that name to reach the engine, and gives its arguments. */
	static Object[] reached(String strName, int nth) throws InterruptedException {
		// Waits up to 10 s; a null call fails with the full list of calls recorded so far.
		Call call = EngineShadow.await(strName, nth, 10000);
		assertNotNull(strName + " #" + nth + " did not reach the engine: " + EngineShadow.calls(), call);
		return call.m_aArgs;
	}

	/** Calls GameView's private static method as the engine does through JNI, then runs the messages. */
	static <T> T engine(String strMethod, Object... aArgs) {
		ClassParameter<?>[] aParams = new ClassParameter<?>[aArgs.length];
		for(int i = 0; i < aArgs.length; i++) {
			// Only int, float and String parameters are matched; any other argument, null
			// included, is declared as String.
			Class<?> type = aArgs[i] instanceof Integer ? int.class : aArgs[i] instanceof Float ? float.class : String.class;
			aParams[i] = ClassParameter.from(type, aArgs[i]);
		}
		T result = ReflectionHelpers.callStaticMethod(GameView.class, strMethod, aParams);
		// Runs the main looper's queued messages, so whatever the handler does for the call is
		// done when this returns.
		Launch.idle();
		return result;
	}
}
