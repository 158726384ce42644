/*
 * Contract for user-facing permission text: a name, title and description for a permission group,
 * plus a title, resource id and text for a rationale, each resolved against the given Context.
 */
package app.permission;

import android.content.Context;

import cc.zenbefen.model.additional.PermissionGroup;
import cc.zenbefen.model.additional.PermissionRationale;

public interface PermissionTextProvider {
    String getGroupName(Context context, PermissionGroup group);
    CharSequence getGroupTitle(Context context, PermissionGroup group);
    CharSequence getGroupDescription(Context context, PermissionGroup group);
    String getRationaleTitle(Context context, PermissionRationale rationale);
    int getRationaleResId(Context context, PermissionRationale rationale);
    String getRationaleText(Context context, PermissionRationale rationale);
}
