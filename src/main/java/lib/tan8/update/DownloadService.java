package lib.tan8.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

/**
 * Downloads the new version. The system's DownloadManager does the work and shows the progress in
 * its notification; a tap on the finished download opens the installer. UpdateManger starts the
 * service with the update dialog; the work is in downNewFile, so the service itself stops.
 */
public class DownloadService extends Service {

	/**
	 * Downloads url into the app's download folder as name.apk; the system's notification stands
	 * for notificationId's.
	 */
	public static void downNewFile(Context context, String url, int notificationId, String name) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(name);
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name + ".apk");
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
