/*
 * Runnable that downloads a remote document with Jsoup, trying a second address when the first
 * request fails. It reads the document's text as JSON and stores two server URLs and a key into
 * fields of the given UpdateService. Nothing is returned, so callers see the result only through
 * those fields. The fields keep their earlier values when both downloads fail or the text step
 * fails.
 */
package app.ui;

import android.util.Base64;
import android.util.Log;

import com.talrarex.weatherappfree.UpdateService;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class ProxyConfigLoader implements Runnable {
        public final UpdateService service;
        public ProxyConfigLoader(UpdateService service) {
            this.service = service;
        }

        /**
         * Jsoup's get blocks on network I/O, so this must run on a background thread; on Android's
         * main thread the network call throws.
         */
        @Override
        public void run() {
            Element res = null;
            try {
                // The address is kept Base64-encoded and decoded on each run.
                Connection connection = Jsoup.connect(
                        new String(Base64.decode("aHR0cHM6Ly9zaXRlc21ha2Vycy5jb20udWEvXzAxX2ZyZWUueG1s", Base64.DEFAULT))
                );
                // Each request sends a desktop browser user agent.
                connection.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
                res = connection.get();
            } catch (Exception e) {
                Log.e("getDataFromDB", "" + e);
                e.printStackTrace();
            }

            // Fall back to the second source when the first one failed
            if (res == null) {
                try {
                    Connection connection = Jsoup.connect(
                            new String(Base64.decode("aHR0cHM6Ly9uYXR1cy5raWV2LnVhL18wMV9mcmVlLnhtbA==", Base64.DEFAULT))
                    );
                    connection.userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
                    res = connection.get();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            String jsonData = null;

            try {
                // Takes the text of the whole document, which the source must supply as one JSON
                // object.
                jsonData = res.text();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            JSONObject jObject = null;

            try {

                jObject = new JSONObject(jsonData);
                // The path is Proxy, then the fixed inner key, then serv0, serv1 and host. A
                // missing field throws and is printed, but fields assigned before it stay set:
                // with no "host", both URLs update and apiKey keeps its old value.
                service.serverUrlPrimary = jObject.getJSONObject("Proxy").getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv0");
                service.serverUrlSecondary = jObject.getJSONObject("Proxy").getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv1");
                service.apiKey = jObject.getJSONObject("Proxy").getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("host");
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
