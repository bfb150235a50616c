/*
 * Sends one HTTP request and parses the reply as a JSONObject. makeHttpRequest first joins the
 * params into key=value pairs separated by &, URL-encoding each value, but not its key, as UTF-8.
 * POST writes that string as the body, while GET appends it to the URL after a ?. The connection,
 * the response text and the parsed result all live in fields, which each call sets anew.
 */
package app.aptitude;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPoster {
    HttpURLConnection connection;
    String encodedParams;
    StringBuilder paramsBuilder;
    DataOutputStream requestWriter;
    StringBuilder responseBuilder;
    URL url;
    String charset = "UTF-8";
    /**
     * Cleared at the start of each call and set only when its response parses, so a failed call
     * returns null.
     */
    JSONObject result = null;

    public JSONObject makeHttpRequest(String requestUrl, String method, HashMap<String, String> params) {
        result = null;
        paramsBuilder = new StringBuilder();
        boolean paramsEncoded = true;
        int index = 0;
        // Order follows the HashMap, not insertion; {a=1, b=x y} may give a=1&b=x+y or b=x+y&a=1.
        for (String key : params.keySet()) {
            try {
                if (index != 0) {
                    paramsBuilder.append("&");
                }
                paramsBuilder.append(key).append("=").append(URLEncoder.encode(params.get(key), charset));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here stops the response from being read for the whole call; a null map
                // value, for example, makes URLEncoder throw and ends up here.
                paramsEncoded = false;
            }
            index++;
        }
        // The response is read only if every parameter was encoded and a POST body, if any, was sent
        boolean readResponse = false;
        if (method.equals("POST")) {
            try {
                url = new URL(requestUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Accept-Charset", charset);
                // Both methods set a 10 s read timeout and a 15 s connect timeout.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                // setDoOutput(true) has to come before connect and getOutputStream, or writing the
                // body fails.
                connection.connect();
                encodedParams = paramsBuilder.toString();
                requestWriter = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps only the low byte of each char; encoded values are ASCII, but
                // keys are written as given, so a non-ASCII key character loses its high byte.
                requestWriter.writeBytes(encodedParams);
                requestWriter.flush();
                requestWriter.close();
                readResponse = paramsEncoded;
            } catch (Exception e) {
                e.printStackTrace();
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            if (method.equals("GET")) {
                // With no params the URL is used as is, without a trailing ?.
                String getUrl = paramsBuilder.length() != 0 ? requestUrl + "?" + paramsBuilder.toString() : requestUrl;
                try {
                    url = new URL(getUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(false);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept-Charset", charset);
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Set whether or not the GET connect succeeded, and for any method other than POST.
            readResponse = paramsEncoded;
        }
        if (readResponse) {
            try {
                // getInputStream throws for HTTP status 400 and above; the catch logs it and drops
                // any text read, so nothing is parsed and the call returns null.
                BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                responseBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, which JSON tolerates because they may only
                    // appear as whitespace between tokens.
                    responseBuilder.append(line);
                }
                Log.d("JSON Parser", "result: " + responseBuilder.toString());
            } catch (IOException e) {
                e.printStackTrace();
                responseBuilder = null;
            }
            connection.disconnect();
            if (responseBuilder != null) {
                try {
                    result = new JSONObject(responseBuilder.toString());
                } catch (JSONException e) {
                    // A body that is not a JSON object, such as an array or HTML, lands here and
                    // leaves result null.
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
            }
        }
        return result;
    }
}
