/*
 * Holds fixed integer, long and string constants plus four static lookup functions for a
 * multi-game app. An app code such as APP_HOLDEM selects per-app key strings through GetKey,
 * GetFLKey and GetTstoreKey, each falling back to an empty string for codes it does not list. A
 * locale string is turned into a language index with getSystemLng, and an integer code into a
 * version float with GetOsVersion. The remaining constants are command and action codes, many
 * derived from a base value, so editing one base shifts every code built on it.
 */
package com.obrerio.nuribase.game;

public class Define {
	
	/**
	 * App codes run from 51 to 62 and are the only inputs the key lookups recognise; APP_BINGO
	 * (53) is declared after APP_FARKLE (54), but only the numeric values matter.
	 */
	public static final int APP_CASINO = 51;
	public static final int APP_SLOTS = 52;
	public static final int APP_FARKLE = 54;
	public static final int APP_BINGO = 53;
	public static final int APP_WWB = 55;
	public static final int APP_RUN = 56;
	public static final int APP_THREEMATCH = 57;
	public static final int APP_HOLDEM = 58;
	public static final int APP_CASINO_VEGAS = 59;
	public static final int APP_SLOTS_GOD = 60;
	public static final int APP_SLOT_HUNTER = 61;
	public static final int APP_OLIVIA = 62;

	/**
	 * Compares app_code against each constant in turn and returns the first match; APP_CASINO and
	 * APP_SLOTS both yield the same string, and any unlisted code returns an empty string.
	 */
	public static final String GetKey(int app_code)
	{
		if(app_code == APP_CASINO)
			return "YOUR_LICENSE_KEY_CASINO_SLOTS";
		else if(app_code == APP_SLOTS)
			return "YOUR_LICENSE_KEY_CASINO_SLOTS";
		else if(app_code == APP_FARKLE)
			return "YOUR_LICENSE_KEY_FARKLE";
		else if(app_code == APP_BINGO)
			return "YOUR_LICENSE_KEY_BINGO";
		else if(app_code == APP_WWB)
			return "YOUR_LICENSE_KEY_WWB";
		else if(app_code == APP_RUN)
			return "YOUR_LICENSE_KEY_RUN";
		else if(app_code == APP_THREEMATCH)
			return "YOUR_LICENSE_KEY_THREEMATCH";
		else if(app_code == APP_HOLDEM)
			return "YOUR_LICENSE_KEY_HOLDEM";
		else if(app_code == APP_CASINO_VEGAS)
			return "YOUR_LICENSE_KEY_CASINO_VEGAS";
		else if(app_code == APP_SLOTS_GOD)
			return "YOUR_LICENSE_KEY_SLOTS_GOD";
		else if(app_code == APP_SLOT_HUNTER)
			return "YOUR_LICENSE_KEY_SLOT_HUNTER";
		else if(app_code == APP_OLIVIA)
			return "YOUR_LICENSE_KEY_OLIVIA";
		
		return "";
	}
	
	/**
	 * Works like GetKey but has no branch for APP_OLIVIA, so that code, like any unknown one,
	 * returns an empty string.
	 */
	public static final String GetFLKey(int app_code)
	{
		if(app_code == APP_CASINO)
			return "YOUR_FLURRY_KEY_CASINO";
		else if(app_code == APP_SLOTS)
			return "YOUR_FLURRY_KEY_SLOTS";
		else if(app_code == APP_FARKLE)
			return "YOUR_FLURRY_KEY_FARKLE";
		else if(app_code == APP_BINGO)
			return "YOUR_FLURRY_KEY_BINGO";
		else if(app_code == APP_WWB)
			return "YOUR_FLURRY_KEY_WWB";
		else if(app_code == APP_RUN)
			return "YOUR_FLURRY_KEY_RUN";
		else if(app_code == APP_THREEMATCH)
			return "YOUR_FLURRY_KEY_THREEMATCH";
		else if(app_code == APP_HOLDEM)
			return "YOUR_FLURRY_KEY_HOLDEM";
		else if(app_code == APP_CASINO_VEGAS)
			return "YOUR_FLURRY_KEY_CASINO_VEGAS";
		else if(app_code == APP_SLOTS_GOD)
			return "YOUR_FLURRY_KEY_SLOTS_GOD";
		else if(app_code == APP_SLOT_HUNTER)
			return "YOUR_FLURRY_KEY_SLOT_HUNTER";
		
		return "";
	}
	
