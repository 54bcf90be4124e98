package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for com.hjq.permissions.OnPermissionCallback of XXPermissions (not served): the answer
 * to a permission request.
 */
public interface OnPermissionCallback {

    /** permissions: those granted; all: whether every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; never: the user chose not to be asked again for one of them. */
    void onDenied(List<String> permissions, boolean never);
}
