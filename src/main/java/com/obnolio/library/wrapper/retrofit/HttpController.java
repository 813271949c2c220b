/*
 * A single enum instance holds a Retrofit service, a main-looper handler and a Gson. doPost builds
 * the service on first use, passes the URL through ServerAddress.resolve and enqueues the form
 * post. The reply is read and parsed on OkHttp's callback thread, then onSuccess or onError is
 * handed to the main thread, where the callback can touch views.
 */
package com.obnolio.library.wrapper.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obnolio.library.wrapper.retrofit.http.ServiceFactory;
import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.xiaoxuntong.bj.config.ServerAddress;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts forms to absolute URLs through Retrofit and hands the JSON reply, parsed into the given
 * type and as text, to the callback on the main thread; failures go to onError.
 */
public enum HttpController {
    INSTANCE;

    /** The one call every form post goes through; the URL is absolute. */
    public interface FormService {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> form);
    }

    /**
     * Every callback below is posted through this handler, so onSuccess and onError run on the UI
     * thread and not on OkHttp's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private FormService service;

    public void setAppContext(Context context) {
        LibraryContext.setContext(context);
    }

    public void doPost(String url, Map<String, String> form, final Class<? extends ResponseBase> type,
                       final ResponseCallback callback) {
        // The service is created on the first post and reused by the posts after it.
        if (service == null) {
            service = ServiceFactory.newInstance().createService(FormService.class);
        }
        // ServerAddress.resolve leaves the URL as it is unless xxt.http.base is set, so that
        // property can redirect every post made here.
        service.post(ServerAddress.resolve(url), form).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it reaches onError by the
                        // same catch as a read or parse failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() consumes the body, so the text is kept in json and passed to
                    // onSuccess next to the parsed object.
                    final String json = response.body().string();
                    final ResponseBase parsed = gson.fromJson(json, type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(parsed, json);
                        }
                    });
                } catch (Exception e) {
                    // A failure to read or parse the reply goes to onError, just as a failed
                    // request does.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(t);
                    }
                });
            }
        });
    }
}
