package app.widget.datastream;

/**
 * DataStreamValueSettingsBase casts its component to this type to inject itself.
 */
public interface DataStreamValueInjector {
   void inject(DataStreamValueSettings fragment);
}
