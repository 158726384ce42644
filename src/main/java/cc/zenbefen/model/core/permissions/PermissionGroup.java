/*
 * Declares the four group numbers that Permission.group may take and that Role maps to its four
 * permission words; IntDef lets lint flag any other int.
 */
package cc.zenbefen.model.core.permissions;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        PermissionGroup.GROUP1,
        PermissionGroup.GROUP2,
        PermissionGroup.GROUP3,
        PermissionGroup.GROUP4
})
@Retention(RetentionPolicy.SOURCE)
public @interface PermissionGroup {
    int GROUP1 = 1;
    int GROUP2 = 2;
    int GROUP3 = 3;
    int GROUP4 = 4;
}
