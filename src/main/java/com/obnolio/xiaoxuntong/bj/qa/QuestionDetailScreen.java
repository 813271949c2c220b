/*
 * Shows one question taken from CallbackHolder: its image, the user's avatar, name and a time, and
 * either the stored HTML answer or a failure panel. When the question is still unsent,
 * onCreateView decodes the local image, shows the loading panel and posts the image with signed
 * form fields, and the response goes to SearchUploadCallback. The package-visible searchAnswer
 * posts a second request, by search id, whose response goes to SearchResultCallback. Both requests
 * build their fields in a TreeMap and pass it through getRequestParams. onBack clears the shared
 * holder before going back.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.model.CallbackHolder;
import com.obnolio.xiaoxuntong.bj.model.ChatMessage;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.DateUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.bumptech.glide.Glide;
import com.lejent.mico.encrypt.MicoEncrypt;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import common.net.http.HttpSender;

import java.io.File;
import java.util.Date;
import java.util.TreeMap;

public class QuestionDetailScreen extends BaseFragment implements View.OnClickListener{
	private ImageView questionImage;
	private  ImageView avatarImage;
	private  TextView nameText;
	private  TextView timeText;
  	WebView answerWebView;
  	LinearLayout askFailedLayout;
  	LinearLayout loadingLayout;
  	private TextView loadingText;
  	ProgressBar progressBar;
  	/**
  	 * Display size in pixels, read in onCreateView. The shorter side bounds the decode size of an
  	 * unsent question's image.
  	 */
  	int screenWidth;
  	int screenHeight;
    private ChatMessage question;	// 当前问题信息
    private Context context;
    /**
     * Set back to zero by uploadQuestionImage before each upload.
     */
    int retryCount = 0;
    private final int maxRetries = 20;
    // 构造获取搜索结果的请求参数
    private TreeMap<String, String> buildSearchParams(String id) {
        // A TreeMap keeps the fields sorted by key, so they reach getRequestParams as co_id,
        // get_result_key, image_search_ids, user_id, whatever the insertion order.
        TreeMap<String, String> pdu = new TreeMap<String, String>();
        // Concatenating with an empty string turns the numeric user id into text.
        String user_id  = "" + UserFileCache.getInstance().getUserSession().getUserId();
        // Here the result key is derived from the search id, not from the user id as in
        // buildSubmitParams.
        String get_ikey = new MicoEncrypt().getEncrypt(id, "YOUR_ENCRYPT_KEY");
        pdu.put("user_id", user_id);
        pdu.put("co_id", "YOUR_CO_ID");
        pdu.put("image_search_ids", id);
        pdu.put("get_result_key", get_ikey);
        LogUtils2.logWithTag("itper", "id="+user_id);
        LogUtils2.logWithTag("itper", "co_id=YOUR_CO_ID");
        LogUtils2.logWithTag("itper", "image_search_ids="+id);
        return pdu;
    }
    private TreeMap<String, String> buildSubmitParams() {
        TreeMap<String, String> pdu = new TreeMap<String, String>();
        String user_id = "" + UserFileCache.getInstance().getUserSession().getUserId();
        // The submit key is computed from the user id string built on the line above.
        String submit_key = new MicoEncrypt().getEncrypt(user_id, "YOUR_ENCRYPT_KEY");
        pdu.put("id", user_id);
        pdu.put("co_id", "YOUR_CO_ID");
        pdu.put("submit_key", submit_key);
        // Every upload carries this fixed image name and an empty description.
        pdu.put("image_name", "problempic");
        pdu.put("image_description", "");
        LogUtils2.logWithTag("itper", "id="+user_id);
        LogUtils2.logWithTag("itper", "co_id=YOUR_CO_ID");
        return pdu;


    }
    // 获取搜索结果
    final void searchAnswer(String id) {
    	// The loading label switches to the answer-download stage before the request is built.
    	loadingText.setText("答案下载中......");
        RequestParams params = new RequestParams();
        params = getRequestParams(buildSearchParams(id));
        try {
            HttpSender sender = new HttpSender();
            // The response is handled by SearchResultCallback, which is given this screen.
            sender.send(
                    HttpRequest.HttpMethod.POST,
                    "http://lejent.com:8504/cooperation_interface/get_image_search_result_co/",
                    params,
                    new SearchResultCallback(this));
        } catch (Exception ex) {
            // A failure to send is only printed. The loading panel is left as it is, and nothing
            // retries here.
            ex.printStackTrace();
        }
    }

    private void uploadQuestionImage(String filepath) {
    	retryCount = 0;
    	loadingText.setText("问题上传中......");
		RequestParams params = new RequestParams();
		params = getRequestParams(buildSubmitParams());
        File file = new File(filepath);
        // A missing file is not treated as an error: the request is still sent, just without the
        // pic part.
        if (file.exists()) {
            params.addBodyParameter("pic", file);
        }
		try {
			HttpSender sender = new HttpSender();
			// SearchUploadCallback receives the upload response along with a reference to this
			// screen.
			sender.send(
					HttpRequest.HttpMethod.POST,
					"http://lejent.com:8504/cooperation_interface/submit_question_image_co/",
					params,
                    new SearchUploadCallback(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

    /**
     * 初始化页面，使用 qa_question_detail_layout 布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	LogUtils2.logWithTag("dcc", "QAQuestionDetailScreen onCreateView");
    	View view = inflater.inflate(LayoutRes.qa_question_detail_layout, container, false);
		context = view.getContext();
    	TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
    	topBar.setMode(1);
    	topBar.getTilte().setText("问题详情");
    	topBar.getLeftBtn().setOnClickListener(new AnswerBackListener(this));
    	topBar.getRightBtn().setVisibility(View.GONE);
    	//获取屏幕的大小信息
        DisplayMetrics metric = new DisplayMetrics();  
        // On a 1080x1920 portrait display this gives width 1080 and height 1920.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);  
        screenWidth = metric.widthPixels;  
        screenHeight = metric.heightPixels;  
    	answerWebView = (WebView)view.findViewById(ViewIds.answer_webview);
    	questionImage = (ImageView)view.findViewById(ViewIds.question_iv);
    	avatarImage = (ImageView)view.findViewById(ViewIds.avatar_iv);
    	nameText = (TextView)view.findViewById(ViewIds.name_tv);
    	timeText = (TextView)view.findViewById(ViewIds.time_tv);
    	askFailedLayout = (LinearLayout)view.findViewById(ViewIds.ask_failed_linlay);
    	loadingLayout = (LinearLayout)view.findViewById(ViewIds.loading_linlay);
    	loadingText = (TextView)view.findViewById(ViewIds.loading_text);
    	progressBar = (ProgressBar)view.findViewById(ViewIds.progress_bar);
    	// The progress bar starts at zero each time the view is created.
    	progressBar.setProgress(0);

        WebSettings settings = answerWebView.getSettings();
        // JavaScript is enabled for the answer HTML loaded below, and SINGLE_COLUMN lays that
        // content out to the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        
        // 显示自己头像
       	setAvatar(CommonUtil2.pickSplitPart(true, UserFileCache.getInstance().getUserSession().getAvatar()), avatarImage, DrawableIds.avatar_default_mid);
         String name = UserFileCache.getInstance().getUserSession().getUserName();
         nameText.setText(name);
         // Removes the named JavaScript bridge objects so page scripts cannot reach them.
         // removeJavascriptInterface exists only from Honeycomb onward, hence the version check.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
             answerWebView.removeJavascriptInterface("searchBoxJavaBridge_");
             answerWebView.removeJavascriptInterface("accessibility");
             answerWebView.removeJavascriptInterface("accessibilityTraversal");
         }
		// The question must already be in CallbackHolder when this view is created. A null here
		// fails at the unsent check below.
		question = CallbackHolder.getInstance().getCallback();
        
        if(question.unsent) {//问题未发送，先上传
        	// An unsent question is stamped with the current time rather than question.time.
        	timeText.setText(DateUtil2.formatRelativeDate(new Date()));
        	loadingLayout.setVisibility(View.VISIBLE);
        	String filepath = question.imagePath;
    		// The shorter screen side is passed to loadBitmap as the size bound, for example 1080
    		// on a 1080x1920 display.
    		Bitmap bitmap = ImageUtil.loadBitmap(filepath, Math.min(screenWidth,screenHeight));
    		questionImage.setImageBitmap(bitmap);
        	// The upload starts only after the local preview is set.
        	uploadQuestionImage(filepath);
        } else {
        	timeText.setText(DateUtil2.formatRelativeDate(new Date(question.time)));
        	loadingLayout.setVisibility(View.GONE);
        	// A sent question's image loads through Glide, scaled to 512x512 and center-cropped,
        	// with a placeholder shown until it loads. Using the application instance ties the
        	// load to the app rather than to this fragment.
        	Glide.with(MSApplication.getInstance()).load(question.imagePath).override(512, 512).centerCrop()
        	.placeholder(DrawableIds.qa_image_default_big).into(questionImage);
        	// A null or empty answer shows the failure panel instead of loading the WebView.
        	if(TextUtils.isEmpty(question.answer)) {
	        	askFailedLayout.setVisibility(View.VISIBLE);
        	} else {
        		// The base URL and history URL are null, and the answer string is loaded as UTF-8
        		// HTML.
        		answerWebView.loadDataWithBaseURL(null, question.answer, "text/html", "UTF-8",null);
        	}
        }
        
    	return view;
    }

    @Override
    public void refresh(boolean transition) {
    }

    @Override
    public void onBack() {
    	// Clears the shared holder first, so it no longer carries this question once the screen is
    	// left.
    	CallbackHolder.getInstance().clearCallback();
    	engine.goBack();
    }

    @Override
    public void onClick(View view) {

    }

	@Override
	public void handleMessage(Bundle bundle) {

	}
	
	@Override
	public void showInProgress(int str, boolean touch, boolean cancel){
		// Resolves the string resource and delegates to the String overload.
		showInProgress(getString(str), touch, cancel);
	}
 
     @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
         LogUtils2.logWithTag("dcc", "forum onActivityResult requestCode="+requestCode);  
     }
     
     @Override  
     public void onPause() {  
         super.onPause();  
         LogUtils2.logWithTag("dcc", "onPause()");  
     } 
     
     @Override  
     public void onResume() {  
         super.onResume();  
         LogUtils2.logWithTag("dcc", "onResume()");  
     } 
     
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // The soft input mode is set before super.onCreate, and only when the engine already has
        // an activity. ADJUST_RESIZE with STATE_HIDDEN resizes the window for the keyboard and
        // keeps the keyboard closed on entry.
        if (engine.getActivity() != null) {
            engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
            		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        super.onCreate(savedInstanceState);
    }
     

}
