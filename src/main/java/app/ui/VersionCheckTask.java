package app.ui;

import android.os.AsyncTask;

import java.util.Iterator;

public class VersionCheckTask extends AsyncTask {
    public String newVersion;
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        // params must be a String[], or the cast throws ClassCastException. The parameter is
        // otherwise unused.
        String[] sources = ((String[]) params);
        try {
            h.a.f.c_2 connection = (h.a.f.c_2) c.c.b.b.a_2.m(String.format("%s%s", "https://play.google.com/store/apps/details?id=com.talrarex.weatherappfree&hl=", "en"));
            connection.d(15000);
            connection.e("Mozilla/5.0 (Windows; U; " +
                    "WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            c.c.b.b.a_2.V("http://www.google.com", "Referrer must not be null");
            ((h.a.f.c_2.b_2) connection.a).f("Referer", "http://www.google.com");
            h.a.h.f_2 doc = connection.b();
            // Only the last child text of each matching element is kept, because later children
            // overwrite newVersion.
            for (h.a.h.h_2 span : c.c.b.b.a_2.k(new h.a.j.d_2.m("Current Version"), doc)) {
                span.T();
                Iterator<h.a.h.h_2> span1 = span.T().iterator();
                while (span1.hasNext()) {
                    newVersion = span1.next().U();
                }
            }
            h.a.f.c_2 connection1 = (h.a.f.c_2) c.c.b.b.a_2.m(String.format("%s%s", "https://play.google.com/store/apps/details?id=com.talrarex.weatherappfree&hl=", Constants.getAppLocale()));
            connection1.d(15000);
            connection1.e("Mozilla/5.0 (Windows; " +
                    "U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            c.c.b.b.a_2.V("http://www.google.com", "Referrer must not be null");
            ((h.a.f.c_2.b_2) connection1.a).f("Referer", "http://www.google.com");

            // The second page is in the app locale. Every description child whose text starts with
            // "-" is appended to newVersion.
            for (h.a.h.h_2 sp1 : connection1.b().S("div[itemprop = description]")) {
                sp1.T();

                for (h.a.h.h_2 div11 : sp1.E()) {
                    if (div11.U().startsWith("-")) {
                        // If the first page set nothing, newVersion is null here and the result
                        // starts with "null".
                        newVersion = newVersion + div11.U();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception leaves whatever value was reached, possibly null.
        return newVersion;
    }
}
