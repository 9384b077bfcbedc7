/*
 * Wraps the AdStir rewarded-video SDK in static state so that code elsewhere can load and show one
 * video spot and hear its outcome. doOnCreate must run first: it initialises the SDK, creates the
 * single reward object for spot 1 and attaches the shared listener, and showVideoAd and canShow
 * dereference that object. The listener folds the SDK's overlapping reward, cancel and close
 * events into one onVideoCompleted call per playback, using the isRewarded and isNotify flags. It
 * reloads the ad after a close or a load failure.
 */
package jp.brinobex.Incentive;

import android.app.Activity;
import android.util.Log;

import com.ad_stir.videoreward.AdstirVideoReward;
import com.ad_stir.videoreward.AdstirVideoRewardListener;

import java.util.EventListener;

import jp.brinobex.TownHouse.R;

public class AdStirVideoHelper {

    private static final String TAG = AdStirVideoHelper.class.getSimpleName();

    private static AdstirVideoReward adstirVideoReward;

    /**
     * リワードされたフラグ<br>
     * 事象が重複するため、こちらで管理する
     */
    private static boolean isRewarded = false;

    /**
     * 通知実行フラグ<br>
     * 事象が重複するため、こちらで管理する
     */
    private static boolean isNotify = false;

    public interface AdStirVideoHelperListener extends EventListener {
        void onVideoCompleted(boolean isRewarded);
    }
    /**
     * The single receiver of completion results; setting a new one replaces it, and null means
     * results are dropped.
     */
    private static AdStirVideoHelperListener _localListener = null;

    public static void setAdStirVideoHelperListener(AdStirVideoHelperListener listener){
        _localListener = listener;
    }

    public static AdStirVideoHelperListener getAdStirVideoHelperListener(){
        return _localListener;
    }

    public static void doOnCreate(Activity activity) {
        //動画広告有効時
        final String mediaID = activity.getResources().getString(R.string.AdStirVideo_MediaCode);
        AdstirVideoReward.setMediaUserID("xxx@xxx.xx"); //ユーザIDを設定
        // Spot number 1 is passed both to init and to the reward object created below.
        int[] spotIds = {1}; //ここの数字を空きspot-noにする
        AdstirVideoReward.init(activity, mediaID, spotIds); //これはスポットの指定が可能だと表示させたい時に使用してください。
        adstirVideoReward = new AdstirVideoReward(activity, mediaID, 1);
        adstirVideoReward.setAdstirVideoRewardListener(listener);
        adstirVideoReward.load();
    }

    public static boolean showVideoAd(){
        boolean result = false;
        Log.v(TAG, "showVideoAd(canshow : " + adstirVideoReward.canShow() + ")");
        // Clearing isRewarded first keeps an earlier playback's reward from carrying into this
        // one; returns false without showing when no ad is ready.
        AdStirVideoHelper.isRewarded = false;
        if ( adstirVideoReward.canShow()) {
            adstirVideoReward.showRewardVideo();
            result = true;
        }
        return result;
    }

    public static boolean canShow(){
        return adstirVideoReward.canShow();
    }

    /**
     * AdstirVideoRewardListener
     *
     */
    private static AdstirVideoRewardListener listener = new AdstirVideoRewardListener() {

        @Override
        public void onLoad(int spot_no) {
            Log.v(TAG, "読み込み完了");
        }

        @Override
        public void onFailed(int spot_no) {
            Log.v(TAG, "読み込み失敗");
            // Retries loading immediately so that a later canShow can succeed.
            adstirVideoReward.load();
        }

        @Override
        public void onStart(int spot_no) {
            Log.v(TAG, "動画再生開始");
            // Resetting both flags at playback start opens a new window in which exactly one
            // notification can be sent.
            AdStirVideoHelper.isRewarded = false;
            AdStirVideoHelper.isNotify = false;
        }

        @Override
        public void onStartFailed(int spot_no) {
            Log.v(TAG, "動画再生開始失敗");
        }

        @Override
        public void onFinished(int spot_no) {
            Log.v(TAG, "動画再生終了");
        }

        @Override
        public void onReward(int spot_no) {
            Log.v(TAG, "リワード処理完了");
            AdStirVideoHelper.isRewarded = true;
            onVideoCompleted();
        }

        @Override
        public void onRewardCanceled(int spot_no) {
            Log.v(TAG, "リワード処理キャンセル");
            // Reports isRewarded as it currently stands, so a cancel arriving after onReward still
            // reports true.
            onVideoCompleted();
        }

        @Override
        public void onClose(int spot_no) {
            Log.v(TAG, "動画Viewを閉じた");
            onVideoCompleted();
            // Preloads the next video once the view has closed.
            adstirVideoReward.load();
        }

        /**
         * ネイティブ側に動画の終了を通知する
         * 通知処理が重複しないようフラグ制御
         */
        private void onVideoCompleted() {
            onVideoCompleted(AdStirVideoHelper.isRewarded);
        }

        private void onVideoCompleted(boolean isRewarded) {
            Log.v(TAG, "onVideoCompleted ... isNotify:" + AdStirVideoHelper.isNotify + ", result:" + isRewarded);
            // The first of onReward, onRewardCanceled or onClose wins; for example, onReward
            // followed by onClose gives one call with true, and the onClose call returns here.
            if(AdStirVideoHelper.isNotify) return;

            AdStirVideoHelper.isNotify = true;

            AdStirVideoHelperListener listener = getAdStirVideoHelperListener();
            if(listener != null) { listener.onVideoCompleted(isRewarded); }
        }
    };
}
