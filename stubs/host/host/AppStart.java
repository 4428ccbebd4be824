// The start: runs the app under Robolectric from its launcher activity, with the backend, drum, gallery and
// SMS inbox stand-ins up, plays a script of user actions (-Dscript=file, or - for stdin) and prints the screen.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.example.cny.R;
import java.io.*;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {
    private record Screen(ActivityController<? extends Activity> c, Intent in, int req, Activity caller) {}

    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    private DrumPad drum;
    private int startId;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        File data = new File("target/appstart-data");
        deleteTree(data);
        BackendServer server = BackendServer.start(URI.create(app.getString(R.string.server_url)).getPort(), data);
        try {
            String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (perms != null) shadowOf(app).grantPermissions(perms);
            // Media player stand-in: every raw sound plays for one second, without a decoder.
            ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            drum = new DrumPad("JDY-DRUM", "D0:1A:00:00:00:01");
            drum.powerOn();
            Gallery.install();
            SmsInbox.install();
            server.sms = (tel, text) -> SmsInbox.receive(text);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            open(launch.setClassName(app, found.get(0).activityInfo.name), -1);
            pass(300);
            for (String line : script()) {
                if (line.isBlank() || line.trim().startsWith("#")) continue;
                System.out.println("> " + line.trim());
                try {
                    act(line.trim().split("\\s+", 3));
                } catch (Throwable t) {
                    error(t.toString());
                }
                pass(200);
            }
            print();
        } finally {
            server.stop();
        }
    }

    private List<String> script() throws IOException {
        String s = System.getProperty("script", "");
        if (s.equals("-")) return new BufferedReader(new InputStreamReader(System.in, "UTF-8")).lines().toList();
        return s.isEmpty() ? List.of() : Files.readAllLines(new File(s).toPath());
    }

    private void act(String[] w) throws Exception {
        String a = w[0], arg = w.length > 1 ? w[1] : "";
        View v = a.matches("tap|type|check|pick") ? find(arg) : null;
        switch (a) {
            case "tap" -> { if (v != null) tap(v); }
            case "type" -> {
                TextView t = v == null || v instanceof TextView ? (TextView) v : first(v, EditText.class);
                String[] ymd = w.length > 2 ? w[2].split("-") : new String[0];
                // The text is replaced in one step, with no key events or input method, so
                // listeners that react to single keystrokes never run, as they would on a device.
                if (t != null) t.setText(w.length > 2 ? w[2] : "");
                else if (v instanceof DatePicker d && ymd.length == 3)
                    d.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                else if (v != null) error(arg + " takes no text");
            }
            case "check" -> {
                if (v instanceof Checkable && ((Checkable) v).isChecked()) System.out.println("  (already checked)");
                else if (v != null) tap(v);
            }
            case "pick" -> { if (v != null) pick(v, Integer.parseInt(w[2])); }
            case "button" -> {
                String text = String.join(" ", w).substring(6).trim();
                for (View root : windows()) if (v == null) v = byText(root, text);
                if (v == null) error("no visible button \"" + text + "\"");
                else tap(v);
            }
            case "back" -> back();
            case "wait" -> pass(Long.parseLong(arg));
            case "hits" -> {
                for (int i = Integer.parseInt(arg); i > 0; i--) {
                    if (!drum.hit()) error("drum: not connected or no mode running");
                    pass(w.length > 2 ? Long.parseLong(w[2]) : 300);
                }
            }
            case "drop" -> drum.drop();
            case "bt" -> drum.bluetooth(arg.equals("on"));
            case "print" -> print();
            case "shot" -> shot(new File(arg));
            default -> error("unknown action " + a);
        }
    }

    private static void error(String s) {
        System.out.println("! " + s);
    }

    /** Real time passes (backend, Rx and BLE timers) and the main looper's clock with it. */
    private void pass(long ms) throws InterruptedException {
        do {
            long c = Math.min(ms, 50);
            Thread.sleep(c);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(c));
            sync();
            ms -= c;
        } while (ms > 0);
    }

    /** Runs what is due, then plays Android's part: starts services and activities, ends finished ones. */
    private void sync() {
        for (int i = 0; i < 100; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                Intent s = shadowOf(app).getNextStartedService();
                ShadowActivity.IntentForResult a = s == null ? shadowOf(app).getNextStartedActivityForResult() : null;
                if (s != null) service(s);
                else if (a != null) {
                    shadowOf(app).getNextStartedActivity();
                    open(a.intent, a.requestCode);
                } else if (!popFinished()) return;
            } catch (Throwable t) {
                error("crash: " + t);
                for (StackTraceElement e : t.getStackTrace())
                    if (e.getClassName().startsWith("com.example")) System.out.println("!   at " + e);
            }
        }
    }

    private void service(Intent in) throws Exception {
        String n = in.getComponent().getClassName();
        // One controller per service class is kept and reused, and a service stopping itself is
        // never acted on. A later start therefore reaches the same instance without a new
        // onCreate, where Android would create the service afresh. The start id also counts across
        // all services, while Android numbers starts per service.
        ServiceController<? extends Service> sc = services.get(n);
        if (sc == null) services.put(n, sc = Robolectric.buildService(Class.forName(n).asSubclass(Service.class), in).create());
        sc.withIntent(in).startCommand(0, ++startId);
    }

    private void open(Intent in, int req) throws Exception {
        ComponentName c = in.getComponent();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(in, 0);
            // An intent that no activity of this app handles is only printed. Android would
            // instead hand it to another app or throw ActivityNotFoundException.
            if (r == null || r.activityInfo == null) {
                System.out.println("  (system asked: " + in.getAction() + (in.getData() != null ? " " + in.getData() : "") + ")");
                return;
            }
            c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        // Only FLAG_ACTIVITY_CLEAR_TASK and FLAG_ACTIVITY_CLEAR_TOP change the stack here;
        // manifest launch modes and flags such as SINGLE_TOP are not applied. So where Android
        // would pass a CLEAR_TOP|SINGLE_TOP intent to the existing activity's onNewIntent, this
        // closes that activity and builds a new one.
        int i = (in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : stack.size();
        if ((in.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
            for (int j = 0; j < stack.size(); j++) if (stack.get(j).c.get().getClass() == cls) i = j;
        while (stack.size() > i) close(stack.size() - 1);
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1).c;
        if (prev != null) prev.pause();
        stack.add(new Screen(Robolectric.buildActivity(cls, in).setup(), in, req, prev == null ? null : prev.get()));
        if (prev != null) prev.stop();
    }

    private void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i).c;
        if (i == stack.size()) c.pause().stop();
        c.destroy();
    }

    private boolean popFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            // A finished top activity is paused, stopped and destroyed before its result is
            // delivered and its caller is restarted and resumed. On Android the caller resumes
            // first, and only then is the finished activity stopped and destroyed.
            close(i);
            if (s.req >= 0 && s.caller != null && !s.caller.isDestroyed())
                shadowOf(s.caller).receiveResult(s.in, shadowOf(s.c.get()).getResultCode(), shadowOf(s.c.get()).getResultIntent());
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).c.restart().resume();
            if (stack.isEmpty()) System.out.println("  (app closed)");
            return true;
        }
        return false;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
    }

    /** The top activity's dialogs and popups, newest first, then its own window. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        List<View> out = new ArrayList<>();
        Activity top = top();
        if (top == null) return out;
        View decor = top.getWindow().getDecorView();
        Object wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field f = wmg.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        for (View root : new ArrayList<>((List<View>) f.get(wmg)))
            if (root != decor && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == top) out.add(0, root);
        out.add(decor);
        return out;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View find(String name) throws Exception {
        for (View root : windows()) {
            View v = first(root, View.class, x -> name.equals(idName(x)));
            if (v != null) return v;
        }
        error("no visible view " + name);
        return null;
    }

    private static View byText(View root, String text) {
        return first(root, TextView.class, x -> text.equals(((TextView) x).getText().toString().trim()));
    }

    private static <T extends View> T first(View v, Class<T> type) {
        return first(v, type, x -> true);
    }

    /** The first visible view of the type that passes the test, depth first. */
    private static <T extends View> T first(View v, Class<T> type, java.util.function.Predicate<View> test) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && test.test(v)) return type.cast(v);
        if (v instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) {
                T r = first(g.getChildAt(i), type, test);
                if (r != null) return r;
            }
        return null;
    }

    /** A view's id name, or its tag when it has no id (the picker columns are tagged). */
    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? v.getTag() instanceof String t ? t : null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** A tap reaches the nearest clickable view, as a touch would. */
    private static void tap(View v) {
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        if (!(c = c.isClickable() ? c : v).isEnabled()) error(idName(c) + " is disabled");
        else c.performClick();
    }

    /** Item n of a list, picker column or seek bar; in a tab bar or radio group, a tap on its n-th tab. */
    private void pick(View v, int n) throws Exception {
        if (v instanceof RecyclerView rv) {
            rv.scrollToPosition(n);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) error("no item " + n);
            else h.itemView.performClick();
        } else if (v instanceof AdapterView<?> av) {
            av.setSelection(n);
            av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
        } else {
            for (String m : new String[] {"setCurrentItem", "setSelection", "setProgress"}) {
                try {
                    v.getClass().getMethod(m, int.class).invoke(v, n);
                    return;
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (v instanceof ViewGroup g && n < g.getChildCount()) tap(g.getChildAt(n));
            else error(idName(v) + " has no item " + n);
        }
    }

    private void back() throws Exception {
        List<View> ws = windows();
        // With no dialog or popup open, onBackPressed is called directly rather than a back key
        // being dispatched. Key handlers in the view hierarchy and the activity's onKeyDown and
        // onKeyUp are therefore skipped.
        if (ws.size() == 1) top().onBackPressed();
        else if (ws.size() > 1) {
            ws.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ws.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private void print() throws Exception {
        Activity top = top();
        System.out.println("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View root = ws.get(i);
            List<String> buttons = new ArrayList<>();
            if (i < ws.size() - 1) System.out.println("-- " + kind(root));
            View content = root.findViewById(android.R.id.content);
            dump(content != null ? content : root, "", buttons);
            if (i < ws.size() - 1 && !buttons.isEmpty()) System.out.println("   buttons: " + String.join(" ", buttons));
        }
        android.widget.Toast t = ShadowToast.getLatestToast();
        TextView msg = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        String text = msg != null ? msg.getText().toString() : ShadowToast.getTextOfLatestToast();
        if (text != null) System.out.println("   last toast: " + text);
    }

    private static String kind(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) return "dialog " + d.getClass().getSimpleName();
        return "popup";
    }

    /** One line per visible view that has an id or text; rows of lists are prefixed with list#row. */
    private void dump(View v, String prefix, List<String> buttons) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v), text = v instanceof TextView t ? t.getText().toString() : "";
        if ((id != null || !text.isEmpty()) && v.getId() != android.R.id.content) {
            StringBuilder s = new StringBuilder("   ").append(prefix).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (!text.isEmpty()) s.append(" \"").append(text.replace("\n", "\\n")).append('"');
            if (v instanceof EditText e && text.isEmpty() && e.getHint() != null) s.append(" hint=\"").append(e.getHint()).append('"');
            if (!v.isEnabled()) s.append(" [disabled]");
            if (v instanceof Checkable c && c.isChecked()) s.append(" [checked]");
            if (v.isSelected()) s.append(" [selected]");
            if (v instanceof ImageView iv && iv.getDrawable() != null) s.append(" img=").append(image(iv.getDrawable()));
            if (v instanceof WebView) {
                ShadowWebView sw = Shadow.extract(v);
                if (sw.getLastLoadedUrl() != null) s.append(" url=").append(sw.getLastLoadedUrl());
                if (sw.getLastLoadDataWithBaseURL() != null)
                    s.append(" data=\"").append(sw.getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()).append('"');
            }
            System.out.println(s);
            if (v.isClickable() && !text.isEmpty() && text.length() < 20) buttons.add("[" + text + "]");
        }
        if (v instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                String row = g instanceof RecyclerView rv ? "#" + rv.getChildAdapterPosition(c)
                        : g instanceof AdapterView<?> av ? "#" + av.getPositionForView(c) : null;
                dump(c, row == null ? prefix : prefix + id + row + " ", buttons);
            }
    }

    private String image(Drawable d) {
        int res = Shadow.extract(d) instanceof ShadowDrawable sd ? sd.getCreatedFromResId() : 0;
        try {
            if (res > 0) return app.getResources().getResourceTypeName(res) + "/" + app.getResources().getResourceEntryName(res);
        } catch (Exception ignored) {
        }
        if (d instanceof BitmapDrawable b && b.getBitmap() != null) return "bitmap " + b.getBitmap().getWidth() + "x" + b.getBitmap().getHeight();
        return d.getClass().getSimpleName();
    }

    /** Draws the top activity's window, with its dialogs and popups placed by their gravity, into a PNG. */
    private void shot(File file) throws Exception {
        List<View> ws = windows();
        if (ws.isEmpty()) {
            error("no window");
            return;
        }
        View base = ws.get(ws.size() - 1);
        Bitmap bm = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        base.draw(c);
        for (int i = ws.size() - 2; i >= 0; i--) {
            View w = ws.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            int h = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x = h == Gravity.RIGHT ? bm.getWidth() - w.getWidth() - lp.x : h == Gravity.LEFT ? lp.x : (bm.getWidth() - w.getWidth()) / 2 + lp.x;
            int y = vg == Gravity.BOTTOM ? bm.getHeight() - w.getHeight() - lp.y : vg == Gravity.TOP ? lp.y : (bm.getHeight() - w.getHeight()) / 2 + lp.y;
            c.save();
            c.translate(x, y);
            w.draw(c);
            c.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  saved " + file + " (" + bm.getWidth() + "x" + bm.getHeight() + ")");
    }

    private static void deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }
}
