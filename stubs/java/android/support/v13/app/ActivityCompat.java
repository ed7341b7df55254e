// Stand-in for support-v13's android.support.v13.app.ActivityCompat (support-v13 is not served):
// its static helpers, such as requestPermissions, are the v4 class's.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
