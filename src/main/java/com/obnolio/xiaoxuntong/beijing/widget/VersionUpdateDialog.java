/*
 * Shows an upgrade prompt built from either an AppInfoResponse or an UpgradeCheckResponse, and can
 * start a download of the new version. Each constructor stores one response and inflates the
 * layout. initViews then picks forced or optional mode and fills in the upgrade text, and
 * bindListeners wires the two buttons. startUpgrade either starts and binds a download service
 * chosen by user role, passing version and URL extras, or, without mounted external storage, hands
 * the URL to a viewer and closes. onStop unbinds that service, and onKeyDown pauses any active
 * download and, in forced mode, ends the process on Back.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.microschool.protocol.AppInfoResponse;
import com.obnolio.microschool.protocol.UpgradeCheckResponse;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.service.DownloadService.DownloadBinder;
import com.obnolio.xiaoxuntong.bj.service.DownloadServiceAlt;
import com.obnolio.xiaoxuntong.bj.service.DownloadServiceParent;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;

/**
 * 版本更新对话框
 */
public class VersionUpdateDialog extends Dialog {

    private View contentView;
    private Button okButton;
    private Button cancelButton;

    private UpgradeCheckResponse updateInfo;

    private LinearLayout functionBtnLayout;

    private AppInfoResponse protocolInfo;

    private TextView updateContentView;

    Context context;

    DownloadBinder downloadBinder;

    boolean downloading;

    private boolean fromProtocol = false;

    private LayoutInflater inflater;

    /**
     * Protocol variant. fromProtocol and protocolInfo must be set before initViews, which reads
     * them to choose forced or optional mode. contentView must be inflated first because initViews
     * looks up every view in it.
     */
    public VersionUpdateDialog(Context context, AppInfoResponse protocolInfo) {
        super(context);
        this.context = context;
        getContext().setTheme(Style.dialog_no_black);
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(LayoutRes.widget_version_dailog,
                null);
        this.protocolInfo = protocolInfo;
        fromProtocol = true;
        initViews();
        bindListeners();
    }

    /**
     * Upgrade-check variant. It always runs in optional mode, because fromProtocol is false and
     * initViews enters forced mode only for a protocol response.
     */
    public VersionUpdateDialog(Context context, UpgradeCheckResponse info) {
        super(context);
        this.context = context;
        getContext().setTheme(Style.dialog_no_black);
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(LayoutRes.widget_version_dailog,
                null);
        this.updateInfo = info;
        fromProtocol = false;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        okButton.setOnClickListener(new UpdateStorageClickListener(this));

        cancelButton.setOnClickListener(new DismissCountClickListener(this));
    }

    /**
     * Forced mode applies only when the dialog came from a protocol response whose upgradeType is
     * 1. Every other case, including a null protocol response, gets a cancel button and hides both
     * adjust views. The progress button starts hidden until startUpgrade shows it.
     */
    private void initViews() {
        okButton = (Button) contentView.findViewById(ViewIds.btn_ok);
        cancelButton = (Button) contentView.findViewById(ViewIds.btn_cancel);
        functionBtnLayout = (LinearLayout) contentView.findViewById(ViewIds.function_btn_layout);
        progressButton = (Button) contentView.findViewById(ViewIds.tv_progress);
        progressButton.setVisibility(View.GONE);
        updateContentView = (TextView) contentView.findViewById(ViewIds.version_update_context);
        adjustView1 = contentView.findViewById(ViewIds.adjust_view_1);
        adjustView2 = contentView.findViewById(ViewIds.adjust_view_2);
        if (fromProtocol && protocolInfo != null) {
            if (protocolInfo.upgradeType == 1) {
                // In forced mode neither Back-cancel nor an outside touch may close the dialog;
                // onKeyDown handles Back itself.
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                //强更
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
                layoutParams.weight = 0;
                layoutParams.gravity = 1;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                okButton.setLayoutParams(layoutParams);
                cancelButton.setVisibility(View.GONE);
                adjustView1.setVisibility(View.VISIBLE);
                adjustView2.setVisibility(View.VISIBLE);
            } else {
                setCanceledOnTouchOutside(false);
                cancelButton.setVisibility(View.VISIBLE);
                adjustView1.setVisibility(View.GONE);
                adjustView2.setVisibility(View.GONE);
            }
        } else {
            setCanceledOnTouchOutside(false);
            cancelButton.setVisibility(View.VISIBLE);
            adjustView1.setVisibility(View.GONE);
            adjustView2.setVisibility(View.GONE);
        }

        // updateInfo wins when set, though each constructor sets only one of the two responses.
        // When both are null the text keeps the layout's default.
        if (updateInfo != null) {
            updateContentView.setText(updateInfo.upgradeText);
        } else if (protocolInfo != null) {
            updateContentView.setText(protocolInfo.upgradeText);
        }
    }

