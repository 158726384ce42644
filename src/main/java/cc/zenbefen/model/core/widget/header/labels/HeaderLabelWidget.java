/*
 * Interface for header labels that report a layout weight.
 */
package cc.zenbefen.model.core.widget.header.labels;

public interface HeaderLabelWidget {

    int ICON_WEIGHT = 3;

    int getWeight();

}
