// Stand-in for the AdStir SDK's reward video listener (an ad network: not rebuilt).
package com.ad_stir.videoreward;

public interface AdstirVideoRewardListener {
	void onLoad(int spot_no);
	void onFailed(int spot_no);
	void onStart(int spot_no);
	void onStartFailed(int spot_no);
	void onFinished(int spot_no);
	void onReward(int spot_no);
	void onRewardCanceled(int spot_no);
	void onClose(int spot_no);
}
