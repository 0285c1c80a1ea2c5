package com.bytedance.bdtracker;

import android.content.Context;

// Stand-in for two SDK singletons that the shrunk build gave this one name: the Sigmob SDK's
// start-up context (init, from AdSdkManager) and the game SDK's holder of the configuration it was
// started with (getInstance().getConfig()/getRunConfig(), from AppConfigProvider). A plain
// stand-in: nothing starts the game SDK, so the configuration is empty and every run flag off.
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private static Context context;
    private final SdkConfig config = new SdkConfig();
    private final RunConfig runConfig = new RunConfig();

    public static void init(Context context) {
        SdkContext.context = context;
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public RunConfig getRunConfig() {
        return runConfig;
    }

    public static class RunConfig {
        public boolean isDebugMode() {
            return false;
        }

        public boolean isLogEnabled() {
            return false;
        }

        public boolean isTestMode() {
            return false;
        }

        public int getSampleRate() {
            return 0;
        }
    }
}
