package app.test;

import android.view.View;
import android.view.ViewGroup;

import java.util.function.Predicate;

/** Looks through a screen's views. */
public final class Views {

    private Views() {
    }

    /** The first view under (or being) the view that matches, depth first, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
