/*
 * Wraps one shared OkHttp client in blocking GET and POST helpers that return the whole response
 * body as a string. It also has a helper that reads an input stream into a single string. Both
 * request helpers run on the calling thread, so on Android they must be called off the main
 * thread.
 */
package com.quamezo.Utils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    /**
     * All callers of both helpers share this one client, so any setting changed on it applies to
     * every later request.
     */
    public static OkHttpClient client = new OkHttpClient();

    // get run
    public static String getRun(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Before each request, the timeouts are set to 90 seconds again.
        client.setConnectTimeout(90, TimeUnit.SECONDS);
        client.setReadTimeout(90, TimeUnit.SECONDS);
        client.setWriteTimeout(90, TimeUnit.SECONDS);

        // The body is returned whatever the HTTP status, since only I/O failures raise
        // IOException.
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    // post run
    public static String postRun(String url, RequestBody formBody) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        client.setConnectTimeout(90, TimeUnit.SECONDS);
        client.setReadTimeout(90, TimeUnit.SECONDS);
        client.setWriteTimeout(90, TimeUnit.SECONDS);

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    public static String readStream(InputStream is) {
        StringBuffer respText = new StringBuffer();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine drops line breaks, so "a\nb" comes back as "ab".
            while ((line = bufReader.readLine()) != null) {
                respText.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return respText.toString();
    }
}
