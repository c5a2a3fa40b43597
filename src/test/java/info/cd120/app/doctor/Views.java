package info.cd120.app.doctor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks for views in a screen's tree, as the tests' clicks and checks need them. */
public final class Views {
    private Views() {
    }

    /** The TextView under root that shows exactly text, or null. */
    public static View withText(View root, String text) {
        // The text must match exactly. The search is depth-first, and root is checked before its
        // children.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // For a view that is not a ViewGroup the loop never runs, so the call returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of type at or under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Subclasses of type also match.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
