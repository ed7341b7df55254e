package com.parse;

/**
 * Test helper: forgets the Parse SDK's static state, so that a new test's Application
 * initializes Parse afresh on its own Robolectric context.
 */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        // The command cache of a finished test has no connectivity notifier left to detach from.
        Parse.eventuallyQueue = null;
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // Parse.initialize's background task built a new one after the line above; destroy
            // has dropped it, and a second call resets the rest.
            Parse.destroy();
        }
    }
}
