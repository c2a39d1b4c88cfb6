/*
 * Wraps one OkHttp client with 30-second connect and read timeouts and a retry interceptor, and
 * hands out unexecuted calls for GET requests. The client is held in a static field, so each
 * construction, including one made inside getInstance, rebuilds it and replaces the client that
 * every wrapper uses. get builds a request from a URL and a header set and returns a Call, which
 * the caller must execute or enqueue. The retry interceptor then runs inside that call.
 */
package com.mb.ciq.utils.http.okhttp;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MyOkHttpClient
{
    private static OkHttpClient client;
    private static MyOkHttpClient instance;

    private static final int TIME_OUT = 30 * 1000; // 网络请求设置的超时时间为 30 秒
    /**
     * Counts retries after the first attempt, so one request can be sent at most four times.
     */
    public static final int MAX_RETRY_TIMES = 3; // 网络重试次数

    public MyOkHttpClient()
    {
        initOkHttpClient();
    }

    private void initOkHttpClient()
    {
        client = new OkHttpClient();
        client.setConnectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(TIME_OUT, TimeUnit.MILLISECONDS);

        // As an application interceptor it sees each call once and repeats the request through the
        // chain below it.
        client.interceptors().add(new RetryInterceptor());

    }

    public MyOkHttpClient getInstance()
    {
        if (instance == null)
        {
            instance = new MyOkHttpClient();
        }

        return instance;
    }

    public Call get(String url, Headers headers)
    {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Replaces all headers already on the builder with the given set.
        requestBuilder.headers(headers);
       
        
        Request request = requestBuilder.build();
        Call call = client.newCall(request);

        return call;

    }


    public void test()
    {
        OkHttpClient client = new OkHttpClient();
        String url = "http://www.baidu.com";
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback()
        {
                        @Override
                        public void onFailure(Request request, IOException e) {

                        }

                        @Override
                        public void onResponse(Response response) throws IOException {

                        }
                    });
    }

    class ReloginInterceptor implements  Interceptor
    {

        @Override
        public Response intercept(Chain chain) throws IOException
        {
            return null;
        }
    }

    class RetryInterceptor implements  Interceptor
    {

        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int tryCount = 0;
            // Retries only while the status is outside 200–299. With three failures and then a
            // success, the chain runs four times and returns the success. With four failures it
            // returns the fourth failed response.
            while (!response.isSuccessful() && tryCount < MAX_RETRY_TIMES)
            {
                Log.d("OK_HTTP", "Request is not successful... Retry - " + tryCount);

                // tryCount is logged before the increment, so the retries are logged as 0, 1 and
                // 2.
                tryCount++;

                // retry the request
                response.body().close();
                // The failed body was closed just above, which releases its connection before this
                // attempt.
                response = chain.proceed(request);
            }

            // return the last response
            return response;
        }

    }

}
