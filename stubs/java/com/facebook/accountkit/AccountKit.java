// Plain stand-in for Facebook Account Kit's AccountKit (sign-in service, not served): nobody is
// signed in through it, so there is nothing to log out.
package com.facebook.accountkit;

public class AccountKit {

    public static void logOut() {
    }
}
