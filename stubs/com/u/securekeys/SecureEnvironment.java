// Stand-in for SecureKeys: holds no values and answers each key with the key's own name.
package com.u.securekeys;

public final class SecureEnvironment {
    private SecureEnvironment() {
    }

    public static String getString(String key) {
        return key;
    }
}
