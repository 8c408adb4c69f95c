package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.normerio.radio.canada.player.utils.widget.LoadMoreListView;

/**
 * Small static helpers shared by the activity, the service and the lists.
 */
public final class TextNormalizer {

    public static void runDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Display form of a station name: each word starts with a capital ("rock fm" -> "Rock Fm").
     * Callers lower-case the name first.
     */
    public static String formatName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder formatted = new StringBuilder(name.length());
        boolean wordStart = true;
        for (char c : name.toCharArray()) {
            formatted.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return formatted.toString();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Shows the empty view instead of the list when count is 0.
     */
    public static void toggleEmptyView(LoadMoreListView listView, LinearLayout emptyView, int count) {
        listView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
