/*
 * Shows the detail page for one app and drives its download and install. onCreateView reads appId,
 * appKey and version from stored H5 JSON, then sends them encrypted and signed in a POST to the
 * app-detail URL. parseAppInfo turns the detail JSON into appInfo, and initData fills the views
 * from it. updateActionButton sets the price button's label and listener from three things:
 * whether the package is installed, how its version compares, and whether the APK file is
 * complete. Downloads go through the shared DownloadManager2 with one DownloadCallback, and every
 * callback re-renders the controls through refreshDownloadState.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.bean.AppInfo;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.download.DownloadInfo;
import com.obnolio.xiaoxuntong.bj.download.DownloadManager2;
import com.obnolio.xiaoxuntong.bj.download.DownloadService;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.HashUtils;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.SignUtils;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import lib.config.app.server.api.ApiUrls;
import lib.net.http.HttpSender;
import com.lidroid.xutils.exception.HttpException;

public class AttachmentScreen extends BaseFragment {
	
	private TopBar topBar;
	
	private View rootView;
	private ImageView appIconView;
	private TextView appNameView;
	private TextView startView;
	private TextView priceButton;
	private TextView describeView;
	private View controlLayout;
	private ImageView startButton ,cancelButton;
	ProgressBar pb;
	private LinearLayout imageContainer;
	private Context mContext;
	private List<View> pageViews = new ArrayList<View>();
	private PopupWindow popupWindow = null;
	private View popupContentView = null;

	/**
	 * Fallback sizes in pixels, replaced in onCreateView and initData before any image is laid
	 * out.
	 */
	private int iconSize = 40;
	private int screenWidth = 480;
	private int imageWidth = 480;
	private int imageMargin = 20;

	/**
	 * Null until parseAppInfo succeeds, and null again after a failed parse, so methods that read
	 * it check for null first.
	 */
	AppInfo appInfo;

	String appId;
	String appKey;
	String appVersion;
    DownloadManager2 dm;
    /**
     * Set by isApkDownloaded and startDownload. refreshDownloadState and pauseDownloadOnDestroy
     * read it and do nothing while it is null.
     */
    DownloadInfo currentDownloadInfo;
    /**
     * One instance is passed both when a download is added and when one is resumed, so every event
     * lands in refreshDownloadState.
     */
    DownloadCallback downloadCallback = new DownloadCallback();

    /**
     * Hidden once the APK is complete and the button offers install, since the start and cancel
     * controls then have nothing left to do.
     */
    final void setLayoutVisible(boolean show) {
        controlLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Every key except appVersion is required. A missing or wrong-typed field throws, leaves
     * appInfo null and skips initData, so the views stay empty.
     */
    final void parseAppInfo(String appInfoData) {
        appInfo = new AppInfo();
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonobject = jsonParser.parse(appInfoData).getAsJsonObject();
            appInfo.appName = jsonobject.get("appName").getAsString();
            appInfo.appDesc = jsonobject.get("appDesc").getAsString();
            appInfo.iconUrl = jsonobject.get("appIcon").getAsString();
            appInfo.packageName = jsonobject.get("appComponent").getAsString();
            appInfo.apkUrl = jsonobject.get("apkUrl").getAsString();
            appInfo.imageUrls = jsonobject.get("appImageUrls").getAsString();
            appInfo.apkFileSize = jsonobject.get("apkFileSize").getAsLong();
            // With appVersion absent, versionCode is -1, so an installed package's versionCode is
            // never below it and no update is offered.
            appInfo.versionCode = jsonobject.has("appVersion") ? jsonobject.get("appVersion").getAsInt() : -1;
        } catch(Exception e) {
            e.printStackTrace();
            appInfo = null;
            return;
        }
        initData();
    }

    /**
     * Called when a download reaches SUCCESS. It opens the APK with CommonUtil2.openFile only if
     * the file is local and isApkDownloaded confirms it is complete.
     */
    private void installApkIfReady() {
        if(appInfo == null) {
            return;
        }
        String filePath = CommonUtil2.getStorageFilePath(appInfo.apkUrl);
        if(CommonUtil2.isLocalFile(filePath) && isApkDownloaded()) {
            CommonUtil2.openFile(engine.getActivity(), filePath);
        }
    }

    /**
     * Example: installed versionCode 5 and appInfo.versionCode 7 set needUpdate. The button then
     * shows "安装" if the file is already complete and "更新" otherwise. If getPackageInfo throws,
     * needUpdate stays false and the button shows "打开".
     */
    private void updateActionButton() {
        if(appInfo == null) {
            return;
        }
        String filePath = CommonUtil2.getStorageFilePath(appInfo.apkUrl);
        if(CommonUtil2.isPackageInstalled(engine.getActivity(), appInfo.packageName)) {
            boolean needUpdate = false;
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(appInfo.packageName, 0);
                if(packageInfo.versionCode < appInfo.versionCode) {
                    needUpdate = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(needUpdate == false) {
                priceButton.setText("打开");
                priceButton.setOnClickListener(new AuthorizeClickListener(this));
            } else {
                if(CommonUtil2.isLocalFile(filePath) && isApkDownloaded()) {
                    priceButton.setText("安装");
                    priceButton.setOnClickListener(new FilePathClickListener(this, filePath));
                    setLayoutVisible(false);
                } else {
                    priceButton.setText("更新");
                    priceButton.setOnClickListener(new CheckNetClickListener(this));
                }
            }
        } else {
            if(CommonUtil2.isLocalFile(filePath) && isApkDownloaded()) {
                priceButton.setText("安装");
                priceButton.setOnClickListener(new FileOpenClickListener(this, filePath));
                setLayoutVisible(false);
            } else {
                priceButton.setText("下载");
                priceButton.setOnClickListener(new BaseListRetryClickListener(this));
            }
        }
    }

    // every value is encrypted, then the whole map is signed
    private TreeMap<String, String> buildSignedParams() {
        // TreeMap keeps its keys sorted, so the map given to SignUtils.sign and the body built by
        // getRequestParams have the same fixed key order.
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Each value below goes through the same cipher with codec 2. The cipher's key material is
        // the hashes of two fixed strings.
        AesCipher cipher = AesCipher.initialize(HashUtils.hash("b4b0dbc5b1294175f3d7e160a3615bb6"),
                HashUtils.hash("0afac7c35383735697c270df922919ce2c762acc"));
        // An empty or null id is left out of the request instead of being sent encrypted.
        if(!TextUtils.isEmpty(appId)) {
            LogUtils2.logWarning("dcc", "requestAppId=" + appId);
            params.put("appId", cipher.encryptToStringWithCodec(appId, 2));
        }
        if(!TextUtils.isEmpty(appKey)) {
            LogUtils2.logWarning("dcc", "requestAppKey=***");
            params.put("appKey", cipher.encryptToStringWithCodec(appKey, 2));
        }
        if(!TextUtils.isEmpty(appVersion)) {
            params.put("version", cipher.encryptToStringWithCodec(appVersion, 2));
        }
        long userId = UserFileCache.getInstance().getUserSession().getUserId();
        if(!TextUtils.isEmpty(String.valueOf(userId))) {
            params.put("userId", cipher.encryptToStringWithCodec(String.valueOf(userId), 2));
        }
        // Province is always sent, whatever the stored H5 params hold.
        params.put("province", cipher.encryptToStringWithCodec("bj", 2));
        String sign = "";
        // If signing throws, the exception is only printed and the request still carries the
        // initial value of sign.
        try {
            sign = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sign entry is added after signing, so it is not part of the map that was signed.
        params.put("sign", sign);
        return params;
    }

    /**
     * Shows the loading indicator, then sends the POST through HttpSender. RequestCallback gets
     * this screen, and send exceptions are only printed.
     */
    private void requestAppDetail() {
        showInProgress(engine.getActivity().getString(StringIds.text_loading), false, true);
        RequestParams params = new RequestParams();
        RequestParams requestParams = getRequestParams(buildSignedParams());
        try
        {
            HttpSender sender = new HttpSender();
            sender.send(HttpRequest.HttpMethod.POST, ApiUrls.APP_DETAIL_URL, requestParams, new RequestCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Must run before initEvent, initData and updateActionButton, which all dereference these view
	 * fields.
	 */
	private void initViews() {
        topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.app_market_list_item_title);
        topBar.getLeftBtn().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.INVISIBLE);

		appIconView = (ImageView) rootView.findViewById(ViewIds.app_icon_iv);
		appNameView = (TextView) rootView.findViewById(ViewIds.app_name_tv);
		startView = (TextView) rootView.findViewById(ViewIds.app_start_tv);
		priceButton = (TextView) rootView.findViewById(ViewIds.app_price);
		
		describeView = (TextView) rootView.findViewById(ViewIds.app_list_item_describe_tv);
		
		imageContainer = (LinearLayout) rootView.findViewById(ViewIds.container);

        pb = (ProgressBar) rootView.findViewById(ViewIds.download_progressbar);
        controlLayout = rootView.findViewById(ViewIds.download_control_ll);
        startButton = (ImageView) rootView.findViewById(ViewIds.download_start_btn);
        cancelButton = (ImageView) rootView.findViewById(ViewIds.download_cancel_btn);
	}

    /**
     * Has a side effect: it refreshes currentDownloadInfo from the manager. It needs dm set and
     * appInfo non-null.
     */
    private boolean isApkDownloaded() {
        currentDownloadInfo = dm.findByUrl(appInfo.apkUrl);
        // With no manager record, completeness falls back to the file on disk. Example: a file of
        // 1000 bytes with apkFileSize 1000 counts as complete, and 999 bytes does not.
        if(currentDownloadInfo == null) {
            String apkUrl = appInfo.apkUrl;
            String fileName = CommonUtil2.getStorageFilePath(apkUrl);
            File file = new File(fileName);
            if(file.exists() == false) {
                return false;
            } else {
                return file.length() == appInfo.apkFileSize;
            }
        }
        // A tracked download counts as complete only when its progress equals its file length.
        return currentDownloadInfo != null && currentDownloadInfo.getProgress() == currentDownloadInfo.getFileLength();
    }

	/**
	 * Reads the keys "appId", "appkey" and "version" in that order. A missing key throws partway,
	 * so fields already read keep their values and later ones stay null, and buildSignedParams
	 * then leaves those out.
	 */
	private void loadH5Params() {
		try{
			String authdata = PreferenceUtils.getInstance().getH5AppinfoParamJson();
			JsonParser jsonParser = new JsonParser();
			appId = jsonParser.parse(authdata).getAsJsonObject().get("appId").getAsString(); 
			appKey = jsonParser.parse(authdata).getAsJsonObject().get("appkey").getAsString(); 
			appVersion = jsonParser.parse(authdata).getAsJsonObject().get("version").getAsString(); 
		}catch (Exception e) {
			e.printStackTrace();
		} 
	}

    /**
     * Pauses only a download that is STARTED or LOADING. Other states are left as they are.
     */
    private void pauseDownloadOnDestroy() {
        try {
            if(dm != null && currentDownloadInfo != null) {
                if(currentDownloadInfo.getState() == HttpHandler.State.STARTED || currentDownloadInfo.getState() == HttpHandler.State.LOADING) {
                    dm.pauseDownload(currentDownloadInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Reuses the manager's record for this URL when it has one and resumes it. Otherwise it adds a
	 * new download to the storage path. Any exception, including a null appInfo, is only printed.
	 */
	final void startDownload() {
        try {
			 currentDownloadInfo = dm.findByUrl(appInfo.apkUrl);

        	String fileName = CommonUtil2.getStorageFilePath(appInfo.apkUrl);

        	if(currentDownloadInfo == null) {
                LogUtils2.logWarning("dcc", "currentDownloadInfo is null.");
                currentDownloadInfo = dm.addDownload(appInfo.apkUrl, appInfo.appName, fileName, true, false, downloadCallback);
        	} else {
                LogUtils2.logWarning("dcc", "currentDownloadInfo ");
                dm.resumeDownload(currentDownloadInfo, downloadCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * Ignores the callback arguments except the failure message and re-renders everything from
     * currentDownloadInfo.
     */
    class DownloadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<File> {
    	@Override
        public void onStart() {
            refreshDownloadState();
        }

    	@Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshDownloadState();
        }

    	@Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshDownloadState();
        }

    	@Override
        public void onFailure(HttpException error, String msg) {
			LogUtils2.logWarning("dcc", "msg=" + msg);
            refreshDownloadState();
        }

        @Override
        public void onCancelled() {
            refreshDownloadState();
        }
    }

    /**
     * Example: progress 250 of fileLength 1000 gives 250*100/1000 = 25. The multiply comes before
     * the divide, so a small fraction is not cut to 0. A file length of zero or less keeps percent
     * at 0 and avoids dividing by zero.
     */
    public void refreshDownloadState() {
        if(currentDownloadInfo == null) {
            return;
        }
        int percent = 0;
        if(currentDownloadInfo.getFileLength() > 0) {
            percent = (int) (currentDownloadInfo.getProgress() * 100 / currentDownloadInfo.getFileLength());
		LogUtils2.logWarning("dcc", "currentDownloadInfo.getProgress()=" + percent);
        }

        switch (currentDownloadInfo.getState()) {
            // On SUCCESS the button is re-evaluated first, so it shows install, and then the
            // installer opens for the complete file.
            case SUCCESS:
                priceButton.setEnabled(true);
                updateActionButton();
                installApkIfReady();
                break;
            case CANCELLED:
                startButton.setImageResource(DrawableIds.icon_download_start);
                priceButton.setEnabled(true);
                break;
            // While STARTED or LOADING, the price button is disabled, and every other handled
            // state re-enables it.
            case STARTED:
                pb.setVisibility(View.VISIBLE);
                startButton.setImageResource(DrawableIds.icon_download_pause);
                priceButton.setEnabled(false);
                break;
            case LOADING:
                pb.setProgress(percent);
                startButton.setImageResource(DrawableIds.icon_download_pause);
                priceButton.setEnabled(false);
                break;
            case WAITING:
                priceButton.setEnabled(true);
                startButton.setImageResource(DrawableIds.icon_download_start);
                break;
            // FAILURE resets the icon to start and shows a short toast.
            case FAILURE:
                startButton.setImageResource(DrawableIds.icon_download_start);
                Toast.makeText(getActivity(),"下载超时，请重试。",Toast.LENGTH_SHORT).show();
                priceButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

	@Override
	public void refresh(boolean reload) {

	}

	/**
	 * Order matters. H5 params load before requestAppDetail reads them, dm is set before anything
	 * calls isApkDownloaded, and views are bound before events are wired.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(LayoutRes.app_market_list_item_detail, container, false);

		screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		// Integer division comes first. Example: 1080 gives 1080/3*2 = 720, and 1000 gives 333*2 =
		// 666.
		imageWidth = screenWidth/3*2;
		imageMargin = getActivity().getResources().getDimensionPixelSize(DimenIds.app_market_page_margin);
		loadH5Params();
		setCurrentScreen();
        dm = DownloadService.getDownloadManager(engine.getActivity());
		initViews();
		initEvent();


		requestAppDetail();
		return rootView;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void handleMessage(Bundle message)
	{

	}
	/**
	 * Runs after a successful parse. updateActionButton is still called if appInfo is null, and it
	 * returns early in that case.
	 */
	@Override
	protected void initData() 
	{
        if(appInfo != null) {
            iconSize = mContext.getResources().getDimensionPixelSize(DimenIds.app_market_icon_dimen);
            Glide.with(MSApplication.getInstance()).load(appInfo.iconUrl).centerCrop().override(iconSize, iconSize)
                    .placeholder(DrawableIds.app_market_icon_default).into(appIconView);

            appNameView.setText(appInfo.appName);
            describeView.setText(appInfo.appDesc);
        }

        updateActionButton();

		// Each of the five characters is covered by a yellow-star ImageSpan, so the text shows
		// five stars and no digits.
		String str = "12345";
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		ImageSpan imgSpans[] = new ImageSpan[5];
		for (int i = 0; i < 5; i++) {
			imgSpans[i] =new ImageSpan(mContext, DrawableIds.yellow_star);
			builder.setSpan(imgSpans[i],i,i+1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		startView.setText(builder);
		
		if(TextUtils.isEmpty(appInfo.imageUrls) == false) {
			// Image URLs arrive as one string joined by '#'. Each one gets its own ImageView added
			// to the horizontal container.
			String[] picUrls = appInfo.imageUrls.split("#");
			LogUtils2.logWarning("dcc", "picUrls.length=" + picUrls.length);
			if(picUrls != null && picUrls.length > 0) {
				for(int i = 0; i < picUrls.length; i++) {
					ImageView imageView = new ImageView(engine.getActivity());
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);

					Glide.with(MSApplication.getInstance()).load(picUrls[i]).centerCrop().placeholder(DrawableIds.rect_gray).into(imageView);
					// The view is added before its layout params are changed, because
					// getLayoutParams returns params only after addView has created them.
					imageContainer.addView(imageView);
					// Only the second and later images get a left margin, so the gap goes between
					// images and not before the first.
					if(i > 0) {
						((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).leftMargin = imageMargin;
					}
					imageView.getLayoutParams().width = imageWidth;
					// Example: an imageWidth of 720 gives a height of 1152.
					imageView.getLayoutParams().height = (int)(imageWidth * 1.6);
				}
			}
		}
	}
	
	@Override
	protected void initEvent() 
	{
		// Wires the back, start/pause and cancel controls. It needs initViews to have run.
		topBar.getLeftBtn().setOnClickListener(new NavBackListener(this));
        startButton.setOnClickListener(new DownloadClickListener(this));
		cancelButton.setOnClickListener(new AttachmentDeleteClickListener(this));
	}
	
	/**
	 * Copies each map entry into a body parameter in the map's iteration order. A null map gives
	 * empty params.
	 */
	@Override
	protected RequestParams getRequestParams(TreeMap<String, String> params) 
	{
		RequestParams requestParams = new RequestParams();
		if (null != params) 
		{
			for (String key : params.keySet()) 
			{
				requestParams.addBodyParameter(key, params.get(key));
			}
		}
		return requestParams;
	}

	@Override
	public void onBack() {
		// Navigates to screen 66 only when the engine's screen state is 138, and otherwise does
		// nothing.
		if(engine.getScreenState() == 138)
			engine.showScreen(66);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and pauses any download still STARTED or LOADING.
		pauseDownloadOnDestroy();
        LogUtils2.logWarning("dcc", "onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluates the button on each return to the screen, so a package installed while away
		// now shows as installed.
		updateActionButton();
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils2.logWarning("dcc", "onStop");
	}
}
