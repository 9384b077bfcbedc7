/*
 * Picks the incentive-video backend from CheckSplSpfJson.getVideoType(), where "S" in either case
 * selects AdStir, and passes AdStir completion results on to native code. doOnResume and doOnPause
 * only log.
 */
package jp.brinobex.Incentive;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import jp.brinobex.Advertising.CheckSplSpfJson;

public class IncentiveManager {
    private static final String TAG = IncentiveManager.class.getSimpleName();

    public static void doOnCreate(Activity activity, FrameLayout mainLayout) {

        // Any other video type leaves AdStir uninitialised, so the AdStir show and canShow calls
        // below need this branch to have run.
        if (CheckSplSpfJson.getVideoType().compareToIgnoreCase("S") == 0 )    //  AdStirVideoを利用
            AdStirVideoHelper.doOnCreate(activity);

    }

    public static void doOnResume(Activity activity){
        Log.v(TAG, "doOnResume()");

        if (CheckSplSpfJson.getVideoType().compareToIgnoreCase("S") == 0 )    //  AdStirVideoを利用

        ;
    }

    public static void doOnPause(Activity activity){
        Log.v(TAG, "doOnPause()");

        if (CheckSplSpfJson.getVideoType().compareToIgnoreCase("S") == 0 )    //  AdStirVideoを利用

        ;
    }

    /**
     * ネイティブメソッド
     * C++へのコールバック
     * 動画広告が完了した
     *
     * @param result true=>動画広告全部を見た。false=>動画広告を途中で終了させた
     */
    private static native void videoAdCompleted(boolean result);

    /**
     * Registers a listener that forwards the result to the native videoAdCompleted, replacing any
     * earlier listener, and then tries to show; a false return means no ad was ready, though the
     * listener stays registered.
     */
    public static boolean showVideoAdStir(){

        AdStirVideoHelper.AdStirVideoHelperListener listener = new AdStirVideoHelper.AdStirVideoHelperListener() {
            @Override
            public void onVideoCompleted(boolean result) {
                videoAdCompleted(result);
            }
        };
        AdStirVideoHelper.setAdStirVideoHelperListener(listener);
        return AdStirVideoHelper.showVideoAd();
    }

    public static boolean isEnableShowVideoAdStir(){
        return AdStirVideoHelper.canShow();
    }

    public static String getIncentiveVideoAdType(){
        return CheckSplSpfJson.getVideoType();
    }
}
