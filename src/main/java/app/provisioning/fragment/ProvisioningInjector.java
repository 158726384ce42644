package app.provisioning.fragment;

public interface ProvisioningInjector {

    /**
     * The user chose to join the board's access point by hand. Not named inject(): the Hilt base
     * of the activity that implements this has its own inject().
     */
    void onManualConnect();
}
