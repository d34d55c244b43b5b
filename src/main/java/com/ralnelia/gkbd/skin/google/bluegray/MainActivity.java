/*
 * Shows one modal alert over a dimmed blank screen that tells the user which keyboard setup step
 * comes next, sends them there, and then closes itself. onCreate sorts the device state into
 * mPopupType once, using three checks: whether the keyboard package has a receiver for the
 * skin-pack detect broadcast, whether the keyboard is among the enabled input methods, and whether
 * it is the default input method. The OK button reads the same mPopupType to choose between the
 * market page, the keyboard's installer and its skin settings. MessageHandler finishes the
 * activity after a delay, and onStop schedules that as well.
 */
package com.ralnelia.gkbd.skin.google.bluegray;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.List;

public class MainActivity extends Activity {
	
	private static final String KEYBOARD_PACKAGE_NAME 		= "com.ralnelia.globalkeyboard";
	private static final String KEYBOARD_INSTALL_CLASS_NAME = "com.ralnelia.globalkeyboard.TSKeyboardInstallerMain";
	private static final String KEYBOARD_SKIN_SET_CLASS_NAME = "com.ralnelia.globalkeyboard.TSSkinSettingActivity";
	
	private static final String EXTRA_REDIRECT = "redirect";
	
    private static final int POPUP_TYPE_NOT_INSTALLED = 0;
    private static final int POPUP_TYPE_NOT_RUNNING = 1;
    private static final int POPUP_TYPE_RUNNING = 2;
    
    private MessageHandler mHandler;
    /**
     * Set once in onCreate and read again by doHandleDismissAlert when OK is tapped, so the
     * message and the action always agree.
     */
    private int mPopupType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mHandler = new MessageHandler(this);
		
        FrameLayout blankLayout = new FrameLayout(this);
        // This is an ARGB colour, a partly transparent black, so the screen behind shows through
        // dimmed around the dialog.
        blankLayout.setBackgroundColor(0xa0000000);
        setContentView(blankLayout);
        
        if (!isKeyboardInstalled()) {
			mPopupType = POPUP_TYPE_NOT_INSTALLED;
		} else {
			// Both checks must pass. A keyboard that is enabled but not default, or default but
			// not enabled, falls to NOT_RUNNING and is sent to the installer.
			if (isKeyboardActivated() && isKeyboardRunning()) {
				mPopupType = POPUP_TYPE_RUNNING;
			} else {
				mPopupType = POPUP_TYPE_NOT_RUNNING;
			}
		}
        
        int nAlertStringID;
        switch (mPopupType) {
        case POPUP_TYPE_NOT_INSTALLED:
			nAlertStringID = R.string.install_should_install_kbd;
        	break;
        case POPUP_TYPE_NOT_RUNNING:
        	nAlertStringID = R.string.install_should_default_set;
        	break;
        case POPUP_TYPE_RUNNING:
        	nAlertStringID = R.string.install_should_skin_set;
        	break;
        default:
        	nAlertStringID = R.string.install_completed;
        	break;
        }
        
