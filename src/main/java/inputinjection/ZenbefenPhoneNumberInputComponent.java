package inputinjection;

import cc.zenbefen.theme.input.ZenbefenPhoneNumberInputLayout;

/**
 * The view component's injector of the phone number input; ZenbefenInputLayoutBase casts its
 * generated component to this type on construction.
 */
public interface ZenbefenPhoneNumberInputComponent {
    void injectZenbefenPhoneNumberInputLayout(ZenbefenPhoneNumberInputLayout view);
}
