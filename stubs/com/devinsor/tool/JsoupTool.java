/*
 * Null headers or cookies are skipped; data must not be null.
 */
package com.devinsor.tool;

import java.io.IOException;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Stand-in for the com.devinsor HTTP helper: hands a form POST on to org.jsoup.
 */
public class JsoupTool {
    /**
     * Posts data's entries as a form, values as text, with the headers and cookies when given, and
     * returns the response body.
     */
    public static String post(String url, Map<String, String> headers, Map<String, Object> data,
            Map<String, String> cookies) throws IOException {
        Connection connection = Jsoup.connect(url).method(Connection.Method.POST).ignoreContentType(true);
        if (headers != null) {
            connection.headers(headers);
        }
        if (cookies != null) {
            connection.cookies(cookies);
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            connection.data(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return connection.execute().body();
    }
}
