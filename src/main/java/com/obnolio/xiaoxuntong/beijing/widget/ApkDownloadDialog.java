/*
 * Asks the user to confirm downloading an APK, then shows progress in place of the buttons.
 * Confirm calls startDownload, which starts and binds a download service chosen by user role.
 * DownloadServiceConnection stores the binder, registers downloadListener and begins the download,
 * and that listener relays percentages through progressHandler to progressButton or dismisses on
 * finish. Without mounted external storage, the URL goes to a viewer activity instead.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.service.DownloadService;
import com.obnolio.xiaoxuntong.bj.service.DownloadServiceAlt;
import com.obnolio.xiaoxuntong.bj.service.DownloadServiceParent;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

public class ApkDownloadDialog extends Dialog {

  /**
   * These three callbacks are created with this dialog at construction, so they share its fields.
   * The handler is tied to the looper of the constructing thread.
   */
  ServiceConnection serviceConnection = new DownloadServiceConnection(this);
  DownloadListener2 downloadListener = new DownloadProgressListener(this);
  Handler progressHandler = new ProgressHandler(this);
  Context context = null;
  /**
   * Stays null until the service connects; onKeyDown touches it only when it is set.
   */
  DownloadService.DownloadBinder downloadBinder = null;
  private Button cancelButton;
  private Button confirmButton;
  private TextView contentText;
  private LayoutInflater inflater;
  private View contentView;
  private LinearLayout buttonLayout;
  private String apkName;
  private String apkUrl;
  private View adjustView1;
  private View adjustView2;
  Button progressButton;


  public ApkDownloadDialog(Context context, String apkName, String apkUrl) {
    super(context);
    getContext().setTheme(Style.dialog_no_black);
    this.context = context;
    inflater = LayoutInflater.from(context);
    contentView = inflater.inflate(LayoutRes.widget_apk_download_dailog, null);
    this.apkName = apkName;
    this.apkUrl = apkUrl;
    initViews();
    bindListeners();
  }

  private void bindListeners() {
    confirmButton.setOnClickListener(new DownloadClickListener(this));
    cancelButton.setOnClickListener(new DismissClickListener(this));
  }

  private void initViews() {
    confirmButton = (Button) contentView.findViewById(ViewIds.btn_ok);
    cancelButton = (Button) contentView.findViewById(ViewIds.btn_cancel);
    buttonLayout = (LinearLayout) contentView.findViewById(ViewIds.function_btn_layout);
    progressButton = (Button) contentView.findViewById(ViewIds.tv_progress);
    progressButton.setVisibility(View.GONE);

    contentText = (TextView) contentView.findViewById(ViewIds.apk_download_content);
    String content = null;
    // The message is the prefix string followed by the name, or a default text when the name is
    // null or empty.
    if (!TextUtils.isEmpty(apkName)) {
      content = context.getString(StringIds.apk_download_prefix) + apkName;
    } else {
      content = context.getString(StringIds.apk_download_default_content);
    }
    contentText.setText(content);

    adjustView1 = contentView.findViewById(ViewIds.adjust_view_1);
    adjustView2 = contentView.findViewById(ViewIds.adjust_view_2);

    this.setCanceledOnTouchOutside(false);
    cancelButton.setVisibility(View.VISIBLE);
    adjustView1.setVisibility(View.GONE);
    adjustView2.setVisibility(View.GONE);
  }

  public void startDownload() {

    // With storage mounted, the buttons give way to the progress display and a service downloads.
    // Otherwise the URL opens through ACTION_VIEW and the dialog closes.
    if (CommonUtil2.isExternalStorageMounted()) {
      buttonLayout.setVisibility(View.GONE);
      progressButton.setVisibility(View.VISIBLE);

      Intent intent;
      if (AppEngine.getInstance().isTeacher()) {
        intent = new Intent(context, DownloadServiceAlt.class);
      } else {
        intent = new Intent(context, DownloadServiceParent.class);
      }

      intent.putExtra("other_apk_url", apkUrl);
      // startService keeps the service running apart from this binding, and bindService supplies
      // the binder that DownloadServiceConnection uses to start the download.
      context.startService(intent);
      context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    } else {
      Uri uri = Uri.parse(apkUrl);
      Intent it = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(it);
      this.dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(contentView);

    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();
    WindowManager.LayoutParams p = getWindow().getAttributes();
    // Width becomes 85% of the display width, e.g. 918 px on a 1080 px display; the height keeps
    // its default.
    p.width = (int) (display.getWidth() * 0.85);
    getWindow().setAttributes(p);
  }

  /**
   * Any key, not only back, pauses a bound download, cancels its notification and dismisses before
   * the default handling runs.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (downloadBinder != null) {
      downloadBinder.pauseDownload();
      downloadBinder.cancelNotification();
    }
    dismiss();
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Local name for the upgrade callback type that DownloadProgressListener implements and the
   * binder receives.
   */
  public interface DownloadListener2 extends VersionUpdateDialog.UpgradeCallback {

  }

}
