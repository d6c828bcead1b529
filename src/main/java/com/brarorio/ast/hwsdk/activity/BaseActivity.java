/*
 * Base activity that resolves resources by type and name in the app's own package at runtime, and
 * owns a dialog field that subclasses fill and that is dismissed when the activity is destroyed.
 */
package com.brarorio.ast.hwsdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.brarorio.ast.hwsdk.util.LogUtils;

public class BaseActivity extends Activity {
    protected static final String TAG = "BaseActivity";

    public static final String RES_LAYOUT = "layout";
    public static final String RES_DRAWABLE = "drawable";
    public static final String RES_ID = "id";
    public static final String RES_STRING = "string";
    public static final String RES_STYLE = "style";
    public static final String RES_COLOR = "color";
    public static final String RES_ANIM = "anim";

    protected Dialog dialog;
    protected View backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * getIdentifier returns 0 when the package has no resource of that type and name; that 0 is
     * logged and returned as is, so callers receive 0 rather than an exception.
     */
    public static int getResIdByName(Context context, String resourceType, String resourceName) {
        int resourceId = context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
        if (resourceId == 0) {
            LogUtils.e(TAG, "读取资源文件失败，resourceName:" + resourceName);
        }
        return resourceId;
    }

    public static String getStringByName(Context context, String resourceName) {
        final int stringId = getResIdByName(context, RES_STRING, resourceName);
        return context.getString(stringId);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and the field is cleared so the
        // destroyed activity no longer holds it.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }
}
