// Stand-in for the Getui push SDK's tag (com.igexin.sdk.Tag): a name the push server can group
// clients by.
package com.igexin.sdk;

public class Tag {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
