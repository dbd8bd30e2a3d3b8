/*
 * A per-instance HTTP client that sends GET and POST requests and returns the response body as
 * text. The constructor creates one DefaultHttpClient with a 60-second socket timeout and its own
 * cookie store, so cookies set by one response are sent on later requests through the same
 * instance. Both send methods are synchronized on the instance, so requests through one HttpUtil
 * run one at a time, and both hand the response stream to getResponseContent, which reads and
 * closes it.
 */
package net.belnono.utill;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Класс для выпоения запросов в сетях
 */
public class HttpUtil {
    /**
     * имя класса для логов
     */
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * HTTP-клиент
     */
    private DefaultHttpClient httpClient = null;
    /**
     * хранилище кук
     */
    private BasicCookieStore localBasicCookieStore = null;

    /**
     * Конструктор, создаем простой http клиент
     */
    public HttpUtil () {
        final HttpParams httpParameters = new BasicHttpParams();
        // 60 * 1000 ms is a 60-second read timeout; the same value is set again on the client's
        // params after construction.
        HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
        httpClient = new DefaultHttpClient(httpParameters);
        localBasicCookieStore = new BasicCookieStore();
        httpClient.setCookieStore(localBasicCookieStore);
        httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
    }

    /**
     * Посылаем GET запрос
     *
     * @param c
     * @param url
     * @param headers пары имя-значение заголовков
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public synchronized String sendHttpGet (final Context c, final String url, final String[] headers) throws ClientProtocolException, IOException {
        // MyHttpGet adds the identification and version headers before any caller headers.
        final MyHttpGet httpGet = new MyHttpGet(c, url);
        if (headers != null) {
            // Headers come as a flat name, value, name, value array; stopping before length - 1
            // drops an unpaired last element, e.g. 5 elements give pairs 0-1 and 2-3 and element 4
            // is ignored.
            final int length = headers.length - 1;
            for (int i = 0; i < length; i += 2) {
                httpGet.addHeader(headers[i], headers[i + 1]);
            }
        }
        final HttpResponse response = httpClient.execute(httpGet);
        final String result = getResponseContent(response.getEntity().getContent());
        Logger.logVerbose(TAG, "result " + result);
        return result;
    }

    /**
     * Посылаем POST запрос
     *
     * @param c
     * @param url
     * @param headers пары имя-значение заголовков
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public synchronized String sendHttpPost (final Context c, final String url, final String[] headers) throws ClientProtocolException, IOException {
        // Only the URL and headers are set; the request is sent without a body.
        final HttpPost httpPost = new HttpPost(url);
        if (headers != null) {
            final int length = headers.length - 1;
            for (int i = 0; i < length; i += 2) {
                httpPost.addHeader(headers[i], headers[i + 1]);
            }
        }
        InputStream is = null;
        // The whole request, body included, holds the same lock as sendHttpGet.
        synchronized (httpClient) {
            final HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {
                is = response.getEntity().getContent();
            }
        }
        // When execute returns null the stream stays null and the result is null.
        return getResponseContent(is);
    }

    /**
     * Выытаскиваем конт из входного потока
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static synchronized String getResponseContent (final InputStream is) throws IOException {
        String retVal = null;
        try {
            if (is == null) {
                retVal = null;
            } else {
                Logger.logVerbose(TAG, "get Response content");
                final StringBuffer sb = new StringBuffer();
                final BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String str;
                while ((str = br.readLine()) != null) {
                    // Lines are rejoined with a newline after each, so the result ends with one:
                    // lines "a" and "b" give "a\nb\n", and \r\n endings come back as \n.
                    sb.append(str).append("\n");
                }
                retVal = sb.toString();
            }
        } finally {
            if (is != null) {
                // The stream is closed even if reading fails, so callers must not reuse it.
                is.close();
            }
        }
        return retVal;
    }

}
