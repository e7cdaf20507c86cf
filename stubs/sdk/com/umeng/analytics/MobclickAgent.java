// Stand-in for the Umeng analytics MobclickAgent: records nothing.
package com.umeng.analytics;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }
}