    /**
     * The three permission prompts are built on AppEngine's current activity, not on this dialog's
     * context. Their negative buttons have no listener, so they only close the prompt.
     */
    public void showStoragePermissionDialog() {
        new AlertDialog.Builder(AppEngine.getInstance().getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.storage_permission_request_tip).setPositiveButton(StringIds.confirm, new PermissionRequestListener(this)).setNegativeButton(StringIds.cancel, null).create().show();
    }

    public void showStoragePermissionLaterDialog() {
        new AlertDialog.Builder(AppEngine.getInstance().getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.storage_permission_request_later_tip).setPositiveButton(StringIds.confirm, new PermissionSettingsListener(this)).setNegativeButton(StringIds.cancel, null).create().show();
    }

    public void showPermanentDeniedDialog() {
        new AlertDialog.Builder(AppEngine.getInstance().getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.storage_permission_request_permanent_denied_tip).setPositiveButton(StringIds.confirm, new PermissionRetryListener(this)).setNegativeButton(StringIds.cancel, null).create().show();
    }

    /**
     * Package-private, so same-package classes built with this dialog can reach it. It is the
     * connection bound in startUpgrade and unbound in onStop.
     */
    ServiceConnection downloadConnection = new ServiceConnectionListener(this);

    Button progressButton;
    private View adjustView1;
    private View adjustView2;
    /**
     * True only after bindService has reported success and before onStop has unbound.
     */
    private boolean serviceBound;

    public void startUpgrade() {
        if (CommonUtil2.isExternalStorageMounted()) {
            functionBtnLayout.setVisibility(View.GONE);
            progressButton.setVisibility(View.VISIBLE);
            Intent intentService;
            // Teachers get DownloadServiceAlt and everyone else DownloadServiceParent; both
            // receive the same version and upgradeURL extras.
            if (AppEngine.getInstance().isTeacher()) {
                intentService = new Intent(context, DownloadServiceAlt.class);
            } else {
                intentService = new Intent(context, DownloadServiceParent.class);
            }
            if (updateInfo != null) {
                intentService.putExtra("version", updateInfo.lastVesionNum);
                intentService.putExtra("upgradeURL", updateInfo.upgradeURL);
            } else if (protocolInfo != null) {
                intentService.putExtra("version", protocolInfo.lastVesionNum);
                intentService.putExtra("upgradeURL", protocolInfo.upgradeURL);
            }
            // Starting the service before binding keeps it running after onStop unbinds, since a
            // started service lives until it is stopped.
            context.startService(intentService);
            serviceBound = context.bindService(intentService, downloadConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            // With no mounted external storage, the URL goes to whatever app handles ACTION_VIEW,
            // and this dialog closes.
            Uri uri = null;
            if (updateInfo != null) {
                uri = Uri.parse(updateInfo.upgradeURL);
            } else if (protocolInfo != null) {
                uri = Uri.parse(protocolInfo.upgradeURL);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.contentView);

        WindowManager wm = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
        Display defaultDisplay = wm.getDefaultDisplay();

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The dialog width is 85% of the default display width; for example, a display 1080 px
        // wide gives (int)918.0 = 918 px.
        params.width = (int) (defaultDisplay.getWidth() * 0.85d);

        this.getWindow().setAttributes(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared before unbinding so a second onStop does not unbind again, which
        // would throw IllegalArgumentException for an unregistered connection.
        if (serviceBound) {
            serviceBound = false;
            context.unbindService(downloadConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In every mode, Back pauses an active download and removes its notification before the
        // mode-specific handling below. downloadBinder stays null until something sets it.
        if (keyCode == KeyEvent.KEYCODE_BACK && downloadBinder != null) {
            downloadBinder.pauseDownload();
            downloadBinder.cancelNotification();
        }

        if (fromProtocol && protocolInfo != null) {
            // In forced mode, Back kills the whole process and consumes the key, so the app cannot
            // be used without upgrading. Other keys pass through.
            if (protocolInfo.upgradeType == 1) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Process.killProcess(Process.myPid());
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
            }
        } else {
            // In optional mode, Back dismisses the dialog, and the key still goes on to the
            // default handling below.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    UpgradeCallback resultListener = new ResultCallback(this);

    /**
     * Single-method callback that takes an untyped result; resultListener is its instance, built
     * with this dialog.
     */
    public interface UpgradeCallback {
        public void onResult(Object responseParams);
    }

    Handler handler = new ProgressHandler2(this);
}