	/**
	 * Only APP_THREEMATCH has an entry here; every other code returns an empty string.
	 */
	public static final String GetTstoreKey(int app_code)
	{
		if(app_code == APP_THREEMATCH)
			return "YOUR_TSTORE_APP_ID";
		
		return "";
	}

	/**
	 * Matches whole strings case-insensitively, so "ZH_tw" gives 3 while "pt_BR" matches nothing
	 * and falls back to LNG_ENG; a null argument throws NullPointerException because
	 * equalsIgnoreCase is called on it.
	 */
	public static final int getSystemLng(String lng)
	{
		if(lng.equalsIgnoreCase("ko") || lng.equalsIgnoreCase("ko_KR"))
			return LNG_KOR;
		else if(lng.equalsIgnoreCase("en"))
			return LNG_ENG;
		else if(lng.equalsIgnoreCase("ja") || lng.equalsIgnoreCase("ja_JP"))
			return LNG_JPN;
		else if(lng.equalsIgnoreCase("zh") || lng.equalsIgnoreCase("zh_CN") || lng.equalsIgnoreCase("zh_TW"))
			return LNG_TWN;
		else if(lng.equalsIgnoreCase("de") || lng.equalsIgnoreCase("de_DE"))
			return LNG_DEU;
		else if(lng.equalsIgnoreCase("es"))
			return LNG_ESP;
		else if(lng.equalsIgnoreCase("ru"))
			return LNG_RUS;
		else if(lng.equalsIgnoreCase("pt"))
			return LNG_POR;
		else if(lng.equalsIgnoreCase("fr") || lng.equalsIgnoreCase("fr_FR"))
			return LNG_FRA;
		else if(lng.equalsIgnoreCase("it") || lng.equalsIgnoreCase("it_IT"))
			return LNG_ITA;
		else if(lng.equalsIgnoreCase("in") || lng.equalsIgnoreCase("id"))
			return LNG_ID;

		return LNG_ENG;
	}
	
	/**
	 * Starts from 8.2f and overwrites it only when a case matches, so code 21 returns 5.0f while
	 * 0, negatives or 28 and above (except 10000) return 8.2f.
	 */
	public static final float GetOsVersion(int code)
	{
		float ver = 8.2f;
		
		switch (code) {
			case 1:
				ver = 1f;
				break;
			case 2:
				ver = 1.1f;
				break;
			case 3:
				ver = 1.5f;
				break;
			case 4:
				ver = 1.6f;
				break;
			case 5:
				ver = 2f;
				break;
			case 7:
				ver = 2.1f;
				break;
			case 8:
				ver = 2.2f;
				break;
			case 9:
				ver = 2.3f;
				break;
			// Case 6 sits out of numeric order, which does not affect switch matching; it yields
			// 2.01f, between codes 5 and 7.
			case 6:
				ver = 2.01f;
				break;
			case 10:
				ver = 2.33f;
				break;
			case 11:
				ver = 3.0f;
				break;
			case 12:
				ver = 3.1f;
				break;
			case 13:
				ver = 3.2f;
				break;
			case 14:
				ver = 4.0f;
				break;
			case 15:
				ver = 4.03f;
				break;
			case 16:
				ver = 4.1f;
				break;
			case 17:
				ver = 4.2f;
				break;
			case 18:
				ver = 4.3f;
				break;
			case 19:
				ver = 4.4f;
				break;
			case 20:
				ver = 4.41f;
				break;
			case 21:
				ver = 5.0f;
				break;
			case 22:
				ver = 5.1f;
				break;
			case 23:
				ver = 6.0f;
				break;
			case 24:
				ver = 7.0f;
				break;
			case 25:
				ver = 7.1f;
				break;
			case 26:
				ver = 8.0f;
				break;
			case 27:
				ver = 8.1f;
				break;
			// This outlying code maps to 1.51f rather than following the rising sequence above.
			case 10000:
				ver = 1.51f;
				break;
			default:
				break;
		}
		
		return ver;
	}
	
