/*
 * Sends signed GET and POST requests through one shared OkHttp client and turns JSON replies of
 * the form status, time, data, message into HttpResult objects. The asynchronous get and post
 * report through IHttpRequestCallback, while getSyn and postSyn block and return the result or
 * null. Every request passes RetryInterceptor, which fills in a missing token and, when the body's
 * status asks for it, fetches a fresh token and resends. The token lives in ReplyHelper.token, and
 * the interceptor reads mContext, which each request method overwrites with its caller's context.
 */
package com.cyririo.http;

import android.content.Context;

import com.pelrano.ciq.R;
import com.cyririo.ReplyConfiguration;
import com.cyririo.CyriRioConfig;
import com.cyririo.entity.HttpResult;
import com.cyririo.help.ReplyHelper;
import com.cyririo.util.ConfigUtil;
import com.cyririo.util.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class MyOkHttpClient {

    /**
     * Upper bound on passes through the interceptor's check loop; each pass either resends with a
     * new token, stops on status 200, or re-reads the same reply.
     */
    public static final int MAX_RETRY_TIMES = 3;
    private static MyOkHttpClient instance;
    /**
     * Static and shared by every instance; each constructor call rebuilds it, so the client built
     * last serves all later calls.
     */
    private static OkHttpClient client;
    /**
     * Twenty seconds, applied in milliseconds to the connect, read and whole-call timeouts.
     */
    private static final int TIME_OUT = 20 * 1000;
    /**
     * Set by each request method before its call is built; RetryInterceptor uses whichever context
     * was stored last when it needs to fetch a token.
     */
    private Context mContext;

    public MyOkHttpClient(){
        initOkHttpClient();
    }

    private void initOkHttpClient() {
        // The SSL socket factory is built from ReplyConfiguration.baseContext at construction
        // time, not from a request's context.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)//设置连接超时时间
                .callTimeout(TIME_OUT, TimeUnit.MILLISECONDS)//设置Call超时时间
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)//设置读取超时时间
                .sslSocketFactory(MySSLSocketClient.getSSLSocketFactory(ReplyConfiguration.baseContext),
                MySSLSocketClient.getX509TrustManager())
                .addInterceptor(new RetryInterceptor());
        client = builder.build();
    }

    /**
     * Decides whether to refresh the token and resend by looking at the status field inside the
     * JSON body, not at the HTTP code.
     */
    public class RetryInterceptor implements Interceptor {
        private final Charset UTF8 = Charset.forName("UTF-8");
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // With no token yet, one is loaded or fetched before the first send, and set replaces
            // any existing token header rather than adding a second one.
            if (ReplyHelper.token == null || ReplyHelper.token.isEmpty()){
                regetToken(mContext);
                Request newRequest = chain.request();
                request = newRequest.newBuilder()
                        .headers(newRequest.headers().newBuilder()
                                .set("token", ReplyHelper.token).build())
                        .build();
            }

            int tryCount = 0;
            Response response = chain.proceed(request);
            // Example: a reply with status 303 refreshes the token and resends, and a following
            // 200 breaks out; a reply with status 500 is parsed three times without resending and
            // then returned unchanged.
            while (tryCount < MAX_RETRY_TIMES) {
                Utils.showLogs("Request is not successful... Retry - " + tryCount);
                tryCount++;
                try {
                    ResponseBody body = response.body();
                    //从缓冲区的副本读取，响应流仍可再次读取
                    BufferedSource source = body.source();
                    // Buffers the whole body so it can be inspected here; reading a clone of the
                    // buffer leaves the bytes in place for the get or post callback to read later.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    Charset charset = UTF8;
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        // Falls back to UTF-8 when the content type names no charset.
                        charset = contentType.charset(UTF8);
                    }

                    String responseBody = buffer.clone().readString(charset);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    HttpResult httpResult = new HttpResult();
                    httpResult.setStatus(jsonObject.getInt("status"));
                    // Statuses 301, 303 and 305 are treated as token rejections; the new token
                    // comes from the configured interface, and if none is registered the old token
                    // is sent again.
                    if (httpResult.getStatus() == 301 || httpResult.getStatus() == 303 || httpResult.getStatus() == 305){
                        if (CyriRioConfig.getCyriRioInterface() != null) {
                            ReplyHelper.token = CyriRioConfig.getCyriRioInterface().RetryGet(
                                    mContext);
                        }
                        Request newRequest = request.newBuilder()
                                .headers(request.headers().newBuilder().set("token", ReplyHelper.token).build())
                                .build();
                        // OkHttp refuses a second proceed while the earlier response is still
                        // open, so it is closed first.
                        response.close();
                        response = chain.proceed(newRequest);
                    }else if (httpResult.getStatus() == 200){
                        break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // Parse errors, such as a body that is not JSON or has no status, are only
                    // logged and the loop goes on; IOExceptions escape to OkHttp and surface as a
                    // failed call.
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                }

            }
            return response;
        }
    }

    /**
     * Creates the shared instance lazily on first use; there is no locking around the null check.
     */
    public static MyOkHttpClient getInstance(){
        if (instance == null){
            instance = new MyOkHttpClient();
        }
        return instance;
    }

    /**
     * Preconditions: header must be non-null because it is rebuilt to add sign and sysVersion, and
     * each param value must be non-null because toString is called on it. With no network it runs
     * onFailure and onFinish and returns null without sending.
     */
    public Call get(Context context, String url, Map<String, Object> params, Headers header, IHttpRequestCallback callback){
        mContext = context;
        Utils.showLogs("url " + url);
        callback.onStart();
        //无可用网络时直接回调
        if(!Utils.IsNetWorkEnable(context)){
            try {
                callback.onFailure(0, mContext.getString(R.string.no_network));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onFinish();
            return null;
        }
        //get 构造参数
        if(params != null && params.size() > 0){
            // Joins key=value pairs, each followed by '&', then cuts the last '&'; for {a=1, b=2}
            // this gives "?a=1&b=2", in the map's own key order and without URL encoding.
            String s = "";
            for (String key : params.keySet()) {
                s += key.toString() + "=" + params.get(key).toString() +"&";
            }
            url += "?" + s.substring(0, s.length() - 1);
            Utils.showLogs("MyOkHttpClient REQUEST get-----hmackey2 = " + Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY));
            // The sign header holds an HMAC-SHA1 of the same params under
            // ReplyConfiguration.Reply_SHA1_KEY and is added only when params is non-empty.
            header = header.newBuilder().add("sign", Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY)).build();
        }
        //请求Code
        String sysVersion =""+ Utils.getVersionCode(mContext) ;
        header = header.newBuilder().add("sysVersion",sysVersion).build();
        //创建 Request 对象
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(header);
        Request request = builder.build();

        //发送请求，获取响应
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on its dispatcher thread, not the Android main thread, so
        // callback implementations must move any UI work themselves.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and IOExceptions from the interceptor all report
                // code 500 with a generic network message.
                callback.onFailure(500, mContext.getString(R.string.error_network));
                callback.onFinish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int httpCode = response.code();
                    // Reading the body to a string consumes and closes it, so it is read before
                    // the code check and released on every path.
                    String body = response.body().string();
                    // Returns early on a non-200 HTTP code, so onFinish is called here because the
                    // shared onFinish below is skipped.
                    if(httpCode != 200){
                        callback.onFailure(httpCode, "");
                        callback.onFinish();
                        return;
                    }
                    Utils.showLogs("GET httpCode " + httpCode + " body " + body);
                    // status, time, data and message must all be present; a missing key throws a
                    // JSONException that ends in onFailure with code 0.
                    JSONObject jsonObject = new JSONObject(body);
                    HttpResult httpResult = new HttpResult();
                    httpResult.setStatus(jsonObject.getInt("status"));
                    httpResult.setTime(jsonObject.getLong("time"));
                    httpResult.setData(jsonObject.getString("data"));
                    httpResult.setMessage(jsonObject.getString("message"));
                    // Any body status, 200 or not, goes to onPreSuccess and onSuccess; an
                    // exception thrown by either callback also becomes onFailure, and onFinish
                    // still runs after it.
                    callback.onSuccess(callback.onPreSuccess(httpResult));
                }catch (Exception e){
                    callback.onFailure(0, e.getMessage());
                }
                callback.onFinish();
            }
        });
        return call;
    }

    /**
     * Same flow as get, except params only feed the sign header and are not sent; the request
     * content comes entirely from body.
     */
    public Call post(Context context, String url, Map<String, Object> params, Headers header, RequestBody body, IHttpRequestCallback callback){
        mContext = context;
        Utils.showLogs("url " + url);
        callback.onStart();
        //无可用网络时直接回调
        if(!Utils.IsNetWorkEnable(context)){
            callback.onFailure(0, mContext.getString(R.string.no_network));
            callback.onFinish();
            return null;
        }
        if(params != null && params.size() > 0){
            Utils.showLogs("MyOkHttpClient REQUEST get-----hmackey2 = " + Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY));
            header = header.newBuilder().add("sign", Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY)).build();
        }

        String sysVersion =""+ Utils.getVersionCode(mContext) ;
        header = header.newBuilder().add("sysVersion",sysVersion).build();
        //创建 Request 对象
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(header);
        builder.post(body);
        Request request = builder.build();
        //发送请求，获取响应
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(500, mContext.getString(R.string.error_network));
                callback.onFinish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int httpCode = response.code();
                    String body = response.body().string();
                    if(httpCode != 200){
                        callback.onFailure(httpCode, "");
                        callback.onFinish();
                        return;
                    }
                    Utils.showLogs("POST httpCode " + httpCode + " body " + body);
                    JSONObject jsonObject = new JSONObject(body);
                    HttpResult httpResult = new HttpResult();
                    httpResult.setStatus(jsonObject.getInt("status"));
                    httpResult.setTime(jsonObject.getLong("time"));
                    httpResult.setData(jsonObject.getString("data"));
                    httpResult.setMessage(jsonObject.getString("message"));
                    // A JSON status other than 200 goes to onFailure with the server's message, so
                    // onSuccess only sees successful results.
                    if (httpResult.getStatus() != 200){
                        callback.onFailure(httpResult.getStatus(), httpResult.getMessage());
                    }else {
                        callback.onSuccess(callback.onPreSuccess(httpResult));
                    }

                }catch (Exception e){
                    callback.onFailure(0, e.getMessage());
                }
                callback.onFinish();
            }
        });
        return call;
    }

    /**
     * Blocking variant of get with the same URL, sign and sysVersion handling; it must run off the
     * main thread, skips the network and HTTP code checks, and returns null on any failure,
     * including a body that is not valid JSON.
     */
    public HttpResult getSyn(Context context, String url, Map<String, Object> params, Headers header){
        mContext = context;
        Utils.showLogs("url " + url);

        //get 构造参数
        if(params != null && params.size() > 0){
            String s = "";
            for (String key : params.keySet()) {
                s += key.toString() + "=" + params.get(key).toString() +"&";
            }
            url += "?" + s.substring(0, s.length() - 1);
            Utils.showLogs("MyOkHttpClient REQUEST get-----hmackey2 = " + Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY));
            header = header.newBuilder().add("sign", Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY)).build();
        }
        //请求Code
        String sysVersion =""+ Utils.getVersionCode(mContext) ;
        header = header.newBuilder().add("sysVersion",sysVersion).build();
        //创建 Request 对象
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(header);
        Request request = builder.build();
        //发送请求，获取响应
        Call call = client.newCall(request);
        try{
            Response response = call.execute();
            String body = response.body().string();
            Utils.showLogs(" body " + body);
            JSONObject jsonObject = new JSONObject(body);
            HttpResult httpResult = new HttpResult();
            httpResult.setStatus(jsonObject.getInt("status"));
            httpResult.setTime(jsonObject.getLong("time"));
            httpResult.setData(jsonObject.getString("data"));
            httpResult.setMessage(jsonObject.getString("message"));
            return httpResult;
        }catch ( Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocking variant of post that returns null on any exception and leaves the check of the JSON
     * status to the caller.
     */
    public HttpResult postSyn(Context context, String url, Map<String, Object> params, Headers header, RequestBody body){
        mContext = context;
        Utils.showLogs("url " + url);
        if(params != null && params.size() > 0){
            Utils.showLogs("MyOkHttpClient REQUEST get-----hmackey2 = " + Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY));
            header = header.newBuilder().add("sign", Utils.HmacSHA1Params(params, ReplyConfiguration.Reply_SHA1_KEY)).build();
        }
        String sysVersion =""+ Utils.getVersionCode(mContext) ;
        header = header.newBuilder().add("sysVersion",sysVersion).build();
        //创建 Request 对象
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(header);
        builder.post(body);
        Request request = builder.build();
        //发送请求，获取响应
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            String bodyString = response.body().string();
            Utils.showLogs(" body " + bodyString);
            JSONObject jsonObject = new JSONObject(bodyString);
            HttpResult httpResult = new HttpResult();
            httpResult.setStatus(jsonObject.getInt("status"));
            httpResult.setTime(jsonObject.getLong("time"));
            httpResult.setData(jsonObject.getString("data"));
            httpResult.setMessage(jsonObject.getString("message"));
            return httpResult;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Uses the stored token unless it is the empty string; only then, and only with an interface
     * configured, is a new one fetched through RetryGet and written back through ConfigUtil.
     */
    private void regetToken(Context context){
        ReplyHelper.token = new ConfigUtil(context).getToken();
        if (ReplyHelper.token.equals("")){
            if (CyriRioConfig.getCyriRioInterface() != null) {
                ReplyHelper.token = CyriRioConfig.getCyriRioInterface().RetryGet(context);
                new ConfigUtil(context).setToken(ReplyHelper.token);
            }
        }
    }

}
