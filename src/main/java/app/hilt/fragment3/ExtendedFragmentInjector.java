/*
 * Members-injection contract for EditGroupTemplateFragment2; HiltDialogFragment casts its
 * component to this type.
 */
package app.hilt.fragment3;

public interface ExtendedFragmentInjector {

    void injectExtendedFragment(EditGroupTemplateFragment2 fragment);

}
