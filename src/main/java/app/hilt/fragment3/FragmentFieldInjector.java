/*
 * Static helper that writes a GroupFragmentFactory directly into an EditGroupTemplateFragment's
 * templateEditorFactory field, which must be reachable from this package.
 */
package app.hilt.fragment3;

import dagger.MembersInjector;

import app.factory.GroupFragmentFactory;

public abstract class FragmentFieldInjector implements MembersInjector {

    public static void setInjectedValue(EditGroupTemplateFragment fr
                                        , GroupFragmentFactory templateEditorFactory
    ) {
        fr.templateEditorFactory = templateEditorFactory;
    }
}
