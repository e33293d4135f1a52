/*
 * Broadcast receiver that reacts to the system's once-a-minute time tick: it posts a notification
 * with sound and a light pattern and briefly wakes the screen. onReceive stores the incoming
 * Context in a field first, because the private helpers read that field rather than taking a
 * parameter.
 */
package utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.drabenex.android.safedatakeeper.R;

public class MyReceiver extends BroadcastReceiver {

    public static final String ACTION_HAPPY = "ACTION_HAPPY";
    public static final String ACTION_SAD = "ACTION_SAD";
    public static final String ACTION_NOEMOTION = "ACTION_NOEMOTION";

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Every other action is ignored.
        if(intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            System.out.println("-------TIME TICK---------");

            blueFlashLight();
            turnDisplayOn();
        }
    }

    private void RedFlashLight(){

        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        NotificationCompat.Builder notif = new NotificationCompat.Builder(context);

        notif.setLights(0xFF0000,100,100);
        notif.setSmallIcon(R.mipmap.ic_launcher);
        notif.setContentTitle("Notification Title");

        Notification notification = notif.build();
        notification.defaults = 0;
        notification.ledARGB = 0xFFFF0000;

        nm.notify(1008, notification);
    }

    /**
     * setLights requests 1000 ms on and 500 ms off. The default notification sound is attached,
     * and FLAG_AUTO_CANCEL clears the notification when it is tapped. Posting under the fixed id
     * 978 every minute replaces the earlier notification instead of adding another.
     */
    private void blueFlashLight(){

        Notification noti = new NotificationCompat.Builder(context)
                .setContentTitle("Title")
                .setContentText("Incoming text")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLights(0xFFFF0000,1000,500)
                .build();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        noti.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(978,noti);
    }

    /**
     * The 5000 ms timeout releases the wake lock on its own. ACQUIRE_CAUSES_WAKEUP turns the
     * screen on rather than only keeping it on.
     */
    private void turnDisplayOn(){
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "Bluetooth Data Exchange Request");
        wakeLock.acquire(5000);
    }
}
