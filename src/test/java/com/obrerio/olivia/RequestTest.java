/*
 * Tests the engine's requests that leave the screen or ask the user: the input box, links and
 * mail, SMS, and downloads. Each test calls GameView's static entry through engine() and checks
 * the dialog or intent that Robolectric recorded, or the engine's answer. The download test stands
 * up a local HTTPS server with a throwaway certificate and points HttpsURLConnection's default
 * socket factory at it for the length of the test.
 */
package com.obrerio.olivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.obrerio.game.GameView;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import stub.Launch;

@RunWith(RobolectricTestRunner.class)
public class RequestTest extends GameScreenBase {
	private EditText inputBox(String strTitle, int bIsNum, int nMaxLen) {
		// The 0 after the title is passed as the engine would pass it; bIsNum and nMaxLen come
		// back as the number flag and length cap that showInputBox applies.
		engine("ShowInputBox", strTitle, 0, bIsNum, nMaxLen);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's custom view is the EditText that showInputBox made.
		return (EditText) shadowOf(dialog).getView();
	}

	@Test
	public void inputBoxHandsItsTextToTheEngine() throws Exception {
		start(null);
		EditText edit = inputBox("Name", 0, 8);
		edit.setText("Olivia");
		// Only the OK button hands the text over, and it arrives as nativeGameInput.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.idle();
		assertEquals("Olivia", reached("nativeGameInput", 1)[0]);

		edit = inputBox("Name", 0, 8);
		edit.setText("OliviaOlivia");
		// The cap of 8 cuts twelve characters down to the first eight.
		assertEquals("OliviaOl", edit.getText().toString());

		edit = inputBox("Age", 1, 4);
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
		// HideInputBox dismisses the open box, which is the latest one made.
		engine("HideInputBox");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private Intent started() {
		// Each call takes the next intent the screen started, so the calls follow the order of the
		// requests.
		return shadowOf(m_Screen.get()).getNextStartedActivity();
	}

	@Test
	public void linksOpenAndTouchesWaitForTheResume() throws Exception {
		GameView view = start(null);
		// A web address opens with ACTION_VIEW.
		engine("RunUrlInside", "Event", "https://example.org/e");
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://example.org/e", page.getDataString());
		// A touch made after a link opened is not passed on; after resume, the first nativeOnTouch
		// recorded is the later touch, and as a single down its first argument is 0.
		touch(view, 10000, 1, 1);
		m_Screen.pause();
		m_Screen.resume();
		reached("nativeGameShow", 1);
		touch(view, 20000, 300, 500);
		assertArrayEquals(new Object[] { 0, 300, 500 }, reached("nativeOnTouch", 1));

		// A store page also opens with ACTION_VIEW, while a mailto address goes through
		// ACTION_SENDTO.
		engine("RunUrlInside", "Shop", "market://details?id=x");
		page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://details?id=x", page.getDataString());
		engine("RunUrlInside", "Mail", "mailto:help@example.org");
		page = started();
		assertEquals(Intent.ACTION_SENDTO, page.getAction());
		assertEquals("mailto:help@example.org", page.getDataString());
	}

	@Test
	public void smsOpensTheMessagingApp() throws Exception {
		start(null);
		// The number and body go separately to the engine entry and come back as the smsto: data
		// and the sms_body extra.
		engine("SMSRequest", "0101234", "come play");
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0101234", sms.getDataString());
		assertEquals("come play", sms.getStringExtra("sms_body"));
	}

	@Test
	public void downloadWritesTheFileOrReturnsZero() throws Exception {
		File dir = Files.createTempDirectory("download").toFile();
		File store = new File(dir, "server.p12");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "1", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
				.redirectErrorStream(true).start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store also serves as trust material, so a client using this context accepts the
		// server's own certificate.
		tmf.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		final byte[] aData = "game data".getBytes();
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// Only /data.bin is served, so other paths get the server's 404.
		server.createContext("/data.bin", exchange -> {
			exchange.sendResponseHeaders(200, aData.length);
			exchange.getResponseBody().write(aData);
			exchange.close();
		});
		server.start();
		SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Setting the default factory lets the download's connection accept the test certificate;
		// finally restores it even when an assertion fails.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		try {
			String strUrl = "https://127.0.0.1:" + server.getAddress().getPort();
			File file = new File(dir, "data.bin");
			// 1 means the whole body was written to the target path.
			assertEquals(1, (int) engine("RunDownloadOnDevice", strUrl + "/data.bin", file.getPath()));
			assertArrayEquals(aData, Files.readAllBytes(file.toPath()));

			File missing = new File(dir, "missing.bin");
			assertEquals(0, (int) engine("RunDownloadOnDevice", strUrl + "/missing.bin", missing.getPath()));
			// A failed download leaves no file behind.
			assertFalse(missing.exists());
			// A failed download over a file already there is a failure too.
			assertEquals(0, (int) engine("RunDownloadOnDevice", strUrl + "/missing.bin", file.getPath()));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
			server.stop(0);
		}
	}
}
