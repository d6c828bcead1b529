/*
 * Static settings that the login code reads when it uses them, so a change, such as a test
 * pointing gssUrl at another server, applies to every later request.
 */
package com.brarorio.ast.hwsdk.config;

import com.cynolor.calibriaand.BuildConfig;

public class SdkInfoConfig {

    /** 1 hides the title icon of the login screens. */
    public static int hideLogoFlag = 0;

    /** Logs each request to the login server and its answer. */
    public static boolean isDebugMode = BuildConfig.DEBUG;

    /** The login server's address. */
    public static String gssUrl = BuildConfig.GSS_URL;
}
