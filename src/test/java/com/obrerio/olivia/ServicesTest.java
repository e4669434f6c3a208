/*
 * Checks how the game screen carries engine commands to its store, sign-in and ad services, and
 * carries their answers back to the engine. Each test reads a service object from a private field
 * of the screen and gives it state through its setters. It then sends commands with engine and
 * reads the arguments of the nth matching native callback with reached. service starts the screen
 * when none is up yet, so the fields exist before any setter runs.
 */
package com.obrerio.olivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obrerio.game.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.AdService;
import stub.EngineShadow;
import stub.ItemStore;
import stub.SnsService;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends GameScreenBase {
	/**
	 * The type comes from the caller's assignment, so a field of another type fails at the caller
	 * with a ClassCastException rather than here.
	 */
	private <T> T service(String strField) throws InterruptedException {
		if(m_Screen == null) {
			start(null);
		}
		return ReflectionHelpers.getField(m_Screen.get(), strField);
	}

	private SnsService signedIn() throws InterruptedException {
		SnsService sns = service("m_Sns");
		// The padded name is 18 characters once trimmed; the login result is expected trimmed and
		// cut to 11: "Kim Minsu L".
		sns.setAccount("kim1", "  Kim Minsu Longname  ", "kim@example.org", 1);
		engine("SnsLogin", 4);
		return sns;
	}

	@Test
	public void shopAnswersUnpaidUntilTheTestPays() throws Exception {
		ItemStore store = service("m_Store");
		// While unpaid, the store's purchase gives null, and the engine only hears that the item
		// dialog was hidden.
		engine("BuyItem", "gem10", "3", 1);
		reached("nativeItemDialogHide", 1);

		store.setPaid("1.99");
		engine("BuyItem", "gem10", "3", 1);
		Object[] aResult = reached("nativeItemResult", 1);
		// The first four arguments are expected as listed, the last of them being the price that
		// setPaid gave; the fifth only has to be non-empty.
		assertArrayEquals(new Object[] { "1", "3", "1", "1.99" }, Arrays.copyOf(aResult, 4));
		assertTrue(((String) aResult[4]).length() > 0);
		// An empty held list shows that the purchase was consumed after it was reported.
		assertTrue(store.heldPurchases().isEmpty());

		// Nothing held: SyncItem gives nothing before a later Back reaches the engine.
		engine("SyncItem");
		// The back press serves as a marker: once it has reached the engine, the test takes it
		// that a second item result from SyncItem would already be kept.
		m_Screen.get().onBackPressed();
		reached("nativeOnBackPress", 1);
		// A wait of 0 ms scans the kept calls once and returns at once.
		assertNull(EngineShadow.await("nativeItemResult", 2, 0));
	}

	@Test
	public void signInGivesTheAccountOrAnEmptyLogin() throws Exception {
		service("m_Sns");
		engine("SnsLogin", 4);
		// With no account the login fails, so every field is empty or 0, including the last one,
		// although 4 was sent.
		assertArrayEquals(new Object[] { "", "", "", "", 0, 0 }, reached("nativeLoginResult", 1));
		signedIn();
		// The 4 sent with SnsLogin comes back as the last field, and the image field stays empty.
		assertArrayEquals(new Object[] { "kim1", "Kim Minsu L", "kim@example.org", "", 1, 4 }, reached("nativeLoginResult", 2));
		engine("SnsLogin", 0);
		reached("nativeLogoutResult", 1);
	}

	@Test
	public void friendsAllOrThoseToInvite() throws Exception {
		SnsService sns = signedIn();
		sns.addFriend(11, "Ann", 2, true);
		sns.addFriend(12, "Bo", 1, false);
		engine("FBFriend", 0);
		Object[] aFriends = reached("nativeGameFBFriend", 1);
		// The arrays follow friend order: the ids, the names joined by ^ as UTF-8 bytes, and at
		// index 4 a 1 for each friend who plays.
		assertArrayEquals(new long[] { 11, 12 }, (long[]) aFriends[0]);
		assertEquals("Ann^Bo", new String((byte[]) aFriends[1], StandardCharsets.UTF_8));
		assertArrayEquals(new int[] { 1, 0 }, (int[]) aFriends[4]);

		// Mode 1 keeps only the friends who don't play, and the call leads with the session token
		// that login made.
		engine("FBFriend", 1);
		Object[] aInvite = reached("nativeGameFBInviteFriend", 1);
		assertEquals(sns.token(), aInvite[0]);
		assertEquals("Bo", new String((byte[]) aInvite[1], StandardCharsets.UTF_8));
		assertArrayEquals(new int[] { 1 }, (int[]) aInvite[2]);
	}

	@Test
	public void shareAndInviteSucceedOnlySignedIn() throws Exception {
		signedIn();
		engine("FBShare", "pic", "desc", "name", "capt", "link");
		assertEquals(1, reached("nativeGameFBShare", 1)[0]);
		engine("FBInvite", "Come", "play");
		assertEquals(1, reached("nativeGameFBInvite", 1)[0]);
		engine("SnsLogin", 0);
		// After sign-out, FBPost answers through the share callback, so this is that callback's
		// second call, and it carries 0.
		engine("FBPost", "Title", "Text");
		assertEquals(0, reached("nativeGameFBShare", 2)[0]);
		engine("FBInvite", "Come", "play");
		assertEquals(0, reached("nativeGameFBInvite", 2)[0]);
	}

	@Test
	public void resultsReachTheEngineWhenItPumpsTheQueue() throws Exception {
		final GameView view = start(null);
		// The test expects onFBShare, run on the GL queue, to reach the engine through the private
		// static PeekAndPump, which is called here by reflection.
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				view.onFBShare(1);
				ReflectionHelpers.callStaticMethod(GameView.class, "PeekAndPump");
			}
		});
		assertEquals(1, reached("nativeGameFBShare", 1)[0]);
		// Pumping the queue delivers the share and no touch event.
		assertNull(EngineShadow.await("nativeOnTouch", 1, 0));
	}

	@Test
	public void adsReachTheAdStandIn() throws Exception {
		AdService ads = service("m_Ads");
		// The arguments are title, url, type, width and height; the final 0 is not checked.
		engine("RunAds", "Offers", "https://example.org/o", 0, 320, 50, 0);
		AdService.Request request = ads.requests().get(0);
		assertEquals(0, request.m_nType);
		assertEquals("Offers", request.m_strTitle);
		assertEquals("https://example.org/o", request.m_strUrl);
		assertEquals(320, request.m_nWidth);
		assertEquals(50, request.m_nHeight);
	}
}
