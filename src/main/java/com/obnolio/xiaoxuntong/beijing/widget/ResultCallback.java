/*
 * Routes download callbacks to the dialog. The string finish dismisses it; any other value must be
 * an Integer percentage, passed on as the what of an empty handler message.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

/**
 * 更新结果回调监听器
 *
 */
class ResultCallback implements VersionUpdateDialog.UpgradeCallback {
    final VersionUpdateDialog dialog;

    ResultCallback(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object obj) {
        if ("finish".equals(obj)) {
            dialog.dismiss();
        } else {
            // Any value other than finish that is not an Integer throws ClassCastException here.
            int progress = (Integer) obj;
            dialog.handler.sendEmptyMessage(progress);
        }
    }
}
