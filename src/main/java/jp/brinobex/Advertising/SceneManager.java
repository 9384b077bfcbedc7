/*
 * Overlays advertising containers on the game's main layout and switches which ones are visible as
 * the game reports scene changes. doOnCreate must run first to create fullLayout, the single
 * parent of every container; setWindowSize then records the game's reference resolution, builds
 * and adds each container on the UI thread, and clears the scene. After that, setScene only
 * toggles visibility. All state lives in static fields shared across calls, and positions given in
 * reference units are scaled to device pixels through WINDOW_WIDTH and WINDOW_HEIGHT. The
 * Layout_Type string resource picks layout "A", which adds a top house banner and height-derived
 * margins, or the other layout, which can add a native top banner.
 */
package jp.brinobex.Advertising;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import jp.brinobex.Advertising.Providers.AdGenerationHelper;
import jp.brinobex.Advertising.Providers.HouseAdHelper;
import jp.brinobex.Advertising.Providers.IMobileHelper;
import jp.brinobex.Advertising.Providers.NendHelper;
import jp.brinobex.Advertising.Providers.NendNativeAdHelper;
import jp.brinobex.Advertising.Providers.NendNativeRectAdHelper;
import jp.brinobex.Advertising.Providers.NyokiAdHelper;
import jp.brinobex.TownHouse.R;

public class SceneManager {
	final private static String TAG = "SceneManager";
	/**
	 * Scene codes are exchanged with callers as plain ints, so setScene matches the raw int
	 * through isEquals rather than taking the enum; CLEAR (99) matches no branch and falls to the
	 * default handling.
	 */
	enum GameSceneCode{
		SCENE_INGAME(0),
		SCENE_TITLE(1),
		SCENE_ENDING(2),
		SCENE_HELP(3),
		SCENE_PAUSE(4),
		SCENE_SELECT(5),
		SCENE_POPUP(6),
		CLEAR(99);
		private int value;
		private GameSceneCode(int value){
			this.value = value;
		}
		int getValue(){
			return value;
		}
		boolean isEquals(int iVal){
			return value == iVal;
		}
	}
	//現在のシーン
	public static int currentScene;
	/**
	 * Defaults filled in by the shorter getDynamicIcon overloads; iconSize is passed only to the
	 * "I" icon path, which is also the fallback.
	 */
	final static private int titleColor = Color.BLACK;		//タイトルの色 (自主企画配置デフォルト)
	final static private boolean titleVisible = false;		//タイトル表示 (自主企画配置デフォルト)
	final static private int icons = 1;						//アイコンの数 (自主企画配置時)
	final static private int iconSize = 57;					//アイコンのサイズ(I)
	final static private int orientation = 0;				//アイコンの配置方向
	//ウィンドウのサイズ
	private static float WINDOW_WIDTH  = 0;
	private static float WINDOW_HEIGHT = 0;
	/**
	 * Containers stay null until the setWindowSize runnable builds them; setScene's runnables
	 * dereference them without null checks, so they must run after that build.
	 */
	private static RelativeLayout fullLayout = null;
	/**
	 * Built only for layout "A", and read only inside layout-"A" branches, which keeps it from
	 * being touched while null on the other layout.
	 */
	private static RelativeLayout bannerTop = null;
	private static RelativeLayout bannerBottom = null;
	private static RelativeLayout iconTitle = null;
	private static RelativeLayout rectangleBottom = null;
	private static RelativeLayout rectNativeAds = null;
	private static RelativeLayout rectangleCenter = null;
	private static RelativeLayout iconUnderRectangle = null;
	/**
	 * Created lazily by the private setNativeBannerVisible, only on a non-"A" layout and only when
	 * shown while online; null means no native banner exists yet.
	 */
	private static RelativeLayout nativeBannerTop = null;
	/**
	 * Focus changes are forwarded to the native helper only once the native banner view has been
	 * created.
	 */
	public static void doOnWindowFocusChanged(Activity activity, final boolean hasFocus){
		if(nativeBannerTop != null){
			NendNativeAdHelper.doOnWindowFocusChanged(hasFocus);
		}
	}
	/**
	 * Must precede setWindowSize, whose runnable adds every container to fullLayout; the layout
	 * fills its parent so that margins computed later are measured from the screen edges.
	 */
	public static void doOnCreate(Activity activity,FrameLayout mainLayout){
		Log.v(TAG, "onCreate");
        fullLayout = new RelativeLayout(activity);
        fullLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        fullLayout.setContentDescription("advertisingLayout");
        mainLayout.addView(fullLayout);
	}

