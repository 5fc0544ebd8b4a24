// Stand-in for the permission library's result callback (the library isn't served).
package com.zyq.easypermission;

import java.util.List;

public class e {

    //    全部已授权
    public void a(int requestCode) {
    }

    //    有权限被拒绝
    public void a(int requestCode, List<String> deniedPermissions) {
    }
}
