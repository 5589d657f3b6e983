/*
 * The host's part (Android itself is not rebuilt here): a simulated device under Robolectric.
 * It launches the app from its launcher activity, keeps the stack of activities that the app
 * starts (results of finished ones go back to the one below), reports the activity in front as
 * the running task, plays started videos to their end, goes home, locks and unlocks, and carries
 * out the commands of the start example.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jp.naver.android.npush.NPush;

import org.cocos2dx.lib.linecocos.activity.LineCocos2dxActivity;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class Device {

	/** Where the device tells what happens; null keeps it quiet (tests). */
	public static PrintStream log = null;

	private static final String[] PACKAGES = { "org.cocos2dx.lib.linecocos.cocos2dx.", "org.cocos2dx.lib.linecocos.cocos2dx.db.",
			"org.cocos2dx.lib.linecocos.activity.modules.", "org.cocos2dx.lib.linecocos.push.", "org.cocos2dx.lib.linecocos.", "org.cocos2dx.lib." };

	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		boolean resumed;
		boolean stopped;
		boolean translucent;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final List<Entry> stack = new ArrayList<Entry>();
	private boolean ended = false;
	/** The intents opened outside the app, by request code, until their result comes. */
	private final Map<Integer, Intent> outside = new HashMap<Integer, Intent>();
	/** The game's task is in the background: the launcher is in front. */
	private boolean home = false;
	/** The loads each web view was last seen with (address, data with base, data) and what it loaded last. */
	private final Map<View, Object[]> seen = new WeakHashMap<View, Object[]>();
	/** The windows whose first frame was drawn. */
	private final Set<View> drawn = new HashSet<View>();

	/** Every file plays as a clip of this length. */
	private static final int CLIP_MS = 10000;

	private static void say(String text) {
		if (log != null) {
			log.println(text);
			log.flush();
		}
	}

	/** Starts the game server, launches the app and runs it until LineBubble2 is in front. */
	public static Device launch() throws Exception {
		GameServer.start();
		// A launch is a new process: the process-wide state of the app starts over.
		ReflectionHelpers.setStaticField(LCPrefUtil.class, "mInstance", null);
		ReflectionHelpers.setStaticField(LCPrefUtil.class, "mPref", null);
		ReflectionHelpers.setStaticField(LineCocos2dxActivity.class, "isShowPermissionDialog", false);
		ReflectionHelpers.setStaticField(LineCocos2dxActivity.class, "isAlreadyShowFakeLineSplash", false);
		Device device = new Device();
		// The device is on Wi-Fi, and its media player knows every file as a 10 s clip.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		Intent intent = device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName());
		device.open(intent, -1);
		for (int i = 0; i < 500 && !device.frontIs("LineBubble2"); i++) {
			Thread.sleep(10);
			device.run(20);
		}
		return device;
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	public boolean isEnded() {
		return ended;
	}

	private String frontName() {
		Activity front = front();
		return front == null ? "none" : home ? "launcher" : front.getClass().getSimpleName();
	}

	private boolean frontIs(String simpleName) {
		return simpleName.equals(frontName());
	}

	/** Lets the clock and the loopers run for ms, in steps, with the real time other threads need. */
	public void run(long ms) throws InterruptedException {
		long left = ms;
		do {
			long step = Math.min(left, 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			play(step);
			pump();
			if (step > 0) {
				Thread.sleep(Math.min(step, 5));
			}
			left -= step;
		} while (left > 0);
		shadowOf(Looper.getMainLooper()).idle();
		pump();
	}

	/** Launches the activities the app started and closes the ones that finished. */
	private void pump() {
		ShadowActivity.IntentForResult started;
		boolean changed = true;
		while (changed) {
			changed = false;
			while ((started = shadowApp.getNextStartedActivityForResult()) != null) {
				shadowApp.getNextStartedActivity();
				open(started.intent, started.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().isFinishing()) {
					close(i);
					changed = true;
					break;
				}
			}
		}
		Activity front = front();
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (front != null && !home) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = front.getComponentName();
			task.baseActivity = stack.get(0).controller.get().getComponentName();
			tasks.add(task);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
		if (!ended && ShadowProcess.wasKilled(Process.myPid())) {
			ended = true;
			say("[device] process ended");
		}
	}

	private void open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
				return;
			}
			ActivityInfo info = resolve(intent);
			if (info == null || !app.getPackageName().equals(info.packageName)) {
				say("[device] opened outside the app: " + intent + (intent.getData() != null ? " " + intent.getData() : "")
						+ (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
				outside.put(requestCode, intent);
				return;
			}
			component = new ComponentName(info.packageName, info.name);
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			say("[device] no such activity: " + component.getClassName());
			return;
		}
		home = false;
		for (int i = 0; i < stack.size(); i++) {
			Entry entry = stack.get(i);
			if (entry.controller.get().getClass() == cls && launchMode(component) != ActivityInfo.LAUNCH_MULTIPLE) {
				if (launchMode(component) == ActivityInfo.LAUNCH_SINGLE_TOP && i != stack.size() - 1) {
					continue;
				}
				while (stack.size() > i + 1) {
					stack.get(stack.size() - 1).controller.get().finish();
					close(stack.size() - 1);
				}
				pause(entry);
				entry.controller.newIntent(intent);
				resume(entry);
				say("[device] in front: " + frontName());
				return;
			}
		}
		if (!stack.isEmpty()) {
			pause(stack.get(stack.size() - 1));
		}
		intent.setComponent(component);
		Entry entry = new Entry(Robolectric.buildActivity(cls, intent), requestCode);
		stack.add(entry);
		entry.controller.setup();
		entry.resumed = true;
		TypedArray style = entry.controller.get().getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		entry.translucent = style.getBoolean(0, false);
		style.recycle();
		updateVisibility();
		say("[device] in front: " + frontName());
	}

	private ActivityInfo resolve(Intent intent) {
		android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		return info == null ? null : info.activityInfo;
	}

	private int launchMode(ComponentName component) {
		try {
			return app.getPackageManager().getActivityInfo(component, 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private void pause(Entry entry) {
		if (entry.resumed) {
			entry.controller.pause();
			entry.resumed = false;
		}
	}

	private void resume(Entry entry) {
		if (entry.stopped) {
			entry.controller.restart();
			entry.stopped = false;
		}
		if (!entry.resumed) {
			entry.controller.resume();
			entry.resumed = true;
		}
	}

	/** The activities under translucent ones stay started; the others are stopped. */
	private void updateVisibility() {
		boolean visible = true;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (visible && entry.stopped) {
				entry.controller.restart();
				entry.stopped = false;
			} else if (!visible && !entry.stopped) {
				pause(entry);
				entry.controller.stop();
				entry.stopped = true;
			}
			visible = visible && entry.translucent;
		}
	}

	private void close(int index) {
		Entry entry = stack.remove(index);
		Activity activity = entry.controller.get();
		boolean wasFront = index == stack.size();
		pause(entry);
		if (wasFront && !stack.isEmpty()) {
			Entry below = stack.get(stack.size() - 1);
			if (entry.requestCode >= 0) {
				ShadowActivity shadow = shadowOf(activity);
				shadowOf(below.controller.get()).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
			}
			resume(below);
		}
		if (!entry.stopped) {
			entry.controller.stop();
		}
		entry.controller.destroy();
		updateVisibility();
		say("[device] closed " + activity.getClass().getSimpleName() + ", in front: " + frontName());
	}

	/** The windows on screen, bottom first: activities, dialogs and views added to the window manager. */
	private List<View> windows() {
		List<View> views = new ArrayList<View>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
		List<View> shown = new ArrayList<View>();
		for (View view : views) {
			if (view.isShown() && !hidden(view)) {
				shown.add(view);
			}
		}
		Collections.sort(shown, (a, b) -> Integer.compare(type(a), type(b)));
		return shown;
	}

	/** The window of an activity or dialog of the app, or null for other windows. */
	private static Window owner(View window) {
		Object owner = window.getClass().getSimpleName().equals("DecorView") ? ReflectionHelpers.getField(window, "mWindow") : null;
		return owner instanceof Window ? (Window) owner : null;
	}

	/** Windows of a stopped activity are not on screen. */
	private boolean hidden(View window) {
		Window owner = owner(window);
		Object callback = owner == null ? null : owner.getCallback();
		Context context = callback instanceof Activity ? (Activity) callback
				: callback instanceof Dialog ? ((Dialog) callback).getContext() : window.getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		for (Entry entry : stack) {
			if (entry.controller.get() == context) {
				return entry.stopped;
			}
		}
		return false;
	}

	private static int type(View window) {
		return window.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) window.getLayoutParams()).type : 0;
	}

	private Dialog dialog() {
		List<View> windows = windows();
		Collections.reverse(windows);
		for (View window : windows) {
			Window owner = owner(window);
			if (type(window) == WindowManager.LayoutParams.TYPE_APPLICATION && owner != null && owner.getCallback() instanceof Dialog) {
				return (Dialog) owner.getCallback();
			}
		}
		return null;
	}

	/** The views on screen, window by window, parents first. */
	private List<View> views() {
		List<View> out = new ArrayList<View>();
		for (View window : windows()) {
			shown(window, out);
		}
		return out;
	}

	private static void shown(View view, List<View> out) {
		if (view.isShown()) {
			out.add(view);
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				shown(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws new windows' first frame, notes what the web views loaded last, plays the started videos on screen on for ms. */
	private void play(long ms) {
		List<View> fresh = windows();
		fresh.removeIf(window -> !window.isAttachedToWindow() || !drawn.add(window));
		if (!fresh.isEmpty()) {
			draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), fresh);
		}
		List<View> views = views();
		views.addAll(seen.keySet()); // web views off screen too, as a removed one may load again
		for (View view : views) {
			if (view instanceof WebView) {
				ShadowWebView web = shadowOf((WebView) view);
				Object[] before = seen.getOrDefault(view, new Object[4]);
				Object[] now = { web.getLastLoadedUrl(), web.getLastLoadDataWithBaseURL(), web.getLastLoadData(), before[3] };
				// An address loaded since the last look wins: the app blanks a page before it loads an address.
				if (now[0] != before[0]) {
					now[3] = now[0];
				} else if (now[1] != before[1] || now[2] != before[2]) {
					ShadowWebView.LoadData data = web.getLastLoadData();
					String html = now[1] != before[1] ? web.getLastLoadDataWithBaseURL().data
							: "base64".equals(data.encoding) ? new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8) : data.data;
					now[3] = html.substring(0, Math.min(60, html.length()));
				}
				seen.put(view, now);
			} else if (view instanceof VideoView && ((VideoView) view).isPlaying()) {
				VideoView video = (VideoView) view;
				video.seekTo((int) (video.getCurrentPosition() + ms));
				if (video.getCurrentPosition() >= CLIP_MS && shadowOf(video).getOnCompletionListener() != null) {
					video.stopPlayback();
					shadowOf(video).getOnCompletionListener().onCompletion(null);
				}
			}
		}
	}

	/** The activity in front, the dialog showing, the texts on screen, what web and video views load, notifications and the last toast. */
	public String screen() {
		play(0);
		Dialog dialog = dialog();
		List<String> texts = new ArrayList<String>();
		List<String> loads = new ArrayList<String>();
		for (View view : views()) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			} else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
				texts.add("[" + view.getContentDescription() + "]");
			}
			Object what = view instanceof VideoView ? shadowOf((VideoView) view).getVideoURIString() : seen.containsKey(view) ? seen.get(view)[3] : null;
			if (what != null) {
				loads.add(view.getClass().getSimpleName() + " " + what);
			}
		}
		List<String> notes = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			notes.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return "front: " + frontName() + "\ndialog: " + (dialog == null ? "none" : dialog.getClass().getSimpleName()) + "\ntexts: " + texts
				+ "\nloads: " + loads + "\nnotifications: " + notes
				+ (ShadowToast.getLatestToast() != null ? "\ntoast: " + ShadowToast.getTextOfLatestToast() : "");
	}

	/** Draws every window on screen into one picture. */
	public void screenshot(String file) throws Exception {
		View base = front().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// A frame first: a drawing shows the animations as the frame before left them.
		draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), windows());
		draw(new Canvas(bitmap), windows());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Draws the windows as they stand at the current time (a window's first frame starts its layout animation). */
	private static void draw(Canvas canvas, List<View> windows) {
		for (View window : windows) {
			if (!window.isAttachedToWindow()) {
				continue; // not laid out yet
			}
			Rect at = new Rect();
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), params.x, params.y, at);
			ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			canvas.save();
			canvas.translate(at.left, at.top);
			window.draw(canvas);
			canvas.restore();
		}
	}

	private static String idName(View view) {
		try {
			return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
		} catch (RuntimeException e) {
			return null; // an id without a name
		}
	}

	/** Clicks the view with that text, description, id name or class name, top first, else the notification with that text. */
	public boolean tap(String what) throws Exception {
		List<View> views = views();
		Collections.reverse(views);
		for (View view : views) {
			if (view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString()) || what.equals(view.getClass().getSimpleName())
					|| view.getContentDescription() != null && what.equalsIgnoreCase(view.getContentDescription().toString()) || what.equals(idName(view))) {
				view.performClick();
				run(50);
				return true;
			}
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification note : manager.getActiveNotifications()) {
			Notification n = note.getNotification();
			if (n.contentIntent != null && what.equalsIgnoreCase(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
					manager.cancel(note.getTag(), note.getId());
				}
				n.contentIntent.send();
				run(50);
				return true;
			}
		}
		return false;
	}

	/** The user goes to the launcher: the game's activities are paused and stopped, its task is in the background. */
	public void home() throws InterruptedException {
		home = true;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			pause(entry);
			if (!entry.stopped) {
				entry.controller.stop();
				entry.stopped = true;
			}
		}
		run(50);
	}

	/** The screen goes off and the keyguard shows: the activities are paused. */
	public void lock() throws InterruptedException {
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
		keyguard(true);
		for (Entry entry : stack) {
			pause(entry);
		}
		run(50);
	}

	/** The screen goes on (the activity in front resumes behind the keyguard), then the user clears the keyguard. */
	public void unlock() throws InterruptedException {
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(true);
		if (!home && !stack.isEmpty()) {
			resume(stack.get(stack.size() - 1));
		}
		keyguard(false);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		run(50);
	}

	private void keyguard(boolean locked) {
		ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
		keyguard.setKeyguardLocked(locked);
		keyguard.setinRestrictedInputMode(locked);
	}

	public void back() throws InterruptedException {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (front() != null) {
			front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		run(50);
	}

	/** Answers the permission request of the activity in front. */
	public boolean grant() throws InterruptedException {
		return answerPermissions(true, false);
	}

	public boolean deny(boolean dontAskAgain) throws InterruptedException {
		return answerPermissions(false, dontAskAgain);
	}

	private boolean answerPermissions(boolean granted, boolean dontAskAgain) throws InterruptedException {
		Activity front = front();
		ShadowActivity.PermissionsRequest request = front == null ? null : shadowOf(front).getLastRequestedPermission();
		if (request == null) {
			return false;
		}
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			String permission = request.requestedPermissions[i];
			results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			if (granted) {
				shadowApp.grantPermissions(permission);
			} else {
				shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !dontAskAgain);
			}
		}
		ReflectionHelpers.setField(shadowOf(front), "lastRequestedPermission", null);
		Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS);
		answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions);
		answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		ReflectionHelpers.callInstanceMethod(Activity.class, front, "dispatchRequestPermissionsResult",
				ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class, answer));
		run(50);
		return true;
	}

	/** Delivers an activity result to the activity in front, as another app would. */
	public void result(int requestCode, int resultCode, Intent data) throws InterruptedException {
		shadowOf(front()).callOnActivityResult(requestCode, resultCode, data);
		// the other app also tells its own service how it ended, where its intent asks it to (an ad's player)
		Intent opened = outside.remove(requestCode);
		ResultReceiver report = opened == null ? null : (ResultReceiver) opened.getParcelableExtra("report");
		if (report != null) {
			report.send(resultCode, null);
		}
		run(50);
	}

	/** The push service delivers a message to the app. */
	public void push(String message) throws InterruptedException {
		broadcast(NPush.ACTION_RECEIVE, NPush.EXTRA_MESSAGE, message);
	}

	/** Fires the alarms that are due. */
	public int alarm() throws InterruptedException {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		int fired = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
			boolean elapsed = alarm.type == AlarmManager.ELAPSED_REALTIME || alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP;
			long now = elapsed ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
			if (alarm.triggerAtTime <= now) {
				alarms.fireAlarm(alarm);
				fired++;
			}
		}
		run(50);
		return fired;
	}

	/** The install referrer broadcast arrives. */
	public void referrer(String value) throws InterruptedException {
		broadcast("com.android.vending.INSTALL_REFERRER", "referrer", value);
	}

	private void broadcast(String action, String extra, String value) throws InterruptedException {
		Intent intent = new Intent(action);
		intent.setPackage(app.getPackageName());
		intent.putExtra(extra, value);
		app.sendBroadcast(intent);
		run(50);
	}

	/** Calls a static method of a bridge class, or a method of a singleton, with string arguments. */
	public Object call(String target, String args) throws Exception {
		int dot = target.lastIndexOf('.');
		String className = target.substring(0, dot);
		String methodName = target.substring(dot + 1);
		Class<?> cls = null;
		for (String pkg : PACKAGES) {
			try {
				cls = Class.forName(pkg + className);
				break;
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		if (cls == null) {
			throw new IllegalArgumentException("no class " + className);
		}
		for (Method method : cls.getMethods()) {
			if (!method.getName().equals(methodName)) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			String[] parts = types.length == 0 ? new String[0] : args.trim().split("\\s+", types.length);
			if (parts.length != types.length && !(types.length == 1 && args.trim().isEmpty())) {
				continue;
			}
			Object[] values = new Object[types.length];
			try {
				for (int i = 0; i < types.length; i++) {
					String part = i < parts.length ? parts[i] : "";
					values[i] = types[i] == int.class ? Integer.valueOf(part) : types[i] == long.class ? Long.valueOf(part)
							: types[i] == boolean.class ? Boolean.valueOf(part)
							: types[i] == Map.class ? new Gson().fromJson(part, new TypeToken<Map<String, String>>() { }.getType()) : part;
				}
			} catch (RuntimeException e) {
				continue; // the arguments fit another overload
			}
			Object self = Modifier.isStatic(method.getModifiers()) ? null : cls.getMethod("getInstance").invoke(null);
			Object result = method.invoke(self, values);
			run(50);
			return result;
		}
		throw new IllegalArgumentException("no method " + methodName + " taking " + args);
	}

	/** Carries out one line of the start example. */
	public void command(String line) throws Exception {
		String[] words = line.trim().split("\\s+", 2);
		String verb = words[0];
		String rest = words.length > 1 ? words[1] : "";
		if (verb.equals("wait")) {
			run(Long.parseLong(rest.trim()));
		} else if (verb.equals("screen")) {
			say(screen());
			if (!rest.isEmpty()) {
				screenshot(rest.trim());
				say("[device] screenshot written to " + rest.trim());
			}
		} else if (verb.equals("tap")) {
			say(tap(rest.trim()) ? "[device] tapped " + rest.trim() : "[device] nothing to tap named " + rest.trim());
		} else if (verb.equals("back")) {
			back();
		} else if (verb.equals("home")) {
			home();
			say("[device] in front: " + frontName());
		} else if (verb.equals("lock")) {
			lock();
		} else if (verb.equals("unlock")) {
			unlock();
		} else if (verb.equals("grant") || verb.equals("deny")) {
			boolean answered = verb.equals("grant") ? grant() : deny(rest.trim().equals("never"));
			say(answered ? "[device] permission request answered: " + verb : "[device] no permission request pending");
		} else if (verb.equals("result")) {
			String[] parts = rest.trim().split("\\s+");
			Intent data = new Intent();
			for (int i = 2; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			}
			result(Integer.decode(parts[0]), Integer.parseInt(parts[1]), data);
		} else if (verb.equals("push")) {
			push(rest);
		} else if (verb.equals("alarm")) {
			say("[device] alarms fired: " + alarm());
		} else if (verb.equals("referrer")) {
			referrer(rest.trim());
		} else if (verb.equals("activity")) {
			Activity front = front();
			Object result = front.getClass().getMethod(rest.trim()).invoke(front);
			run(50);
			say("[device] " + frontName() + "." + rest.trim() + "() = " + result);
		} else if (verb.contains(".") && !verb.startsWith(".")) {
			Object result = call(verb, rest);
			if (result != null) {
				say("[device] " + verb + " returned " + result);
			}
		} else {
			say("usage: <Class>.<method> <arg>... | activity <method> | wait <ms> | screen [file.png] | tap <text|id|class> | back"
					+ " | home | lock | unlock | grant | deny [never] | result <requestCode> <resultCode> [key=value]... | push <message> | alarm | referrer <value>");
		}
	}
}
