// Stand-in for the permission library's request builder (the library isn't served): g() starts
// a request; b(requestCode), b(permissions...) and b(result) fill it; j() sends it through c.
package com.zyq.easypermission;

public class a_2 {

    int requestCode;
    String[] permissions = new String[0];
    e result;

    public static a_2 g() {
        return new a_2();
    }

    public a_2 b(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public a_2 b(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public a_2 b(e result) {
        this.result = result;
        return this;
    }

    public void j() {
        c.a().request(this);
    }
}
