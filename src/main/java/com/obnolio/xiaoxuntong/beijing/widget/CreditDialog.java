/*
 * Dialog that shows a credit image with a close button and a body image, each wired to its own
 * listener. SubmitTask builds a payload with buildParam: a fixed 16-character prefix plus a JSON
 * action record, AES-encrypted and Base64-encoded. It sends this to a SOAP method named after the
 * user's role, then decrypts the concatenated reply. On the main thread it stores the reply in the
 * user session and, when result is 0, marks the credit as granted and swaps the image.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.util.AesCipher;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CreditDialog extends Dialog {

    private Context context;

    /**
     * Set to true only by SubmitTask.onPostExecute, when the decrypted reply has result 0.
     */
    boolean creditGranted = false;
    private View contentView;
    private ImageView bodyImage;
    private ImageView closeImage;

    private AppEngine appSession;

    public CreditDialog(Context context, String phoneNumber) {
        super(context, Style.dialog_no_black);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(LayoutRes.credit_dailog, null);
        setContentView(contentView);

        appSession = AppEngine.getInstance();
        this.initViews();
        this.initListeners();
    }

    private String buildParam() {

        String key = "0123456789abcdef0123456789abcdef";
        String iv = "0123456789abcdef0123456789abcdef";
        AesCipher ase = AesCipher.initialize(key, iv);

        // The phone number comes from the cached user session, not from the constructor argument.
        String tel = UserFileCache.getInstance().getUserSession().getPhoneNumber();
        String param = "1234567890123456";
        // Both time fields are Unix seconds taken from two separate clock reads, so near a second
        // boundary they can differ by one.
        String json = "[{\"userMobile\":\"" + tel + "\",\"time\":\"" + System.currentTimeMillis() / 1000 +
                "\", \"actionType\":\"28\",\"actionTime\":\"" + System.currentTimeMillis() / 1000 + "\"}]";

        // The JSON array follows the fixed prefix in the same string, and the whole string is
        // encrypted as one value.
        param += json;

        LogUtils2.logWarning("itper", "param=" + param);

        return "" + ase.encryptToStringWithCodec(param, Base64.NO_WRAP);

    }


    private void initListeners() {
        LogUtils2.logWarning("XXT", "initListener() ");
        closeImage.setOnClickListener(new CloseClickListener(this));
        bodyImage.setOnClickListener(new ConfirmClickListener(this));
    }

    class SubmitTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPostExecute(String result) {
            try {
                // doInBackground returns null on any transport failure or non-object body. Gson
                // then throws here, and the catch below only prints the trace.
                JsonElement jsonR = new JsonParser().parse(result);
                JsonObject asJsonObject = jsonR.getAsJsonObject();
                // The reply carries the user's credits too; the credits page (CreditsHolder) reads them.
                UserFileCache.getInstance().getUserSession().setCreditsJson(result);
                UserFileCache.getInstance().getUserSession().saveUser(com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper.getDatabase(), false);
                // A missing result field throws here and skips the image change, but the session
                // save above has already happened.
                int resultCode = asJsonObject.get("result").getAsInt();
                if (resultCode == 0) {
                    creditGranted = true;
                    bodyImage.setImageResource(DrawableIds.credit_home_bg_slected);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        @Override
        protected String doInBackground(String... params) {


            // Teachers call teacherMark and everyone else calls studentMark; the encrypted payload
            // goes as the single property arg0.
            String METHOD_NAME = appSession.isTeacher() ? "teacherMark" : "studentMark";
            String NAMESPACE = "http://xxt.example/";
            String WSDL_URI = "http://203.0.113.10:1217/markInfoService";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("arg0", buildParam());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            // The endpoint string is passed through ServerAddress.resolve before the transport is
            // built.
            HttpTransportSE ht = new HttpTransportSE(com.obnolio.xiaoxuntong.bj.config.ServerAddress.resolve(WSDL_URI));
            try {
                // The SOAP action is empty; any network or parse exception ends the task with
                // null.
                ht.call("", envelope);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (!(envelope.bodyIn instanceof SoapObject)) {
                return null;
            }
            SoapObject result = (SoapObject) envelope.bodyIn;
            String resultStr = "";
            // The body's properties are joined in order through their string forms to rebuild the
            // Base64 ciphertext.
            for (int i = 0; i < result.getPropertyCount(); i++) {
                resultStr += result.getProperty(i);
            }

            String key = "0123456789abcdef0123456789abcdef";
            String iv = "0123456789abcdef0123456789abcdef";
            // Decryption uses the same key, IV and NO_WRAP Base64 flag as buildParam.
            String decryptResult = AesCipher.initialize(key, iv).decryptWithCodec(resultStr, Base64.NO_WRAP);
            LogUtils2.logWarning("itper", "result = " + decryptResult);

            return decryptResult;
        }

    }

    /**
     * Must run before initListeners, which attaches click listeners to these two views.
     */
    private void initViews() {
        bodyImage = (ImageView) contentView.findViewById(ViewIds.body_iv);
        closeImage = (ImageView) contentView.findViewById(ViewIds.close_btn_iv);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils2.logWarning("XXT", "onCreate() ");
        super.onCreate(savedInstanceState);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = super.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        // Window size is a fraction of the display. For example, a 1080x1920 display gives a
        // dialog of 864x1440 pixels.
        p.height = (int) (d.getHeight() * 0.75);
        super.getWindow().setAttributes(p);     //设置生效
    }
}
