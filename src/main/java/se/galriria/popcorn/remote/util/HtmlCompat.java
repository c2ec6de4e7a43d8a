/*
 * Turns an HTML string into styled text, using the flag-taking Html.fromHtml on Android N and
 * later and the one-argument form on earlier versions.
 */
package se.galriria.popcorn.remote.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlCompat {
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String description) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(description);
        }
        return result;
    }
}