        if(nAlertStringID == 0) {
        	mHandler.finishDelay();
        } else {
        	// With setCancelable(false) the back key does not close the dialog, so the user leaves
        	// either through OK or by leaving the activity, which triggers onStop.
        	new AlertDialog.Builder(this)
        	.setIcon(R.drawable.ic_launcher)
        	.setTitle(R.string.app_name)
        	.setMessage(getAlertBody(nAlertStringID))
        	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			doHandleDismissAlert();
        		}
        	})
        	.setCancelable(false)
        	.show();
        }
	}
	
	@Override
	protected void onStop() {
		// Whenever the activity stops being visible, including after it starts another app's
		// activity, a finish is queued 10 ms later. The activity is then closed rather than left
		// behind the screen it opened.
		mHandler.finishDelay();
		super.onStop();
	}
	
	/**
	 * Routes on mPopupType: not installed goes to the market page, installed but not both enabled
	 * and default goes to the installer, and any other value goes to skin settings.
	 */
	protected void doHandleDismissAlert() {
		switch (mPopupType) {
        case POPUP_TYPE_NOT_INSTALLED:
		    goMarket();
		    break;
        case POPUP_TYPE_NOT_RUNNING:
        	launchKeyboardInstaller();
        	break;
        default:
        	launchSkinSetting();
        	break;
        }
	}
	
	protected void goMarket() {
		Intent goMarket = new Intent(Intent.ACTION_VIEW);
		Uri marketUri = Uri.parse("market://details?id=" + KEYBOARD_PACKAGE_NAME);
		// NEW_TASK puts the market page in its own task, apart from this activity, which is about
		// to finish.
		goMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		goMarket.setData(marketUri);
		// The finish is queued before the start. Once the market covers this screen, onStop queues
		// a 10 ms finish as well, and whichever message fires first closes the activity.
		mHandler.finishDelay(2000);
		startActivity(goMarket);
	}
	
	protected void launchKeyboardInstaller() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// An explicit package and class name target the installer directly, so no other app can
		// resolve this intent.
		intent.setClassName(KEYBOARD_PACKAGE_NAME, KEYBOARD_INSTALL_CLASS_NAME);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(intent);
	}

	protected void launchSkinSetting() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The target component is the same as in launchKeyboardInstaller; only the "redirect"
		// extra naming the skin settings class differs.
		intent.putExtra(EXTRA_REDIRECT, KEYBOARD_SKIN_SET_CLASS_NAME);
		intent.setClassName(KEYBOARD_PACKAGE_NAME, KEYBOARD_INSTALL_CLASS_NAME);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(intent);
	}
	
	/**
	 * The keyboard counts as installed when some receiver for the skin-pack detect action belongs
	 * to its package, compared ignoring case. A null or empty result gives false.
	 */
	public boolean isKeyboardInstalled() {
		boolean bInstalled = false;

		Intent requestIntent = new Intent(TSSkinPackReceiver.TS_SKIN_PACK_DETECT);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resolved = pm.queryBroadcastReceivers(requestIntent,
				PackageManager.GET_RECEIVERS);

		if (resolved != null) {
			for (ResolveInfo rInfo : resolved) {
				if (KEYBOARD_PACKAGE_NAME.equalsIgnoreCase(rInfo.activityInfo.applicationInfo.packageName)) {
					bInstalled = true;
					break;
				}
			}
		}

		return bInstalled;
	}
	
	/**
	 * Splits the enabled-IME setting on ':' (for example "a/.X:b/.Y") and looks for an entry in
	 * the keyboard package. A missing setting makes split throw, which returns false. A match
	 * counts only if InputMethodManager also lists the package; otherwise the loop stops with
	 * false.
	 */
	public boolean isKeyboardActivated() {
        boolean ret = false;

        String[] imids;
        try {
            final String set = Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
            imids = set.split(":");
        } catch (Exception e) {
            return ret;
        }
        for (String id : imids) {
            // a malformed entry is skipped
            try {
                // Returns null for an entry without '/', so the next line throws and the catch
                // below moves on.
                ComponentName cn = ComponentName.unflattenFromString(id);

                if (cn.getPackageName().equalsIgnoreCase(KEYBOARD_PACKAGE_NAME)) {
                    InputMethodInfo info = getInputMethodInfo(this, KEYBOARD_PACKAGE_NAME);

                    if (info == null) {
                        break;
                    }

                    ret = true;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }
	
	/**
	 * Walks InputMethodManager's enabled list and returns the first entry whose package matches,
	 * ignoring case. A null list, no match, or any exception (which is printed) gives null.
	 */
	private static InputMethodInfo getInputMethodInfo(final Context context, final String szPackageName) {
        try {
            final Context appContext = context.getApplicationContext();
            InputMethodManager imeManager = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            int nCnt;
            List<InputMethodInfo> imList = imeManager.getEnabledInputMethodList();
            if (null != imList) {
                nCnt = imList.size();
            } else {
                return null;
            }

            InputMethodInfo imeInfo;
            for (int i = 0; i < nCnt; i++) {
                imeInfo = imList.get(i);

                if (imeInfo.getPackageName().equalsIgnoreCase(szPackageName)) {
                    return imeInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
	
	/**
	 * Parses the default-IME setting as a flattened "package/class" name and compares its package
	 * ignoring case. A null or unparseable value throws inside the try and leaves false.
	 */
	public boolean isKeyboardRunning() {
        boolean ret = false;

        try {
            final String id = Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            ComponentName defaultImeName = ComponentName.unflattenFromString(id);

            ret = defaultImeName.getPackageName().equalsIgnoreCase(KEYBOARD_PACKAGE_NAME);
        } catch (Exception e) {
        }
        return ret;
    }
	
	/**
	 * Handler() binds to the creating thread's looper, here the main thread, since onCreate builds
	 * it. The activity is held in a field of this static class.
	 */
	static class MessageHandler extends Handler {
		
		private static final int MSG_FINISH = 0;
		
		private MainActivity mActivity;
		
		public MessageHandler(MainActivity activity) {
			mActivity = activity;
		}
		
		/**
		 * Short default delay, used by onStop.
		 */
		public void finishDelay() {
			finishDelay(10);
		}
		
		public void finishDelay(final long _delay) {
			// Each call queues its own MSG_FINISH, so repeated calls can leave several pending
			// finishes.
			sendEmptyMessageDelayed(MSG_FINISH, _delay);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_FINISH:
				mActivity.finish();
				break;
			}
			
			super.handleMessage(msg);
		}
	}
	
	private String getAlertBody(int nResid) {
        return getAlertBody(getString(nResid));
    }

    private String getAlertBody(String body) {
        String productName = getString(R.string.app_name);

        String key_product_name = "$PRODUCT_NAME$";
        int key_product_name_len = key_product_name.length();
        int idx;

        // Replaces each "$PRODUCT_NAME$" (14 chars) with app_name, first match first. For "Get
        // $PRODUCT_NAME$ now", idx is 4, so the result is "Get " + name + body from index 18, "
        // now".
        while ((idx = body.indexOf(key_product_name)) >= 0) {
            body = body.substring(0, idx) + productName + body.substring(idx + key_product_name_len);
        }

        return body;
    }
}
