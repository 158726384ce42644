/*
 * Members-injection contract for GroupTemplateDesignFragment; InjectedBaseFragment casts its
 * component to it.
 */
package app.hilt.fragment3;

public interface BaseFragmentInjector {

    void injectBaseFragment(GroupTemplateDesignFragment fragment);
}
