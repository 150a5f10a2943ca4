/*
 * Thin front end that passes HTTP requests to a RequestTask. It packs the URL, the optional query
 * and form maps, the method and the callback into the five-slot argument array that the task reads
 * by position. It also supplies the form encoding that RequestTask uses for POST bodies, and it
 * holds the activity each task uses for preferences and responses.
 */
package net.pelvania.dash_poker.Modules;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.pelvania.dash_poker.WebSocketActivity;

/**
 * Low Level Manager Enabling Communication To Web Backend
 */
public class ApiClient {
    WebSocketActivity activity=null;
    public ApiClient(WebSocketActivity activity){
        this.activity=activity;
    }

    /**
     * Joins entries as key=value pairs separated by &, with each side URL-encoded; keys and values
     * must be Strings or the cast fails. For example, {a:"x y"} gives a=x+y, and an empty map
     * gives an empty string.
     */
    static String buildQuery(final Map data) {
        final StringBuilder result = new StringBuilder();

        for (final Object o : data.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(String.format("%s=%s",
                    urlEncode((String) ((Map.Entry) o).getKey()),
                    urlEncode((String) ((Map.Entry) o).getValue())));
        }

        return result.toString();
    }

    static String urlEncode(final String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    public void get(String url){
        new RequestTask(this).execute(url,null,null,"GET",null);
    }

    /**
     * No callback is passed, so a 200 reply goes to the activity's handleMessage instead.
     */
    public void post(String url,Map data){
        new RequestTask(this).execute(url,null,data,"POST",null);
    }

    public void postWithCallback(String url,Map getData,Map postData,ResponseCallback callback){
        new RequestTask(this).execute(url,getData,postData,"POST",callback);
    }

    public void getWithCallback(String url, ResponseCallback callback) {
        new RequestTask(this).execute(url,null,null,"GET",callback);
    }
}
