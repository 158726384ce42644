/*
 * Contract for widgets whose color is read and written as an int.
 */
package cc.zenbefen.model.core.widget;

public interface ColorWidget {

    int getColor();

    void setColor(int color);

}
