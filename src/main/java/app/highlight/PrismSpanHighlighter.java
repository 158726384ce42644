/*
 * Colors Prism4j syntax tokens in a SpannableStringBuilder with colors read from the current
 * theme. The constructor resolves three theme colors and fills tokenStyles. apply looks up a color
 * by the token's type, falling back to its alias, and applySpans adds a foreground color plus bold
 * or italic spans for matching names. Tokens with no mapped style are left untouched.
 */
package app.highlight;

import io.noties.markwon.core.spans.EmphasisSpan;
import io.noties.markwon.core.spans.StrongEmphasisSpan;
import io.noties.markwon.syntax.Prism4jTheme;
import io.noties.prism4j.Prism4j;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;

import com.google.android.material.color.MaterialColors;
import app.res3.ThemeAttrs;

public class PrismSpanHighlighter implements Prism4jTheme {
    private final int plainColor;
    private final int tokenColor;
    private final PrismSpanHighlighter.TokenStyleMap tokenStyles;

    public PrismSpanHighlighter(Context context) {
        // Each MaterialColors lookup falls back to the given ARGB value when the theme lacks the
        // attribute.
        this.plainColor = MaterialColors.getColor(context, ThemeAttrs.plainColor, -16777216);
        this.tokenColor = MaterialColors.getColor(context, ThemeAttrs.tokenColor, -3355444);
        int _property = MaterialColors.getColor(context, ThemeAttrs.propertyColor, -9795751);
        // Maps 31 names. Raw-string, string, char and property get the property color, and the
        // other 27 get tokenColor. Each name appears once, so no call overwrites an earlier one.
        this.tokenStyles = (new PrismSpanHighlighter.TokenStyleMap()).addStyleForThree(this.tokenColor, "comment", "prolog", "cdata").addStyleForAll(this.tokenColor, new String[]{"delimiter", "boolean", "keyword", "selector", "important", "atrule"}).addStyleForThree(this.tokenColor, "operator", "punctuation", "attr-name").addStyleForThree(this.tokenColor, "tag", "doctype", "builtin").addStyleForThree(this.tokenColor, "entity", "number", "symbol").addStyle(this.tokenColor, "constant").addStyleForThree(_property, "raw-string", "string", "char").addStyle(this.tokenColor, "annotation").addStyle(this.tokenColor, "attr-value").addStyle(this.tokenColor, "url").addStyle(this.tokenColor, "function").addStyle(this.tokenColor, "regex").addStyle(this.tokenColor, "inserted").addStyle(this.tokenColor, "deleted").addStyle(_property, "property").addStyle(this.tokenColor, "variable");
    }

    @Override
    public void apply(String language, Prism4j.Syntax token, SpannableStringBuilder spannable, int start, int end) {
        String tokenType = token.type();
        String tokenAlias = token.alias();
        int style = this.styleFor(language, tokenType, tokenAlias);
        // A style of 0 means no mapping, so unmapped tokens get no spans at all, bold and italic
        // included. A mapped color that is itself 0 reads the same way.
        if (style != 0) {
            this.applySpans(language, tokenType, tokenAlias, style, spannable, start, end);
        }
    }

    @Override
    public int background() {
        // The plain theme color serves as the code background, while tokenColor is the default
        // text color.
        return this.plainColor;
    }

    @Override
    public int textColor() {
        return this.tokenColor;
    }

    protected void applySpans(String language, String tokenType, String tokenAlias, int color, SpannableStringBuilder spannable, int start, int end) {
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
        // take the span.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, 33);
        // "important" is itself mapped, so such tokens get both color and bold. "bold" takes
        // effect only through a mapped type or alias.
        if (matchesType("important", tokenType, tokenAlias) || matchesType("bold", tokenType, tokenAlias)) {
            spannable.setSpan(new StrongEmphasisSpan(), start, end, 33);
        }

        // A token of type "keyword" with alias "italic" is colored and italicized. A token of type
        // "italic" with no alias gets nothing, since styleFor returns 0.
        if (matchesType("italic", tokenType, tokenAlias)) {
            spannable.setSpan(new EmphasisSpan(), start, end, 33);
        }

    }

    protected int styleFor(String language, String tokenType, String tokenAlias) {
        PrismSpanHighlighter.TokenStyle style = this.tokenStyles.get(tokenType);
        // The type wins; the alias is consulted only when the type has no entry.
        if (style == null && tokenAlias != null) {
            style = this.tokenStyles.get(tokenAlias);
        }

        return style != null ? style.color : 0;
    }

    protected static boolean matchesType(String type, String tokenType, String tokenAlias) {
        return type.equals(tokenType) || type.equals(tokenAlias);
    }

    /**
     * Maps token names to styles. Its adders return this for chaining, and a repeated name keeps
     * the last style put.
     */
    protected static class TokenStyleMap extends HashMap<String, PrismSpanHighlighter.TokenStyle> {
        protected PrismSpanHighlighter.TokenStyleMap addStyle(int color, String name) {
            this.put(name, PrismSpanHighlighter.TokenStyle.of(color));
            return this;
        }

        protected PrismSpanHighlighter.TokenStyleMap addStyleForThree(int color, String name1, String name2, String name3) {
            // One TokenStyle instance is shared by all three names; its color field is final.
            PrismSpanHighlighter.TokenStyle style = PrismSpanHighlighter.TokenStyle.of(color);
            this.put(name1, style);
            this.put(name2, style);
            this.put(name3, style);
            return this;
        }

        protected PrismSpanHighlighter.TokenStyleMap addStyleForAll(int color, String... names) {
            PrismSpanHighlighter.TokenStyle style = PrismSpanHighlighter.TokenStyle.of(color);
            String[] allNames = names;
            int count = names.length;

            for (int index = 0; index < count; ++index) {
                String name = allNames[index];
                this.put(name, style);
            }

            return this;
        }
    }

    /**
     * Immutable holder of one color, created through of.
     */
    protected static class TokenStyle {
        protected final int color;

        protected TokenStyle(int color) {
            this.color = color;
        }

        public static PrismSpanHighlighter.TokenStyle of(int color) {
            return new PrismSpanHighlighter.TokenStyle(color);
        }
    }
}
