package app.util;

import java.util.List;

import app.model.RatioItem;

/**
 * Small string and arithmetic helpers.
 */
public class MathUtil {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * No separator is inserted, so dir must already end with one: "edited/" + "a.json" gives
     * "edited/a.json".
     */
    public static String joinPath(String dir, String name) {
        return dir + name;
    }

    /** (a - b) * d + sq: with d = a - b and sq = dx * dx, the squared distance. */
    public static float distanceSquared(float a, float b, float d, float sq) {
        return (a - b) * d + sq;
    }

    /** Adds a style letter to the text's style string. */
    public static String appendStyle(StringBuilder sb, String style, String flag) {
        return sb.append(style).append(flag).toString();
    }

    /**
     * Appends to the caller's list, so the entries keep the order of the calls.
     */
    public static void addRatio(String color, int w, int h, String title, List<RatioItem> list) {
        list.add(new RatioItem(color, w, h, title));
    }
}
