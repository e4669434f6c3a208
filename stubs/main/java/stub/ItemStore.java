/*
 * Paid purchases stay in a list until consume removes them; order ids count up, so the nth paid
 * purchase gets order-n.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's billing service, which can't be had here. It is made with the
 * app's key, as a store's client would be, and answers unpaid: a purchase gives nothing back
 * unless a test's own call to setPaid has set it to pay. A paid purchase gives a receipt (an
 * order id that it makes, and the price that the test gave) and is held until it is consumed.
 */
public class ItemStore {
	public static class Purchase {
		public final String m_strSku;
		public final String m_strPayload;
		public final String m_strOrderId;
		public final String m_strPrice;

		Purchase(String strSku, String strPayload, String strOrderId, String strPrice) {
			m_strSku = strSku;
			m_strPayload = strPayload;
			m_strOrderId = strOrderId;
			m_strPrice = strPrice;
		}
	}

	private final String m_strKey;
	private final List<Purchase> m_listHeld = new ArrayList<Purchase>();
	private String m_strPrice;
	private int m_nOrders = 0;

	public ItemStore(String strKey) {
		m_strKey = strKey;
	}

	/** Only a test calls this: purchases are paid at that price from now on. */
	public void setPaid(String strPrice) {
		m_strPrice = strPrice;
	}

	/** Buys the item; null while unpaid. */
	public synchronized Purchase purchase(String strSku, String strPayload) {
		if(m_strPrice == null) {
			return null;
		}
		m_nOrders++;
		Purchase purchase = new Purchase(strSku, strPayload, "order-" + m_nOrders, m_strPrice);
		m_listHeld.add(purchase);
		return purchase;
	}

	/** The purchases not consumed yet. */
	public synchronized List<Purchase> heldPurchases() {
		return new ArrayList<Purchase>(m_listHeld);
	}

	public synchronized void consume(Purchase purchase) {
		m_listHeld.remove(purchase);
	}
}