	public static final String SKT_IAP_DEBUG = "development";
	public static final String SKT_IAP_RELEASE = "release";
	
	/**
	 * Six consecutive indices from 0 to 5 that distinguish request kinds.
	 */
	public static final int ADS_TAPJOY_OFFERWALL = 0;
	public static final int ADS_TAPJOY_SETUSERID = 1;
	public static final int ADS_TAPJOY_EVENT = 2;
	public static final int ADS_TAPJOY_ACTION = 3;
	public static final int ADS_TAPJOY_VIDEO = 4;
	public static final int ADS_TAPJOY_REQUEST = 5;
	
	/**
	 * Language indices returned by getSystemLng; LNG_ESP (4) is numbered before LNG_DEU (5).
	 */
	public static final int LNG_KOR = 0;
	public static final int LNG_ENG = 1;
	public static final int LNG_JPN = 2;
	public static final int LNG_CHS = 3;
	/**
	 * LNG_CHS and LNG_TWN share the value 3, so getSystemLng's LNG_TWN result for any "zh" form
	 * compares equal to either constant.
	 */
	public static final int LNG_TWN = 3;
	public static final int LNG_DEU = 5;
	public static final int LNG_ESP = 4;
	public static final int LNG_RUS = 6;
	public static final int LNG_POR = 7;
	public static final int LNG_FRA = 8;
	public static final int LNG_ITA = 9;
	public static final int LNG_ID = 10;
	
	public static final int AD_TAPJOY = 0;
	
	/**
	 * Consecutive values from 60000000000L to 60000000013L; they exceed the int range, so they
	 * must stay long.
	 */
	public static final long ACTION_INPUT = 60000000000L;
	public static final long ACTION_INPUT_BYTE = 60000000001L;
	public static final long ACTION_BACKPRESS = 60000000002L;
	public static final long ACTION_GAMESHOW = 60000000003L;
	public static final long ACTION_GAMEHIDE = 60000000004L;
	public static final long ACTION_GAMEUPDATE = 60000000005L;
	public static final long ACTION_LOGINRESULT = 60000000006L;
	public static final long ACTION_ITEMRESULT = 60000000007L;
	public static final long ACTION_FBFRIEND = 60000000008L;
	public static final long ACTION_FBSHARE = 60000000009L;
	public static final long ACTION_INPUT_UPDATE = 60000000010L;
	public static final long ACTION_FB_INVITEFRIEND = 60000000011L;
	public static final long ACTION_FBINVATE = 60000000012L;
	public static final long ACTION_ITEMXIMPAY = 60000000013L;



	/**
	 * Each step adds 1000: HTTP is 7000, MAILTO 8000 and HELP 9000.
	 */
	public static final int HTTP = 7000;
	public static final int MAILTO = HTTP + 1000;
	public static final int HELP = MAILTO + 1000;
	
	public static final int IME_SHOW = 6000;
	
	public static final int IME_HIDE = IME_SHOW + 1;

	/**
	 * LOGO_HIDE works out to 4001.
	 */
	public static final int PLAYSOUND = 4000;
	public static final int LOGO_HIDE = PLAYSOUND + 1;
	
	/**
	 * EXT is 10100, EXT_AMAZON 10101, PLAYMUSIC 10201 and STOPMUSIC 10202.
	 */
	public static final int SAFARI = 10000;
	public static final int EXT = SAFARI + 100;
	public static final int EXT_AMAZON = EXT + 1;
	public static final int PLAYMUSIC = EXT + 101;
	public static final int STOPMUSIC = EXT + 102;
	
	/**
	 * Sound codes hang off PLAYMUSIC (10201): STOPSOUND 10200, LOADSOUND 10203, LOADMUSIC 10204,
	 * UNLOADSOUND 10205, PLAYSOUND2 10206, STOPSOUND2 10207 and RESETSOUND 10208.
	 */
	public static final int STOPSOUND = PLAYMUSIC - 1;
	public static final int STOPSOUND2 = PLAYMUSIC + 6;

	public static final int PLAYSOUND2 = PLAYMUSIC + 5;
	public static final int RESETSOUND = PLAYMUSIC + 7;
	

