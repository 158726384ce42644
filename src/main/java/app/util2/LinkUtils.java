/*
 * Turns plain text in a TextView into clickable links without underlines. Linkify adds URLSpans
 * for the requested patterns, replaceUrlSpans swaps each for a NoUnderlineURLSpan over the same
 * range, and LinkMovementMethod makes them respond to taps. If Linkify finds nothing or throws,
 * the view is left as it was.
 */
package app.util2;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AndroidRuntimeException;
import android.widget.TextView;

import android.text.util.Linkify;

public abstract class LinkUtils {
    public static void enableLinkMovement(TextView textView, int i10) {
        try {
            if (!Linkify.addLinks(textView, i10)) {
                return;
            }
        } catch (AndroidRuntimeException | IllegalArgumentException e) {
            return;
        }
        replaceUrlSpans(textView);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static final class NoUnderlineURLSpan extends URLSpan {
        public NoUnderlineURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // The parent styling, such as the link color, is kept; only the underline is turned
            // off afterwards.
            textPaint.setUnderlineText(false);
        }
    }

    private static void replaceUrlSpans(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            if (spans.length == 0) {
                return;
            }
            for (URLSpan span : spans) {
                // Spans that are already of this type are skipped, so calling again does not
                // rewrap them.
                if (!(span instanceof NoUnderlineURLSpan)) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    spannable.removeSpan(span);
                    // Start and end are read before removal, because a removed span no longer has
                    // a position.
                    spannable.setSpan(new NoUnderlineURLSpan(span.getURL()), start, end, 0);
                }
            }
        }
    }
}
