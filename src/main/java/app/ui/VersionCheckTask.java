/*
 * Background task that scrapes the app's store page to build a version string. It reads the text
 * next to the "Current Version" label on the English page. It then loads the page again in the
 * app's locale and appends every description line that starts with "-". The result is returned
 * from doInBackground. Errors are printed, and whatever was built so far is returned.
 */
package app.ui;

import android.os.AsyncTask;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.Iterator;

public class VersionCheckTask extends AsyncTask {
    public String newVersion;
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] params) {
        // params must be a String[] or this cast throws; the array is not used afterwards.
        String[] sources = ((String[]) params);
        try {
            Connection connection = Jsoup.connect(String.format("%s%s", "https://play.google.com/store/apps/details?id=com.talrarex.weatherappfree&hl=", "en"));
            connection.timeout(15000);
            connection.userAgent("Mozilla/5.0 (Windows; U; " +
                    "WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            connection.referrer("http://www.google.com");
            Document doc = connection.get();
            // Every sibling of every matching element is visited, so the text of the last sibling
            // found wins.
            for (Element span : doc.getElementsContainingOwnText("Current Version")) {
                Iterator<Element> siblings = span.siblingElements().iterator();
                while (siblings.hasNext()) {
                    newVersion = siblings.next().text();
                }
            }
            Connection localeConnection = Jsoup.connect(String.format("%s%s", "https://play.google.com/store/apps/details?id=com.talrarex.weatherappfree&hl=", AppUtils.getAppLocale()));
            localeConnection.timeout(15000);
            localeConnection.userAgent("Mozilla/5.0 (Windows; " +
                    "U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            localeConnection.referrer("http://www.google.com");

            for (Element descriptionDiv : localeConnection.get().select("div[itemprop = description]")) {
                for (Element descriptionLine : descriptionDiv.children()) {
                    // Lines are appended with no separator; for example, "1.2" with "-fix" and
                    // "-new" gives "1.2-fix-new". A version never found makes the prefix "null".
                    if (descriptionLine.text().startsWith("-")) {
                        newVersion = newVersion + descriptionLine.text();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This can be null when the first request fails before any version text was read.
        return newVersion;
    }
}
