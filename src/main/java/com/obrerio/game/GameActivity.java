/*
 * Hosts the game screen. onCreate gives the GameView the handler, device facts and the launch
 * link, and lifecycle and Back calls go straight to the view. Every request the engine sends as a
 * Message lands in handler, which turns it into sound, dialog, outside-activity, store, SNS or ad
 * work and answers through the view's on... methods. The handler runs on the main looper, so all
 * of these requests are served on the UI thread, whichever thread posted them.
 */
package com.obrerio.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.obrerio.nuribase.game.Define;
import com.obrerio.olivia.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stub.AdService;
import stub.ItemStore;
import stub.SnsService;

/**
 * The game screen: GameView hands input and lifecycle to the engine, and the engine's requests
 * come back to this screen's handler.
 */
public class GameActivity extends Activity {
	public static final String TAG = GameActivity.class.getSimpleName();
	private GameView m_GameView;
	private GameSound m_Sound;
	private AlertDialog m_InputBox;
	/**
	 * Built when the screen object is made, from the key that Define.GetKey returns for
	 * JDefine.GAME_TYPE; every purchase and held-purchase lookup goes through this one store.
	 */
	private ItemStore m_Store = new ItemStore(Define.GetKey(JDefine.GAME_TYPE));
	private SnsService m_Sns = new SnsService();
	private AdService m_Ads = new AdService();

