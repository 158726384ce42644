package app.provisioning5;

public interface ProfilingWizardComponent {
    /**
     * Injection entry point for a ProfilingWizardFragment instance.
     */
    void inject(ProfilingWizardFragment fragment);
}
