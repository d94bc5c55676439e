/*
 * Stores the running Application in a static field during onCreate, so code with no Context, such
 * as DisplayUtil, can reach resources.
 */
package master.app.vpnmaster;

import android.app.Application;

public class AppApplication extends Application {
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
