package com.talrarex.weatherappfree;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Text helpers for place names.
 */
public class PlaceNames {

    /**
     * The name in Latin letters, e.g. "Москва" gives "Moskva".
     */
    public static String toLatin(String name) {
        // Any script is first turned into Latin letters, then accents are reduced to plain ASCII.
        return Transliterator.getInstance("Any-Latin; Latin-ASCII").transliterate(name);
    }

    /**
     * A geocoder title as the bracketed list of its comma-separated parts, e.g. "Main St, Kyiv,
     * Ukraine" gives "[Main St,  Kyiv,  Ukraine]".
     */
    public static String titleParts(String title) {
        // split keeps the space after each comma, and List.toString adds another, which gives the
        // double spaces.
        return new ArrayList<>(Arrays.asList(title.split(","))).toString();
    }
}
