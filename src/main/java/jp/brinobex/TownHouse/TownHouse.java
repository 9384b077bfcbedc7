/*
 * Runs a native game engine inside an Android activity: lifecycle callbacks are forwarded to the
 * advertising, incentive and game-services managers, and static helpers act on behalf of the
 * engine through one stored activity reference. onCreate must run before any static helper,
 * because it sets that reference and adds a splash view that the first scene entry later removes.
 * A storage-permission request made here gets its answer back through onRequestPermissionsResult,
 * which passes it to a native callback. Local notifications are alarms whose PendingIntents are
 * keyed by an integer tag, so scheduling, replacing and cancelling all meet on the same tag.
 */
package jp.brinobex.TownHouse;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.brinobex.Advertising.AdvertisingManager;
import jp.brinobex.Advertising.Providers.FlurryHelper;
import jp.brinobex.Advertising.Providers.HeyzapHepler;
import jp.brinobex.Advertising.SceneManager;
import jp.brinobex.Advertising.SplashAdManager;
import jp.brinobex.GameUtils.Rewards.HintHelper;
import jp.brinobex.GameUtils.Rewards.TwitterRewardHelper;
import jp.brinobex.Incentive.IncentiveManager;
import jp.brinobex.Purchase.PurchaseActivity;
import jp.brinobex.Social.GooglePlayServices.GooglePlayServicesManager;
import jp.brinobex.Social.RateApp;
import jp.brinobex.Social.ShareUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * mFrameLayout comes from the PurchaseActivity base class and is only usable after super.onCreate
 * has run.
 */
public class TownHouse extends PurchaseActivity {
	private static final String TAG = "TownHouse";
	/**
	 * Set in onCreate and read by every static helper, so none of them may be called before the
	 * activity has been created.
	 */
	static private FragmentActivity activity;
	/**
	 * Both splash fields are non-null only from onCreate until the first UI task posted by
	 * onSceneEnter runs.
	 */
	private static View splashart = null;
	private static FrameLayout layoutReference = null;
    /**
     * Holds only the most recent progress dialog; a second showIndicator replaces it, so
     * hideIndicator dismisses just the newest one.
     */
    private static ProgressDialog pd = null;

    /** パーミッション確認リクエストレスポンス */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 999;

	/**
	 * The engine gets true only when the code is the storage request and the first grant is
	 * GRANTED; a cancelled request (empty array) or any other request code reports false.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// パーミッションリクエストレスポンス
		boolean result = false;
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					result = true;
				}
				break;

			default:
				break;
		}
		Log.d(TAG, "onRequestPermissionsResult：" + result);
		requestPermissionsResultExternalStorage(result);
	}

	/** ストレージのパーミッション確認 */
	public static boolean permissionCheckExternalStorage() {
		boolean result = false;
		// Reports the current grant state only and never shows a prompt.
		int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED){
			result = true;
		}

