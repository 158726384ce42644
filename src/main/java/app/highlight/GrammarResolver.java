/*
 * Resolves Prism4j grammars by language name and builds each one at most once per resolver.
 * grammar normalizes the name, checks grammarCache, and on a miss calls createGrammar, then caches
 * either the result or the NO_GRAMMAR sentinel. onGrammarLoaded runs only after a grammar is first
 * built. Subclasses can extend normalizeName, createGrammar and languages, which as shown cover
 * the same five names.
 */
package app.highlight;

import io.noties.prism4j.GrammarLocator;
import io.noties.prism4j.Prism4j;
import io.noties.prism4j.languages.Prism_c;
import io.noties.prism4j.languages.Prism_clike;
import io.noties.prism4j.languages.Prism_cpp;
import io.noties.prism4j.languages.Prism_java;
import io.noties.prism4j.languages.Prism_python;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GrammarResolver implements GrammarLocator {
    // Cached in place of null so that missing grammars are looked up only once.
    private static final Prism4j.Grammar NO_GRAMMAR = new Prism4j.Grammar() {
        @Override
        public List<Prism4j.Token> tokens() {
            return null;
        }

        @Override
        public String name() {
            return null;
        }
    };
    /**
     * Keyed by normalized name; the values are grammars or NO_GRAMMAR, never null.
     */
    private final Map grammarCache = new HashMap(3);

    @Override
    public Prism4j.Grammar grammar(Prism4j prism, String language) {
        String normalizedName = this.normalizeName(language);
        Prism4j.Grammar grammar = (Prism4j.Grammar) this.grammarCache.get(normalizedName);
        if (grammar != null) {
            // A sentinel hit means an earlier lookup failed, so callers get null again without
            // createGrammar running, e.g. a second call for "rust".
            return NO_GRAMMAR == grammar ? null : grammar;
        } else {
            grammar = this.createGrammar(prism, normalizedName);
            if (grammar == null) {
                this.grammarCache.put(normalizedName, NO_GRAMMAR);
            } else {
                this.grammarCache.put(normalizedName, grammar);
                // Runs only on this first load; later hits for the same name return from the cache
                // and skip it.
                this.onGrammarLoaded(prism, normalizedName);
            }

            return grammar;
        }
    }

    protected Prism4j.Grammar createGrammar(Prism4j prism, String normalizedName) {
        switch (normalizedName) {
            case "clike":
                return Prism_clike.create(prism);
            case "c":
                return Prism_c.create(prism);
            case "cpp":
                return Prism_cpp.create(prism);
            case "java":
                return Prism_java.create(prism);
            case "python":
                return Prism_python.create(prism);
            default:
                // Any other name, including one that differs only in case such as "Java", yields
                // null and is cached as missing.
                return null;
        }
    }

    /**
     * The names createGrammar knows.
     */
    @Override
    public Set<String> languages() {
        return new HashSet<>(Arrays.asList("clike", "c", "cpp", "java", "python"));
    }

    protected String normalizeName(String name) {
        // Identity by default, so lookups are case-sensitive.
        return name;
    }

    protected void onGrammarLoaded(Prism4j prism, String grammarName) {
    }
}
