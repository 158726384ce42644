/*
 * Holds a dashboard's id and its widget list. Equality and hashing use only the id. getWelteRa
 * reads from the widget list.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.widget.weltera.WelteRa;

/**
 * Model implementation for dashboard
 */
public class Project {

    private int id;
    private WidgetList widgets = new WidgetList();

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        Project project = (Project) object;

        return id == project.id;
    }

    /**
     * Delegates to the widget list, so the result follows whatever that list currently holds.
     */
    public WelteRa getWelteRa() {
        return widgets.getWelteRa();
    }

    public int getId() {
        return id;
    }

    /**
     * Returns widgets
     *
     * @return widgets
     */
    public WidgetList getWidgets() {
        return widgets;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // Labels the output "Dashboard" and includes only the id.
        return "Dashboard{" +
                "id=" + id +
                '}';
    }
}
