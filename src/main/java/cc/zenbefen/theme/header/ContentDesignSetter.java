/*
 * Declares a single callback that receives an integer content design value.
 */
package cc.zenbefen.theme.header;

public interface ContentDesignSetter {

    void setContentDesign(int contentDesign);
}
