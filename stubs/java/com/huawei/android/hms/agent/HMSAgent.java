// Stand-in for Huawei's HMSAgent helper: a plain stand-in with no HMS service behind it. Every
// call answers its handler at once with RESULT_NO_HMS.
package com.huawei.android.hms.agent;

import android.app.Activity;

public final class HMSAgent {

    /** Result code passed to every handler: HMS is not available here (non-zero = failure). */
    public static final int RESULT_NO_HMS = -1;

    private HMSAgent() {
    }

    public interface ConnectHandler {
        void onConnect(int rst);
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(RESULT_NO_HMS);
        }
    }

    public static final class Push {

        private Push() {
        }

        public interface GetTokenHandler {
            void onResult(int rtnCode);
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(RESULT_NO_HMS);
            }
        }
    }
}
