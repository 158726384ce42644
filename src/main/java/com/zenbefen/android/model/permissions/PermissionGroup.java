/*
 * A source-retained annotation whose int constants 1 to 3 name the permission groups used by
 * Permission and Role.
 */
package com.zenbefen.android.model.permissions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PermissionGroup {
    int GROUP1 = 1;
    int GROUP2 = 2;
    int GROUP3 = 3;
}
