package app.provisioning.fragment;

/**
 * Declares four argument-free void callbacks that an implementing listener must supply.
 */
public interface ProvisioningScreenListener {

    void onClose();

    void onHelp();

    void onRetry();

    void onFinish();
}