	public static final int LOADMUSIC = PLAYMUSIC + 3;
	
	public static final int LOADSOUND = PLAYMUSIC + 2;
	public static final int UNLOADSOUND = PLAYMUSIC + 4;

	
	/**
	 * FACEBOOK_LOGIN (23000) is a separate base from FACEBOOK_LOGIN_OK (20000); the error and
	 * cancel results are 20100, 20200 and 20300, logout is 21000 and its result 21500.
	 */
	public static final int FACEBOOK_LOGIN = 23000;
	public static final int FACEBOOK_LOGIN_OK = 20000;
	public static final int FACEBOOK_LOGIN_ERROR = FACEBOOK_LOGIN_OK + 100;
	public static final int FACEBOOK_LOGIN_ERROR2 = FACEBOOK_LOGIN_OK + 200;
	public static final int FACEBOOK_LOGIN_CANCEL = FACEBOOK_LOGIN_OK + 300;
	
	public static final int FACEBOOK_LOGOUT = FACEBOOK_LOGIN_OK + 1000;
	public static final int FACEBOOK_LOGOUT_RESULT = FACEBOOK_LOGOUT + 500;
	
	/**
	 * ITEMSHOP is 10300 and RUN_APP 10404, placing these codes above the sound block.
	 */
	public static final int ITEMSHOP = EXT + 200;
	public static final int RUN_APP = ITEMSHOP + 104;

	
	/**
	 * Offsets from FACEBOOK_LOGIN give FB_INVITE 23001, SMS_REQUEST 23002 and DOWNLOAD_ON_DEVICE
	 * 23003.
	 */
	public static final int SMS_REQUEST = FACEBOOK_LOGIN + 2;

	public static final int DOWNLOAD_ON_DEVICE = FACEBOOK_LOGIN + 3;

	public static final int FB_INVITE = FACEBOOK_LOGIN + 1;
	/**
	 * FACEBOOK_REQUEST follows the logout chain to 22000.
	 */
	public static final int FACEBOOK_REQUEST = FACEBOOK_LOGOUT_RESULT + 500;
	/**
	 * Request subcodes are offsets from 235000: friend 235100, friend lists 235110 and 235120,
	 * wall post 235200 and 235300, session 235400, post 235410.
	 */
	public static final int FACEBOOK_REQUEST_ME = 235000;
	public static final int FACEBOOK_REQUEST_FRIEND = FACEBOOK_REQUEST_ME + 100;
	public static final int FACEBOOK_REQUEST_WALLPOST = FACEBOOK_REQUEST_ME + 200;
	public static final int FACEBOOK_REQUEST_WALLPOST_OK = FACEBOOK_REQUEST_ME + 300;
	
	public static final int FACEBOOK_REQUEST_SESSION = FACEBOOK_REQUEST_ME + 400;
	public static final int FACEBOOK_REQUEST_POST = FACEBOOK_REQUEST_ME + 410;
	
	public static final int FACEBOOK_FRIEND_LIST = FACEBOOK_REQUEST_ME + 110;
	public static final int FACEBOOK_FRIEND_LIST_OF_GAME = FACEBOOK_REQUEST_ME + 120;
	
	/**
	 * ITEMSYNC is 10302, and DESTROY, VIBRATOR, EFFECTVOLUME and MUSICVOLUME take 10400 to 10403,
	 * just below RUN_APP at 10404.
	 */
	public static final int ITEMSYNC = ITEMSHOP + 2;
	public static final int EFFECTVOLUME = ITEMSHOP + 102;
	public static final int VIBRATOR = ITEMSHOP + 101;
	public static final int DESTROY = ITEMSHOP + 100;
	public static final int MUSICVOLUME = ITEMSHOP + 103;
	
	//010200	ACT_STOPSOUND	[이펙트] 모든 이펙트 소리 중지
	//010201	ACT_PLAYMUSIC	[음악] 멜로디 재생(ID)
	//010202	ACT_STOPMUSIC	[음악] 멜로디 중지
	//010203	ACT_LOADSOUND	[음악] 이펙트 로드
	//010204	ACT_LOADMUSIC	[음악] 멜로디 로드
	//010205	ACT_UNLOADSOUND	[음악] 이펙트 언로드
	
}
