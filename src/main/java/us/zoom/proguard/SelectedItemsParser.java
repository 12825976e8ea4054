/*
 * Turns a JSON array of strings into a list of ids. Null input or text that fails to parse gives
 * an empty list.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/** The ids a selector screen answers, as a JSON array of strings; empty when it is not one. */
public class SelectedItemsParser {
    public static ArrayList<String> parse(@Nullable String json) {
        ArrayList<String> ids = new ArrayList<>();
        if (json == null) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Clearing on failure makes the result all-or-nothing: the caller gets every id or
            // none.
            ids.clear();
        }
        return ids;
    }
}
