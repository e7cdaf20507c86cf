/*
 * Runs the app interactively under Robolectric and plays the system's part around it. run()
 * launches the launcher activity and then reads commands from standard input. After each command,
 * settle() pumps the main looper until the app goes quiet, and host() turns the activities and
 * services the app started into controllers, closes finished screens and passes results back to
 * their callers. show() then prints the top activity window and any dialogs or pop-ups above it,
 * and writes them into one PNG. The Screen stack, the set of decor views and the service map are
 * shared state that launch, close and host keep in step.
 */
package com.fenterex.kaka;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part for the app and no more. It starts the backend stand-in, launches the
 * manifest's launcher activity, runs the main looper while the app's worker threads work, starts the activities and
 * services the app asks for, and shows each screen (its visible texts, and a PNG under target/start/). Commands on
 * standard input: tap ID-or-TEXT, type ID TEXT, pick [FILE], back, wait [SECONDS], quit. Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

	static {
		// Starts the backend on the port from the kaka.port system property (0 when unset); start
		// returns the port, and all three host properties point the app's server addresses at that
		// one address.
		String host = "http://127.0.0.1:" + server.Backend.start(Integer.getInteger("kaka.port", 0));
		System.setProperty("kaka.host", host);
		System.setProperty("kaka.newshost", host);
		System.setProperty("kaka.newshost2", host);
		System.out.println("backend stand-in at " + host);
		// Set here, once when the class loads, together with the backend properties.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");   // a spinner reports a pick once, when laid out, as on a device
	}

	/** One activity the host runs, who started it, and with which request code. */
	static class Screen {
		/**
		 * The controller drives the lifecycle; a is the activity instance it built.
		 */
		ActivityController<? extends Activity> c;
		Activity a;
		/**
		 * The screen that was on top when this one was launched; close() sends this screen's
		 * result to it.
		 */
		Screen caller;
		Intent intent;
		/**
		 * Request code of the start; below 0 (the launcher start uses -1) means no result is
		 * wanted, and close() then sends none.
		 */
		int request;
		/**
		 * Set when a later screen covered this one, so close() does not stop it twice and the
		 * screen's return goes through restart and resume.
		 */
		boolean stopped;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Hosted activities in launch order; the last entry is the top, whose started activities
	 * host() reads and which show() prints.
	 */
	private final List<Screen> stack = new ArrayList<>();
	/**
	 * Decor views of every activity window built, so windows() can tell activity windows apart
	 * from dialogs and pop-ups.
	 */
	private final Set<View> decors = new HashSet<>();
	/**
	 * Running services by class name; a second start of the same class reuses its controller.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * toasts is the toast count already printed; shots numbers the PNG files.
	 */
	private int toasts, shots;
	/**
	 * The screen last printed; launch() compares it with the top to print a screen before it gets
	 * covered.
	 */
	private Screen shown;
	private File picked;   // the picture the gallery, camera and crop give the app; null: they are cancelled

	@Test
	public void run() throws Exception {
		File dir = new File("target/start");
		dir.mkdirs();
		// Empties the folder so the PNG numbers, which start at 001, name only this run's shots.
		for (File f : dir.listFiles()) f.delete();
		AppTestBase.mediaScanner();   // the device's media scanner, for the camera
		// The launcher Intent is started with request -1, so no result goes anywhere when the
		// first screen closes.
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
		settle();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		// The session ends when the last screen has closed or standard input ends.
		while (!stack.isEmpty() && (line = in.readLine()) != null) {
			// Split into at most three words so that "type ID TEXT" keeps the spaces inside TEXT;
			// tap and pick re-read the rest of the line for the same reason, e.g. "tap Log in"
			// looks for "Log in".
			String[] w = line.trim().split("\\s+", 3);
			try {
				switch (w[0]) {
				case "quit": return;
				// A blank line splits into one empty word; continue skips settle() and show().
				case "": continue;
				case "back": back(); break;
				case "tap": tap(line.trim().substring(3).trim()); break;
				// The field is looked up by id name only; with no TEXT it is cleared.
				case "type": ((TextView) find(w[1], true)).setText(w.length > 2 ? w[2] : ""); break;
				// "pick" alone sets null, so later picture requests come back cancelled; nothing
				// on screen changes, so settle() and show() are skipped.
				case "pick": picked = w.length > 1 ? new File(line.trim().substring(4).trim()) : null; System.out.println(picked == null ? "(pictures: cancelled)" : "(pictures: " + picked + ")"); continue;
				// Moves the main looper's clock forward (5 s by default) and runs what falls due
				// in that time.
				case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(w.length > 1 ? Long.parseLong(w[1]) : 5)); break;
				default: System.out.println("commands: tap ID-or-TEXT | type ID TEXT | pick [FILE] | back | wait [SECONDS] | quit"); continue;
				}
				settle();
			} catch (NoSuchElementException e) {
				System.out.println("!! " + e.getMessage());
			} catch (Throwable e) {
				System.out.println("!! " + e);
				e.printStackTrace(System.out);
			}
			show();
		}
		System.out.println(stack.isEmpty() ? "the app has closed" : "end of input");
	}

	// ---- the host: activities, results, services ----

	private void launch(Intent i, int request) throws Exception {
		Class<? extends Activity> cls;
		try {
			// Only an Intent naming an Activity class in this process is hosted; a missing
			// component (null pointer), an unknown class or a non-activity class all land in the
			// catch.
			cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (Exception e) {
			System.out.println("(outside the app: " + i + ")");
			// Answered only when a result was asked for and a screen exists to receive it.
			if (request >= 0 && !stack.isEmpty()) picture(i);
			return;
		}
		// The top came up and is starting another screen before it was ever printed; it is printed
		// and shot once now, while it is still visible.
		if (!stack.isEmpty() && top() != shown) show();   // a screen that came up and is covered before it settled: the splash
		Screen s = new Screen();
		s.caller = stack.isEmpty() ? null : top();
		s.intent = i;
		s.request = request;
		// The caller is paused before the new screen is set up and stopped only after it, the
		// order a device uses; a caller that is already finishing is left to close().
		if (s.caller != null && !s.caller.a.isFinishing()) s.caller.c.pause();
		s.c = Robolectric.buildActivity(cls, i);
		s.a = s.c.get();
		stack.add(s);
		try {
			// setup() runs create, start, post-create, resume and makes the window visible.
			s.c.setup();
		} catch (RuntimeException e) {   // the screen crashed while it came up: back to its caller
			// Only paused so far, so resume alone brings the caller back; the rethrow lets run()
			// print the crash.
			stack.remove(s);
			if (s.caller != null && !s.caller.a.isFinishing()) s.caller.c.resume();
			throw e;
		}
		decors.add(s.a.getWindow().getDecorView());
		// Marked stopped so that close() does not stop it again and restarts it when the screen
		// above goes.
		if (s.caller != null && !s.caller.a.isFinishing()) { s.caller.c.stop(); s.caller.stopped = true; }
	}

	/** Answers a request outside the app: with the picked file as the gallery, camera or crop app would, else cancelled. */
	private void picture(Intent i) throws Exception {
		// String.valueOf turns a null action into "null", which matches no branch and ends as
		// cancelled.
		String act = String.valueOf(i.getAction());
		Intent data = null;
		int code = Activity.RESULT_OK;
		if (picked == null) {
			code = Activity.RESULT_CANCELED;
		} else if (act.equals(Intent.ACTION_GET_CONTENT) || act.equals(Intent.ACTION_PICK)) {
			// Gallery and pick requests receive the file's Uri as the result data.
			data = new Intent().setData(Uri.fromFile(picked));
		} else if (act.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			// The camera writes the picked file to the output Uri the app passed, if any, and
			// returns OK with no data.
			Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out != null) {
				new File(out.getPath()).getParentFile().mkdirs();
				Files.copy(picked.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} else if (act.equals("com.android.camera.action.CROP")) {
			// The crop works on the file named by the Intent's data when it exists, otherwise on
			// the picked file.
			File in = i.getData() != null && new File(i.getData().getPath()).isFile() ? new File(i.getData().getPath()) : picked;
			byte[] bytes = Files.readAllBytes(in.toPath());
			Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			int ax = i.getIntExtra("aspectX", 0), ay = i.getIntExtra("aspectY", 0);
			if (ax > 0 && ay > 0) {   // the middle part in the asked aspect
				// Largest centred box in the asked ratio, e.g. a 400x300 picture with aspect 1:1
				// gives w = min(400, 300) = 300, h = 300, cut from x 50, y 0.
				int w = Math.min(b.getWidth(), b.getHeight() * ax / ay), h = w * ay / ax;
				b = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h);
			}
			// Scaled to outputX by outputY when given, else kept at its size, and returned inline
			// as the "data" extra.
			data = new Intent().putExtra("data", Bitmap.createScaledBitmap(b, i.getIntExtra("outputX", b.getWidth()), i.getIntExtra("outputY", b.getHeight()), true));
		} else {
			code = Activity.RESULT_CANCELED;
		}
		// The top is the requester, because host() launches each request it reads off the top
		// screen and nothing was pushed for this one.
		shadowOf(top().a).receiveResult(i, code, data);
	}

	private void close(Screen s) {
		boolean wasTop = s == top();
		stack.remove(s);
		// A screen covered earlier is already stopped; any other one is paused and stopped first,
		// so destroy always follows stop.
		if (!s.stopped) s.c.pause().stop();
		s.c.destroy();
		// The result code and data the screen set go back only if a result was asked for and the
		// caller is still on the stack.
		if (s.request >= 0 && s.caller != null && stack.contains(s.caller)) {
			ShadowActivity sa = shadowOf(s.a);
			shadowOf(s.caller.a).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
		}
		// The screen below returns only when the closed one was on top, and only if it was stopped
		// and is not finishing itself.
		if (wasTop && !stack.isEmpty() && top().stopped && !top().a.isFinishing()) {
			top().stopped = false;
			top().c.restart().resume();
		}
	}

	/** Starts what the app asked for and closes what finished; true if the screens changed. */
	private boolean host() throws Exception {
		boolean changed = false;
		// Drains the top screen's starts; each launch makes the new screen the top, so a screen
		// that starts another while coming up is handled in the same call.
		while (!stack.isEmpty()) {
			ShadowActivity.IntentForResult r = shadowOf(top().a).getNextStartedActivityForResult();
			if (r == null) break;
			// One entry is taken off the application's started-activity record for each start
			// handled here.
			shadowOf(app).getNextStartedActivity();
			launch(r.intent, r.requestCode);
			changed = true;
		}
		// Iterates a copy because close() removes from the stack.
		for (Screen s : new ArrayList<>(stack)) {
			if (s.a.isFinishing() || s.a.isDestroyed()) { close(s); changed = true; }
		}
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			try {
				String n = i.getComponent().getClassName();
				// A service is created on its first start only; every start then delivers
				// onStartCommand with the new Intent, flags 0 and start id 1.
				if (!services.containsKey(n)) services.put(n, Robolectric.buildService(Class.forName(n).asSubclass(Service.class), i).create());
				services.get(n).withIntent(i).startCommand(0, 1);
			} catch (Exception e) {
				System.out.println("(service outside the app: " + i + ")");
			}
		}
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> sc = services.remove(i.getComponent().getClassName());
			// A stopped service is destroyed and forgotten, so a later start creates it anew.
			if (sc != null) sc.destroy();
		}
		return changed;
	}

	/** Runs the main looper while the app's worker threads run (or sleep in) app code, and its clock while they don't, until 1.2 s pass quietly. */
	private void settle() throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Two clocks: wall time caps the wait at 20 s, while quiet is measured on the looper's
		// clock, which idleFor advances.
		long end = System.currentTimeMillis() + 20000, quiet = SystemClock.uptimeMillis();
		// Ends after 1.2 s of looper time with no activity, after 20 s of real time, or once no
		// screen is left; with no worker busy each round adds 100 ms, so about 12 quiet rounds end
		// it.
		while (!stack.isEmpty() && SystemClock.uptimeMillis() - quiet < 1200 && System.currentTimeMillis() < end) {
			looper.idle();
			boolean busy = workers();
			// The looper clock is moved on only while no app worker runs, so delayed posts fire
			// without real waiting, but not ahead of work still in progress.
			if (!busy) looper.idleFor(Duration.ofMillis(100));
			// The single | makes host() and toasts() both run on every round.
			if (host() | toasts() | busy) quiet = SystemClock.uptimeMillis();
			Thread.sleep(busy ? 10 : 2);
		}
	}

	/**
	 * Counts a thread that is running, blocked, or has a sleep method on top of its stack, and
	 * whose stack has a frame in one of the listed package prefixes; the calling thread never
	 * counts.
	 */
	private static boolean workers() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread.State st = e.getKey().getState();
			boolean sleeping = e.getValue().length > 0 && e.getValue()[0].getMethodName().startsWith("sleep");
			if (e.getKey() == Thread.currentThread() || st != Thread.State.RUNNABLE && st != Thread.State.BLOCKED && !sleeping) continue;
			for (StackTraceElement f : e.getValue()) {
				String c = f.getClassName();
				if (c.startsWith("com.fenterex") || c.startsWith("com.talrorex") || c.startsWith("com.galvetro") || c.startsWith("com.cyriro")
						|| c.startsWith("com.xutils") || c.startsWith("com.nostra13") || c.startsWith("net.tsz") || c.startsWith("com.baidu")) return true;
			}
		}
		return false;
	}

	private boolean toasts() {
		// Prints only the latest toast when the count changed, so two toasts in one round print
		// once.
		if (ShadowToast.shownToastCount() == toasts) return false;
		toasts = ShadowToast.shownToastCount();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		return true;
	}

	private Screen top() {
		return stack.get(stack.size() - 1);
	}

	// ---- the windows: the top activity and the dialogs and pop-ups above it ----

	@SuppressWarnings("unchecked")
	private List<View> windows() throws Exception {
		// Reads the platform's private list of window root views by reflection, in the order the
		// windows were added.
		Class<?> g = Class.forName("android.view.WindowManagerGlobal");
		java.lang.reflect.Field f = g.getDeclaredField("mViews");
		f.setAccessible(true);
		List<View> all = new ArrayList<>((List<View>) f.get(g.getMethod("getInstance").invoke(null)));
		View decor = top().a.getWindow().getDecorView();
		List<View> out = new ArrayList<>();
		out.add(decor);
		// Keeps the windows added after the top activity's decor; if the decor is not in the list,
		// k starts at 0 and the k > 0 guard ends the loop at once.
		for (int k = all.indexOf(decor) + 1; k > 0 && k < all.size(); k++) {
			View v = all.get(k);
			// Skips other activities' decors, hidden or not yet laid out windows, and windows
			// whose activity is destroyed.
			if (!decors.contains(v) && v.isShown() && v.getWidth() > 0 && !destroyed(v.getContext())) out.add(v);
		}
		return out;
	}

	/** Whether the window belongs to a closed activity (the platform removes such windows with it). */
	private static boolean destroyed(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
		// Unwraps context wrappers until an Activity or a plain context is reached; a window of a
		// non-activity context never counts as destroyed.
		return c instanceof Activity && ((Activity) c).isDestroyed();
	}

	private void show() throws Exception {
		if (stack.isEmpty()) return;
		shown = top();
		List<View> ws = windows();
		System.out.println("==== " + top().a.getClass().getName() + (ws.size() > 1 ? " (+" + (ws.size() - 1) + " window above)" : ""));
		for (View w : ws) print(w, null);
		// The PNG has the size of the activity's decor; other windows are placed in it by their
		// gravity and x/y offsets.
		View d = ws.get(0);
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		for (View w : ws) {
			Rect at = new Rect(0, 0, w.getWidth(), w.getHeight());
			if (w != d) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
				Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, d.getWidth(), d.getHeight()), lp.x, lp.y, at);
				// A dimming window first gets a black veil of dimAmount opacity, e.g. 0.6 gives
				// alpha 153.
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
			}
			c.save();
			c.translate(at.left, at.top);
			w.draw(c);
			c.restore();
		}
		// %03d makes the names sort in shot order, e.g. 007-MainActivity.png.
		File png = new File(String.format("target/start/%03d-%s.png", ++shots, top().a.getClass().getSimpleName()));
		try (FileOutputStream o = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		System.out.println("---- " + png.getPath());
	}

	/** Prints the shown texts, fields and tappable views; "*" marks what a tap reaches, [name] the id that reaches it. */
	private void print(View v, String tap) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		String id = v.getId() > 0 ? idName(v.getId()) : null;
		// A view with a click listener, a spinner, or a list row (spinner rows aside) becomes a
		// tap target named by its id, else by the inherited name; the name passes to its children,
		// so the texts inside a tappable row print as tappable.
		if (v.hasOnClickListeners() || v instanceof Spinner || v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) tap = id != null ? id : tap != null ? tap : "";
		String at = id != null ? " [" + id + "]" : tap != null && !tap.isEmpty() ? " [" + tap + "]" : "", s = null;
		if (v instanceof EditText) s = "field" + at + " \"" + ((EditText) v).getText() + "\"" + (((EditText) v).getHint() != null ? " (" + ((EditText) v).getHint() + ")" : "");
		else if (v instanceof CompoundButton) s = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + ((TextView) v).getText() + at;
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0) s = ((TextView) v).getText().toString().replace('\n', ' ') + at;
		else if (v.getContentDescription() != null) s = "(" + v.getContentDescription() + ")";
		else if ((v instanceof ImageView || v instanceof Spinner) && id != null && tap != null) s = "(" + v.getClass().getSimpleName() + ")" + at;
		// An empty tap name still marks the line with "*".
		if (s != null) System.out.println((tap != null ? "  * " : "    ") + s);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) print(g.getChildAt(k), tap);
		}
	}

	private String idName(int id) {
		try {
			// Returns null for ids not found in the resources.
			return "android".equals(app.getResources().getResourcePackageName(id)) ? null : app.getResources().getResourceEntryName(id);   // the app's ids, not the window's
		} catch (Exception e) {
			return null;
		}
	}

	// ---- the commands ----

	/** The first shown view, top window first, whose id name, text or content description is the given one (else whose text holds it). */
	private View find(String what, boolean idOnly) throws Exception {
		List<View> ws = windows();
		// Three passes over all windows, topmost first in each pass: id name, then exact text or
		// content description, then text containing the string; an earlier pass wins over a higher
		// window, and idOnly stops after the first pass.
		for (int pass = 0; pass < (idOnly ? 1 : 3); pass++) {
			for (int k = ws.size() - 1; k >= 0; k--) {
				View v = find(ws.get(k), what, pass);
				if (v != null) return v;
			}
		}
		throw new NoSuchElementException("nothing on the screen is called " + what);
	}

	private View find(View v, String what, int pass) {
		// Depth first, the parent before its children, skipping invisible subtrees.
		if (v.getVisibility() != View.VISIBLE) return null;
		CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
		if (pass == 0 && v.getId() > 0 && what.equals(idName(v.getId()))
				|| pass == 1 && (t != null && what.contentEquals(t) || v.getContentDescription() != null && what.contentEquals(v.getContentDescription()))
				|| pass == 2 && t != null && t.toString().contains(what)) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				View r = find(g.getChildAt(k), what, pass);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** Taps as a finger would: the nearest view that listens for clicks, or the list row it lies in. */
	private void tap(String what) throws Exception {
		View v = find(what, false);
		// Walks up from the found view to the first ancestor that takes a click.
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			if (x.hasOnClickListeners() || x instanceof CompoundButton || x instanceof Spinner) { x.performClick(); return; }
			// A view inside a list row is tapped as the row itself, through the list's item click
			// with its position and id.
			if (x.getParent() instanceof AdapterView && !(x.getParent() instanceof Spinner)) {
				AdapterView<?> list = (AdapterView<?>) x.getParent();
				int pos = list.getPositionForView(x);
				list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		// Nothing on the way up takes a click, so the found view is clicked directly.
		v.performClick();
	}

	private void back() throws Exception {
		List<View> ws = windows();
		View w = ws.get(ws.size() - 1);
		// With only the activity window, back goes to the activity; otherwise a down/up back key
		// pair goes to the topmost dialog or pop-up.
		if (ws.size() == 1) { top().a.onBackPressed(); return; }
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
