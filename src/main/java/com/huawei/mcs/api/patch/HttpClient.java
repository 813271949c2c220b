/*
 * Sends HTTP requests through OkHttp and reports results through an IHttpCallback. addRequest
 * resolves the URL against the base URL, gives the request a new id and builds one of three calls.
 * Uploads get a progress-reporting body and their own headers. Downloads get ranged headers and an
 * interceptor that reports progress. All other types become a plain call. Each call is enqueued,
 * and the callback gets onStart and then either onError or onResponseCode followed by onResult.
 * Download responses with status 200 or 206 are written to the local file by writeToFile before
 * the callback hears of them. Calls are kept in callMap by id so that cancelRequest can find them.
 */
package com.huawei.mcs.api.patch;

import android.text.TextUtils;

import com.huawei.mcs.api.base.ApiClient;
import com.huawei.mcs.api.patch.request.DownloadRequest;
import com.huawei.mcs.api.patch.request.UploadRequest;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.GzipConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.request.DownloadProgressResponseBody;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.base.request.UploadProgressRequestBody;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.BaseDownloadInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.BaseUploadInput;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.okhttp3.Call;
import com.okhttp3.Callback;
import com.okhttp3.Interceptor;
import com.okhttp3.OkHttpClient;
import com.okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClient implements IHttpClient {
    private static final String TAG = "HttpClient";

    /**
     * A single counter shared by every instance in the process. It starts at 1 so that an id of 0
     * can mean that addRequest failed.
     */
    private static AtomicInteger sID = new AtomicInteger(1);

    private McsRequest mMcsRequest;
    /**
     * Entries are added on the calling thread and removed from OkHttp callback threads, so the map
     * must be concurrent.
     */
    private Map<Integer, Call> callMap = new ConcurrentHashMap<>();
    private String mBaseUrl;
    /**
     * A running total of the body bytes that writeToFile has written, across every download made
     * by this instance. It is never reset here.
     */
    private long totalBytesRead = 0L;

    public HttpClient(String url) {
        mBaseUrl = url;
    }
    /**
     * 添加下载的请求消息头
     *
     * @param iHttpRequest IHttpRequest
     */
    private void addDownloadRequestHead(DownloadRequest iHttpRequest) {
        // Asks for an open-ended range from the bytes already on disk. With 1000 bytes stored, the
        // header reads "bytes=1000-" and the server sends the rest of the file.
        String range = iHttpRequest.getBaseDownloadInput().getLocalFileOffset() + "-";
        Logger.i(TAG, "当前下载的range：" + range);
        iHttpRequest.addRequestProperty("Range", "bytes=" + range);

        // When the network type is 0, the x-NetType header is left out.
        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        if (netType != 0) {
            iHttpRequest.addRequestProperty("x-NetType", String.valueOf(netType));
        }

        String app_release = McsConfig.get("mcs_application_release");
        // A missing or empty release setting falls back to "000", so x-MM-Source is always sent.
        app_release = StringUtil.isNullOrEmpty(app_release) ? "000" : app_release;
        iHttpRequest.addRequestProperty("x-MM-Source", app_release);

        // Gzip writing needs two things: the local path must pass checkCompress, and the config
        // flag must be on. The flag is read with true as its fallback argument.
        if (GzipConfigUtil.checkCompress(iHttpRequest.getBaseDownloadInput().getLocalFilePath())
                && McsConfig.getObjectConvert("hiCloud_GZip_Download", true)) {
            iHttpRequest.setWriteWithGzip(true);
        } else {
            iHttpRequest.setWriteWithGzip(false);
        }
        // Integer.valueOf throws NumberFormatException when this setting is missing or not
        // numeric. addRequest calls this method outside its try block, so the exception reaches
        // the caller of addRequest.
        iHttpRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
    }

    /**
     * 添加上传请求消息头
     */
    private void addUploadRequestHeader(com.okhttp3.Request.Builder builder, BaseUploadInput uploadInfo) {
        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        String app_release = McsConfig.get("mcs_application_release");
        app_release = StringUtil.isNullOrEmpty(app_release) ? "000" : app_release;
        // Request.Builder.header replaces any earlier value for the same name, so each of these
        // headers is sent once. The Range value is the upload input's range, taken as it is, with
        // "bytes=" in front.
        builder
                .header("Content-Type", uploadInfo.getContentType())
                .header("Range", "bytes=" + uploadInfo.getRange())
                .header("x-MM-Source", app_release)
                .header("x-UserAgent", McsConfig.get("hiCloud_X_UserAgent"))
                .header("UploadtaskID", uploadInfo.getUploadTaskId())
                .header("contentSize", uploadInfo.getContentSize())
                .header("rangeType", "0")
                .header("Connection", "keep-alive")
                .header("x-huawei-channelSrc", McsConfig.get("AppChannel"))
                .header("Transfer-Encoding", "chunked");

                if (netType != 0) {
            builder.header("x-NetType", String.valueOf(netType));
        }
    }

    /**
     * Ok请求配置
     *
     * @param iHttpRequest IHttpRequest
     * @return Request
     */
    private Request dealRequest(Request iHttpRequest) {

        // A null request URL makes the next line throw. addRequest catches that, reports it
        // through onError and returns 0.
        String url;
        String requestUrl = iHttpRequest.getRequestUrl();

        if (iHttpRequest.getRequestUrl().toLowerCase(Locale.US).startsWith("http" + "://")) {
            url = "http" + "://" + requestUrl.substring("http".length() + 3).replaceAll("//", "/");
        } else if (requestUrl.toLowerCase(Locale.US).startsWith("https" + "://")) {
            url = "https" + "://" + requestUrl.substring("https".length() + 3).replaceAll("//", "/");
        } else {
            String base = TextUtils.isEmpty(mBaseUrl) ? "" : mBaseUrl;
            String relative = TextUtils.isEmpty(requestUrl) ? "" : requestUrl;

            if (base.endsWith("/")) {
                base = mBaseUrl.substring(0, mBaseUrl.length() - 1);
            }

            if (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            url = base + "/" + relative;
        }
        // buildUrl adds the query string from the request params and sets the URL that OkHttp will
        // use.
        iHttpRequest.buildUrl(url);
        return iHttpRequest;
    }

    private OkHttpClient getOkHttpClient(int requestType) {
        // Type 0, a plain request, uses the shared ApiClient instance. Every other type uses the
        // transfer client.
        return requestType == 0 ? ApiClient.getInstance() : ApiClient.getTransferOkHttpClient();
    }

    /**
     * 写文件
     *
     * @param call         Call
     * @param response     Response
     * @param iHttpCallback IHttpCallback
     */
    private void writeToFile(Call call, Response response, IHttpCallback iHttpCallback) {
        // A null response returns without calling any callback.
        if (response == null) {
            return;
        }

        Logger.i(TAG, "关键信息" + response.request());

        // call.request() is the object that was passed to newCall. For downloads, that is the
        // DownloadRequest itself.
        DownloadRequest request = (DownloadRequest) call.request();
        BaseDownloadInput info = request.getBaseDownloadInput();
        Logger.i(TAG, "url: " + request.mRequestUrl + ", file path: " + info.getLocalFilePath());
        InputStream is = null;
        RandomAccessFile randomAccessFile = null;

        // The path must contain a separator, otherwise substring throws. mkdirs also creates any
        // missing parent directories.
        File file = new File(info.getLocalFilePath().substring(0, info.getLocalFilePath().lastIndexOf(File.separator)));

        if (!file.exists()) {
            file.mkdirs();
        }

        final File f = new File(info.getLocalFilePath());
        try {
            is = response.body().byteStream();
            // Mode "rw" creates the file if it is missing and keeps the bytes already in it.
            randomAccessFile = new RandomAccessFile(f, "rw");
            /**
             * 1. 本次断点的偏移量 ---> 千万不要归零，归零，下次又得从头下载
             * 2. 读取本次断点的文件信息
             * 3. 通过RandomAccessFile seek到你能下载的指定为止
             */
            if (info.getLocalFileOffset() > 0 && response.code() == 206) {
                Logger.e(TAG, "文件已经缓存了" + info.getLocalFileOffset() + "字节，将偏移相应字节");
                randomAccessFile.seek(info.getLocalFileOffset());
            }
            byte[] buff = new byte[1024];
            int len;
            Logger.d(TAG, "开始写入文件");
            while ((len = is.read(buff)) != -1) {
                totalBytesRead += len;
                randomAccessFile.write(buff, 0, len);
            }
            Logger.d(TAG, "文件写入成功");
            // The callbacks fire only after the whole body is on disk. Reading the body also
            // drives the progress wrapper that the interceptor installed.
            iHttpCallback.onResponseCode(request, response);
            iHttpCallback.onResult(request, response);
            response.body().close();
        } catch (Exception e) {
            Logger.e(TAG, "IO流关闭，Exception：" + e.toString());
            // Before reporting the error, a write failure marks the McsRequest as paused, if one
            // was set with setMcsRequest.
            if (mMcsRequest != null) {
                mMcsRequest.status = McsStatus.paused;
            }
            iHttpCallback.onError(request, e);
        } finally {
            // The file and the stream are closed whatever the outcome. An error while closing is
            // only printed.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int addRequest(IHttpRequest request, IHttpCallback iCallback) {
        // Skips id 0 so that 0 still means failure. After the int counter wraps around,
        // getAndIncrement can return 0, and then the next value is used.
        int newId = sID.getAndIncrement();
        if (newId == 0) {
            newId = sID.getAndIncrement();
        }
        Request mRequest = null;
        try {
            // If the cast or dealRequest throws, mRequest is still null, and onError receives
            // null.
            mRequest = dealRequest((Request) request);
            mRequest.setRequestID(newId);
            // The tag is set to the same value as the id.
            mRequest.setTag(newId);
        } catch (Throwable e) {
            e.printStackTrace();
            if (iCallback != null) {
                iCallback.onError(mRequest, e);
            }
            return 0;
        }
        Call call;
        final Request finalRequest = mRequest;
        if (request.getType() == 1) {
            BaseUploadInput uploadInput = ((UploadRequest) mRequest).getInput();
            Logger.i(TAG, "当前文件的偏移量，mTransSize=" + uploadInput.getTransSize());
            UploadProgressRequestBody body = new UploadProgressRequestBody(mRequest, uploadInput, iCallback);
            mRequest.setRequestBody(body);
            // Uploads send a new OkHttp request built here, not mRequest. So in onResponse the
            // instanceof Request check fails for uploads, and they take the generic callback path.
            com.okhttp3.Request.Builder builder = new com.okhttp3.Request.Builder()
                    .url(mRequest.getRequestUrl())
                    .post(body);
            addUploadRequestHeader(builder, uploadInput);

            com.okhttp3.Request okRequest = builder.build();
            OkHttpClient client = getOkHttpClient(request.getType());
            call = client.newCall(okRequest);
        } else if (request.getType() == 2) {
            DownloadRequest finalRequest1 = (DownloadRequest) mRequest;
            // The headers go onto the DownloadRequest itself through addRequestProperty. That same
            // object is then passed to newCall.
            addDownloadRequestHead(finalRequest1);
            // newBuilder makes a client that shares the transfer client's dispatcher and
            // connection pool. The network interceptor wraps each response body in
            // DownloadProgressResponseBody, so reads report progress to the callback.
            OkHttpClient client = getOkHttpClient(request.getType()).newBuilder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new DownloadProgressResponseBody(finalRequest1, originalResponse.body(), iCallback))
                                    .build();
                        }
                    }).build();
            call = client.newCall(finalRequest1);
        } else {
            OkHttpClient client = getOkHttpClient(request.getType());
            call = client.newCall(mRequest);
        }
        // onStart fires before the call is enqueued and before any response callback.
        if (iCallback != null)
        iCallback.onStart(mRequest);
        // Entries are removed by cancelRequest or when the call finishes.
        final int callId = newId;
        callMap.put(callId, call);
        // Both callbacks below run on OkHttp dispatcher threads, not on the thread that called
        // addRequest.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callMap.remove(callId);
                Logger.e(TAG, "onFailure：e：" + e.toString());
                // A call cancelled by cancelRequest or cancelAll ends here without any onError.
                if (call.isCanceled()) return;
                if (iCallback != null) {
                    iCallback.onError(finalRequest, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.i(TAG, "响应的结果，response=" + response.toString());
                try {
                    if (iCallback != null) {

                        if (call.request() instanceof Request) {
                            // For plain requests, the Request passed to newCall is an instance of
                            // Request, so its type is checked here. Uploads never reach this
                            // check.
                            boolean isDownload = ((Request) call.request()).getType() == 2;

                            // Other statuses, such as 416 for a download, go through the generic
                            // callbacks below and leave the body unread.
                            if (isDownload && (response.code() == 200 || response.code() == 206)) {
                                writeToFile(call, response, iCallback);
                                return;
                            }
                        }
                        iCallback.onResponseCode(finalRequest, response);
                        iCallback.onResult(finalRequest, response);
                    } else {
                        Logger.e(TAG, "onResponse: iHttpCallback为空");
                    }
                } catch (Throwable e) {
                    // A throw from onResponseCode or onResult also lands here. So onError can
                    // follow a partial onResult.
                    iCallback.onError(finalRequest, e);
                    Logger.e(TAG, "异常 onResponse callback.onError:" + e.toString());
                } finally {
                    // Runs on every path, including the early return after writeToFile.
                    callMap.remove(callId);
                }
            }
        });

        // Callers pass this id to cancelRequest.
        return newId;
    }

    @Override
    public void cancelAll() {
        // Cancels every queued and running call on both shared dispatchers. That includes calls
        // made by other instances and by derived download clients. callMap entries are removed
        // later by the failure callback.
        ApiClient.getTransferOkHttpClient().dispatcher().cancelAll();
        ApiClient.getInstance().dispatcher().cancelAll();
    }

    @Override
    public void cancelRequest(int id) {
        try {
            // An unknown id, or the id of a call that has already finished, is ignored.
            if (callMap.containsKey(id)) {
                Logger.d(TAG, "找到了对应的请求，取消");
                Call call = callMap.get(id);
                call.cancel();
                callMap.remove(id);
            }
        } catch (Exception e) {
            Logger.e(TAG, "取消任务时异常了");
            Logger.e(TAG, e.toString());
        }

    }

    @Override
    public void pauseRequest(int id) {
    }

    @Override
    public void resumeRequest(int id) {
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * writeToFile reads this only when a write fails, to set the status to paused.
     */
    public void setMcsRequest(McsRequest mcsRequest) {
        mMcsRequest = mcsRequest;
    }
}
