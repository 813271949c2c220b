/*
 * Handles an exception that no code caught: it writes the full stack trace through CrashLogWriter,
 * passes the exception message under "errInfo" with the name "errorMsgCount" to ZhugeSDK.a().a,
 * then kills its own process.
 */
package com.obnolio.xiaoxuntong.drawable;

import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.CrashLogWriter;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    final MSApplication application;

    CrashReportHandler(MSApplication application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        CrashLogWriter.write(CommonUtil2.stackTraceToString(e));

        // A failure while building or passing the event is only printed, so the kill below still
        // runs.
        try {
            // getMessage can be null; org.json's put then drops the key and prop stays empty.
            String errInfo = e.getMessage();

            JSONObject prop = new JSONObject();
            prop.put("errInfo", errInfo);

            ZhugeSDK.a().a(MSApplication.instance, "errorMsgCount", prop);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The process ends only once the crash event is handed to the analytics SDK.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