	static {
		// Loads the native library named game when the class is first initialized, before onCreate
		// can hand anything to the engine.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		m_Sound = new GameSound(this);
		m_GameView = findViewById(R.id.gameview);

		DisplayMetrics dm = new DisplayMetrics();
		// Real metrics include the system bars, so the engine gets the whole display's pixel size
		// rather than the app window's.
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		String strId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The arguments follow the order GameView.init takes: the handler for the engine's
		// requests, the language code, the files directory, the device model, the secure device
		// id, the display width and height, the OS version, and the Debug extra, which is false
		// when the launcher gave none.
		m_GameView.init(handler, JDefine.TEL, Define.getSystemLng(Locale.getDefault().getLanguage()),
				getApplicationContext().getFilesDir().getAbsolutePath(), Build.MODEL, strId, JDefine.GCM_ID,
				dm.widthPixels, dm.heightPixels, Define.GetOsVersion(Build.VERSION.SDK_INT),
				getIntent().getBooleanExtra("Debug", false), "");
		// A link the screen was started with goes to the engine only after init.
		setSchemeParam(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the newest link instead of the one that first
		// started the screen.
		setIntent(intent);
		setSchemeParam(intent);
	}

	private void setSchemeParam(Intent intent) {
		String strScheme = intent.getStringExtra("SchemeParam");
		// An empty or absent SchemeParam sends nothing, so a plain start leaves the engine's
		// parameter untouched.
		if(strScheme != null && strScheme.length() > 0) {
			m_GameView.onSetSchemeParam(strScheme);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_GameView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_GameView.onResume();
	}

	@Override
	protected void onDestroy() {
		m_GameView.onDestroy();
		m_Sound.release();
		super.onDestroy();
	}

	/** The engine decides what Back does, and quits through RunDestroy. */
	@Override
	public void onBackPressed() {
		// super is not called, so Back by itself never finishes the screen.
		m_GameView.onBackPress();
	}

	/** nFlag packs the number flag (nFlag % 1024) and the length cap (nFlag / 1024, 0 for none). */
	private void showInputBox(String strTitle, int nFlag) {
		// Any box still open is dismissed first, so at most one exists and m_InputBox always names
		// the visible one.
		hideInputBox();
		final EditText edit = new EditText(this);
		edit.setSingleLine(true);
		// Example: nFlag 4097 gives 4097 % 1024 = 1, so digits only, and 4097 / 1024 = 4, a cap of
		// 4 characters; nFlag 8192 gives free text capped at 8.
		if(nFlag % 1024 != 0) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(nFlag / 1024 > 0) {
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(nFlag / 1024) });
		}
		// Only OK reports text; closing the box any other way sends nothing to the engine.
		m_InputBox = new AlertDialog.Builder(this).setTitle(strTitle).setView(edit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_GameView.onInputboxResult(edit.getText().toString());
					}
				}).show();
	}

	private void hideInputBox() {
		if(m_InputBox != null) {
			m_InputBox.dismiss();
			m_InputBox = null;
		}
	}

	/** The two fields of a message's "s1^s2". */
	private static String[] fields(Message msg) {
		// The limit 2 keeps any further '^' inside the second field: "a^b^c" gives "a" and "b^c".
		return ((String) msg.obj).split("\\^", 2);
	}

	/** Hands a purchase to the game; the store holds it until then. */
	private void deliver(ItemStore.Purchase purchase) {
		// The ITEMSHOP case built the payload as arg1 + "^" + the second field, so this split
		// gives those two parts back.
		String[] aPayload = purchase.m_strPayload.split("\\^", 2);
		m_GameView.onItemResult(aPayload[0], aPayload[1], "1", purchase.m_strPrice, purchase.m_strOrderId);
		// The purchase is consumed only after onItemResult returns; ITEMSYNC hands over whatever
		// the store still holds.
		m_Store.consume(purchase);
	}

	/** nType 1 asks for the friends to invite (those who don't play), any other for all. */
	private void sendFriends(int nType) {
		List<SnsService.Friend> listFriends = new ArrayList<SnsService.Friend>();
		for(SnsService.Friend friend : m_Sns.friends()) {
			// With nType 1 only friends who don't play pass, so every aAppuser entry is then 0.
			if(nType != 1 || friend.m_bPlays == false) {
				listFriends.add(friend);
			}
		}
		long[] aUid = new long[listFriends.size()];
		int[] aSex = new int[aUid.length];
		int[] aAppuser = new int[aUid.length];
		StringBuilder names = new StringBuilder();
		for(int i = 0; i < aUid.length; i++) {
			SnsService.Friend friend = listFriends.get(i);
			aUid[i] = friend.m_nUid;
			aSex[i] = friend.m_nGender;
			aAppuser[i] = friend.m_bPlays == true ? 1 : 0;
			// Names are joined by '^' in the same order as the arrays, so friends A and B give
			// "A^B", which is then sent as UTF-8 bytes.
			names.append(i > 0 ? "^" : "").append(friend.m_strName);
		}
		byte[] aName = names.toString().getBytes(StandardCharsets.UTF_8);
		// The invite call gets the SNS token instead of the uids.
		if(nType == 1) {
			m_GameView.onFBInviteFriend(m_Sns.token(), aName, aSex, SnsService.PICTURE_URL, aAppuser);
		} else {
			m_GameView.onFBFriend(aUid, aName, aSex, SnsService.PICTURE_URL, aAppuser);
		}
	}

	/**
	 * what picks the case; obj carries a path, URL or "s1^s2" string; arg1 and arg2 carry numbers
	 * such as volume and count. A what with no case is ignored.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case Define.DESTROY:
				finish();
				break;
			case Define.VIBRATOR:
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// A fixed 100 ms buzz; the engine passes no length.
				vibrator.vibrate(100);
				break;
			case Define.LOADSOUND:
				m_Sound.loadEffect((String) msg.obj);
				break;
			case Define.UNLOADSOUND:
				m_Sound.unloadEffect((String) msg.obj);
				break;
			case Define.PLAYSOUND:
				m_Sound.playEffect((String) msg.obj, msg.arg1, msg.arg2);
				break;
			case Define.STOPSOUND:
				m_Sound.stopEffect((String) msg.obj);
				break;
			case Define.PLAYSOUND2:
				m_Sound.playBigEffect((String) msg.obj, msg.arg1, msg.arg2);
				break;
			case Define.STOPSOUND2:
				m_Sound.stopBigEffect((String) msg.obj);
				break;
			case Define.RESETSOUND:
				m_Sound.reset();
				break;
			case Define.LOADMUSIC:
				m_Sound.loadMusic((String) msg.obj);
				break;
			case Define.PLAYMUSIC:
				m_Sound.playMusic((String) msg.obj, msg.arg1, msg.arg2);
				break;
			case Define.STOPMUSIC:
				m_Sound.stopMusic();
				break;
			case Define.EFFECTVOLUME:
				m_Sound.setEffectVolume(msg.arg1);
				break;
			case Define.MUSICVOLUME:
				m_Sound.setMusicVolume(msg.arg1);
				break;
			case Define.IME_SHOW:
				// Only arg2 is used: it holds the packed number flag and length cap that
				// showInputBox unpacks.
				showInputBox((String) msg.obj, msg.arg2);
				break;
			case Define.IME_HIDE:
				hideInputBox();
				break;
			case Define.HTTP:
			case Define.EXT:
			case Define.HELP:
				// All three open the URL in whatever app can view it; MAILTO below sends to it
				// instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
				break;
			case Define.MAILTO:
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse((String) msg.obj)));
				break;
			case Define.SMS_REQUEST:
				String[] aSms = fields(msg);
				// obj is "number^body"; the number goes into an smsto: URI and the body into the
				// sms_body extra.
				Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + aSms[0]));
				sms.putExtra("sms_body", aSms[1]);
				startActivity(sms);
				break;
			case Define.ITEMSHOP:
				String[] aItem = fields(msg);
				// Example: obj "gem^x" with arg1 3 buys "gem" with payload "3^x". A null result
				// means nothing was bought, and the game only closes its item dialog.
				ItemStore.Purchase purchase = m_Store.purchase(aItem[0], msg.arg1 + "^" + aItem[1]);
				if(purchase == null) {
					m_GameView.onItemDialogHide();
				} else {
					deliver(purchase);
				}
				break;
			case Define.ITEMSYNC:
				// Each held purchase goes through deliver, so each is consumed only after the game
				// has received it.
				for(ItemStore.Purchase held : m_Store.heldPurchases()) {
					deliver(held);
				}
				break;
			case Define.FACEBOOK_LOGIN:
				if(m_Sns.login() == true) {
					m_GameView.onSnsLogin(m_Sns.m_strId, m_Sns.m_strName, m_Sns.m_strEmail, m_Sns.m_nGender, msg.arg1);
				} else {
					// A failed login still answers the engine, with empty strings and zeros.
					m_GameView.onSnsLogin("", "", "", 0, 0);
				}
				break;
			case Define.FACEBOOK_LOGOUT:
				m_Sns.logout();
				m_GameView.onLogoutResult();
				break;
			case Define.FACEBOOK_REQUEST_FRIEND:
				sendFriends(msg.arg1);
				break;
			case Define.FACEBOOK_REQUEST_WALLPOST:
			case Define.FACEBOOK_REQUEST_POST:
				// Both post kinds only report whether the user is signed in, as 1 or 0.
				m_GameView.onFBShare(m_Sns.isSignedIn() == true ? 1 : 0);
				break;
			case Define.FB_INVITE:
				m_GameView.onFBInvate(m_Sns.isSignedIn() == true ? 1 : 0);
				break;
			case Define.ADS_TAPJOY_OFFERWALL:
			case Define.ADS_TAPJOY_SETUSERID:
			case Define.ADS_TAPJOY_EVENT:
			case Define.ADS_TAPJOY_ACTION:
			case Define.ADS_TAPJOY_VIDEO:
			case Define.ADS_TAPJOY_REQUEST:
				String[] aAd = fields(msg);
				// All ad kinds share one call: what tells the ad service which kind it is, and the
				// two fields and both args are passed as they came.
				m_Ads.request(msg.what, aAd[0], aAd[1], msg.arg1, msg.arg2);
				break;
			}
		}
	};
}
