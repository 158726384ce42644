package app.provisioning5;

public interface MetaFieldProfilingComponent {
    /**
     * Injection entry point for a MetaFieldProfilingFragment instance.
     */
    void inject(MetaFieldProfilingFragment fragment);
}
