package com.qiyukf.unicorn.http;

import android.text.TextUtils;

import com.qiyukf.module.log.UnicornLog;
import com.qiyukf.nimlib.settings.NimSettings;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpUtils {

  public static HttpURLConnection createConnection(String urlString, String method, String ver)
      throws IOException {
    // Both timeouts are 30000 ms (30 seconds).
    return createConnectionWithTimeouts(urlString, method, ver, 30000, 30000);
  }

  public static HttpURLConnection createConnectionWithTimeouts(String urlString, String method,
      String ver, int connectTimeoutMs, int readTimeoutMs) throws IOException {
    URL url = new URL(urlString);
    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

    urlConnection.setRequestMethod(method);
    // For example, ver "abc" gives "Qiyu-Android-abc-V9.4.0".
    urlConnection.setRequestProperty("User-Agent", "Qiyu-Android-" + ver + "-V" + "9.4.0");
    urlConnection.setReadTimeout(readTimeoutMs);
    urlConnection.setConnectTimeout(connectTimeoutMs);
    urlConnection.setUseCaches(false);

    // Only POST enables output and input; other methods keep the connection defaults.
    if ("POST".equals(urlConnection.getRequestMethod())) {
      urlConnection.setDoOutput(true);
      urlConnection.setDoInput(true);
    }
    return urlConnection;
  }

    public static String fetchText(final String url, final String method, final String ver) throws IOException {
        HttpURLConnection conn = createConnection(url, method, ver);
        // This adds a request header named "charset"; it does not set Content-Type.
        addHeaderIfNotEmpty(conn, "charset", "UTF-8");
        int code = conn.getResponseCode();
        // Any code other than 200 throws, including other 2xx codes and redirects.
        if (code != HttpURLConnection.HTTP_OK) {
            UnicornLog.i("YsfHttpUtils", "query url failed= " + code);
            conn.disconnect();
            throw new IOException("invalid response code");
        }
        return readToString(conn.getInputStream());
    }

    public static String requestViaIp(final String url, final String ip, final String method, final String ver) throws IOException {
        String replaceHostUrlStr = replaceHostWithIp(url, ip);
        HttpURLConnection conn = createConnection(replaceHostUrlStr, method, ver);
        addHeaderIfNotEmpty(conn, "charset", "UTF-8");
        // Only mode 0 adds the Host header and SNI setup; other modes send the IP URL as it is.
        if (NimSettings.getIpRequestMode() == 0) {
            configureIpRequest(url, conn);
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            UnicornLog.i("YsfHttpUtils", "query url use rescode= " + code);
            conn.disconnect();
            throw new IOException("invalid response code");
        }

        return readToString(conn.getInputStream());
    }


    private static String replaceHostWithIp(String requestUrl, String replaceIp) {
        // An empty URL or IP returns the URL unchanged.
        if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(replaceIp)) {
            return requestUrl;
        }
        try {
            String host = new URL(requestUrl).getHost();
            // 替换url中的host部分
            return requestUrl.replaceFirst(host, replaceIp);
        } catch (MalformedURLException e) {
            UnicornLog.e("YsfHttpUtils", "replaceUrlHostToIp is exception path= " + requestUrl, e);
        }
        return requestUrl;
    }

    public static HttpURLConnection configureIpRequest(String requestUrl, HttpURLConnection httpConn) {
        // Only HTTPS connections are changed; plain HTTP is returned without the Host header.
        if (httpConn != null && httpConn instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConn = (HttpsURLConnection) httpConn;
            try {
                // DnsSniSocketFactory reads this header for SNI, so it must be added before the
                // connection is opened.
                addHeaderIfNotEmpty(httpsConn, "Host", new URL(requestUrl).getHost());
                httpsConn.setSSLSocketFactory(new DnsSniSocketFactory(httpsConn));
                // Redirects are not followed, so a 3xx reaches the caller as its response code and
                // requestViaIp throws.
                httpsConn.setInstanceFollowRedirects(false);
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // 用请求头里的 Host 校验证书，没有时用 URL 的 host
                        String host = httpsConn.getRequestProperty("Host");
                        if (host == null) {
                            host = httpsConn.getURL().getHost();
                        }
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            } catch (Exception e) {
                UnicornLog.i("YsfHttpUtils", "configIpRequest is exception", e);
            }
        }
        return httpConn;
    }

  public static void addHeaderIfNotEmpty(HttpURLConnection urlConnection, String key,
                                         String value) {
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
      return;
    }
    urlConnection.addRequestProperty(key, value);
  }

    public static String readToString(InputStream in) throws IOException {
        // A null stream gives null.
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] tempBuffer = new byte[1024];
            while (true) {
                int len = in.read(tempBuffer);
                if (len == -1) {
                    break;
                }
                bos.write(tempBuffer, 0, len);
            }
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            UnicornLog.i("YsfHttpUtils", "buildString is error", e);
            throw e;
        } finally {
            // The caller's stream is closed here, so it cannot be read again.
            closeQuietly(in);
            closeQuietly(bos);
        }
    }

  /**
   * Null is ignored; a failure on close is printed, not thrown.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
