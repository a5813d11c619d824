/*
 * Sends one blocking HTTP request per call through Apache HttpClient and returns the response body
 * as text. The public methods and httpInit all go through httpRequest. It builds either a GET with
 * the parameter string appended to the URL, or a POST that carries that string as a UTF-8 body.
 * httpInit then parses the reply as an integer status. Each request creates its own client, so
 * calls share no connection state, and failures surface as null, or as -5 from httpInit.
 */
package com.normetor.sdk.android.net;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    protected enum HttpType {
        get, post
    }

    /**
     * INIT and SERVER end in a question mark, so a GET query string can be appended directly;
     * INITCON does not.
     */
    public static final String INIT = "http://sdk.juhe.cn/initapi?";

    public static final String SERVER = "http://sdk.juhe.cn/api?";

    public static final String INITCON = "http://sdk.juhe.cn/initialize";

    public static String httpGetRequest(String url, String param) {
        return httpRequest(url, param, HttpType.get);
    }

    public static String httpPostRequest(String url, String param) {
        return httpRequest(url, param, HttpType.post);
    }

    /**
     * Returns null when the status is not 200 or when any exception is thrown, such as a timeout.
     */
    private static String httpRequest(String url, String param, HttpType type) {
        String val = null;
        try {
            HttpUriRequest request = null;
            switch (type) {
                case get:
                    request = new HttpGet(url + param);
                    break;
                case post:
                    HttpPost post = new HttpPost(url);
                    StringEntity myEntity = new StringEntity(param, "utf-8");
                    post.setEntity(myEntity);
                    request = post;
                    break;
                default:
                    break;
            }

            // Both timeouts are 60000 ms, so connecting and waiting for data may each take up to a
            // minute.
            request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
            request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);

            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                val = EntityUtils.toString(response.getEntity());
            }
            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Example: a body of 1 gives 1, while a null, empty or non-numeric body such as ok gives -5.
     */
    protected static int httpInit(String url, String param, HttpType type) {
        String val = httpRequest(url, param, type);
        int state = -5;
        if (val != null && !val.equals("")) {
            try {
                state = Integer.valueOf(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return state;
    }

}
