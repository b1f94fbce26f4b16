// Stand-in for appkit's PermissionHelper: shows why the permissions are needed, asks for the missing ones, and reports.
package appkit.permission.request.tips;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
    /** onGranted runs when all are granted (at once if they already are); onDenied when any is refused. */
    public static void request(FragmentActivity activity, List<PermissionTip> tips, Runnable onGranted,
                               Runnable onDenied) {
        ArrayList<String> missing = new ArrayList<>();
        StringBuilder reasons = new StringBuilder();
        for (PermissionTip tip : tips) {
            if (ContextCompat.checkSelfPermission(activity, tip.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(tip.permission);
                if (reasons.length() > 0) reasons.append('\n');
                reasons.append(tip.tip);
            }
        }
        if (missing.isEmpty()) {
            onGranted.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(reasons)
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> {
                    RequestFragment fragment = new RequestFragment();
                    fragment.permissions = missing.toArray(new String[0]);
                    fragment.onGranted = onGranted;
                    fragment.onDenied = onDenied;
                    activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commit();
                })
                .setNegativeButton("取消", (dialog, which) -> onDenied.run())
                .show();
    }

    /** A view-less fragment that asks for the permissions and hands on the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        Runnable onGranted;
        Runnable onDenied;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated without its request: nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (granted) onGranted.run(); else onDenied.run();
        }
    }
}
