package cc.zenbefen.model.core.widget;

public interface MultipleValueWidget {

    /**
     * Accepts any number of values as varargs, including none.
     */
    void setValues(String... values);

}
