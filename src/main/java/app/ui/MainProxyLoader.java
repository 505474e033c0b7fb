/*
 * Fetches a remote configuration page with jsoup and copies values from one nested JSON object
 * under "Proxy" into main-screen fields. If the first address fails, a second, different encoded
 * address is tried. If both fail, the method returns with nothing changed. The two ad-related
 * values are always read. The source and provider values are applied only when the banner's ad
 * unit id matches the downloaded one.
 */
package app.ui;

import android.util.Base64;
import android.util.Log;

import com.talrarex.weatherappfree.MainActivity;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class MainProxyLoader implements Runnable {
    public final MainActivity activity;

    public MainProxyLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Element doc = null;
        try {
            Connection connection =
                    Jsoup.connect(new String(Base64.decode("aHR0cHM6Ly9zaXRlc21ha2Vycy5jb20udWEvXzAxX2ZyZWUueG1s", Base64.DEFAULT)));
            connection.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
            doc = connection.get();
        } catch (Exception e) {
            // A first failure is only logged, so doc stays null and the fallback below runs.
            Log.e("getDataFromDB", "" + e);
        }
        if ((doc == null)) {
            try {
                Connection connection =
                        Jsoup.connect(new String(Base64.decode("aHR0cHM6Ly9uYXR1cy5raWV2LnVhL18wMV9mcmVlLnhtbA==", Base64.DEFAULT)));
                connection.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
                doc = connection.get();

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            // The page's visible text must be one JSON document; any parse or key error is printed
            // and stops later assignments.
            String strJson = doc.text().toString();
            JSONObject jsonObject = new JSONObject(strJson);

            activity.adUnitIdForSource = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv7");
            activity.sourceSettings = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv8");

            // A mismatch leaves primarySource, secondarySource, defaultProvider and providerName
            // at their existing values.
            if (activity.adView.getAdUnitId().equals(activity.adUnitIdForSource)) {
                activity.primarySource = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv0");
                activity.secondarySource = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv1");
                // serv3 is read as an int, so a non-numeric value throws and providerName is then
                // not set.
                activity.defaultProvider = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getInt("serv3");
                activity.providerName = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv4");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
