package searchinjection;

import cc.zenbefen.search.activity.SearchActivity;

/**
 * Injects the members of a {@link SearchActivity}; BaseSearchActivity casts its component to it.
 */
public interface SearchActivityInjector {
    void injectSearchActivity(SearchActivity searchActivity);
}
