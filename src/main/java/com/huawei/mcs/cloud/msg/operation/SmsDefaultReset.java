package com.huawei.mcs.cloud.msg.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

/**
 * Writing to the message store needs the app to be the default SMS app (Android 4.4 on): asks the
 * user to make it so, then to give the role back to the app that had it.
 */
public class SmsDefaultReset
{
    private final Context context;

    private String originalPackage;

    public SmsDefaultReset(Context context)
    {
        this.context = context;
    }

    public boolean checkNeedSetDefaultSmsApp()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            return false;
        }
        originalPackage = Telephony.Sms.getDefaultSmsPackage(context);
        return !context.getPackageName().equals(originalPackage);
    }

    public void setDefaultSmsApp(String packageName)
    {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setOriginalSmsApp()
    {
        if (originalPackage != null && !originalPackage.equals(context.getPackageName()))
        {
            setDefaultSmsApp(originalPackage);
        }
    }
}
