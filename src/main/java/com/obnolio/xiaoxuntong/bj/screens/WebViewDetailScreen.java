/*
 * Hosts a WebView screen that loads a page from the engine's message callback, or the last saved
 * URL when there is no callback, and links it to native features. These are app launch and install
 * checks through a JavaScript object, image upload from camera or gallery, full-screen video,
 * sharing, and leaving the screen on marked URLs. The WebView is built once in onCreateView and
 * kept in a field; onResume attaches it to the root view and onPause detaches it. File choosing
 * runs through shared state: WebChromeClient callbacks store a pending ValueCallback, the upload
 * popup starts a camera or gallery activity, and onActivityResult answers that callback. On
 * Android 4.4.1 and 4.4.2 the page asks through a confirm dialog instead; the picked image is
 * compressed, posted to a server named in stored JSON, and the reply goes to the page's
 * upload_over function.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.model.ShareWxConfigIno;
import com.obnolio.xiaoxuntong.bj.model.WebUploadConfigInfo;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.ImageUtils;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.MediaFileUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.PubAccountUtil;
import com.obnolio.xiaoxuntong.bj.util.ShareHelper;
import com.obnolio.xiaoxuntong.bj.config.ServerAddress;
import com.obnolio.xiaoxuntong.beijing.widget.ApkDownloadDialog;
import com.obnolio.xiaoxuntong.beijing.widget.ImageText;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

public class WebViewDetailScreen extends BaseFragment {

	TopBar topbar;
	private BJjxtJavaScript mBJjxtJavaScript;

	class BJjxtJavaScript {

		/**
		 * Returns the literal "isInstalled" when CommonUtil2 reports the package present and an
		 * empty string otherwise, so page script only needs to test for a non-empty result.
		 */
		@JavascriptInterface
		public String isInstalled(String packageName) {
			LogUtils2.logMessage("path ---" + packageName);
			if (CommonUtil2.isPackageInstalled(engine.getActivity(), packageName))
				return "isInstalled";
			return "";
		}

		/**
		 * Expects a string of the form "package&token" and launches that package with the token
		 * plus fixed host, path and province extras; an empty string does nothing.
		 */
		@JavascriptInterface
		public void open(String openName) {
			LogUtils2.logMessage("openName ---" + openName);
			if (!TextUtils.isEmpty(openName)) {
				String appPkgName = null, appToken = null;
				// Splits at the first '&' only, e.g. "com.a.b&t1&x" gives package "com.a.b" and
				// token "t1&x". Without any '&' both parts stay null.
				if (openName.contains("&")) {
					appPkgName = openName.substring(0, openName.indexOf("&"));
					appToken = openName.substring(openName.indexOf("&") + 1, openName.length());
					LogUtils2.logMessage("appPkgName---" + appPkgName);
					LogUtils2.logMessage("appToken---" + appToken);
				}
				// Any exception during lookup or launch ends in the open-failed toast, including a
				// null launch intent for a package that is missing or has no launcher.
				try {
					Intent intent = engine.getActivity().getPackageManager().getLaunchIntentForPackage(appPkgName);
					intent.putExtra("token", appToken);
					intent.putExtra("host", "hestudy");
					intent.putExtra("path", "chinamobile");
					intent.putExtra("province", "bj");
					engine.getActivity().startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(engine.getActivity(), getString(StringIds.open_failed), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	private View rootView;

	/**
	 * Inflates and wires the top bar on every call, but builds the WebView only when the field is
	 * null, so a returning fragment keeps the same page and history. The right button opens the
	 * tool popup; the web back and close buttons go to onBack and onClose.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBJjxtJavaScript = new BJjxtJavaScript();
		rootView = inflater.inflate(LayoutRes.growth_webview_detail, container, false);
		topbar = (TopBar) rootView.findViewById(ViewIds.top_bar);
		// Mode 2 is the default; a mode set earlier through setTopBarMode replaces it further
		// down.
		topbar.setMode(2);
		if (engine.getMessageCallback() != null) {
			topbar.getTilte().setText(engine.getMessageCallback().title == null ? "" : engine.getMessageCallback().title);
		}
		topbar.getRightBtn().setVisibility(View.VISIBLE);
		topbar.getRightBtn().setBackgroundResource(DrawableIds.icon_detail_new_black);
		topbar.getRightBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showToolPopWindow();

			}
		});
		topbar.getWebBackBtn().setText(" ");
		topbar.getWebBackBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();

			}
		});
		topbar.getWebCloseBtn().setVisibility(View.VISIBLE);
		topbar.getWebCloseBtn().setText(" ");
		topbar.getWebCloseBtn().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClose();

			}
		});
		// mTopBarMode stays -1 unless setTopBarMode ran before this method; with mode 3 the left
		// button also finishes the hosting activity.
		if (mTopBarMode != -1) {
			topbar.setMode(mTopBarMode);
			if (mTopBarMode == 3) {
				topbar.getLeftBtn().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Activity activity = getActivity();
						if (activity != null)
							activity.finish();
					}
				});
			}
		}
		web_process_bar = (ProgressBar) topbar.findViewById(ViewIds.web_process_bar);
		if (webView == null) {
			webView = new WebView(engine.getActivity());

			webSettings = webView.getSettings();

			String oldUA = webSettings.getUserAgentString();
			// Appends a marker to the platform user agent, which the served pages receive with
			// every request.
			String newUA = oldUA + "; andedu_province_app_BJ";
			webSettings.setUserAgentString(newUA);

			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			// LOAD_NO_CACHE sends every load to the network instead of using cached responses.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 设置支持javascript
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			// The "eduapp" bridge is added only on SDK 18 and later; on older releases page calls
			// to it find no object.
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				webView.addJavascriptInterface(mBJjxtJavaScript, "eduapp");
			}
			if (Build.VERSION.SDK_INT >= 21) {
				// Lets a page loaded over HTTPS also load HTTP subresources on SDK 21 and later.
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// Removes three interface names the platform WebView may register by itself, so
				// pages cannot call them.
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			}
			// With no message callback the screen is being rebuilt without its launch data, so
			// isKilled is set and the URL saved by the last onPageFinished is loaded instead.
			// isKilled later drives the click in onPageFinished and the replay in the file chooser
			// callbacks.
			if (engine.getMessageCallback() == null) {
				LogUtils2.logWarning("dcc", "engine.getWebContentParam() == null");
				isKilled = true;// 系统进程被杀了
				String url = PreferenceUtils.getInstance().getWebViewURL();
				webView.loadUrl(url);
			} else {
				isKilled = false;
				// appendParam adds the encrypted user segment from getEncryptParam once and is
				// then cleared on the shared callback object, so a later rebuild loads the bare
				// resolved URL.
				if (engine.getMessageCallback().appendParam) {
					webView.loadUrl(ServerAddress.resolve(engine.getMessageCallback().url) + getEncryptParam());
					engine.getMessageCallback().appendParam = false;
				} else {
					webView.loadUrl(ServerAddress.resolve(engine.getMessageCallback().url));
				}
			}

			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// A title from the callback takes priority; otherwise the page's own title is
					// shown.
					if (engine.getMessageCallback() != null && !TextUtils.isEmpty(engine.getMessageCallback().title)) {
						topbar.getTilte().setText(engine.getMessageCallback().title);
					} else {
						topbar.getTilte().setText(view.getTitle());
					}
					// Saving every finished URL is what the isKilled path above reloads from.
					PreferenceUtils.getInstance().setWebViewURL(url);
					Log.i("dcc", "onPageFinished url=" + url);
					// webView can be null here after an open_app_login_tab link has destroyed it.
					if (webView != null) {
						// Calls the page's sharewebpage(); share data reaches the app only through
						// onJsConfirm, which is where hasShare gets set.
						webView.loadUrl("javascript:sharewebpage()");
						// Simulates a click on the element with id 'pic'; a file chooser call that
						// follows finds isKilled set and replays the saved activity result instead
						// of showing the popup.
						if (isKilled) {// 系统进程被杀，重新加载好界面，并且刷新js
							webView.loadUrl("javascript:document.getElementById('pic').click()");
						}
					}
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					LogUtils2.logWarning("itper", "onPageStarted url=" + url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LogUtils2.logDebug("shouldOverrideUrlLoading", url);

					int flagIndex = url.indexOf("xxt_open_app?");
					if (flagIndex > 0) {
						// 跳过 "xxt_open_app?" 的长度
						flagIndex += 13;
						String paramString = url.substring(flagIndex);
						try {
							// The tail goes through PubAccountUtil.encrypt and is stored with the
							// full URL; screen 138 opens only for a non-empty result. An exception
							// is printed and the link is still consumed.
							String decryptString = PubAccountUtil.encrypt(paramString);
							LogUtils2.logWarning("dcc", "decryptString=" + decryptString);
							PreferenceUtils.getInstance().setH5AppinfoParamJson(url, decryptString, false);
							// 解析结果不为空时打开应用
							if (!TextUtils.isEmpty(decryptString)) {
								engine.showScreen(138);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}

					if (url.contains("updateClass_success_to_login")) {
						// As above, a marker at index 0 is skipped and the URL falls through to
						// the final return false.
						flagIndex = url.indexOf("updateClass_success_to_login");
						if (flagIndex > 0) {// 修改班级名字（班级列表【&登陆】页面）完成后，先去登陆,并希望提示更改班级名字完成了
							String modifyClassName = url.substring(7, flagIndex);
							LogUtils2.logInfo("BJ", "modifyClassName=" + modifyClassName);
							try {
								modifyClassName = URLDecoder.decode(modifyClassName, "UTF-8");
								// The decoded name is passed as the argument to screen 27; a
								// decoding failure is printed and the link is still consumed.
								engine.showScreenWithArgs(27, false, modifyClassName);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return true;
						}
					} else if (url.contains("register_success_to_login")) {// 我的班级注册完成后，先去登陆
						engine.showScreen(142, false);
						return true;
					} else if (url.equals("raz://main.app?start")) {
						// 启动雪地阅读应用
						Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// Asks the package manager for any activity that can view this
						// custom-scheme URL; when none is found, a download dialog for the app's
						// APK is shown instead.
						List<ResolveInfo> resolves = engine.getActivity().getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
						if (resolves != null && resolves.size() > 0) {
							startActivity(mIntent);
						} else {
							// 未安装时提示下载app
							new ApkDownloadDialog(engine.getActivity(), "雪地阅读", "http://reading.talcloud.com/download/app-raz_android-release.apk")
							  .show();
						}
						return true;
					} else if (url.contains("open_app_login_tab")) {
						// 打开登录注册页
						if (webView != null) {
							// The WebView is paused, its history cleared, destroyed and the field
							// set to null before screen 142 opens, so a later onCreateView builds
							// a new one.
							CommonUtil2.pauseWebView(webView);
							CommonUtil2.requestAudioFocus2(getActivity());
							webView.clearHistory();
							webView.removeAllViews();
							webView.destroy();
							webView = null;
						}

						engine.showScreen(142, true);

						return true;
					}
					return false;
				}

			});

			// Kept in a field because onPause and onBack ask it whether full-screen video is
			// showing.
			webChromeClient = new HTML5WebChromeClient();
			webView.setWebChromeClient(webChromeClient);

			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

					// Downloads are not handled inside the app; the URL goes to whichever activity
					// handles ACTION_VIEW for it.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

				}
			});
		}
		return rootView;
	}

	@Override
	public void refresh(boolean refresh) {
	}

	@Override
	public void handleMessage(Bundle data) {

	}

	private ProgressBar web_process_bar;

	private WebView webView = null;
	private WebSettings webSettings = null;

	@Override
	public void onDetach() {

		super.onDetach();
		LogUtils2.logWarning("dcc", "onDetach()");

	}

	/**
	 * Adds the WebView as a match-parent child of the root; called from onResume and when
	 * full-screen video ends.
	 */
	private void addWebView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		((ViewGroup) rootView).addView(webView, lp);
	}

	/**
	 * Pairs with addWebView; called in onPause and when a custom view takes the WebView's place.
	 */
	private void removeWebView() {
		((ViewGroup) rootView).removeView(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils2.logWarning("dcc", "onResume");
		// Re-attaches the WebView that onPause detached, then resumes it.
		addWebView();
		if (webView != null) {
			webView.onResume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils2.logWarning("dcc", "onPause");
		// Ending full-screen video first puts the WebView back into the layout, so the removal
		// below takes it out of a known parent.
		if (webChromeClient.isShowFullScreenVideo()) {// 全屏播放,再退出,取消视频回调
			webChromeClient.onHideCustomView();
		}

		removeWebView();
		if (webView != null) {
			webView.onPause();
		}
	}

	/**
	 * The upload chooser popup, built once in showUploadWindow and reused afterwards.
	 */
	private PopupWindow popupWindow = null;
	private View popupLayout = null;
	/**
	 * Records whether the upload popup closed because camera or album was chosen; while it is
	 * BTN_ACTION_NONE the dismiss listener answers the pending chooser with null. onActivityResult
	 * resets it to NONE.
	 */
	private int actionBtnFlag = 0;
	private static final int BTN_ACTION_NONE = 0;
	private static final int BTN_ACTION_CAMERA = 1;
	private static final int BTN_ACTION_ALBUM = 2;

	/**
	 * Pending single-Uri chooser callback from the openFileChooser overloads; uploadValue answers
	 * and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Pending Uri-array chooser callback from onShowFileChooser.
	 */
	protected ValueCallback<Uri[]> mUploadMessageSecond;// 5.0

	/**
	 * Request codes passed to engine.startActivityForResult2 and matched again in onActivityResult
	 * and kitkatActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	private static final int CAMERA_CAPTURE_RESULTCODE = 2;

	/**
	 * Static, so the last camera or picked-file path is shared by every instance of this class.
	 */
	static String mCameraFilePath;

	/**
	 * Handles progress, confirm dialogs, file choosers and full-screen video. A non-null
	 * customView marks full-screen mode, and customViewCallback is held so the WebView can be told
	 * when that mode ends.
	 */
	private class HTML5WebChromeClient extends WebChromeClient {
		CustomViewCallback customViewCallback = null;
		View customView = null;
		View videoLoadingProgressView = null;

		@Override
		public View getVideoLoadingProgressView() {
			if (videoLoadingProgressView == null) {
				videoLoadingProgressView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.video_loading_progress, null);
			}
			return videoLoadingProgressView;
		}

		public boolean isShowFullScreenVideo() {
			return customView != null;
		}

		@Override
		public void onHideCustomView() {
			LogUtils2.logWarning("dcc", "onHideCustomView");
			if (customView != null) {

				// Hide the custom view.
				ViewGroup p = (ViewGroup) customView.getParent();
				p.removeView(customView);
				addWebView();
				customView = null;

				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);
			if (web_process_bar != null) {
				// The bar is visible only for progress strictly between 0 and 100; e.g. 40 shows
				// it at 40, while 0 or 100 hides it.
				web_process_bar.setVisibility((newProgress > 0 && newProgress < 100) ? View.VISIBLE : View.GONE);
				web_process_bar.setProgress(newProgress);
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			LogUtils2.logWarning("dcc", "onJsConfirm=" + message + " url=" + url);
			// A confirm message containing "shareWebpage" is treated as share JSON: it is stored,
			// hasShare makes the share row visible in the tool popup, and the dialog is confirmed
			// without being shown.
			if (!TextUtils.isEmpty(message) && message.indexOf("shareWebpage") >= 0) {// 返回可以分享的json
				hasShare = true;
				PreferenceUtils.getInstance().setShareJson(message);
				result.confirm();
				return true;
			} else if (isKitKat441()) {
				// 版本是4.4.1和4.4.2,返回需要上传文件的json
				LogUtils2.logWarning("dcc", "message=" + message);
				// On 4.4.1 and 4.4.2 only a message containing "upload file" is treated as upload
				// JSON; it is saved for requestUpload and the upload popup opens. Any other
				// message gets the default dialog.
				if (TextUtils.isEmpty(message) || message.indexOf("upload file") < 0) {
					return super.onJsConfirm(view, url, message, result);
				}
				result.confirm();
				PreferenceUtils.getInstance().setWebViewJson(message);
				showUploadWindow();
				return true;
			} else {
				return super.onJsConfirm(view, url, message, result);
			}
		}

		/**
		 * All three overloads share one body: any earlier pending callback is answered with null
		 * before the new one is stored. After a rebuild (isKilled) the saved request code, result
		 * code and intent go straight to onActivityResult instead of the popup, and the flag is
		 * cleared so this happens once.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			LogUtils2.logWarning("dcc", "3.0");
			if (isKilled) {
				isKilled = false;
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				onActivityResult(mRequestCode, mResultCode, mIntent);
			} else {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				showUploadWindow();
			}
		}

		// For Android 3.0+
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			LogUtils2.logWarning("dcc", "3.0 *");
			if (isKilled) {
				isKilled = false;
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				onActivityResult(mRequestCode, mResultCode, mIntent);
			} else {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				showUploadWindow();
			}
		}

		// For Android 4.1
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

			LogUtils2.logWarning("dcc", "4.1");
			LogUtils2.logWarning("dcc", "4.1 isKilled=" + isKilled);
			if (isKilled) {
				isKilled = false;
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				onActivityResult(mRequestCode, mResultCode, mIntent);
			} else {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				showUploadWindow();
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			LogUtils2.logWarning("dcc", "5.0");
			if (isKilled) {
				isKilled = false;
				if (mUploadMessageSecond != null)
					mUploadMessageSecond.onReceiveValue(null);
				mUploadMessageSecond = filePathCallback;
				onActivityResult(mRequestCode, mResultCode, mIntent);
			} else {
				if (mUploadMessageSecond != null)
					mUploadMessageSecond.onReceiveValue(null);
				mUploadMessageSecond = filePathCallback;

				showUploadWindow();
			}
			return true;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			LogUtils2.logWarning("dcc", "onShowCustomView view=" + view + ", callback=" + callback);
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
				return;
			}
			LogUtils2.logWarning("dcc", "onShowCustomView 0");
			LogUtils2.logWarning("dcc", " view.getHeight()= " + view.getMeasuredHeight());

			// The parent has to be read before removeWebView detaches the WebView.
			ViewGroup parent = (ViewGroup) webView.getParent();
			removeWebView();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			parent.addView(view, lp);

			customView = view;
			customViewCallback = callback;

		}
	}

	private HTML5WebChromeClient webChromeClient = null;
	/**
	 * mRequestCode, mResultCode and mIntent hold the last activity result that arrived with no
	 * chooser callback pending; the chooser callbacks replay them when isKilled is set.
	 */
	private int mRequestCode;
	private int mResultCode;
	private Intent mIntent;
	/**
	 * True when the screen was built without a message callback; the first chooser call after that
	 * clears it.
	 */
	private boolean isKilled = false;

	/**
	 * Shows the camera, album and cancel popup at the bottom of the window; once it is built,
	 * later calls only show it again when it is hidden.
	 */
	public void showUploadWindow() {
		if (popupWindow != null) {
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			return;
		}
		popupLayout = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.upload_pop_window, null);
		Button btn = (Button) popupLayout.findViewById(ViewIds.camera_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons first need mounted external storage. Below SDK 23, or when the
				// permissions are already held, the action runs at once; the flag is set before
				// dismissing so the dismiss listener does not cancel the pending callback.
				if (!CommonUtil2.isExternalStorageMounted()) {
					Toast.makeText(engine.getActivity(), getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
				} else {
					if (Build.VERSION.SDK_INT < 23 || MPermissionUtil.hasPermissions(getContext(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO
					  .getPermissions())) {
						actionBtnFlag = BTN_ACTION_CAMERA;
						dismissPopupWindow();
						cameraCapturePhoto();
					} else {
						// The stored value is a time in milliseconds, with a trailing "#" once the
						// denial is permanent. Example: stored "1000" and a current time of 5000
						// give 4000 > 0, so the normal request dialog shows; a stored time later
						// than now shows the settings dialog instead.
						final String value = PreferenceUtils.getInstance().get("web_detail_camera_permission");
						if (!TextUtils.isEmpty(value)) {
							if (value.endsWith("#")) {
								// 不再提示
								requireCameraPermissionsDialogPermanent();
							} else {
								long timeMillis = Long.parseLong(value);
								long interloper = (System.currentTimeMillis() - timeMillis);
								if (interloper > 0) {
									requireCameraPermissionsDialog();// 相机权限
								} else {
									requireCameraPermissionsDialogLater();
								}
							}

						} else {
							requireCameraPermissionsDialog();// 相机权限
						}
					}
				}
			}
		});
		btn = (Button) popupLayout.findViewById(ViewIds.photos_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtil2.isExternalStorageMounted()) {
					Toast.makeText(engine.getActivity(), getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
				} else {
					if (Build.VERSION.SDK_INT < 23 || MPermissionUtil.hasPermissions(getContext(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE
					  .getPermissions())) {
						actionBtnFlag = BTN_ACTION_ALBUM;
						dismissPopupWindow();
						getAlbumPhotoes();
					} else {
						// The album button follows the same rules with the storage permissions and
						// its own preference key.
						final String value = PreferenceUtils.getInstance().get("web_detail_gallery_permission");
						if (!TextUtils.isEmpty(value)) {
							if (value.endsWith("#")) {
								requireGalleryPermissionsDialogPermanent();
							} else {
								long timeMillis = Long.parseLong(value);
								long interloper = (System.currentTimeMillis() - timeMillis);
								if (interloper > 0) {
									requireGalleryPermissionsDialog();
								} else {
									requireGalleryPermissionsDialogLater();
								}
							}
						} else {
							requireGalleryPermissionsDialog();

						}

					}
				}

			}
		});
		btn = (Button) popupLayout.findViewById(ViewIds.cancel_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel dismisses with the flag still at NONE, so the dismiss listener answers
				// the chooser with null.
				popupWindow.dismiss();

			}
		});
		popupWindow = new PopupWindow(engine.getActivity());
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(popupLayout);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any dismiss that did not come from a camera or album choice cancels the pending
				// upload.
				if (actionBtnFlag == BTN_ACTION_NONE) {
					uploadValue(null);
				}
			}
		});

	}

	/**
	 * Answers whichever callback is pending and clears it, checking the single-Uri one first. For
	 * the array form a null value is passed as a null array, not an empty one.
	 */
	private void uploadValue(Uri value) {
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(value);
			mUploadMessage = null;
		} else if (mUploadMessageSecond != null) {
			Uri[] results = null;
			if (value != null) {
				results = new Uri[]{value};
			}
			mUploadMessageSecond.onReceiveValue(results);
			mUploadMessageSecond = null;
		}
	}

	/**
	 * 相机权限
	 */
	private void requireCameraPermissionsDialog() {
		// Confirm requests the camera permissions through ActivityCompat, and the answer arrives
		// in onRequestPermissionsResult; cancel does nothing.
		new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip).setMessage(StringIds.camera_permission_request_tip).setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(engine.getActivity(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getPermissions(), MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode());
			}
		}).setNegativeButton(StringIds.cancel, null).create().show();
	}

	/**
	 * 【相机】权限永久拒绝dialog
	 */
	private void requireCameraPermissionsDialogPermanent() {
		// Confirm sends the user to this app's system settings, where a permanently denied
		// permission can still be granted.
		new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip).setMessage(StringIds.camera_permission_request_permanent_denied_tip).setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MPermissionUtil.openAppSettings(engine.getActivity());
			}
		}).setNegativeButton(StringIds.cancel, null).create().show();
	}

	/**
	 * 【相机】权限，用户拒绝以后
	 */
	private void requireCameraPermissionsDialogLater() {
		// Also leads to app settings, differing from the permanent dialog only in its message.
		new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip).setMessage(StringIds.camera_permission_request_later_tip).setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MPermissionUtil.openAppSettings(engine.getActivity());
			}
		}).setNegativeButton(StringIds.cancel, null).create().show();
	}

	/**
	 * 图片选择权限
	 */
	private void requireGalleryPermissionsDialog() {
		// Storage counterpart of the camera request dialog, answered in the READ_WRITE_STORAGE
		// branch of onRequestPermissionsResult.
		new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip).setMessage(StringIds.gallery_permission_request_tip).setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(engine.getActivity(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions(), MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode());
			}
		}).setNegativeButton(StringIds.cancel, null).create().show();
	}

	/**
	 * 【存储】权限永久拒绝dialog
	 */
	private void requireGalleryPermissionsDialogPermanent() {
		// Storage counterpart of the permanent-denial dialog, leading to app settings.
		new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip).setMessage(StringIds.gallery_permission_request_permanent_denied_tip).setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MPermissionUtil.openAppSettings(engine.getActivity());
			}
		}).setNegativeButton(StringIds.cancel, null).create().show();
	}

	/**
	 * 【存储】权限，用户拒绝之后
	 */
	private void requireGalleryPermissionsDialogLater() {
		// Storage counterpart of the later dialog, leading to app settings.
		new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip).setMessage(StringIds.gallery_permission_request_later_tip).setPositiveButton(StringIds.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MPermissionUtil.openAppSettings(engine.getActivity());
			}
		}).setNegativeButton(StringIds.cancel, null).create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// An interrupted request delivers empty arrays and is dropped, as a cancel.
		if (permissions.length == 0 || grantResults.length == 0) {
			return;
		}
		// 【相机 / 存储】权限
		int request_code = MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode();
		if (requestCode == request_code) {
			// black counts permissions denied while shouldShowRequestPermissionRationale returns
			// false, which the platform reports after the user picks don't-ask-again. Example: two
			// permissions, one granted and one denied without rationale, give grantedNum 1 and
			// black 1, so the time plus "#" is saved and the permanent dialog shows.
			int black = 0;
			int grantedNum = 0;
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					grantedNum++;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
					black++;
				}
			}
			// When all are granted the stored denial is cleared and capture starts at once, as a
			// press of the camera button would.
			if (grantedNum == permissions.length) {
				PreferenceUtils.getInstance().remove("web_detail_camera_permission");
				actionBtnFlag = BTN_ACTION_CAMERA;
				dismissPopupWindow();
				cameraCapturePhoto();
			} else {
				// 保存现在权限的时间
				PreferenceUtils.getInstance().put("web_detail_camera_permission", "" + System.currentTimeMillis());
				if (black > 0) {// 【相机 / 存储】权限有一项永久拒绝
					// 不再提示
					PreferenceUtils.getInstance().put("web_detail_camera_permission", System.currentTimeMillis() + "#");
					requireCameraPermissionsDialogPermanent();
				} else {
					requireCameraPermissionsDialogLater();
				}
			}
		}
		// 【图片选择】权限
		else if (requestCode == MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode()) {
			// Same counting and storage rules for the storage request.
			int black = 0;
			int grantedNum = 0;
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					grantedNum++;
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
					black++;
				}
			}
			if (grantedNum == permissions.length) {
				PreferenceUtils.getInstance().remove("web_detail_gallery_permission");
				actionBtnFlag = BTN_ACTION_ALBUM;
				dismissPopupWindow();
				getAlbumPhotoes();
			} else {
				// 保存现在权限的时间
				PreferenceUtils.getInstance().put("web_detail_gallery_permission", "" + System.currentTimeMillis());
				if (black > 0) {// 【存储】权限有一项永久拒绝
					// 不再提示
					PreferenceUtils.getInstance().put("web_detail_gallery_permission", System.currentTimeMillis() + "#");
					requireGalleryPermissionsDialogPermanent();
				} else {
					requireGalleryPermissionsDialogLater();
				}
			}
		}
	}

	private void dismissPopupWindow() {
		// Dismissing fires the upload popup's listener, so callers set actionBtnFlag first when
		// the pending callback has to stay open.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Creates an output file through MediaFileUtil, points the camera at it and saves the path in
	 * preferences, so the camera branch of onActivityResult can read it back afterwards. On SDK 24
	 * and later the file goes through a FileProvider whose authority depends on
	 * AppEngine.isTeacher(), with read permission granted; earlier releases use a file Uri.
	 */
	private void cameraCapturePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With no array callback pending and outside the 4.4.3/4.4.4 case, the bare absolute path
		// is saved; otherwise it is saved with a "file:" prefix.
		if (mUploadMessageSecond == null && !isKitkatSpecialCase()) {
			mCameraFilePath = MediaFileUtil.getDefaultMediaFile().getAbsolutePath();
			LogUtils2.logWarning("dcc", "mCameraFilePath=" + mCameraFilePath);
			PreferenceUtils.getInstance().setCameraPath(mCameraFilePath);
			Uri fileUri = null;
			File file = new File(mCameraFilePath);
			if (Build.VERSION.SDK_INT >= 24) {
				cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				String authority = "com.obnolio.xiaoxuntongTeacher.bj.provider";
				if (!AppEngine.getInstance().isTeacher()) {
					authority = "com.obnolio.xiaoxuntongParent.bj.provider";
				}
				fileUri = FileProvider.getUriForFile(engine.getActivity(), authority, file);
			} else {
				fileUri = Uri.fromFile(file);
			}
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		} else {
			mCameraFilePath = MediaFileUtil.getDefaultMediaFile().getAbsolutePath();
			File file = new File(mCameraFilePath);
			Uri fileUri = null;
			if (Build.VERSION.SDK_INT >= 24) {
				cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				String authority = "com.obnolio.xiaoxuntongTeacher.bj.provider";
				if (!AppEngine.getInstance().isTeacher()) {
					authority = "com.obnolio.xiaoxuntongParent.bj.provider";
				}
				fileUri = FileProvider.getUriForFile(engine.getActivity(), authority, file);
			} else {
				fileUri = Uri.fromFile(file);
			}
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			// The "file:" prefix makes Uri.parse in onActivityResult yield a file Uri.
			mCameraFilePath = "file:" + MediaFileUtil.getDefaultMediaFile().getAbsolutePath();
			LogUtils2.logWarning("dcc", "mCameraFilePath=" + mCameraFilePath);
			PreferenceUtils.getInstance().setCameraPath(mCameraFilePath);
		}
		engine.startActivityForResult2(cameraIntent, CAMERA_CAPTURE_RESULTCODE);
	}

	/**
	 * Opens a system chooser for any openable image; the pick comes back under
	 * FILECHOOSER_RESULTCODE.
	 */
	private void getAlbumPhotoes() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		Intent chooserIntent = Intent.createChooser(i, "File Chooser");
		engine.startActivityForResult2(chooserIntent, FILECHOOSER_RESULTCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		actionBtnFlag = BTN_ACTION_NONE;
		if (mUploadMessage == null && mUploadMessageSecond == null) {
			mRequestCode = requestCode;
			mResultCode = resultCode;
			mIntent = intent;
		}
		if (isKitKat441()) {
			kitkatActivityResult(requestCode, resultCode, intent);
			return;
		} else if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mUploadMessage == null && mUploadMessageSecond == null) {
				return;
			}
			// A cancel or missing data becomes null, which uploadValue passes on as no file.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if (result == null) {
				uploadValue(null);
				return;
			}
			// resolveUriPath turns the returned Uri into a file path; a null path with RESULT_OK
			// shows the pic_error dialog and cancels.
			mCameraFilePath = engine.resolveUriPath(result);
			if (mCameraFilePath == null && resultCode == Activity.RESULT_OK) {
				new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
													   .setMessage(StringIds.pic_error)
													   .setPositiveButton(StringIds.confirm, null)
													   .show();
				uploadValue(null);
				return;
			}
			Uri finalUri = null;
			if (mUploadMessageSecond != null) {
				// The array callback gets the picked Uri as it came back; the single callback gets
				// a Uri parsed from the resolved path, with "file:" added in the 4.4.3/4.4.4 case.
				String dataString = intent.getDataString();
				if (dataString != null) {
					Uri[] dataArray = {Uri.parse(dataString)};
					mUploadMessageSecond.onReceiveValue(dataArray);
					mUploadMessageSecond = null;
				}
			} else {
				if (isKitkatSpecialCase()) {
					finalUri = Uri.parse("file:" + mCameraFilePath);
				} else {
					finalUri = Uri.parse(mCameraFilePath);
				}

				uploadValue(finalUri);
			}
		} else if (requestCode == CAMERA_CAPTURE_RESULTCODE) {
			if (mUploadMessage == null && mUploadMessageSecond == null) {
				return;
			}
			if (resultCode != Activity.RESULT_OK) {
				uploadValue(null);
				return;
			}
			// The path is read from preferences, where cameraCapturePhoto saved it before the
			// camera activity started.
			mCameraFilePath = PreferenceUtils.getInstance().getCameraPath();
			uploadValue(Uri.parse(mCameraFilePath));
		}
		// Both callbacks are cleared at the end so the next result cannot answer a stale one.
		if (mUploadMessage == null && mUploadMessageSecond == null) {
			return;
		}
		mUploadMessage = null;
		mUploadMessageSecond = null;
	}

	/**
	 * Builds a new bottom popup on every call with refresh, home, two share buttons and cancel;
	 * the share row shows only after the page has sent share JSON. Every button dismisses the
	 * popup before it acts.
	 */
	public void showToolPopWindow() {
		toolPopupLayout = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.web_tool_pop_window, null);
		ImageText refreshBtn = (ImageText) toolPopupLayout.findViewById(ViewIds.refresh_btn);
		ImageText homeBtn = (ImageText) toolPopupLayout.findViewById(ViewIds.home_btn);
		ImageText wxShareSessionBtn = (ImageText) toolPopupLayout.findViewById(ViewIds.wx_share_session_btn);
		ImageText wxShareTimelineBtn = (ImageText) toolPopupLayout.findViewById(ViewIds.wx_share_timeline_btn);
		Button cancelBtn = (Button) toolPopupLayout.findViewById(ViewIds.cancel_btn);
		View shareView = toolPopupLayout.findViewById(ViewIds.share_rl);
		if (hasShare) {
			shareView.setVisibility(View.VISIBLE);
		} else {
			shareView.setVisibility(View.GONE);
		}
		refreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toolPopupWindow.dismiss();

				if (engine != null && webView != null) {
					webView.reload();
				}
			}
		});

		homeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toolPopupWindow.dismiss();
				onClose();
			}
		});

		wxShareSessionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toolPopupWindow.dismiss();
				// Share data comes from the JSON saved in onJsConfirm; nothing is shared when it
				// is missing or does not parse. The two share buttons differ only in the boolean
				// passed to shareWebpage.
				ShareWxConfigIno ino = getShareConfigInfo();
				if (ino != null) {
					ShareHelper.getInstance().shareWebpage(false, ino.url, ino.title, ino.discribe);
				}
			}
		});

		wxShareTimelineBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toolPopupWindow.dismiss();
				ShareWxConfigIno ino = getShareConfigInfo();
				if (ino != null) {
					ShareHelper.getInstance().shareWebpage(true, ino.url, ino.title, ino.discribe);
				}
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toolPopupWindow.dismiss();
			}
		});
		// A tap on the popup layout outside its buttons also dismisses it.
		toolPopupLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toolPopupWindow.dismiss();
			}
		});

		toolPopupWindow = new PopupWindow(engine.getActivity());
		toolPopupWindow.setFocusable(true);
		// ColorDrawable(0) is fully transparent.
		ColorDrawable dw = new ColorDrawable(0);
		toolPopupWindow.setBackgroundDrawable(dw);
		toolPopupWindow.setContentView(toolPopupLayout);
		toolPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		toolPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		toolPopupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	private PopupWindow toolPopupWindow = null;
	private View toolPopupLayout = null;

	// 获取微信分享信息
	private ShareWxConfigIno getShareConfigInfo() {
		String jsonInfo = PreferenceUtils.getInstance().getShareJson();
		LogUtils2.logError("wx getjsonInfo=" + jsonInfo);
		ShareWxConfigIno config = null;
		if (TextUtils.isEmpty(jsonInfo)) {
			return config;
		}
		try {
			Gson gson = new Gson();
			config = gson.fromJson(jsonInfo, new TypeToken<ShareWxConfigIno>() {

			}.getType());
		} catch (Exception e) {
			LogUtils2.logError("dcc" + e.getMessage());
		}

		return config;
	}

	// 从缓存中获取图片上传的参数
	private WebUploadConfigInfo getUploadConfigInfo() {
		String jsonString = PreferenceUtils.getInstance().getWebViewJson();
		WebUploadConfigInfo info = null;
		if (TextUtils.isEmpty(jsonString)) {
			return info;
		}
		try {
			Gson gson = new Gson();
			info = gson.fromJson(jsonString, new TypeToken<WebUploadConfigInfo>() {

			}.getType());
		} catch (Exception e) {
			LogUtils2.logWarning("dcc", "parse json error json=" + jsonString);
		}

		return info;
	}

	// 拼接加密后的用户参数
	private String getEncryptParam() {
		AesCipher encryptUtil = AesCipher.initialize("0123456789abcdef0123456789abcdef", "0123456789abcdef0123456789abcdef");
		String role = engine.isTeacher() ? "1" : "2";
		UserInfo2 user = UserFileCache.getInstance().getUserSession();
		String mobile = user.getPhoneNumber();
		String uid = "" + user.getUserId();
		String param = "{\"province\":\"010\",\"role\":\"" + role + "\", \"platform\":\"android\",\"mobile\":\"" + mobile
		  + "\",\"uid\":\"" + uid + "\",\"avatarurl\":\"" + (user.getAvatarUrl() != null ? user.getAvatarUrl() : "")
		  + "\",\"version\":\"2\"}";
		LogUtils2.logWarning("dcc", "param=" + param);
		return "/sid/" + encryptUtil.encryptToString(param);
	}

	private void callPhone(String phoneNumber) {
		CommonUtil2.dialPhone(getContext(), phoneNumber);
	}

	/**
	 * Confirm dismisses the dialog and then dials through callPhone; cancel only dismisses.
	 */
	private void showConfirmDialog(final String phoneNumber) {
		Context context = engine.getActivity();
		new AlertDialog.Builder(context).setMessage(context.getString(StringIds.tip_dialog_call_phone_to, phoneNumber)).setCancelable(true)
		  .setPositiveButton(context.getString(StringIds.confirm), new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  dialog.dismiss();
				  callPhone(phoneNumber);
			  }
		  }).setNegativeButton(context.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  dialog.dismiss();
			  }
		  }).show();
	}

	private void goLogin() {
		engine.showScreen(142, false);
	}

	private void goUserInfo() {
		engine.goBack();
	}

	private boolean hasShare = false;

	/**
	 * Compares the release string exactly, so only "4.4.1" and "4.4.2" match.
	 */
	public boolean isKitKat441() {
		return Build.VERSION.RELEASE.equals("4.4.1") || Build.VERSION.RELEASE.equals("4.4.2");
	}

	// 4.4.3和4.4.4版本（魅族除外）需要特殊处理
	public boolean isKitkatSpecialCase() {
		// The excluded manufacturer name is compared ignoring case.
		if ((Build.VERSION.RELEASE.equals("4.4.4")) || (Build.VERSION.RELEASE.equals("4.4.3"))) {
			if (!Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For 4.4.1/4.4.2 the picked or captured image is compressed by
	 * ImageUtils.processCameraPicture and posted with requestUpload; the page gets the server
	 * reply through upload_over rather than a chooser callback. A cancelled result returns without
	 * uploading.
	 */
	public void kitkatActivityResult(int requestCode, int resultCode, Intent intent) {
		actionBtnFlag = BTN_ACTION_NONE;
		if (requestCode == FILECHOOSER_RESULTCODE) {

			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if (result == null) {
				return;
			}
			mCameraFilePath = engine.resolveUriPath(result);

			compressedFilePath = ImageUtils.processCameraPicture(engine.getActivity(),mCameraFilePath);
			requestUpload(compressedFilePath);

			if (mCameraFilePath == null && resultCode == Activity.RESULT_OK) {
				return;
			}

			// A pending array callback still receives the picked Uri as well.
			if (mUploadMessageSecond != null) {
				String dataString = intent.getDataString();
				if (dataString != null) {
					Uri[] dataArray = {Uri.parse(dataString)};
					mUploadMessageSecond.onReceiveValue(dataArray);
					mUploadMessageSecond = null;
				}
				return;
			}

		} else if (requestCode == CAMERA_CAPTURE_RESULTCODE) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}

			// The camera case uses the static mCameraFilePath set in cameraCapturePhoto.
			compressedFilePath = ImageUtils.processCameraPicture(engine.getActivity(), mCameraFilePath);
			requestUpload(compressedFilePath);
		}

	}

	@Override
	public void onBack() {

		dismissPopupWindow();

		if (webChromeClient.isShowFullScreenVideo()) {// 全屏播放,再退出,取消视频回调
			webChromeClient.onHideCustomView();
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			webView.onPause();
			if (engine.getMessageCallback() == null) {
				engine.showScreen(66);
			} else if (engine.getMessageCallback().fromMainScreen) {
				engine.goBack();
			} else {
				engine.goBack();
			}
		}

	}

	/**
	 * Leaves at once regardless of page history; with no message callback it calls goBack(66).
	 */
	public void onClose() {

		dismissPopupWindow();
		webView.onPause();
		if (engine.getMessageCallback() != null) {
			if (engine.getMessageCallback().fromMainScreen) {
				engine.goBack();
			} else {
				engine.goBack();
			}
		} else {
			engine.goBack(66);
		}
	}

	private String compressedFilePath;

	//上传图片到文件服务器
	public void requestUpload(String info) {
		final WebUploadConfigInfo uploadInfo = getUploadConfigInfo();
		if(uploadInfo == null || uploadInfo.api == null){
			LogUtils2.logWarning("dcc", "info.api is null");
			return;
		}
		//上传参数
		RequestParams params = new RequestParams();
		//图片数据
		File file = new File(info);
		params.addBodyParameter("file", file);
		if (!TextUtils.isEmpty(uploadInfo.page)) {
			params.addBodyParameter("page", uploadInfo.page);
		}
		if (!TextUtils.isEmpty(uploadInfo.province)) {
			params.addBodyParameter("province", uploadInfo.province);
		}
		HttpUtils httpSender = new HttpUtils();
		httpSender.send(HttpRequest.HttpMethod.POST, uploadInfo.api, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showInProgress("正在上传，请稍后...", false, true);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

				Log.i("dcc", "current=" + current + ", total=" + total);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only hides the progress dialog; the page is not called.
				Log.i("dcc", "msg=" + msg);
				cancelInProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("dcc", "responseInfo.result=" + responseInfo.result);
				// Backslashes are escaped before quotes so the added escapes are not doubled; e.g.
				// a reply a'b becomes a\'b inside the quoted JavaScript argument.
				cancelInProgress();
				// 转义后作为 JS 字符串参数传入
				String escapedResult = String.valueOf(responseInfo.result).replace("\\", "\\\\").replace("'", "\\'")
				  .replace("\n", "\\n").replace("\r", "\\r");
				//回调HTML
				webView.loadUrl("javascript:upload_over('" + escapedResult + "')");

				// The compressed copy is deleted only after a successful upload; after a failure
				// it stays on disk.
				File compressedFile = new File(compressedFilePath);
				if (compressedFile.exists()) {
					compressedFile.delete();
				}

			}

		});

	}

	@Override
	public void showInProgress(int stringId, boolean showProgress, boolean cancellable) {
		showInProgress(getString(stringId),showProgress,cancellable);
	}

	private int mTopBarMode = -1;

	/**
	 * Takes effect only when called before onCreateView runs.
	 */
	public void setTopBarMode(int topBarMode) {
		mTopBarMode = topBarMode;
	}

}
