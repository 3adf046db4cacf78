/*
 * Handles permission-request events from the com.qiyukf.unicorn event interface: it explains a
 * permission to the user before it is requested and guides them after it is denied. onEvent builds
 * a prompt listing the requested permissions as labels produced by transToPermissionStr from the
 * map filled in the constructor. It lets the SDK proceed through the callback only when the user
 * confirms. onDenyEvent keeps a denial count in a YSSDK preference under the key
 * storage_permission, shared across calls. As the count grows it moves from a short toast to a
 * dialog that opens the app's system settings page.
 */
package com.quatator.winter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;
import com.quatator.yssdk.YSSDK;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class QiyuRequestPermissionEvent implements UnicornEventBase<RequestPermissionEventEntry> {

    /**
     * Used for the notification toast in onEvent instead of the event's own context.
     */
    private Context mApplicationContext;
    /**
     * Maps permission names to Chinese display labels. Several permissions share one label, so
     * duplicates collapse when the labels are joined.
     */
    private Map<String, String> permissionLabelMap = new HashMap<String, String>();

    public QiyuRequestPermissionEvent(Context context) {
        mApplicationContext = context;
        permissionLabelMap.put("android.permission.RECORD_AUDIO", "麦克风");
        permissionLabelMap.put("android.permission.CAMERA","相机");
        permissionLabelMap.put("android.permission.READ_EXTERNAL_STORAGE","存储");
        permissionLabelMap.put("android.permission.WRITE_EXTERNAL_STORAGE","存储");
        permissionLabelMap.put("android.permission.READ_MEDIA_AUDIO","多媒体文件");
        permissionLabelMap.put("android.permission.READ_MEDIA_IMAGES","多媒体文件");
        permissionLabelMap.put("android.permission.READ_MEDIA_VIDEO","多媒体文件");
        permissionLabelMap.put("android.permission.POST_NOTIFICATIONS","通知栏权限");
    }

    /**
     * Joins the distinct labels of the given permissions with the separator 、 and skips names
     * absent from the map. It returns an empty string for null, empty or wholly unmapped input.
     * For READ_EXTERNAL_STORAGE plus WRITE_EXTERNAL_STORAGE, both map to 存储, so the result is just
     * 存储. For RECORD_AUDIO plus CAMERA it is both labels joined, in hash-set order rather than
     * request order.
     */
    private String transToPermissionStr(List<String> names) {
        if (names == null || names.size() == 0)  {
            return "";
        }
        HashSet<String> values = new HashSet<String>();
        for (int i = 0; i < names.size(); i++) {
            if (!TextUtils.isEmpty(permissionLabelMap.get(names.get(i)))) {
                values.add(permissionLabelMap.get(names.get(i)));
            }
        }
        if (values.isEmpty()) {
            return "";
        }

        StringBuilder permissionStr = new StringBuilder();
        for (String value : values) {
            permissionStr.append(value).append("、");
        }

        if (permissionStr.length() > 0) {
            // Drops the separator added after the last label; the separator is a single char, so
            // one deletion suffices.
            permissionStr.deleteCharAt(permissionStr.length() - 1);
        }
        return permissionStr.toString();
    }

    @Override
    public void onEvent(final RequestPermissionEventEntry requestPermissionEventEntry, final Context context, final EventCallback<RequestPermissionEventEntry> eventCallback) {
        // Any exception while building or showing the UI is logged and swallowed, and the callback
        // is then never called.
        try {
            // A finishing activity cannot host a dialog, so the event is dropped without calling
            // the callback. A wrapper is unwrapped one level to look for such an activity.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            else if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper)context;
                if (contextWrapper.getBaseContext() instanceof Activity) {
                    if (((Activity)contextWrapper.getBaseContext()).isFinishing()) {
                        return;
                    }
                }
            }

            // scenes type 10: notification bar permission
            if (requestPermissionEventEntry.getScenesType() == 10) {
                // For this scene only a toast is shown, and the callback is not invoked.
                Toast.makeText(mApplicationContext, context.getString(com.unity3d.player.R.string.notification_bar_permission), Toast.LENGTH_SHORT).show();
            } else {
                // The labels of the requested permissions are substituted into the
                // storage_permission format string.
                String permissionStr = context.getString(com.unity3d.player.R.string.storage_permission, transToPermissionStr(requestPermissionEventEntry.getPermissionList()));
                new AlertDialog.Builder(context).setMessage(permissionStr)
                        .setPositiveButton(context.getString(com.unity3d.player.R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming is the only path that lets the SDK continue with the
                                // request.
                                eventCallback.onProcessEventSuccess(requestPermissionEventEntry);
                            }
                        }).setNegativeButton(context.getString(com.unity3d.player.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only explains the refusal; the callback is never
                                // told, so the request ends here.
                                String permissionStr = context.getString(com.unity3d.player.R.string.reject_storage_permission);
                                Toast.makeText(context, permissionStr, Toast.LENGTH_SHORT).show();
                            }
                        }).create().show();
            }

            } catch (Exception e) {
                Log.e("winteros", "RequestPermissionEventEntry exception:" + e.toString());
            }
    }

    @Override
    public boolean onDenyEvent(final Context context, RequestPermissionEventEntry requestPermissionEventEntry) {
        Log.e("winteros", "onDenyEvent requestPermissionEventEntry!!!!!!!!!");
        try {
            List<String> names = requestPermissionEventEntry.getPermissionList();
            // With no permissions listed there is nothing to explain, so it returns at once.
            if (names.size() <= 0) {
                return true;
            }

            String permissionStr = names.get(0);
            // Only the first listed permission is checked. When this is false, the settings dialog
            // below is shown whatever the count.
            boolean shouldShowRequestPermissionRationale = ((Activity)context).shouldShowRequestPermissionRationale(permissionStr);
            Log.e("winteros", String.format("RequestPermissionEventEntry name:%s shouldShowRequestPermissionRationale:%s", permissionStr, shouldShowRequestPermissionRationale));

            String checkNumStr = YSSDK.getInstance().getPreferences("storage_permission");
            // First denial: the count starts at 1 and only a toast is shown.
            if (checkNumStr == null || checkNumStr.isEmpty()) {
                YSSDK.getInstance().setPreferences("storage_permission", String.valueOf(1));
                permissionStr = context.getString(com.unity3d.player.R.string.reject_storage_permission);
                Toast.makeText(context, permissionStr, Toast.LENGTH_SHORT).show();
                return true;
            }

            // The stored value is the count before this denial, and it is bumped and saved before
            // deciding. On the fourth denial checkNum is 3, so 4 is saved and the settings dialog
            // appears. On the second or third, checkNum is 1 or 2, so only the toast appears
            // unless the rationale flag is false. A non-numeric value throws here and is only
            // logged.
            int checkNum = Integer.parseInt(checkNumStr);
            YSSDK.getInstance().setPreferences("storage_permission", String.valueOf(checkNum + 1));
            Log.e("winteros", "onDenyEvent checkNum:" + checkNum);

            if (checkNum >= 3 || !shouldShowRequestPermissionRationale) {
                permissionStr = context.getString(com.unity3d.player.R.string.no_storage_permission);
                new AlertDialog.Builder(context).setMessage(permissionStr)
                        .setPositiveButton(context.getString(com.unity3d.player.R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the user
                                // can grant the permission by hand.
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.parse("package:" + context.getPackageName()));
                                context.startActivity(i);
                            }
                        }).setNegativeButton(context.getString(com.unity3d.player.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                return true;
            }
            permissionStr = context.getString(com.unity3d.player.R.string.reject_storage_permission);
            Toast.makeText(context, permissionStr, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("winteros", "onDenyEvent exception:" + e.toString());
        }
        // True is returned on every path, including after an exception.
        return true;
    }

}
