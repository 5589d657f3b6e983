/*
 * The host's part (Android itself is not rebuilt here): a simulated device under Robolectric.
 * It launches the app from its launcher activity, keeps the stack of activities that the app
 * starts (results of finished ones go back to the one below), reports the activity in front as
 * the running task, and carries out the commands of the start example.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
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
import android.os.Process;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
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
		return front == null ? "none" : front.getClass().getSimpleName();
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
		if (front != null) {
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

	private static void texts(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
			out.add("[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** The activity in front, the dialog showing, the texts on screen, notifications and the last toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder("front: " + frontName());
		Dialog dialog = dialog();
		sb.append("\ndialog: ").append(dialog == null ? "none" : dialog.getClass().getSimpleName());
		List<String> texts = new ArrayList<String>();
		for (View window : windows()) {
			texts(window, texts);
		}
		sb.append("\ntexts: ").append(texts);
		List<String> notes = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			notes.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		sb.append("\nnotifications: ").append(notes);
		if (ShadowToast.getLatestToast() != null) {
			sb.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
		}
		return sb.toString();
	}

	/** Draws every window on screen into one picture. */
	public void screenshot(String file) throws Exception {
		View base = front().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View window : windows()) {
			Rect at = new Rect();
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
			canvas.save();
			canvas.translate(at.left, at.top);
			window.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static View find(View view, String what) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		if (view instanceof TextView && what.equalsIgnoreCase(((TextView) view).getText().toString())
				|| view.getContentDescription() != null && what.equalsIgnoreCase(view.getContentDescription().toString())) {
			return view;
		}
		if (view.getId() != View.NO_ID && view.getId() > 0) {
			try {
				if (what.equals(view.getResources().getResourceEntryName(view.getId()))) {
					return view;
				}
			} catch (RuntimeException e) {
				// an id without a name
			}
		}
		return null;
	}

	/** Clicks the view with that text, description or id name, top window first. */
	public boolean tap(String what) throws InterruptedException {
		List<View> windows = windows();
		Collections.reverse(windows);
		for (View window : windows) {
			View view = find(window, what);
			if (view != null) {
				view.performClick();
				run(50);
				return true;
			}
		}
		return false;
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
			say("usage: <Class>.<method> <arg>... | activity <method> | wait <ms> | screen [file.png] | tap <text|id> | back"
					+ " | grant | deny [never] | result <requestCode> <resultCode> [key=value]... | push <message> | alarm | referrer <value>");
		}
	}
}
