/*
 * Launch screen that sets immersive full-screen mode, records whether the package is debuggable,
 * unpacks a bundled ZIP resource when the app version changes, and then hands off to GameActivity.
 * In onCreate a Timer fires after 500 ms and posts MSG_ASSETINIT to the main-thread handler. That
 * handler runs unpackAsset and then posts MSG_GAMEACTIVITY, which starts GameActivity with the
 * debug flag and the deep-link query saved in onResume, and finishes this activity. The
 * Version.Nuri file in the files directory holds the last unpacked versionName and decides whether
 * unpacking runs.
 */
package com.obrerio.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obrerio.olivia.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EntryActivity extends Activity {
	public static final String TAG = EntryActivity.class.getSimpleName();
	private static final int MSG_ASSETINIT = 2000;
	private static final int MSG_GAMEACTIVITY = 1000;
	/**
	 * Static and true until onCreate replaces it with the package's debuggable bit; GameActivity
	 * receives it as the "Debug" extra.
	 */
	public static boolean m_bDebug = true;
	/**
	 * Query part of the launching intent's data URI, reset on each onResume; getQuery can give
	 * null when the URI has no query.
	 */
	private String m_strScheme;
    private static final int MY_PERMISSION_READPHONE_STATE = 0;
    private View decorView;
    private int uiOption;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // ----------------------------------------
        // Full screen
        decorView = getWindow().getDecorView();
        // Starts from the current flags so bits already set are kept, then adds flags by API
        // level.
        uiOption = getWindow().getDecorView().getSystemUiVisibility();

        // Navigation bar hiding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        // Status bar hiding
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Immersive sticky mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(uiOption);

        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Whenever the system clears FULLSCREEN, for example when the user swipes
                        // the bars in, a fixed flag set is reapplied; it also adds
                        // LAYOUT_HIDE_NAVIGATION, which the initial mask lacks.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                        }
                    }
                });
        // ----------------------------------------

		setContentView(R.layout.main);
		
		// 디버깅 모드 체크
		try{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// FLAG_DEBUGGABLE is a single bit, so a non-zero masked value means debuggable.
			m_bDebug = (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
		}catch(PackageManager.NameNotFoundException e){
			m_bDebug = false;
		}
		
		// 에셋 복원
		Timer tmpTime = new Timer();
		// The Timer thread only posts a message, so unpacking and the activity switch both run on
		// the main thread, about 510 ms after onCreate.
		tmpTime.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessageDelayed(MSG_ASSETINIT, 10);
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Check deeplink
		m_strScheme = "";
		// Read in onResume, which comes before the handler launches GameActivity, so the query is
		// set by then.
		Uri scheme = getIntent().getData();
		if(scheme != null){
			m_strScheme = scheme.getQuery();
		}
		super.onResume();
	}
	
	/** 저장된 버전이 앱 버전과 다르면 에셋을 풀어낸다. */
	public void unpackAsset(Resources r, String xmlWorkingPath, int id) {
		// One 8 KB buffer is reused to copy every entry.
		byte[] b = new byte[8192];
		PackageInfo info = null;

		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 저장된 버전 파일과 앱 버전이 다른 경우 에셋을 다시 풀어냄
        File nuriVerFile = new File(xmlWorkingPath, "Version.Nuri");
        if (!nuriVerFile.exists()) {
            try {
                // A new empty marker file lets the read below succeed, and its empty content
                // differs from a non-empty versionName, so the first launch unpacks.
                nuriVerFile.getParentFile().mkdirs();
                nuriVerFile.createNewFile();
            } catch (IOException e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }

		try
		{
			FileInputStream fIn = new FileInputStream(nuriVerFile);
			// Reads the whole marker in one call sized by its length; decoding uses the default
			// charset, the same as getBytes when the version is written.
			byte[] inBuffer = new byte[(int) nuriVerFile.length()];
			fIn.read(inBuffer);
			String strNuriVer = new String(inBuffer);
			fIn.close();

			// The comparison ignores case. The new version is written only after the whole archive
			// is unpacked, so a failed or interrupted unpack is retried on the next launch.
			if(!info.versionName.equalsIgnoreCase(strNuriVer)) {
                try {
                    InputStream in = r.openRawResource(id);
                    // Returning here leaves the old version, so the next launch tries again.
                    if (in == null)
                        return;
                    BufferedInputStream bis = new BufferedInputStream(in, 8192);
                    ZipInputStream zipIn = new ZipInputStream(bis);
                    ZipEntry zipEntry;

                    while ((zipEntry = zipIn.getNextEntry()) != null) {
                        // Each entry name is resolved under the working path and overwrites any
                        // existing file; the two sizes only feed the log, and getSize is -1 when
                        // the archive does not record it.
                        File file = new File(xmlWorkingPath, zipEntry.getName());
                        long file_size = file.length();
                        long a_file_size = zipEntry.getSize();
                        Log.d(TAG, "@file info : " + a_file_size + "/" + file_size + ":" + zipEntry.getName());

                        FileOutputStream fos = new FileOutputStream(file);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
                        int read = 0;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((read = zipIn.read(b, 0, 8192)) != -1)
                            bos.write(b, 0, read);

                        bos.flush();
                        bos.close();
                    }
                    zipIn.close();

                    // 버전 정보 갱신
                    try {
                        // Reached only after every entry is copied, so the stored version marks a
                        // complete unpack.
                        FileOutputStream os = new FileOutputStream(nuriVerFile);
                        try {
                            os.write(info.versionName.getBytes());
                            os.flush();
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    // The error shows as a toast; the stored version is unchanged, so the next
                    // launch retries.
                    dispError("File I/O ERROR(#1101)");
                } catch (IOException e) {
                    dispError("File I/O ERROR(#1102)");
                }
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void dispError(String message){
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(getApplicationContext(), message, duration);
		toast.show();
	}

	/**
	 * Holds the measured unpack time briefly, but is then set to 1, so GameActivity is posted
	 * after 1 ms.
	 */
	long diff = 0;
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_GAMEACTIVITY:
				Intent gameInfoIntent = new Intent(getApplicationContext(), GameActivity.class);
				gameInfoIntent.putExtra("Debug", m_bDebug);
				gameInfoIntent.putExtra("SchemeParam", m_strScheme);
				// CLEAR_TOP with SINGLE_TOP reuses a GameActivity already on top of the stack, and
				// finish removes this screen, so Back does not return to it.
				gameInfoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(gameInfoIntent);
				finish();
				break;
			case MSG_ASSETINIT:
				diff = System.currentTimeMillis(); //시작 시간
				// Runs on the main thread, so the UI is blocked until the whole archive is copied.
				unpackAsset(getResources(), getPath(), R.raw.archive_zip);
				diff = System.currentTimeMillis()-diff; //끝나는 시간 - 시작시간
				diff = 1;
				handler.sendEmptyMessageDelayed(MSG_GAMEACTIVITY, diff);
				break;
			}
		}
	};
	
	private String getPath(){
		// App-private internal storage, where both the archive contents and Version.Nuri live.
		return getApplicationContext().getFilesDir().getAbsolutePath();
	}
}
