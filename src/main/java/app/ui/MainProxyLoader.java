package app.ui;

import android.util.Base64;
import android.util.Log;

import com.talrarex.weatherappfree.MainActivity;

import org.json.JSONObject;

public class MainProxyLoader implements Runnable {
    public final MainActivity activity;

    public MainProxyLoader(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        h.a.h.h_2 doc = null;
        try {
            h.a.f.c_2 connection =
                    (h.a.f.c_2) c.c.b.b.a_2.m(new String(Base64.decode("aHR0cHM6Ly9zaXRlc21ha2Vycy5jb20udWEvXzAxX2ZyZWUueG1s", Base64.DEFAULT)));
            connection.e("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
            doc = connection.b();
        } catch (Exception e) {
            Log.e("getDataFromDB", "" + e);
        }
        // If the first host fails, a second, separately encoded address is tried. If that also
        // fails, nothing is assigned.
        if ((doc == null)) {
            try {
                h.a.f.c_2 connection =
                        (h.a.f.c_2) c.c.b.b.a_2.m(new String(Base64.decode("aHR0cHM6Ly9uYXR1cy5raWV2LnVhL18wMV9mcmVlLnhtbA==", Base64.DEFAULT)));
                connection.e("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36");
                doc = connection.b();

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            String strJson = doc.J().toString();
            JSONObject jsonObject = new JSONObject(strJson);

            activity.expectedAdUnitId = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv7");
            activity.alternateValue = jsonObject.getJSONObject("Proxy").
                    getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv8");

            // The source fields are updated only when the ad view's unit id equals serv7.
            // Otherwise only serv7 and serv8 are stored.
            if (activity.adView.getAdUnitId().equals(activity.expectedAdUnitId)) {
                activity.primarySource = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv0");
                activity.secondarySource = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv1");
                // serv3 is read as an int, so a non-numeric value throws and leaves serv4 unset.
                activity.sourceOption = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getInt("serv3");
                activity.sourceExtra = jsonObject.getJSONObject("Proxy").
                        getJSONObject("-MIJ1gjNG3H1-yseLy8w").getString("serv4");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
