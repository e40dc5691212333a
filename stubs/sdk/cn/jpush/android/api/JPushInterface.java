// Stand-in for the push SDK, which is not served here: it only keeps what the app hands it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    static boolean debugMode;
    static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
