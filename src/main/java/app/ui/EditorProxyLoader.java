/*
 * Fetches a remote page with jsoup and fills four string fields of the editor screen from it. The
 * page text is parsed as JSON, and the values are taken from one fixed nested object under
 * "Proxy". A failed first fetch is retried once. If the retry also fails, the method returns and
 * the activity fields keep their previous values.
 */
package app.ui;

import android.util.Base64;
import android.util.Log;

import com.talrarex.weatherappfree.EditorActivity;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class EditorProxyLoader implements Runnable {
    public final EditorActivity activity;

    public EditorProxyLoader(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Element doc = null;
        try {
            Connection connection =
                    Jsoup.connect(new String(Base64.decode("aHR0cHM6Ly9zaXRlc21ha2Vycy5jb20udWEvXzAxX2ZyZWUueG1s", Base64.DEFAULT)));
            // A fixed desktop-browser user agent is sent with the request.
            connection.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
            doc = connection.get();
        } catch (Exception e) {
            Log.e("getDataFromDB", "" + e);
            e.printStackTrace();
        }
        // This retry uses the same encoded address as the first attempt, so it only helps with
        // transient failures.
        if ((doc == null)) {
            try {
                Connection connection =
                        Jsoup.connect(new String(Base64.decode("aHR0cHM6Ly9zaXRlc21ha2Vycy5jb20udWEvXzAxX2ZyZWUueG1s", Base64.DEFAULT)));
                connection.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
                doc = connection.get();

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            // The whole page's visible text is treated as one JSON document; non-JSON content
            // throws and is only printed below.
            String strJson = doc.text().toString();
            JSONObject jsonObject = new JSONObject(strJson);
            // The keys are read in order, so if a later key is missing, the fields already
            // assigned keep their new values while the rest stay unchanged.
            activity.key = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv0");
            activity.apiKeys = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv1");
            activity.geocodeUrl = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv5");
            activity.yandexKey = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("host");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
