package app.highlight;

import Ff.h_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrammarResolver implements Ff.e_2 {
    // Cached in place of null so that missing grammars are looked up only once.
    private static final h_2.a_2 NO_GRAMMAR = new h_2.a_2() {
        @Override
        public List a() {
            return null;
        }

        @Override
        public String name() {
            return null;
        }
    };
    private final Map grammarCache = new HashMap(3);

    @Override
    public h_2.a_2 a(h_2 prism, String language) {
        String normalizedName = this.normalizeName(language);
        // A cached NO_GRAMMAR means a lookup already failed; it is returned as null without
        // calling createGrammar again.
        h_2.a_2 grammar = (h_2.a_2) this.grammarCache.get(normalizedName);
        if (grammar != null) {
            return NO_GRAMMAR == grammar ? null : grammar;
        } else {
            grammar = this.createGrammar(prism, normalizedName);
            if (grammar == null) {
                this.grammarCache.put(normalizedName, NO_GRAMMAR);
            } else {
                this.grammarCache.put(normalizedName, grammar);
                // The grammar is cached before this hook runs, so a nested lookup of the same name
                // gets the cached grammar.
                this.onGrammarLoaded(prism, normalizedName);
            }

            return grammar;
        }
    }

    /**
     * Any other name gives null, which a() caches as a miss.
     */
    protected h_2.a_2 createGrammar(h_2 prism, String normalizedName) {
        switch (normalizedName) {
            case "clike":
                return ActionMarkerD.create(prism);
            case "c":
                return ActionMarkerC.create(prism);
            case "cpp":
                return ActionMarkerE.create(prism);
            case "java":
                return TileSpanSizeCalculator.create(prism);
            case "python":
                return PlanTier.create(prism);
            default:
                return null;
        }
    }

    /**
     * Returns the name unchanged; an override changes both the cache key and the name
     * createGrammar receives.
     */
    protected String normalizeName(String name) {
        return name;
    }

    protected void onGrammarLoaded(h_2 prism, String grammarName) {
    }
}
