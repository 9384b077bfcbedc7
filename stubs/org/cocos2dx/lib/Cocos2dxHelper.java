// Stand-in for cocos2d-x's Cocos2dxHelper (the engine is not rebuilt): only the call the activity makes.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static void terminateProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
