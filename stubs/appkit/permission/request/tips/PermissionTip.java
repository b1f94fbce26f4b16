// Stand-in for appkit's PermissionTip: a permission and the reason shown before asking for it.
package appkit.permission.request.tips;

public class PermissionTip {
    final String permission;
    final String tip;

    public PermissionTip(String permission, String tip) {
        this.permission = permission;
        this.tip = tip;
    }
}