	/**
	 * Example: width 540, height 960 on a 1080x1920 screen makes one reference unit equal two
	 * pixels in the layout helpers below.
	 */
	public static void setWindowSize(Activity activity, float width, float height){
		Log.v(TAG, "setWindowSize " + width + "x" + height);
		WINDOW_WIDTH = width;
		WINDOW_HEIGHT = height;
		final Activity activityVal = activity;
		// Both this runnable and the one posted by setScene(CLEAR) go through runOnUiThread in
		// order, so the containers exist before the clear runs, whether or not the caller is on
		// the UI thread.
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	final int iconNum;
		    	final int iTitleIconMargin;
		    	final int iTitleRectMargin;
		    	final int iEndingIconMargin;

            	final DisplayMetrics metrics = activityVal.getResources().getDisplayMetrics();
		    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
		    		iconNum = 4;
	            	// Adds a pixel offset to a reference-unit value; with height 960 and density 2
	            	// this gives 480 + 10 = 490, which createRectLayoutBySize then scales again.
	            	iTitleIconMargin = (int) (WINDOW_HEIGHT/2) + (int)(5  * metrics.density );
	            	iTitleRectMargin = 60;
	            	iEndingIconMargin = (int) (WINDOW_HEIGHT/2 + 20);
	            	// A bottom margin of height minus 50 leaves a strip 50 units tall at the top;
	            	// with 960 and 1920 px the margin is 910/960*1920 = 1820 px and the strip is
	            	// 100 px.
	            	bannerTop = createRectLayoutByMargins(activityVal,HouseAdHelper.getView(activityVal),0,0,0,(int)(WINDOW_HEIGHT - 50));
	            	fullLayout.addView(bannerTop);
		    	}else{
		    		iconNum = 5;
	            	iTitleIconMargin = 10;
	            	iTitleRectMargin = 60;
	            	iEndingIconMargin = 10;
		    	}

            	bannerBottom = BannerManager.getView(activityVal);
            	fullLayout.addView(bannerBottom);
            	// With width 540 and height 960, the non-"A" layout places a 540x50 strip at y =
            	// 10, which scales to a 100 px strip 20 px from the top on a 1920 px screen.
            	iconTitle = createRectLayoutBySize(activityVal,getDynamicIcon(activityVal, "titleIconType", "I",	iconNum,false),0,iTitleIconMargin,(int)WINDOW_WIDTH,50);
            	fullLayout.addView(iconTitle);
            	// Example: 960 * 0.32130283 + 10 = 318.45, truncated to 318 units, becomes the
            	// bottom margin; the native rectangle below gets the same value, so both sit in
            	// the same spot.
            	rectangleBottom = getDynamicRectangleEndAd(activityVal,(int) (WINDOW_HEIGHT * 0.32130283F + 10));
            	fullLayout.addView(rectangleBottom);
            	rectangleCenter = getDynamicRectangleAd(activityVal ,iTitleRectMargin);
            	fullLayout.addView(rectangleCenter);
            	rectNativeAds = getNativeRectangleAd(activityVal,(int) (WINDOW_HEIGHT * 0.32130283F + 10));
            	fullLayout.addView(rectNativeAds);

