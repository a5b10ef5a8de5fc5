/*
 * Checks runtime permissions and, when any is missing, starts the system request for an Activity
 * or a support Fragment. A false return means the result will arrive later in that host's
 * onRequestPermissionsResult with the given request code.
 */
package com.callano.mall.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermetionUtil {
    /**
     *
     * @param o activity 或 fragment
     * @param permissionGroup 权限
     * @param requestCode 请求码
     * @return true 代表以拥有权限
     */
    public static boolean hasedPermetion(Object o, String[] permissionGroup, int requestCode){
        if(o instanceof Activity){
            if (permissionSet((Activity) o, permissionGroup)){
                return true;
            }else {
                ActivityCompat.requestPermissions((Activity) o, permissionGroup, requestCode);
                return false;
            }
        }else if(o instanceof Fragment){
            // The check uses the fragment's host activity, but the request goes through the
            // fragment so its own callback receives the result.
            if (permissionSet(((Fragment) o).getActivity(), permissionGroup)){
                return true;
            }else {
                ((Fragment) o).requestPermissions(permissionGroup, requestCode);
                return false;
            }
        }else {
            // Any other object gets false without a request, so no callback will follow.
            return false;
        }
    }

    /**
     * 判断是否拥有某项权限
     */
    private static boolean hasPermission(Activity con, String permission) {
        return ContextCompat.checkSelfPermission(con, permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Stops at the first permission not granted; an empty list returns true.
     */
    public static boolean permissionSet(Activity con, String...permission) {
        for (String s : permission) {
            if (!hasPermission(con, s))
                return false;
        }
        return true;
    }
}
