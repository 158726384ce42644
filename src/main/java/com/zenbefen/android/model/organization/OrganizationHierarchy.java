/*
 * Tree node with an id, a name and child nodes of the same type, read through getters only.
 */
package com.zenbefen.android.model.organization;

import json.JsonName;

public final class OrganizationHierarchy {

    private int id;
    private String name;
    /**
     * The annotation lists children as the name and childs as an alternate for this field, which
     * is null on a new instance.
     */
    @JsonName(value = "children", alternate = {"childs"})
    private OrganizationHierarchy[] children;

    public OrganizationHierarchy() {
    }

    public OrganizationHierarchy[] getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
