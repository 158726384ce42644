/*
 * Holds an id and a widget list; equality and hash depend only on the id, and toString labels the
 * object "Dashboard".
 */
package cc.zenbefen.model.core;

public class Project {

    private int id;

    private WidgetList widgets = new WidgetList();

    public Project() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Project project = (Project) o;

        return id == project.id;

    }

    public int getId() {
        return id;
    }

    public WidgetList getWidgets() {
        return widgets;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals, which compares nothing else.
        return id;
    }

    @Override
    public String toString() {
        return "Dashboard{" +
                "id=" + id +
                '}';
    }
}
