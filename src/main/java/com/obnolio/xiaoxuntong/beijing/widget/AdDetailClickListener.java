/*
 * Ad-image click handler: when the app engine exists, it wraps the ad URL in an enabled Setting
 * and calls showScreen(100). It always records the ad time and dismisses.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.message.Setting;

class AdDetailClickListener implements View.OnClickListener {
  final AdDialog dialog;

  AdDetailClickListener(AdDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View view) {
    if (dialog.appManager != null) {
      Setting setting = new Setting();
      setting.value = dialog.adUrl;
      setting.key = "活动详情";
      setting.enabled = true;
      dialog.appManager.setMessageCallback(setting);
      dialog.appManager.showScreen(100);
    }
    dialog.saveAdTime2();
    dialog.dismiss();
  }
}