            	// Same icon source as the title strip but with white titles and a 65-unit height,
            	// positioned at iEndingIconMargin.
            	iconUnderRectangle = createRectLayoutBySize(activityVal,
            			getDynamicIcon(activityVal, "endingIconType", "I",	iconNum,false,Color.WHITE),
            			0,
            			iEndingIconMargin,
            			(int)WINDOW_WIDTH,
            			65);
            	fullLayout.addView(iconUnderRectangle);
		    }
		});

		// Starts with every container except the bottom banner hidden, through the default branch
		// of setScene.
		setScene(activity,GameSceneCode.CLEAR.getValue());
	}

	//呼び出し元からの呼び出し
	public static void setScene(Activity activity,final int scene){
		Log.v(TAG, "setScene:" + scene);

    	currentScene = scene;
		final Activity activityVal = activity;
		if(GameSceneCode.SCENE_TITLE.isEquals(scene)){
			//タイトル画面
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
				    	// When offline, bannerTop is left in whatever visibility it already had
				    	// rather than being hidden.
				    	if(isOnline(activityVal)){
				        	bannerTop.setVisibility(View.VISIBLE);
				    	}
				    	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
			    	bannerBottom.setVisibility(View.VISIBLE);
			    	iconTitle.setVisibility(View.GONE);
		         	rectangleBottom.setVisibility(View.GONE);
		         	rectangleCenter.setVisibility(View.GONE);
		         	iconUnderRectangle.setVisibility(View.GONE);
		         	rectNativeAds.setVisibility(View.GONE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});
		}else if(GameSceneCode.SCENE_ENDING.isEquals(scene)){
			//エンディング画面
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
				    	bannerTop.setVisibility(View.GONE);
				    	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
			    	bannerBottom.setVisibility(View.VISIBLE);
			    	iconTitle.setVisibility(View.GONE);
		         	rectangleBottom.setVisibility(View.GONE);
		         	// Ending and pause are the only scenes that show the centre rectangle;
		         	// everything else keeps it hidden.
		         	rectangleCenter.setVisibility(View.VISIBLE);
		         	iconUnderRectangle.setVisibility(View.GONE);
		         	rectNativeAds.setVisibility(View.GONE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});
		}else if(GameSceneCode.SCENE_INGAME.isEquals(scene)){
			//ゲーム本編画面
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
				    	bannerTop.setVisibility(View.GONE);
				    	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
			    	bannerBottom.setVisibility(View.VISIBLE);
			    	iconTitle.setVisibility(View.GONE);
		         	rectangleBottom.setVisibility(View.GONE);
		         	rectangleCenter.setVisibility(View.GONE);
		         	iconUnderRectangle.setVisibility(View.GONE);
		         	rectNativeAds.setVisibility(View.GONE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});
		}else if(GameSceneCode.SCENE_HELP.isEquals(scene)){
			//ヘルプ画面
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
				    	bannerTop.setVisibility(View.GONE);
				    	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
			    	bannerBottom.setVisibility(View.VISIBLE);
			    	iconTitle.setVisibility(View.GONE);
			    	rectangleBottom.setVisibility(View.GONE);
			    	rectangleCenter.setVisibility(View.GONE);
			    	iconUnderRectangle.setVisibility(View.GONE);
			    	rectNativeAds.setVisibility(View.GONE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});
		}else if(GameSceneCode.SCENE_PAUSE.isEquals(scene)){
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
				    	bannerTop.setVisibility(View.GONE);
				    	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
			    	bannerBottom.setVisibility(View.VISIBLE);
			    	iconTitle.setVisibility(View.GONE);
		         	rectangleBottom.setVisibility(View.GONE);
		         	rectangleCenter.setVisibility(View.VISIBLE);
		         	iconUnderRectangle.setVisibility(View.GONE);
		         	rectNativeAds.setVisibility(View.GONE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});
		}else if(GameSceneCode.SCENE_SELECT.isEquals(scene)){
			//選択画面
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
				    	bannerTop.setVisibility(View.GONE);
				    	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
			    	bannerBottom.setVisibility(View.VISIBLE);
			    	iconTitle.setVisibility(View.GONE);
		         	rectangleBottom.setVisibility(View.GONE);
		         	rectangleCenter.setVisibility(View.GONE);
		         	iconUnderRectangle.setVisibility(View.GONE);
		         	rectNativeAds.setVisibility(View.GONE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});

		}else if(GameSceneCode.SCENE_POPUP.isEquals(scene)){
			//アラートポップアップ
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
				    	bannerTop.setVisibility(View.GONE);
				    	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
		    		// The popup is the only scene that hides the bottom banner, and it shows the
		    		// native rectangle in its place.
		    		bannerBottom.setVisibility(View.GONE);
			    	iconTitle.setVisibility(View.GONE);
		         	rectangleBottom.setVisibility(View.GONE);
		         	rectangleCenter.setVisibility(View.GONE);
		         	iconUnderRectangle.setVisibility(View.GONE);
		         	rectNativeAds.setVisibility(View.VISIBLE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});
		}else{
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			    	if(activityVal.getResources().getString(R.string.Layout_Type).equals("A")){
			    		bannerTop.setVisibility(View.GONE);
			        	NyokiAdHelper.showGenuineAd(activityVal, false);
			    	}
		    		bannerBottom.setVisibility(View.VISIBLE);
			    	iconTitle.setVisibility(View.GONE);
		         	rectangleBottom.setVisibility(View.GONE);
		         	rectangleCenter.setVisibility(View.GONE);
		         	iconUnderRectangle.setVisibility(View.GONE);
		         	rectNativeAds.setVisibility(View.GONE);
			    	setNativeBannerVisible(activityVal, View.GONE);
			    }
			});
		}
	}
	/**
	 * Does nothing on layout "A". An existing view has its visibility set, and the native helper
	 * is paused for GONE and resumed otherwise; with no view yet, one is created and added only
	 * for VISIBLE while online, so GONE with no view is a no-op.
	 */
	private static void setNativeBannerVisible(Activity activity,int visibly){
		if(!activity.getResources().getString(R.string.Layout_Type).equals("A")){
	    	if(nativeBannerTop != null){
	    		nativeBannerTop.setVisibility(visibly);
	    		if(visibly == View.GONE){
	    			NendNativeAdHelper.doOnPause();
	    		}else{
	    			NendNativeAdHelper.doOnResume();
	    		}
	    	}else if(visibly == View.VISIBLE && isOnline(activity)){
	    		nativeBannerTop = NativeAdManager.getBannerView(activity);
	    		fullLayout.addView(nativeBannerTop);
	    	}
		}
	}
	/**
	 * Resumes the native helper only if the native banner exists and is currently visible; a null
	 * activity or layout "A" returns at once. It does not post to the UI thread itself.
	 */
	public static void setNativeBannerVisible(Activity activity){
		if(activity == null) return;
		if(activity.getResources().getString(R.string.Layout_Type).equals("A")){
			return;
		}
		if(nativeBannerTop != null){
			if(nativeBannerTop.getVisibility() == View.VISIBLE){
				NendNativeAdHelper.doOnResume();
			}
		}
	}

	//レイアウトの作成
	protected static RelativeLayout createRectLayoutByMargins(Activity activity,View v,int left,int top,int right,int bottom){
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);


		//レイアウト指定が想定される大きさよりも大きかったら警告
		if(top + bottom > WINDOW_HEIGHT || left + right > WINDOW_WIDTH){
			Log.w(TAG,"Your layout is too small, probably will show unexpectedly");
		}

		// Each margin is truncated on its own, so any rounding loss is absorbed into the width and
		// height computed below.
		final int left_margin = (int)( left / WINDOW_WIDTH * metrics.widthPixels); // 基準解像度からの算出
		final int top_margin = (int)( top / WINDOW_HEIGHT * metrics.heightPixels); // 基準解像度からの算出
		final int right_margin = (int)( right / WINDOW_WIDTH * metrics.widthPixels); // 基準解像度からの算出
		final int bottom_margin = (int)( bottom / WINDOW_HEIGHT * metrics.heightPixels); // 基準解像度からの算出

		final int width_margin = metrics.widthPixels - left_margin - right_margin;
		final int height_margin = metrics.heightPixels - top_margin - bottom_margin;

		RelativeLayout mainLayout = new RelativeLayout(activity);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		RelativeLayout subLayout =  new RelativeLayout(activity);
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(width_margin
				,height_margin);
		params.setMargins(left_margin,top_margin,right_margin,bottom_margin);
		mainLayout.addView(subLayout,params);
		subLayout.addView(v);
		return mainLayout;
	}
	//左上の座標とサイズを指定して、そこに出す
	protected static RelativeLayout createRectLayoutBySize(Activity activity,View v,int x,int y,int width,int height){
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		//レイアウト指定が画面サイズを大きく超えているかチェック
		if(x + width > WINDOW_WIDTH || y + height > WINDOW_HEIGHT){
			Log.w(TAG,"Your layout is too big, out of bounds, probably will show unexpectedly");
		}

		// 基準解像度からの算出
		final int left_margin = (int)( x / WINDOW_WIDTH * metrics.widthPixels);
		final int top_margin = (int)( y / WINDOW_HEIGHT * metrics.heightPixels);
		// 基準解像度からの算出
		final int right_margin = (int)( ( WINDOW_WIDTH - width - x) / WINDOW_WIDTH * metrics.widthPixels);
		final int bottom_margin = (int)( ( WINDOW_HEIGHT - height - y) / WINDOW_HEIGHT * metrics.heightPixels);

		final int width_margin = metrics.widthPixels - left_margin -right_margin;
		final int height_margin = metrics.heightPixels - top_margin - bottom_margin;
		RelativeLayout mainLayout = new RelativeLayout(activity);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		RelativeLayout subLayout =  new RelativeLayout(activity);

		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(width_margin ,height_margin);
		params.setMargins(left_margin,top_margin,right_margin,bottom_margin);
		mainLayout.addView(subLayout,params);
		subLayout.addView(v);
		return mainLayout;
	}

	/**
	 * The shorter overloads fill the missing arguments from the static defaults (one icon, titles
	 * hidden, black titles, orientation 0); a parameter named like a field shadows that field
	 * here.
	 */
	protected static View getDynamicIcon(Activity activity,String somePlace,String provider){
		return getDynamicIcon(activity, somePlace, provider, icons, titleVisible, titleColor, orientation);
	}
	protected static View getDynamicIcon(Activity activity,String somePlace,String provider,int icons){
		return getDynamicIcon(activity, somePlace, provider, icons, titleVisible, titleColor, orientation);
	}
	protected static View getDynamicIcon(Activity activity,String somePlace,String provider,int icons,boolean titleVisible){
		return getDynamicIcon(activity, somePlace, provider, icons, titleVisible, titleColor, orientation);
	}
	protected static View getDynamicIcon(Activity activity,String somePlace,String provider,int icons,boolean titleVisible,int titleColor){
		return getDynamicIcon(activity, somePlace, provider, icons, titleVisible, titleColor, orientation);
	}

	protected static View getDynamicIcon(Activity activity,String somePlace,String provider,int icons,boolean titleVisible,int titleColor,int orientation){
		CheckSplSpfJson.doOnCreate(activity);
		String type = CheckSplSpfJson.getValueSpl(somePlace);
		if(type.equalsIgnoreCase("0") && provider != null){
			type = provider;
		}
		if(type.equalsIgnoreCase("N")){
			return NendHelper.getNendIconLayout(activity,icons,titleVisible,titleColor,orientation);
		}else if(type.equalsIgnoreCase("I")){
			return IMobileHelper.getAdIconView(activity,icons,iconSize,titleVisible,colorToHex(titleColor),orientation);
		}else{
			return IMobileHelper.getAdIconView(activity,icons,iconSize,titleVisible,colorToHex(titleColor),orientation);
		}
	}



	/**
	 * Masking drops the alpha byte so the result is always six hex digits: Color.WHITE
	 * (0xFFFFFFFF) becomes "#FFFFFF" and Color.BLACK becomes "#000000".
	 */
	private static String colorToHex(int val){
		return String.format("#%06X", 0xFFFFFF & val);
	}

	/**
	 * The container spans the width with its ad centred, pushed down by iPosition scaled to pixels
	 * (60 units with 960 and 1920 px gives 120 px). Codes "N", "I" and "G" pick a helper, and any
	 * other code falls back to N.
	 */
	protected static RelativeLayout getDynamicRectangleAd(Activity activity,int iPosition){
		CheckSplSpfJson.doOnCreate(activity);
		String type = CheckSplSpfJson.getRectangleType();
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		final int top_margin = (int)( iPosition / WINDOW_HEIGHT * metrics.heightPixels);
		RelativeLayout mainLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = top_margin;
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setLayoutParams(params);
		if(type.equalsIgnoreCase("N")){
			mainLayout.addView(NendHelper.getNendRectangleAd(activity));
		}else if(type.equalsIgnoreCase("I")){
			mainLayout.addView(IMobileHelper.getAdRectangleView(activity));
		}else if(type.equalsIgnoreCase("G")){
			mainLayout.addView(AdGenerationHelper.getAdRectangleView(activity));
		}else{
			mainLayout.addView(NendHelper.getNendRectangleAd(activity));
		}
		return mainLayout;
	}

	/**
	 * Anchored to the parent bottom with iPosition scaled as a bottom margin (318 units gives 636
	 * px with 960 and 1920 px). Compared with the top rectangle, it also accepts the "NN" code for
	 * the native rectangle and falls back to N.
	 */
	protected static RelativeLayout getDynamicRectangleEndAd(Activity activity,int iPosition){
		CheckSplSpfJson.doOnCreate(activity);
		String type = CheckSplSpfJson.getRectangleEndType();
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		final int bottom_margin = (int)( iPosition / WINDOW_HEIGHT * metrics.heightPixels);
		RelativeLayout mainLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = bottom_margin;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setLayoutParams(params);
		if(type.equalsIgnoreCase("N")){
			mainLayout.addView(NendHelper.getNendRectangleEndAd(activity));
		}else if(type.equalsIgnoreCase("I")){
			mainLayout.addView(IMobileHelper.getAdRectangleEndView(activity));
		}else if(type.equalsIgnoreCase("G")){
			mainLayout.addView(AdGenerationHelper.getAdRectangleEndView(activity));
		}else if(type.equalsIgnoreCase("NN")){
			mainLayout.addView(NendNativeRectAdHelper.getNendRectangleView(activity));
		}else{
			mainLayout.addView(NendHelper.getNendRectangleEndAd(activity));
		}
		return mainLayout;
	}
	/**
	 * Uses the same bottom anchoring and margin scaling as getDynamicRectangleEndAd, but always
	 * holds the native rectangle and reads no configuration.
	 */
	protected static RelativeLayout getNativeRectangleAd(Activity activity,int iPosition){
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		final int bottom_margin = (int)( iPosition / WINDOW_HEIGHT * metrics.heightPixels);
		RelativeLayout mainLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = bottom_margin;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setLayoutParams(params);
		mainLayout.addView(NendNativeRectAdHelper.getNendRectangleView(activity));
		return mainLayout;
	}
	//オンライン状態かどうかの判定
	private static boolean isOnline(Activity activity) {
		boolean ret_flag = false;

		ConnectivityManager cm =
			(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if(ni != null){
			int ni_type = ni.getType();


        	if(ni_type == ConnectivityManager.TYPE_WIFI ||
        			ni_type == ConnectivityManager.TYPE_MOBILE){
        		Log.d("myTag", "NetworkInfo:" + ni.getTypeName());
        		ret_flag = true;
        	}
		}
        return ret_flag;
    }
}
