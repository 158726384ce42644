package app.provisioning.fragment;

public interface ProvisioningInjector {

    /**
     * A single no-argument hook; implementers perform their own injection.
     */
    void inject();
}
