/*
 * Shares one static AsyncHttpClient for GET requests sent with a caller-supplied handler.
 */
package app.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpClientHolder {
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void sendRequest(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // Recreates the client if the static field has been set to null.
        if(null == client) {
            client = new AsyncHttpClient();
        }
        // With a null context the request is dropped, and handler never gets a callback.
        if(null != context) {
            client.get(context, url, params, handler);
        }
    }

}
