/*
 * Hosts the Unity player as the app's only view, passes lifecycle, memory, configuration and input
 * events on to it, and exposes public string-based methods the game can call for login, purchase,
 * ads, customer service, analytics, APK install and device queries. Most bridge methods post their
 * SDK call through YSSDK.runOnMainThread and return nothing. Their results arrive later in the
 * ISDKListener set up in initYSSDK, which turns each one into JSON and sends it to the GameMain
 * object's NativeCallBack through CallUnityFunction. onCreate must run first: it creates the
 * player, stores the clipboard service and initializes YSSDK before consent gathering, whose
 * callback starts ads. Shared state includes the install referrer, which the SDK fills in and
 * later login results carry, and the APK path saved while the user is asked for install
 * permission.
 */
package com.quatator.winter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.quatator.yssdk.ISDKListener;
import com.quatator.yssdk.YSSDK;
import com.quatator.yssdk.util.SDKLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passing this activity as the second UnityPlayer constructor argument makes it the
 * IUnityPlayerLifecycleEvents receiver, so the player reports unload and quit back through
 * onUnityPlayerUnloaded and onUnityPlayerQuitted.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
	/**
	 * Request code that onActivityResult matches to tell the unknown-sources settings screen apart
	 * from results that only YSSDK handles.
	 */
	protected final static int INSTALL_PERMISS_CODE = 100026;
	private static final int THUMB_SIZE = 150;
	/**
	 * Set in onCreate and static, so copyStr and pasteStr use whichever instance stored it last;
	 * pasteStr returns "" while it is still null.
	 */
	private static ClipboardManager myClipboard;

	/**
	 * Sent as the "code" field of every Error message raised by the APK install paths.
	 */
	static final int ERROR_INSTALL_APK = 1000;

	protected UnityPlayer mUnityPlayer;
	/**
	 * Taken from the application in initUnicornSDK; sdkSetLanguage changes its templateId and
	 * resubmits the same object.
	 */
	private YSFOptions options;

	private boolean bSDKInitSucess = false;
	/**
	 * Keeps the APK path while the user is in the install-permission settings screen, so
	 * onActivityResult can retry with the same file.
	 */
	private String mAPKFullPath = "";
	/**
	 * Filled in asynchronously by onInstallReferrer; a login result that arrives first carries ""
	 * here.
	 */
	private String installReferrer = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The "unity" extra is written back into the intent before the player is built, so an
		// override of updateUnityCommandLineArguments takes effect; the base version returns it
		// unchanged, null included.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);

		mUnityPlayer = new UnityPlayer(this, this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// YSSDK has to be initialized before initCMP, because the consent callback calls
		// YSSDK.initAds.
		initYSSDK();

		initUnicornSDK();

		initCMP();
	}

	private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

	/**
	 * Consent is gathered asynchronously, and the callback still runs when an error is reported;
	 * the error is only logged. The ad decision always comes from canRequestAds(), and the same
	 * flag goes to Unity as "true"/"false" and to initAds.
	 */
	void initCMP() {
		googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
		googleMobileAdsConsentManager.gatherConsent(this, error -> {
			if (error != null) {
				SDKLog.warning(SDKLog.TAG, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
			}

			boolean bCanRequestAds = googleMobileAdsConsentManager.canRequestAds();
			UnityPlayer.UnitySendMessage("GameMain", "StartInitAds", bCanRequestAds ? "true" : "false");

			YSSDK.getInstance().initAds(bCanRequestAds);

			if (bCanRequestAds) {
				SDKLog.info(SDKLog.TAG, String.format("canRequestAds initializeMobileAdsSdk"));
			}

			if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
				// Asks the framework to rebuild the options menu when the consent manager reports
				// that privacy options are required.
				invalidateOptionsMenu();
			}
		});
	}

	void initUnicornSDK() {
		// 读取SDK初始化配置，完成初始化
		WinterApplication application = (WinterApplication) getApplication();
		if (application != null) {
			// If the application is null, options stays null; sdkSetLanguage then fails inside its
			// own catch when it updates options.
			options = application.options();
		}
		Unicorn.initSdk();
	}

	/**
	 * Configures one login type and one pay type, sets the ads platform, then starts the SDK. The
	 * listener tags each callback with an "Action" field before sending it to Unity, except ad
	 * results, which pass through unchanged.
	 */
	void initYSSDK() {
		YSSDK.getInstance().setDebugInfo(false);
		YSSDK.getInstance().initSDKConfig(
				new ArrayList<>(Arrays.asList("LT_QooApp")),
				new ArrayList<>(Arrays.asList("PT_QooApp")));

		YSSDK.getInstance().setAdsPlatform("IronSource");

		YSSDK.getInstance().initSDK(this, new ISDKListener() {

			@Override
			public void onLoginResult(String jsonStr) {
				SDKLog.debug(SDKLog.TAG, "YSSDK onLoginResult" + jsonStr);

				try {
					// The SDK's login JSON is extended rather than replaced. If it cannot be
					// parsed, the error is logged and Unity receives nothing for this login.
					JSONObject aResInfo = new JSONObject(jsonStr);
					aResInfo.put("Action", "Login");
					aResInfo.put("InstallReferrer", installReferrer);
					String LoginInfo = aResInfo.toString();
					CallUnityFunction(LoginInfo);
				} catch (Exception e) {
					SDKLog.error(SDKLog.TAG, "YSSDK onLoginResult ->" + e.toString());
				}
			}

			@Override
			public void onLogout() {
				SDKLog.debug(SDKLog.TAG, "YSSDK onLogout");

				try {
					JSONObject aResInfo = new JSONObject();
					// Logout always reports Code 0; there is no failure variant.
					aResInfo.put("Code", 0);
					aResInfo.put("Action", "Logout");
					String LogoutInfo = aResInfo.toString();
					CallUnityFunction(LogoutInfo);
				} catch (Exception e) {
					SDKLog.error(SDKLog.TAG, "YSSDK onLogout ->" + e.toString());
				}
			}

			@Override
			public void onPayResult(String jsonStr) {
				SDKLog.debug(SDKLog.TAG, "YSSDK onPayResult" + jsonStr);

				try {
					JSONObject aResInfo = new JSONObject(jsonStr);
					aResInfo.putOpt("Action", "Pay");

					CallUnityFunction(aResInfo.toString());
				} catch (Exception e) {
					SDKLog.error(SDKLog.TAG, "YSSDK onPayResult ->" + e.toString());
				}
			}

			@Override
			public void onPayInitResult(String jsonStr) {
				SDKLog.debug(SDKLog.TAG, "YSSDK onPayInitResult" + jsonStr);

				try {
					JSONObject aResInfo = new JSONObject();
					// The price payload must be a JSON array. It is wrapped, for example "[...]"
					// becomes {"Action":"PayInit","Data":[...]}; a non-array string throws and is
					// only logged.
					JSONArray priceArray = new JSONArray(jsonStr);
					aResInfo.putOpt("Action", "PayInit");
					aResInfo.putOpt("Data", priceArray);

					CallUnityFunction(aResInfo.toString());
				} catch (Exception e) {
					SDKLog.error(SDKLog.TAG, "YSSDK onPayInitResult ->" + e.toString());
				}
			}

			@Override
			public void onInstallReferrer(String referrer) {
				// Only stored here; it reaches Unity inside the next login result.
				installReferrer = referrer;
			}

			@Override
			public void onAdsResult(String jsonStr) {
				// Sent as is with no Action field, so Unity sees the ad SDK's own JSON shape.
				CallUnityFunction(jsonStr);
			}
		});
	}

	@Override
	public void onUnityPlayerQuitted() {
	}

	@Override
	public void onUnityPlayerUnloaded() {
		// When Unity unloads, the task is moved to the background instead of finishing the
		// activity.
		moveTaskToBack(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Updating the stored intent makes later getIntent() calls return the newest one, not the
		// launch intent.
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The player is torn down before the framework's own cleanup; YSSDK is notified last.
		mUnityPlayer.destroy();
		super.onDestroy();
		YSSDK.getInstance().onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		YSSDK.getInstance().onPause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		YSSDK.getInstance().onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart/onStop also resume and pause the player, in addition to onResume/onPause, so the
		// player gets a call on both the visibility and the focus transitions.
		mUnityPlayer.resume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUnityPlayer.pause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level is passed on; milder trim levels are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events go straight to the player here. Other key events take normal
		// dispatch and reach the player through onKeyDown/onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// YSSDK sees every activity result before the install-permission check below.
		YSSDK.getInstance().onActivityResult(requestCode, resultCode, intent);

		if (requestCode == INSTALL_PERMISS_CODE) {
			if (resultCode == RESULT_OK) {
				Log.v("InstallApk", "Permission sucess! Reisntall ：" + mAPKFullPath);
				// Retries the whole InstallApk flow with the saved path; permission is checked
				// again on API 26+.
				InstallApk(mAPKFullPath);
			} else {
				String msg = "没有授权安装未知应用，安装APK失败，请手动下载安装! ";
				CommonErrorCallBack(msg, ERROR_INSTALL_APK);
			}
		}
	}

	protected String updateUnityCommandLineArguments(String cmdLine) {
		return cmdLine;
	}

	/**
	 * Like the other bridge methods that follow, it posts the SDK call to the main thread and
	 * returns at once; any result comes back through the listener.
	 */
	public void initIAPInfo(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().initIAPInfo(jsonParam);
			}
		});
	}

	public void sdkFacebookLogin(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().startLogin("LT_Facebook", jsonParam);
			}
		});
	}

	public void sdkGoogleLogin(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().startLogin("LT_Google", jsonParam);
			}
		});
	}

	public void sdkAppLogin(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().startLogin("LT_QooApp", jsonParam);
			}
		});
	}

	public void sdkPurchase(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().startPurchase("PT_QooApp", jsonParam);
			}
		});
	}

	/**
	 * jsonParam is ignored; restore takes no arguments.
	 */
	public void sdkRestorePurchase(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().restorePurchase();
			}
		});
	}

	public void sdkLogout(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().logout(jsonParam);
			}
		});

		// Runs right away on the calling thread, unlike the posted YSSDK logout, so it can finish
		// before that one.
		Unicorn.logout();
	}

	public void CheckRewardVideo(String sParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().checkRewardVideoAds(sParam);
			}
		});
	}

	public void LoadRewardedVideo(String sParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().loadRewardVideoAds(sParam);
			}
		});
	}

	public void SetUserID(String sParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().setUserID(sParam);
			}
		});
	}

	/**
	 * All four keys are required strings; if any is missing, getString throws, and the exception
	 * is swallowed, so no service page opens and nothing is reported.
	 */
	public void sdkHelp(String jsonParam) {
		try {
			JSONObject aJsonObj = new JSONObject(jsonParam);
			String sTitle = aJsonObj.getString("Title");
			String sUri = aJsonObj.getString("Uri");
			String sSopurceTitle = aJsonObj.getString("SourceTitle");
			String sExtInfo = aJsonObj.getString("ExtInfo");

			// 打开客服页面
			Unicorn.openServiceActivity(this, // 上下文
					sTitle, // 聊天窗口的标题
					new ConsultSource(sUri, sSopurceTitle, sExtInfo)); // 咨询的发起来源
		} catch (Exception ex) {
			return;
		}
	}

	public void sdkSetLanguage(String jsonParam) {
		Log.v("winteros", "sdkSetLanguage:" + jsonParam);
		try {
			JSONObject aJsonObj = new JSONObject(jsonParam);
			String sLanguage = aJsonObj.getString("Language");
			String sArea = aJsonObj.getString("Area");
			String sTemplateID = aJsonObj.getString("TemplateID");

			// The language is applied before the template ID is parsed, so a non-numeric
			// TemplateID such as "abc" still leaves the new language set while the options update
			// is skipped.
			Unicorn.setLocalLanguage(sLanguage, sArea);
			options.templateId = Long.parseLong(sTemplateID);
			Unicorn.updateOptions(options);

		} catch (Exception ex) {
			return;
		}
	}

	public void sdkSetUserInfo(String jsonParam) {
		try {
			JSONObject aJsonObj = new JSONObject(jsonParam);
			String sPlayerId = aJsonObj.getString("PlayerId");
			String sExtInfo = aJsonObj.getString("ExtInfo");

			YSFUserInfo userInfo = new YSFUserInfo();
			userInfo.userId = sPlayerId;
			userInfo.data = sExtInfo;
			Unicorn.setUserInfo(userInfo);
		} catch (Exception ex) {
			return;
		}
	}

	public void sdkShareText(String jsonParam) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().shareText(jsonParam);
			}
		});
	}

	/**
	 * Unlike the posted calls, this one runs on the caller's thread and returns the SDK's answer
	 * directly.
	 */
	public String getLocalPrice(String productId) {
		return YSSDK.getInstance().getLocalPrice(productId);
	}

	public void sdkSetCustomUserId(String custom_user_id) {
		AppsFlyerLib.getInstance().setCustomerIdAndLogSession(custom_user_id, getApplicationContext());
	}

	/**
	 * eventValue is a JSON object encoded as a string inside the outer JSON. For example
	 * {"eventKey":"lv","eventValue":"{\"n\":3}"} logs event "lv" with map {n=3}; if the inner text
	 * is not valid JSON, the event is still logged with an empty map.
	 */
	public void sdkAppsFlyerEvent(String jsonParam) {
		try {
			JSONObject aJsonObj = new JSONObject(jsonParam);
			String sKey = aJsonObj.getString("eventKey");
			String sValue = aJsonObj.getString("eventValue");

			Map<String, Object> eventValue = jsonStrParamToMap(sValue);

			AppsFlyerLib.getInstance().logEvent(getApplicationContext(), sKey, eventValue);

		} catch (Exception ex) {
			SDKLog.error(SDKLog.TAG, "YSSDK sdkAppsFlyerEvent -> Exception:" + ex.toString());
		}
	}

	public void sdkAdjustEvent(String jsonParam) {
		try {
			SDKLog.info(SDKLog.TAG, "YSSDK sdkAdjustEvent -> jsonParam:" + jsonParam);
		} catch (Exception ex) {
			SDKLog.error(SDKLog.TAG, "YSSDK sdkAdjustEvent -> Exception:" + ex.toString());
		}
	}

	public void sdkAdjustRevenueEvent(String jsonParam) {
		try {
			SDKLog.info(SDKLog.TAG, "YSSDK sdkAdjustRevenueEvent -> jsonParam:" + jsonParam);
		} catch (Exception ex) {
			SDKLog.error(SDKLog.TAG, "YSSDK sdkAdjustRevenueEvent -> Exception:" + ex.toString());
		}
	}

	// json字符串转Map
	Map<String, Object> jsonStrParamToMap(String sParam) {
		Map<String, Object> map = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(sParam);
			Iterator<String> iterator = jsonObject.keys();
			String key = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				map.put(key, jsonObject.opt(key));
			}
		} catch (Exception e) {
			SDKLog.debug(SDKLog.TAG, "jsonStrParamToMap Exception！：" + e.toString());
		}
		return map;
	}

	/**
	 * Returns 0 when the bytes don't decode to a bitmap and 1 otherwise; the decoded image is only
	 * measured for the log.
	 */
	public int SharePicture(byte[] aPictureData) {
		Bitmap bmp = BitmapFactory.decodeByteArray(aPictureData, 0, aPictureData.length);
		if (bmp == null)
			return 0;

		Log.v("ShowPicture", "with:" + bmp.getWidth() + " height:" + bmp.getHeight());

		return 1;
	}

	/**
	 * Below API 24 a file URI is used directly; API 24 and later go through FileProvider. On API
	 * 26+ a missing install permission opens the settings screen instead, and the retry happens in
	 * onActivityResult. Any exception thrown here becomes an Error message to Unity.
	 */
	public void InstallApk(String sFilePath) {
		try {
			File filePath = new File(sFilePath);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					boolean canInstallPermission = getPackageManager().canRequestPackageInstalls();
					if (!canInstallPermission) {
						Log.v("InstallApk", "canInstallPermission fail! ");
						Uri packageURI = Uri.parse("package:" + getPackageName());

						// 注意这个是8.0新API
						Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
						mAPKFullPath = sFilePath;
						startActivityForResult(intent, INSTALL_PERMISS_CODE);
					} else {
						InstallApkAboveN(filePath);
					}
				} else {
					InstallApkAboveN(filePath);
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
				startActivity(intent);
			}

		} catch (Exception e) {
			String msg = "安装APK失败，请手动下载安装！" + e.toString();
			CommonErrorCallBack(msg, ERROR_INSTALL_APK);
			Log.e("InstallApk", msg);
		}
	}

	private void InstallApkAboveN(File filePath) {
		Log.v("InstallApk", "InstallApkAboveN");
		Uri uri = null;
		try {
			// The authority is the package name plus ".YSFileProvider" and has to match a declared
			// provider. Only NullPointerException is handled here; other exceptions reach
			// InstallApk's catch.
			uri = FileProvider.getUriForFile(this, getPackageName() + ".YSFileProvider", filePath);
		} catch (NullPointerException e) {
			String msg = "安装APK失败，请手动下载安装！" + e.toString();
			CommonErrorCallBack(msg, ERROR_INSTALL_APK);
			Log.e("installPkgAboveN", msg);
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The installer app needs a read grant to open the content URI; file URIs below API 24
		// need none.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * sStore is the package of the store app that must handle the market URI. If it cannot, the
	 * exception is caught and only logged.
	 */
	public void ShowStoreReview(String sStore) {
		try {
			Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			marketIntent.setPackage(sStore);
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(marketIntent);
		} catch (Exception e) {
			Log.e("winter debug ", "ShowStoreReview :" + e.toString());
		}
	}

	public void openGameStore(String Param) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().openGameStore("qooapp", Param);
			}
		});
	}

	public String startLinkStore(String Param) {
		YSSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				YSSDK.getInstance().startLinkStore("qooapp", Param);
			}
		});
		// Always returns "1" immediately, before the posted call has run, so it says nothing about
		// the outcome.
		return "1";
	}

	public String GetFreeDiskSpace(String param) {
		try {
			// Bytes available to the app on the data partition, as a decimal string; "0" on any
			// failure.
			StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
			long availableBytes = statFs.getAvailableBytes();
			return Long.toString(availableBytes);
		} catch (Exception e) {
			Log.e("winter debug ", "GetFreeDiskSpace :" + e.toString());
			return "0";
		}
	}

	public String GetVersionCode(String param) {
		PackageManager packageManager = getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			if (packageInfo != null) {
				// Uses the int versionCode field; the result is "0" when the lookup fails.
				versionCode = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("winter debug ", "GetVersionCode error :" + e.toString());
		}

		return String.valueOf(versionCode);
	}

	/**
	 * This getter and the following ones ignore param and return fixed build constants.
	 */
	public String GetClientID(String param) {
		return "qooapp";
	}

	public String GetVersionType(String param) {
		return "release";
	}

	public String GetRunMode(String param) {
		return "DISTRIBUTION";
	}

	public String GetMedia(String param) {
		return "30000";
	}

	public String GetMainURL(String param) {
		return "https://api.studio.example";
	}

	public String GetQAConfig(String param) {
		return "";
	}

	// 获取apk签名
	public String GetSignature(String param) {
		PackageManager packageManager = getPackageManager();
		String sSignatureHex = "";
		try {
			// Only the first signer is read; toCharsString gives its hex text, and the result is
			// "" when the package lookup fails.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signature = packageInfo.signatures[0];
			sSignatureHex = signature.toCharsString();

		} catch (PackageManager.NameNotFoundException e) {
		}

		return sSignatureHex;
	}

	public void OpenURL(String sURL) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(sURL);
		intent.setData(content_url);
		// No catch here, so a URL no app can handle throws to the caller.
		startActivity(intent);
	}

	public void copyStr(String Param) {
		ClipData myClip = ClipData.newPlainText("text", Param);
		myClipboard.setPrimaryClip(myClip);
	}

	public String pasteStr() {
		String pasteData = "";
		if (myClipboard == null) {
			return pasteData;
		}

		ClipData clipData = myClipboard.getPrimaryClip();
		if (clipData == null) {
			return pasteData;
		}

		// Only the first clip item is read; each missing piece (service, clip, item, text) yields
		// "".
		ClipData.Item item = clipData.getItemAt(0);
		if (item == null) {
			return pasteData;
		}

		// 非文本内容（如URI、Intent）时getText()为null
		CharSequence text = item.getText();
		if (text == null) {
			return pasteData;
		}

		pasteData = text.toString();
		return pasteData;
	}

	/**
	 * Returns "" when there is no available network or the type is neither Wi-Fi nor mobile.
	 * Mobile subtypes map to 2G/3G/4G/5G, for example LTE gives "4G". An unlisted subtype counts
	 * as 3G when its name is TD-SCDMA, WCDMA or CDMA2000, and otherwise its raw subtype name is
	 * returned.
	 */
	public String GetNetworkState(String param) {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork == null || !activeNetwork.isAvailable())
			return "";

		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}

		if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
			String sSubTypeName = activeNetwork.getSubtypeName();
			switch (activeNetwork.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "2G";

			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "3G";

			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";

			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";

			default:
				if (sSubTypeName.equalsIgnoreCase("TD-SCDMA") || sSubTypeName.equalsIgnoreCase("WCDMA") || sSubTypeName.equalsIgnoreCase("CDMA2000")) {
					return "3G";
				} else {
					return sSubTypeName;
				}
			}
		}

		return "";
	}

	/**
	 * Uses lowercase keys, unlike the listener's "Action". For example it sends
	 * {"action":"Error","msg":"...","code":1000}. A JSON failure is only logged, and then nothing
	 * reaches Unity.
	 */
	private static void CommonErrorCallBack(String msg, int code) {
		try {
			JSONObject aResInfo = new JSONObject();
			aResInfo.putOpt("action", "Error");
			aResInfo.putOpt("msg", msg);
			aResInfo.putOpt("code", code);
			String RespString = aResInfo.toString();
			CallUnityFunction(RespString);
		} catch (JSONException ex) {
			Log.e("winter debug ", "LetTingStartPlugin :" + ex.toString());
		}
	}

	/**
	 * Every native-to-Unity message goes through this single GameMain.NativeCallBack entry; Unity
	 * tells messages apart by their action field.
	 */
	private static void CallUnityFunction(String RespString) {
		UnityPlayer.UnitySendMessage("GameMain", "NativeCallBack", RespString);
		Log.v("winter debug ", "CallUnityFunction :" + RespString);
	}
}
