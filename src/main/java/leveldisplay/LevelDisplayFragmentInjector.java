package leveldisplay;

/**
 * LevelDisplayFragmentBase casts its generated component to this type and injects LevelDisplayFragment through it, once per instance.
 */
public interface LevelDisplayFragmentInjector {
	void inject(LevelDisplayFragment fragment);
}