		Log.d(TAG, "permissionCheckExternalStorage:" + result);
		return result;
	}

	/**
	 * Returns true only when a system prompt was launched, in which case the answer arrives later
	 * through onRequestPermissionsResult; false means it is already granted and no callback will
	 * follow.
	 */
	public static boolean requestPermissionExternalStorage() {
		boolean result = false;
		Log.d(TAG, "requestPermissionExternalStorage: ... ");
		if (permissionCheckExternalStorage()) {
			Log.d(TAG, "requestPermissionExternalStorage:許可 済");
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			Log.d(TAG, "requestPermissionExternalStorage:問い合わせ");
			result = true;
		}
		return result;
	}

	/**
	 * Implemented in the engine's native library; continueToGame's int result is not interpreted
	 * here.
	 */
	static public native float windowSizeX();
	static public native float windowSizeY();
	static public native int continueToGame(boolean isOK);
	private static native void requestPermissionsResultExternalStorage(boolean isOK);

    @Override  
     protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is built: Material
        // for API 21 and up, Holo for API 18 to 20, and the plain light theme below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }

         super.onCreate(savedInstanceState);
         //FrameLayout
		 layoutReference = mFrameLayout;
		 // Inflated with no parent and added last, so it sits over the engine's views until
		 // onSceneEnter removes it.
		 splashart = getLayoutInflater().inflate(R.layout.splash, null);
		 layoutReference.addView(splashart);

          activity = this;
          AdvertisingManager.doOnCreate(activity, mFrameLayout);

          IncentiveManager.doOnCreate(activity, mFrameLayout);
          GooglePlayServicesManager.doOnCreate(activity);

          // オーディオ出力をメインボリュームに固定
          this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

         // Offline launches neither count nor show an ad. The first online launch raises
         // LaunchCount from 0 to 1 and shows nothing, and each later online launch sees 1 and
         // shows the house interstitial. The counter never goes past 1.
         if(isOnline()) {
            Log.d("myTag", "online");
            SharedPreferences prefs = activity.getSharedPreferences(
                    "NewsPopUp", Context.MODE_PRIVATE);
            int launchCount = prefs.getInt("LaunchCount", 0);
            
            if(launchCount < 1) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("LaunchCount", launchCount + 1);
                    editor.commit();
                }
            } else {
                HeyzapHepler.showInterstitialHouseAd(activity);
             }
         }

     }
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
		AdvertisingManager.doOnWindowFocusChanged(activity, hasFocus);
	}

	@Override  
	 protected void onStart() {
	     super.onStart();
		AdvertisingManager.doOnStart(activity);
		GooglePlayServicesManager.doOnStart(activity);
	}

	@Override  
	 protected void onResume() {  
	     super.onResume();
		AdvertisingManager.doOnResume(activity);
		IncentiveManager.doOnResume(activity);
	}  
	
	@Override  
	 protected void onPause() {
          // 広告用
		AdvertisingManager.doOnPause(activity);
		IncentiveManager.doOnPause(activity);

		super.onPause();
	}

	@Override  
	 protected void onStop() {
        // 広告用
		AdvertisingManager.doOnStop(activity);
		GooglePlayServicesManager.doOnStop(activity);
	    super.onStop();
	}  
	 
	@Override  
	protected void onDestroy() {  
          // 広告用
		AdvertisingManager.doOnDestroy(activity);
		GooglePlayServicesManager.doOnDestroy(activity);
	    super.onDestroy();

	    // Runs last, after the managers and the base class have finished their teardown.
	    Cocos2dxHelper.terminateProcess();
	}

	@Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Replacing the stored intent makes later getIntent calls see this newest intent rather
	    // than the one that launched the activity.
	    setIntent(intent);
	}
	@Override
	public void onBackPressed() {
	   // super is not called, so back never closes the activity by itself; what happens is left to
	   // the advertising manager.
	   AdvertisingManager.doOnBackPressed(activity);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each helper receives every result, so each must pick out its own request codes.
		GooglePlayServicesManager.doOnActivityResult(requestCode, resultCode, data);
      HintHelper.onActivityResult(requestCode, resultCode, data);
      TwitterRewardHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the text between the first 「 and the next 」, e.g. "新作「Foo」" gives "Foo"; the
	 * argument must contain 「, or indexing [1] throws.
	 */
	private String getAppName(String arg){
		String[] appTitle = arg.split("「");
		appTitle = appTitle[1].split("」");
		return appTitle[0];
	}
	private boolean checkInstalled(String judageString) {
		PackageManager pm = getPackageManager();
		boolean isExsit = false;
		//インストールされているアプリケーションの一覧を取得
		List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
		// Linear scan over all installed apps; the break keeps isExsit true once a match is found,
		// and a null judageString never matches.
		for (ApplicationInfo ai : installedApplications) {
			//パッケージ名がnullでないかつ一致したらtrue
			isExsit = judageString != null && judageString.equals(ai.packageName);
			if (isExsit) break;
		}

		return isExsit;
	}

	/**
	 * Uses the stored activity, so it works from static callers.
	 */
	public static boolean getIsConnected() {
		return TownHouse.isOnline(activity);
	}

	public boolean isOnline() {
        return isOnline(this);
	}
	@SuppressWarnings("deprecation")
	public static boolean isOnline(FragmentActivity activity) {
        boolean isConnect = false;
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo  ni = cm.getActiveNetworkInfo();
        if(ni != null) {
        	int networkType = ni.getType();
        	if (networkType == ConnectivityManager.TYPE_MOBILE
        			|| networkType == ConnectivityManager.TYPE_WIFI) {
        		isConnect = true;
                Log.d("myTag", "NetworkInfo:" + ni.getTypeName());
            }
        }
        return isConnect;
	}
	
	private void createRecomDialog(String title, final String url) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		// Only the exact ja_JP locale gets the Japanese labels; ja with another country, and every
		// other locale, gets the English ones.
		if(Locale.getDefault().equals(Locale.JAPAN)) {
			adb.setTitle("お知らせ");
			adb.setMessage(title);
			adb.setPositiveButton("はい", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Yes logs the title's bracketed app name (see getAppName), then opens url in
					// whatever app handles ACTION_VIEW.
					FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));
					Uri uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			});
			adb.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		} else	{
			adb.setTitle("Hot News!");
			adb.setMessage(title);
			adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));
					Uri uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
			});
			adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		}
	    AlertDialog ad = adb.create();
	    ad.show();
	}

	public static void vibrate() {
	}

	/**
	 * Forwards the engine's window size with the stored activity.
	 */
	public static void setWindowSize(float width, float height) {

        SceneManager.setWindowSize(activity, width, height);
	}
	public static void onSceneEnter(final int scene) {
		// スプラッシュ画像を取り除く
		if(layoutReference != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clearing both fields lets the splash view be collected and makes later scene
					// changes skip this step; a task posted before an earlier one ran finds them cleared.
					if(layoutReference == null) return;
					layoutReference.removeView(splashart);
					splashart = null;
					layoutReference = null;
				}
			});
		}
        // 広告出力
        SceneManager.setScene(activity, scene);
    }

	// Web用
	public static void launchWebView(String url) {
		ShareUtils.launchUrl(activity, url);
	}

	// Twitter用
	public static void launchTwitterWithMessage(String message) {
		ShareUtils.launchTwitterWithMessage(activity, message);
	}
	public static void launchTwitterWithImage(String message, String filePath) {
		ShareUtils.launchTwitterWithImage(activity, message, filePath);
	}

	// Flurry用
	public static void reportFlurryWithGameCount(int count) {
		FlurryHelper.reportFlurryWithGameCount(count);
	}

	public static void reportFlurryWithEvent(String eventName) {
		FlurryHelper.reportFlurryWithEvent(eventName);
	}

	// GooglePlayServices用
	public static void rankingShowLeaderBoard(int stageNo) {
		GooglePlayServicesManager.showWorldLeaderboard(activity);
	}
	public static void rankingReportScore(long score, int stageNo) {
		GooglePlayServicesManager.pushAcomplishements(activity, score, stageNo);
	}

	// AD用広告
	public static void showOptionalAdRank() {
		SplashAdManager.SplashAdListener listener = new SplashAdManager.SplashAdListener() {
			@Override
			public void onClose() {
				Log.d(TAG, "showOptionalAdRank ... onClose");
				SceneManager.setNativeBannerVisible(activity);
			}
		};
		SplashAdManager.showOptionalAdRank(activity, listener);
	}
	public static void showOptionalAd(int sccene) {
		SplashAdManager.SplashAdListener listener = new SplashAdManager.SplashAdListener() {
			@Override
			public void onClose() {
				Log.d(TAG, "showOptionalAd ... onClose");
				SceneManager.setNativeBannerVisible(activity);
			}
		};
		SplashAdManager.showOptionalAd(activity, sccene, listener);
	}

	public static void showIMobileOptionalAd() {
		SplashAdManager.SplashAdListener listener = new SplashAdManager.SplashAdListener() {
			@Override
			public void onClose() {
				Log.d(TAG, "showIMobileOptionalAd ... onClose");
				SceneManager.setNativeBannerVisible(activity);
			}
		};
		SplashAdManager.showIMobileOptionalAd(activity, listener);
	}

	public static void showReviewPopup() {
		RateApp.showRateDialog(activity); 
	}
	public static void showReview() {
		RateApp.rate(activity);
	}

	// プログレスダイアログ
	public static void showIndicator() {
		// プログレスダイアログ
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd = new ProgressDialog(activity);
				pd.setMessage("処理中...");
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.show();
			}
		});
	}
	public static void hideIndicator() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a hide that comes before any show, or before the posted
                // show has run.
                if(pd != null) pd.dismiss();
            }
        });
	}

  // アプリからのヒント画像
  public static void showHintAlert(String type, int alertNo) {
    HintHelper.showHintAlert(activity, type, alertNo);

  }

    // Oauth による自動リワード
    public static void oauthLaunchTwitterWithMessage(String message) {
        TwitterRewardHelper.launchTwitter(activity, message);
    }
    public static void oauthLaunchTwitterWithImage(String message, String filePath) {
       TwitterRewardHelper.launchTwitter(activity, message, filePath);
    }

    // ローカルノーティフィケーション
    public static void showLocalNotification(String message, int afteSec, int tag) {

        Log.v(TAG, "showLocalNotification");
        PendingIntent pendingIntent = getPendingIntent(message, tag);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //秒指定
        calendar.add(Calendar.SECOND, afteSec);

        AlarmManager am = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
    /**
     * Both timings are one week: 604800 seconds for the first fire, and 1000*60*60*24*7 =
     * 604,800,000 ms as the repeat interval, which still fits in an int. setRepeating with the
     * same PendingIntent replaces the one-shot set, leaving a weekly alarm whose first run is a
     * week from now.
     */
    public static void pushLoop7(String message, int tag) {
        PendingIntent pendingIntent = getPendingIntent(message, tag);
        Log.v(TAG, "pushLoop7 --- " + pendingIntent);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //秒指定
        calendar.add(Calendar.SECOND, 604800);

        AlarmManager am = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        //repeat
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        1000 * 60 * 60 * 24 * 7,
                        pendingIntent);

    }

    /**
     * The null message does not matter, because PendingIntent matching ignores extras, so this
     * matches whatever alarm was scheduled under the same tag.
     */
    public static void cancelLocalNotification(int tag) {
        Log.v(TAG, "cancelLocalNotification");

        PendingIntent pendingIntent = getPendingIntent(null, tag);

        AlarmManager am = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
        am.cancel(pendingIntent);
    }


    private static PendingIntent getPendingIntent(String message, int tag) {
        // The explicit receiver component, together with the tag as the request code, is what
        // makes the intents for one tag match each other.
        Intent i = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);
        i.putExtra("notification_id", tag);
        i.putExtra("message", message);
        // The tag is the request code, so each tag holds one pending alarm; FLAG_UPDATE_CURRENT
        // gives an existing PendingIntent for the same tag the new message.
        return PendingIntent.getBroadcast(activity, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
