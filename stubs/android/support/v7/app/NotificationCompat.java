/*
 * Stand-in: android.support.v7.app.NotificationCompat left the support library at 27, the version
 * this app builds with. Its Builder hands on to the served android.support.v4.app one.
 */
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
