/*
 * Holds one account in public fields. login gives a fresh random UUID token and logout clears it.
 * friends() returns the kept list only while a token is set.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the sign-in service (account, friends, posts), which can't be had here. It holds
 * at most one account, which a test sets; none by default.
 */
public class SnsService {
	public static final String PICTURE_URL = "https://sns.invalid/picture?uid=";

	public static class Friend {
		public final long m_nUid;
		public final String m_strName;
		public final int m_nGender;
		public final boolean m_bPlays;

		Friend(long nUid, String strName, int nGender, boolean bPlays) {
			m_nUid = nUid;
			m_strName = strName;
			m_nGender = nGender;
			m_bPlays = bPlays;
		}
	}

	public String m_strId;
	public String m_strName;
	public String m_strEmail;
	public int m_nGender;
	private final List<Friend> m_listFriends = new ArrayList<Friend>();
	private String m_strToken;

	public void setAccount(String strId, String strName, String strEmail, int nGender) {
		m_strId = strId;
		m_strName = strName;
		m_strEmail = strEmail;
		m_nGender = nGender;
	}

	public void addFriend(long nUid, String strName, int nGender, boolean bPlays) {
		m_listFriends.add(new Friend(nUid, strName, nGender, bPlays));
	}

	/** Signs the account in with a new session token; false when there is no account. */
	public boolean login() {
		if(m_strId == null) {
			return false;
		}
		m_strToken = UUID.randomUUID().toString();
		return true;
	}

	public void logout() {
		m_strToken = null;
	}

	public boolean isSignedIn() {
		return m_strToken != null;
	}

	public String token() {
		return m_strToken;
	}

	/** The account's friends, while signed in. */
	public List<Friend> friends() {
		return isSignedIn() == true ? m_listFriends : new ArrayList<Friend>();
	}
}
