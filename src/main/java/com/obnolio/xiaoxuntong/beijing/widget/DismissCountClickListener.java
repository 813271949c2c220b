/*
 * Cancel handler for the version update dialog. It increments the stored cancel count, records
 * today's date as yyyy-MM-dd and saves both through VersionInfo. It then dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.view.View;

import com.obnolio.xiaoxuntong.bj.setting.VersionInfo;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

import java.util.Date;

class DismissCountClickListener implements View.OnClickListener {
    final VersionUpdateDialog dialog;

    DismissCountClickListener(VersionUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int count = VersionInfo.getInstance().getCancelUpdateCount();
        // The pre-increment stores the new value, so a count of 2 becomes 3.
        VersionInfo.getInstance().setCancelUpdateCount(++count);

        String date = CommonUtil2.formatDateWithPattern(new Date(), "yyyy-MM-dd");
        VersionInfo.getInstance().setLastCancelDate(date);
        VersionInfo.getInstance().save();

        dialog.dismiss();
    }
}
