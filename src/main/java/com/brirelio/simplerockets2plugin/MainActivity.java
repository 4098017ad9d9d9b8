/*
 * Runs the Unity player, starts a Play licensing check when created, and passes data from each
 * incoming intent to Unity's "UrlHandler" object. For a craft file, the first line is read and
 * turned into a simplerockets2 craft URL. A mod file is copied into the app's external Mods folder
 * and its file name is sent. Any other data string is forwarded unchanged. The licensing callback
 * only logs results, except NOT_LICENSED, which opens the licensing URL and closes the activity.
 */
package com.brirelio.simplerockets2plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends UnityPlayerActivity {

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Created in onCreate and released in onDestroy; the callback also uses it to follow the
     * licensing URL.
     */
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private String logTag = "Unity-SimpleRockets2";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), android_id)), BASE64_PUBLIC_KEY);
        // Results come back through the callback instead of a return value, so intent handling
        // goes ahead right away.
        mChecker.checkAccess(mLicenseCheckerCallback);
        HandleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate never got as far as assigning the checker.
        if (mChecker != null) {
            mChecker.onDestroy();
        }
    }

    @Override
    protected void onNewIntent (Intent intent){
        // Intents delivered to an already running activity take the same path as the launching
        // intent.
        HandleIntent(intent);
    }
   
    private void HandleIntent(Intent intent){   
		Log.d(logTag, "Intent Received. Action: " + intent.getAction() + ", Scheme: " + intent.getScheme() + ", Type: " + intent.getType() + ", Data: " + intent.getDataString());
		String url = null;
		String dataString = intent.getDataString();
		if(dataString != null) {
			// Lower-casing makes the extension test case-insensitive, so "Ship.SR2-CRAFT" matches
			// too.
			if(dataString.toLowerCase().endsWith(".sr2-craft")) {
				InputStream inputStream = null;
				BufferedReader reader = null;
				try {
					inputStream = OpenFileStream(intent);
					if(inputStream != null) {
						try {
							reader = new BufferedReader(new InputStreamReader(inputStream));
							dataString = "simplerockets2://craft/" + reader.readLine();
						}
						finally {
							if(reader != null)
								reader.close();
							if(inputStream != null)
								inputStream.close();
						}
					} else {
						Log.d(logTag, "Could not open input stream associated with content: " + intent.getData());
						// A null here reaches Unity as an empty string.
						dataString = null;
					}
				}
				catch(MalformedURLException e) {
					Log.d(logTag, "MalformedURLException: " + e.toString());
				}
				catch(IOException e) {
					Log.d(logTag, "IOException: " + e.toString());
					dataString = null;
				}
				url = dataString;
			}
			else if(dataString.toLowerCase().endsWith(".sr2-mod-android")) {
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				String destinationFilePath = null;
				try {
					// Keeps the text after the last slash and drops "%20", so
					// ".../My%20Mod.sr2-mod-android" becomes "MyMod.sr2-mod-android".
					String fileName = dataString.substring(dataString.lastIndexOf('/') + 1).replace("%20", "");
					String modsDirectory = UnityPlayer.currentActivity.getExternalFilesDir(null).getPath() + "/Mods";
					destinationFilePath = modsDirectory + "/" + fileName;
					Log.d(logTag, "SimpleRockets 2 mod opened, attempting to copy '" + dataString + "' to '" + destinationFilePath + "'.");
					inputStream = OpenFileStream(intent);
					if(inputStream != null) {
						// Any existing mod file with the same name is overwritten.
						outputStream = new FileOutputStream(destinationFilePath);
						byte[] buffer = new byte[8096];
						int bytesRead;
						int bytesCopied = 0;
						// The loop stops once read returns -1 at end of stream.
						while ((bytesRead = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, bytesRead);
							bytesCopied += bytesRead;
						}
						Log.d(logTag, "SimpleRockets 2 mod copy complete: " + bytesCopied + " bytes written.");
						// Unity receives the bare file name, not a URL.
						url = fileName;
					} else {
						Log.d(logTag, "Could not open input stream associated with content: " + intent.getData());
					}
				} catch(MalformedURLException e) {
					Log.d(logTag, "MalformedURLException: " + e.toString());
				} catch(IOException e) {
					Log.d(logTag, "IOException: " + e.toString());
					// Removes a partially written copy, but only if the output file was opened.
					if(outputStream != null)
						new File(destinationFilePath).delete();
				} finally {
					// Each stream is closed in its own try, so a failure closing one still lets
					// the other close.
					if(inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.d(logTag, "IOException: " + e.toString());
						}
					}
					if(outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							Log.d(logTag, "IOException: " + e.toString());
						}
					}
				}
			}
			else {
				url = dataString;
			}
			Log.d(logTag, "Found Intent: " + intent.getAction() + " , " + intent.getDataString());
			// A null url is sent as an empty string, so Unity always gets a message for non-null
			// intent data.
			UnityPlayer.UnitySendMessage("UrlHandler", "HandleUrl", (url != null ? url : ""));
		} else {
			Log.d(logTag, "Intent data was not valid: " + dataString);
		}
	}

    /**
     * Returns null for schemes other than file and content; the caller must check for null and
     * close the stream.
     */
    private InputStream OpenFileStream(Intent intent) throws IOException {
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        InputStream inputStream = null;
        if("file".equalsIgnoreCase(scheme)) {
            URL url = new URL(intent.getDataString());
            inputStream = url.openStream();
        } else if("content".equalsIgnoreCase(scheme)) {
            inputStream = getContentResolver().openInputStream(uri);
        }
        return inputStream;
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        public void allow(int policyReason) {
            if (policyReason == Policy.LICENSED) {
                Log.d(logTag, "LicenseChecker: LICENSED");
            }
            else {
                Log.d(logTag, "LicenseChecker: allow " + policyReason);
            }
        }

        /**
         * NOT_LICENSED sends the user to the licensing URL and ends the activity; other reasons
         * are only logged, so the app keeps running.
         */
        public void dontAllow(int policyReason) {
            if (policyReason == Policy.NOT_LICENSED) {
                Log.d(logTag, "LicenseChecker: NOT_LICENSED");
                mChecker.followLastLicensingUrl(MainActivity.this);
                MainActivity.this.finish();
            }
            else {
                Log.d(logTag, "LicenseChecker: dontAllow " + policyReason);
            }
        }

        @Override
        public void applicationError(int errorCode) {
			// Checker errors are only logged and do not stop the app.
			Log.e(logTag, "An error occurred with the license checker: " + errorCode);
        }
    }
}
