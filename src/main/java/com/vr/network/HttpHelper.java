/*
 * Wraps one Apache DefaultHttpClient for plain GET requests, with a 20-second limit and redirects
 * enabled. fetch returns the body of a 200 reply or a fixed Chinese message for a few error
 * statuses. It records the status in statusCode so callers such as RemoteApi can tell a real body
 * from such a message.
 */
package com.vr.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {

    /**
     * Used for both the connection and the socket read limit, so a stalled read also fails after
     * 20000 ms.
     */
    private int timeoutMs = 20000;//连接超时
    private int bufferSize = 8192;//缓冲区大小
    private String charset = HTTP.UTF_8;

    private HttpClient httpClient;
    private HttpParams httpParams = new BasicHttpParams();
    /** The status of the last reply, 0 before any. */
    int statusCode = 0;

    public HttpHelper() {
        //设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setSocketBufferSize(httpParams, bufferSize);
        // 设置重定向
        HttpClientParams.setRedirecting(httpParams, true);
        httpClient = new DefaultHttpClient(httpParams);
    }

    /**
     * Returns the body for 200, a fixed message for 408, 404 and 500, and null for 504 and every
     * other status. Transport errors propagate as exceptions and leave statusCode at its previous
     * value.
     */
    public final String fetch(String url)
            throws ClientProtocolException, IOException {

        String resultStr = null;
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("User-Agent", "Mozilla/4.5");
        try {
            HttpResponse response = httpClient.execute(httpGet);
            statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                resultStr = EntityUtils.toString(response.getEntity());
            } else if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
                resultStr = "连接超时";
            } else if (statusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {// 网关超时
            } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                resultStr = "请求的路径错误!";
            } else if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                resultStr = "服务器出错!";

            }

        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            // Runs on every path, after the body has been read on a 200, so the request is
            // released whether or not the entity was consumed.
            httpGet.abort();
        }
        return resultStr;
    }

}
