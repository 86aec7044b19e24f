package com.evtania.tuner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part that Robolectric leaves out, as Android would for the installed app: grants the
 * permissions the manifest asks for, creates and starts the services the app starts, connects the
 * services it binds with their own binders, and brings each activity the app starts to the front.
 */
public class AppHost {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private ActivityController<? extends Activity> current;
	private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	public AppHost() throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
		if (info.requestedPermissions != null) {
			shadowApp.grantPermissions(info.requestedPermissions);
		}
		// Unbinding does not call onServiceDisconnected on Android; Robolectric's default does.
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		// External storage is there, as on a phone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (info.services != null) {
			for (ServiceInfo s : info.services) {
				ComponentName name = new ComponentName(app, s.name);
				ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass(s.name)).create();
				services.put(s.name, controller);
				Service service = controller.get();
				shadowApp.setComponentNameAndServiceForBindServiceForIntent(
						new Intent().setComponent(name), name, service.onBind(new Intent().setComponent(name)));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) throws ClassNotFoundException {
		return (Class<? extends Service>) Class.forName(name);
	}

	/** The activity of the MAIN/LAUNCHER filter, or the one named. */
	public Intent launchIntent(String activityName) {
		if (activityName != null && !activityName.isEmpty()) {
			return new Intent().setClassName(app, activityName);
		}
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		return new Intent(main).setClassName(app, found.get(0).activityInfo.name);
	}

	/** Starts the activity as the launcher would, then lets the main looper run for the given time. */
	public Activity start(Intent intent, Duration runFor) throws Exception {
		open(intent);
		run(runFor);
		return current.get();
	}

	/** Runs the main looper in small steps, starting the services and activities the app starts. */
	public void run(Duration runFor) throws Exception {
		for (long ms = 0; ms < runFor.toMillis(); ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent service;
			while ((service = shadowApp.getNextStartedService()) != null) {
				// One instance a service, as on Android: the one created for binding is started too.
				System.out.println("Service started or bound: " + service.getComponent().getClassName());
				services.get(service.getComponent().getClassName()).withIntent(service).startCommand(0, 1);
			}
			Intent next = shadowApp.getNextStartedActivity();
			if (next != null && next.resolveActivity(app.getPackageManager()) == null) {
				// A system screen (switch Bluetooth on, a permission...) that Robolectric does not have.
				System.out.println("Asked the system: " + next);
			} else if (next != null) {
				open(next);
			}
		}
	}

	/**
	 * As run, until done holds or the limit passes, giving the app's background threads (network,
	 * workers) real time between steps. Returns whether done holds.
	 */
	public boolean runUntil(BooleanSupplier done, Duration limit) throws Exception {
		for (long ms = 0; ms < limit.toMillis() && !done.getAsBoolean(); ms += 50) {
			Thread.sleep(50);
			run(Duration.ofMillis(100));
		}
		return done.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		String name = intent.resolveActivity(app.getPackageManager()).getClassName();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> previous = current;
		if (previous != null) {
			System.out.println(previous.get().getClass().getName() + " hands over, showing " + texts(previous.get().getWindow().getDecorView()));
			previous.pause();
		}
		System.out.println("Started activity: " + name);
		current = Robolectric.buildActivity(cls, intent).setup();
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing()) {
				previous.destroy();
			} else {
				below.push(previous);
			}
		}
	}

	/**
	 * Once the foreground activity has finished, returns to the one below it, handing that one the
	 * result as Android would for startActivityForResult.
	 */
	public Activity back() throws Exception {
		Activity done = current.get();
		current.pause().stop().destroy();
		current = below.pop();
		shadowOf(current.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		current.restart().start().resume();
		System.out.println("Back to activity: " + current.get().getClass().getName());
		return current.get();
	}

	/**
	 * The user leaves the app: each open activity is paused, stopped and destroyed. The app's worker
	 * threads (the microphone's read loop) get a moment to see it, as they would before anything
	 * else opens on a phone.
	 */
	public void close() throws InterruptedException {
		current.pause().stop().destroy();
		while (!below.isEmpty()) {
			below.pop().destroy();
		}
		Thread.sleep(300);
	}

	public Activity foreground() {
		return current.get();
	}

	/** Draws the foreground window once, as Android does on each frame, so onDraw and view animations run. */
	public void drawFrame() {
		View root = current.get().getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
	}

	/** The texts of the visible TextViews (buttons included), in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
