/*
 * Performs one HTTP request per instance on a background thread, then routes the result on the
 * main thread. execute takes five positional arguments: path, query map, form map, method and
 * callback. sendRequest builds the URL on the configured HTTPS base and sends the stored flash and
 * session cookies. It posts a URL-encoded form for POST, reads the body, saves tracked cookies to
 * preferences and captures any Location header without following redirects. deliverResponse then
 * either hands the result to the callback or the activity, or turns the Location into a screen
 * change; the callback field is written in the first step and read in the second.
 */
package net.pelvania.dash_poker.Modules;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.pelvania.dash_poker.App;
import net.pelvania.dash_poker.DashboardActivity;
import net.pelvania.dash_poker.LoginActivity;
import net.pelvania.dash_poker.TableActivity;
import net.pelvania.dash_poker.TablesActivity;
import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.Logger;
import net.pelvania.dash_poker.c.Prefs;

/**
 * An AsyncTask can be executed only once, which is why ApiClient creates a new instance per call.
 */
class RequestTask extends AsyncTask {
    final ApiClient client;
    private ResponseCallback callback;

    RequestTask(ApiClient client) {
        this.client=client;
    }

    protected Response sendRequest(Object... params) {
        // Params
        String uri = (String) params[0];
        Map getData = (Map) params[1];
        Map postData = (Map) params[2];
        String method = (String) params[3];
        callback = (ResponseCallback) params[4];
        // The manager is local and starts empty, so at the check below its store holds nothing and
        // only the saved flash and session values reach the Cookie header.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // Response
        Response response = new Response();
        response.activity=client.activity;

        // Connection
        String data = "";
        // An exception before the status is read leaves code at 0, so deliverResponse routes by
        // Location instead of passing the body on.
        String url = GameConfig.getHttpsUrl();

        try {
            // The path is appended to the base as raw text, while the builder encodes each query
            // entry; keys and values must be Strings.
            Uri.Builder builder = Uri.parse(url + uri).buildUpon();
            if (getData!=null) {
                for (Object o : getData.entrySet()) {
                    builder.appendQueryParameter((String) ((Map.Entry<?, ?>) o).getKey(), (String) ((Map.Entry<?, ?>) o).getValue());
                }
            }

            URL requestUrl = new URL(builder.build().toString());
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            // Redirects are not followed, so that a 3xx Location can be read below and mapped to
            // an activity.
            connection.setInstanceFollowRedirects(false);
            String flash = Prefs.get("DASHPOKER_FLASH", client.activity);
            String sessionCookie = Prefs.get("DASHPOKER_SESSION", client.activity);

            // Example: flash A=1 and session B=2 with an empty store send Cookie: A=1;B=2; with a
            // trailing separator, and the same string is saved under COOKIES.
            if (cookieManager.getCookieStore().getCookies().size() > 0 || !sessionCookie.equals("") || !flash.equals("")) {
                connection.setRequestProperty("Cookie", flash + ";" + sessionCookie + ";" + TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
                Prefs.put("COOKIES",flash + ";" + sessionCookie + ";" + TextUtils.join(";", cookieManager.getCookieStore().getCookies()),client.activity);
            }

            connection.setRequestMethod(method);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty(GameConfig.clientId, GameConfig.platform);
            connection.setRequestProperty(GameConfig.clientId+ "-VER", GameConfig.version);
            connection.setRequestProperty(GameConfig.clientId + "-PS",  "lite");
            // postData must be non-null here, since buildQuery iterates it. Content-Length counts
            // characters, which equals the byte count because URL-encoded output is ASCII.
            if (method.equals("POST")) {
                String encodedData  = ApiClient.buildQuery(postData);
                connection.setRequestProperty("charset", "utf-8");
                connection.setRequestProperty("Content-Length", Integer.toString(encodedData.length()));
                connection.setDoOutput(true);
                OutputStream wr = connection.getOutputStream();
                wr.write(encodedData.getBytes("UTF-8"));
                wr.flush();
                wr.close();
            } // Post

            // For statuses of 400 and above getInputStream throws, so those end in the catch with
            // code 0 and an empty body.
            InputStream in = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are joined without their line breaks, so a multi-line body comes back as one
            // line.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            data =result.toString();
            // Header names are case-insensitive; the JDK's map (unlike Android's) is not.
            Map<String, List<String>> headerFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    headerFields.put(field.getKey(), field.getValue());
                }
            }

            // The lookup works whatever case the server used, because the map copied above ignores
            // case.
            List<String> cookiesHeader = headerFields.get("Set-Cookie");

            if(cookiesHeader != null) {
                for (String cookie : cookiesHeader)
                {
                    // Only the first cookie parsed from each header is examined. If its string
                    // form starts with a tracked name, it is saved whole for the Cookie header of
                    // later requests.
                    if (String.valueOf(HttpCookie.parse(cookie).get(0)).startsWith("DASHPOKER_FLASH")) {
                        Prefs.put("DASHPOKER_FLASH", String.valueOf(HttpCookie.parse(cookie).get(0)),client.activity);
                    }
                    if (String.valueOf(HttpCookie.parse(cookie).get(0)).startsWith("DASHPOKER_SESSION")) {
                        Prefs.put("DASHPOKER_SESSION", String.valueOf(HttpCookie.parse(cookie).get(0)),client.activity);
                    }
                    cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                }
            }

            List<String> locationHeaders = headerFields.get("Location");
            if(locationHeaders != null) {
                // When several Location headers arrive, the last non-empty one wins.
                for (String location : locationHeaders) {
                    if (!location.equals("")) {
                        response.location = location;
                    }
                }
            }

            response.code = connection.getResponseCode();

        }catch (Exception e) {
            Logger.error(e.toString());
        }
            // The body is assigned even after a failure, so it is never null.
            response.body =  data;
        return response;
    }

    /**
     * Status 200 goes to the callback, or to the activity without a callback. Any other status is
     * routed by Location. Exceptions here are logged and go no further.
     */
    protected void deliverResponse(Response response) {
        try {
            Logger.debug("GOT RESPONSE [" + String.valueOf(response.code) + "] " + response.body + " : "+response.location);
            if (response.code == 200) {
                if (callback!=null) {
                    callback.onResponse(response);
                } else {
                    response.activity.handleMessage(response.body);
                }
            } else {
                // A Location equal to the last activity's value is handed to the activity's
                // modules lookup instead of starting a new screen.
                if (!response.location.equals("") && App.getLastActivity().equals(response.location)) {
                    // Self Referencing
                    Logger.debug("Reloading self");
                    response.activity.modules.get(response.location);
                } else {
                    // An empty Location, as after a failed request, falls to the default branch
                    // and is logged as unknown.
                    switch (response.location) {
                        case "/app/login":
                            Intent loginIntent = new Intent(response.activity, LoginActivity.class);
                            loginIntent.putExtra("data", response.body);
                            // Each route finishes the current activity so it does not stay on the
                            // back stack; the login and dashboard screens also receive the body
                            // under the extra named data.
                            response.activity.finish();
                            response.activity.startActivity(loginIntent);
                            break;
                        case "/user/dashboard":
                            Intent dashIntent = new Intent(response.activity, DashboardActivity.class);
                            dashIntent.putExtra("data", response.body);
                            response.activity.finish();
                            response.activity.startActivity(dashIntent);
                            break;
                        case "/user/tables":
                            Intent tablesIntent = new Intent(response.activity, TablesActivity.class);
                            response.activity.finish();
                            response.activity.startActivity(tablesIntent);
                            break;
                        default:
                            if (response.location.startsWith("/table/view/")) {
                                Intent tableIntent = new Intent(response.activity, TableActivity.class);
                                // Offset 12 is the length of /table/view/, so /table/view/7 passes
                                // the id 7.
                                tableIntent.putExtra("id", response.location.substring(12));
                                response.activity.startActivity(tableIntent);
                                response.activity.finish();
                            }else{
                                Logger.error("Unknown Case: [" + response.location +"]");
                            }
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }




    @Override
    protected Object doInBackground(Object[] objects) {
        return sendRequest(objects);
    }

    @Override
    protected void onPostExecute(Object response) {
        // This runs on the main thread, so callbacks and activity switches happen there.
        deliverResponse((Response) response);
    }
}
