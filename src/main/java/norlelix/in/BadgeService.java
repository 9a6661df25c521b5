/*
 * A started service whose only work is to stop itself at once; binding is not supported.
 */
package norlelix.in;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity as it exits; it stops itself once started.
 */
public class BadgeService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		// START_NOT_STICKY means the system does not recreate the service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
