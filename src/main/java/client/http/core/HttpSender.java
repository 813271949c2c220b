package client.http.core;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obnolio.xiaoxuntong.bj.config.ServerAddress;

/**
 * Sends a request to an absolute URL and reports to the callback on the main thread (xUtils'
 * HttpUtils.send); the URL goes where ServerAddress points it.
 */
public class HttpSender extends HttpUtils {

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return super.send(method, ServerAddress.resolve(url), params, callBack);
    }
}
