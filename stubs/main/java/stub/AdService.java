/*
 * Records every request, in arrival order, in a list that requests() returns uncopied, and logs
 * each one.
 */
package stub;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network (offerwall, user id, events, actions, videos, requests: types 0-5),
 * which can't be had here. It keeps and logs each request and shows nothing.
 */
public class AdService {
	public static class Request {
		public final int m_nType;
		public final String m_strTitle;
		public final String m_strUrl;
		public final int m_nWidth;
		public final int m_nHeight;

		Request(int nType, String strTitle, String strUrl, int nWidth, int nHeight) {
			m_nType = nType;
			m_strTitle = strTitle;
			m_strUrl = strUrl;
			m_nWidth = nWidth;
			m_nHeight = nHeight;
		}
	}

	private final List<Request> m_listRequests = new ArrayList<Request>();

	public void request(int nType, String strTitle, String strUrl, int nWidth, int nHeight) {
		m_listRequests.add(new Request(nType, strTitle, strUrl, nWidth, nHeight));
		Log.d("AdService", "request " + nType + " " + strTitle + " " + strUrl + " " + nWidth + "x" + nHeight);
	}

	public List<Request> requests() {
		return m_listRequests;
	}
}
