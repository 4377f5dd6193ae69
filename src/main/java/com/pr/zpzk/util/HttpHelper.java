/*
 * Sends GET and POST requests with Apache HttpClient and returns the response body as a string, or
 * null on failure. httpGet checks the URL format first. The two httpPost variants attach either a
 * UTF-8 form body or a text/xml string body, such as one built by xmlCreater. All three pass
 * through httpRequest, which builds a fresh client for each call with 60-second timeouts, keeps
 * the body only for status 200 or 201, and shuts the client down afterwards. Checked exceptions
 * are printed rather than thrown, so callers must handle a null result.
 */
package com.pr.zpzk.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpHelper {

    private static String TAG = HttpHelper.class.getSimpleName();

    /**
     * 使用Get方法访问接口
     *
     * @param url : 接口地址
     */
    public String httpGet(String url) {
        MyLog.d(TAG, url);
        String result = null;
        try {
            // A MalformedURLException here, or a URISyntaxException from the check below, skips
            // the request entirely and leaves result null.
            URL u = new URL(url);
            // 仅用于校验地址格式
            new URI(u.getProtocol(), u.getHost(), u.getPath(), u.getQuery(),
                    null);
            HttpGet request = new HttpGet(url);
            result = httpRequest(request);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用Post方法访问接口
     * @param url : 接口地址
     * @param pairs : 需要传递的参数
     */
    public String httpPost(String url, List<NameValuePair> pairs) {
        HttpPost request = new HttpPost(url);
        try {
            // If UTF-8 is reported as unsupported, the exception is printed and the request is
            // still sent, with no body.
            request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpRequest(request);
    }


    public String httpPost(String url, String body) {
        MyLog.d(TAG, url);
        // 创建请求对象
        HttpPost request = new HttpPost(url);
        // The header names no charset; the StringEntity below encodes the body bytes as UTF-8.
        request.addHeader("Content-Type", "text/xml");
        // 发送请求参数
        try {
            StringEntity myEntity = new StringEntity(
                    body, HTTP.UTF_8);

            request.setEntity(myEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpRequest(request);
    }

    /**
     * Executes the request and returns the body text only for status 200 or 201; transport errors,
     * any other status and body-read failures all give null.
     */
    private String httpRequest(HttpUriRequest request) {
        // 发送请求
        String result = null;
        HttpResponse httpResponse = null;
        // A new client for each call, so no connection or cookie state carries over from one
        // request to the next.
        HttpClient client = initHttp();
        try {
            httpResponse = client.execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (httpResponse == null) {
            MyLog.d(TAG, "httpRequest null");
        } else {
            MyLog.d(TAG, "StatusCode:"
                    + httpResponse.getStatusLine().getStatusCode());
        }
        // For example, a 404 or 500 response has its code logged above, but its body is discarded
        // and null is returned.
        if (httpResponse != null
                && (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse
                .getStatusLine().getStatusCode() == 201)) {
            try {
                HttpEntity entity = httpResponse.getEntity();
                result = EntityUtils.toString(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after both success and handled failures, so the connections opened by this call are
        // released.
        client.getConnectionManager().shutdown();
        // result may be null here; MyLog prints that as the text null.
        MyLog.d(TAG, result);
        return result;
    }

    /**
     * 初始化请求对象，可在此进行请求超时设置
     * @return new DefaultHttpClient()
     */
    private HttpClient initHttp() {
        // The socket read timeout and the connect timeout are both 60,000 ms.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(
                HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
        httpClient.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
        return httpClient;
    }

    /**
     * 根据 参数列表 构造xml
     * @param headName : xml文档头root节点名(null-不含root节点)
     * @param param : 参数列表(NameValuePair)
     */
    public String xmlCreater(String headName, List<NameValuePair> param) {
        // Builds one element per pair, in list order and one per line, with names and values
        // inserted as given; for example, pairs (a,1),(b,2) give "<a>1</a>\n<b>2</b>\n".
        String str = "";
        for (int i = 0; i < param.size(); i++) {
            NameValuePair pair = param.get(i);
            str += "<" + pair.getName() + ">" + pair.getValue() + "</"
                    + pair.getName() + ">\n";
        }
        // A non-null root wraps the lines, giving "<root>\n<a>1</a>\n<b>2</b>\n</root>" for the
        // example above; an empty list with a null headName returns an empty string.
        if (headName != null)
            str = "<" + headName + ">\n" + str + "</" + headName + ">";
        MyLog.d(TAG, str);
        return str;
    }
}
