/*
 * Performs a blocking HTTP GET and returns the whole response body as one string, or null when
 * opening, requesting or reading throws; the connection is always disconnected afterwards.
 */
package com.talrarex.weatherappfree;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    public static String excuteGet(String targetURL) {
        URL url;
        HttpURLConnection connection = null;
        try {

            url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");

            // A non-200 status reads the error stream instead, so an error body comes back like
            // normal data; when there is no error body the reader constructor throws and null is
            // returned.
            InputStream responseStream = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(responseStream));
            StringBuffer response = new StringBuffer();
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // Each line is followed by a carriage return, e.g. body lines a and b become
                // a\rb\r.
                response.append('\r');
            }
            rd.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
