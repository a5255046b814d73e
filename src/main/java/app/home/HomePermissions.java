/*
 * Maps permission results for request codes 0 to 4 onto the HomeActivity action that each code
 * guards, running that action only when verifyPermissions accepts the grant results. Codes 0, 1, 3
 * and 4 call a method on the activity passed in. Code 2 instead reads the static pendingCallback,
 * which must hold a PendingHomeAction, and opens the editor through the activity that action
 * weakly references.
 */
package app.home;

import android.Manifest;

import com.zaldavex.maker.ui.home.HomeActivity;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

public final class HomePermissions {
    /**
     * All five storage arrays list the same two permissions: read, then write external storage.
     */
    public static final String[] storagePermissionsRequest = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] storagePermissionsBackup = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] storagePermissionsSave = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] storagePermissionsExport = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] storagePermissionsImport = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Shared static slot, read only for request code 2, which clears it after every result,
     * granted or denied, so a stored action can't run again on a later request.
     */
    public static GrantableRequest pendingCallback;

    public static void handlePermissionResult(HomeActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showRatioFragment();
                }
                return;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSavedEdits();
                }
                return;
            case 2:
                // The cast expects a PendingHomeAction; the activity comes from its weak reference
                // rather than the activity argument, and if that activity has been collected
                // nothing opens.
                if (PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null) {
                    PendingHomeAction action = (PendingHomeAction) pendingCallback;
                    HomeActivity currentActivity = action.activityRef.get();
                    if (currentActivity != null) {
                        currentActivity.openEditActivity(action.key, action.value);
                    }
                }
                pendingCallback = null;
                return;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openMadeTemplates();
                }
                return;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSavedTemplates();
                }
                return;
            // Any other request code is ignored.
            default:
                break;
        }
    }

    /**
     * Carries the editor's key and value across a permission request; its proceed, cancel and
     * grant do nothing, so here it serves only as data for request code 2.
     */
    public static final class PendingHomeAction implements GrantableRequest {
        public final WeakReference<HomeActivity> activityRef;
        public final String key;
        public final String value;

        public PendingHomeAction(HomeActivity activity, String key, String value) {
            // The weak reference doesn't keep the activity alive; get() returns null once the
            // activity has been collected.
            this.activityRef = new WeakReference<>(activity);
            this.key = key;
            this.value = value;
        }

        @Override public void proceed() { }
        @Override public void cancel() { }
        @Override public void grant() { }
    }
}
