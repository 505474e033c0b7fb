/*
 * Small static helpers used elsewhere in the program. They handle arithmetic scaling, string
 * building, restarting a service, setting resource text, logging a fragment and copying a list
 * item into ContentValues. Each method is stateless and works only on its arguments. The
 * StringBuilder variants either mutate a builder the caller passes in or create a new one with the
 * given initial capacity.
 */
package app.core.shared.util;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.WeatherFragment;

import com.talrarex.weatherappfree.UpdateService;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {
    /**
     * Shifts by min, scales, then adds offset; for example, input 5, min 2, scale 3 and offset 1
     * give (5-2)*3+1 = 10.
     */
    public static float scaleOffset(float input, float min, float scale, float offset) {
        return (input - min) * scale + offset;
    }

    public static int lengthPlus(String s, int offset) {
        // A null s becomes the text "null" here, so a null s with offset 1 returns 4+1 = 5.
        return String.valueOf(s).length() + offset;
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat2(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendAndGet(StringBuilder builder, String first, String second) {
        // The caller's builder is mutated, and the returned string includes whatever it already
        // held before these two appends.
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendPosition(XmlPullParser parser, StringBuilder builder, String message) {
        // The parser's position description goes first, so the message reads as a suffix to the
        // location.
        builder.append(parser.getPositionDescription());
        builder.append(message);
        return builder.toString();
    }

    public static StringBuilder buildString(int capacity, String p1, String p2, String p3, String p4) {
        // Capacity is only the initial buffer size; longer contents still grow the builder.
        return new StringBuilder(capacity)
                .append(p1)
                .append(p2)
                .append(p3)
                .append(p4);
    }

    public static StringBuilder newBuilder(String initialValue) {
        return new StringBuilder().append(initialValue);
    }

    public static void restartService(UpdateService service, Class svc) {
        // Stopping and then starting with the same intent restarts the service so it runs its
        // start logic again.
        final Intent intent = new Intent(service, svc);
        service.stopService(intent);
        service.startService(intent);
    }

    public static void setTextFromResource(WeatherFragment fragment, int resId, TextView target) {
        target.setText(fragment.getResources().getString(resId));
    }

    public static void logFragment(StringBuilder builder, Fragment fragment, String tag) {
        builder.append(fragment);
        Log.d(tag, builder.toString());
    }

    public static void putListItem(ArrayList list, int index, ContentValues values, String key) {
        // The list element is stored as its toString() under key; an index outside the list
        // throws.
        values.put(key, list.get(index).toString());
    }

    // string concatenation helpers
    public static String concatIntStringInt(int capacity, String prefix, int value) {
        // The int is appended as decimal text, so "id=" and 7 give "id=7".
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    public static String concatMixed(int cap, String str1, int val1, String str2, int val2) {
        return new StringBuilder(cap).append(str1).append(val1).append(str2).append(val2).toString();
    }

    public static String concatWithCapacity(int capacity, String a, String b) {
        return new StringBuilder(capacity).append(a).append(b).toString();
    }

    public static String concat3WithCapacity(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }
}
