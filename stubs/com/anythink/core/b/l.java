// Stand-in for the ad SDK's error: f() gives its message.
package com.anythink.core.b;

public class l {
    private final String message;

    public l(String message) {
        this.message = message;
    }

    public String f() {
        return message;
    }
}
