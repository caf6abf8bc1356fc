package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The host's part of starting the app (README, "Start"): starts the manifest's MAIN/LAUNCHER
 * activity as Android would, prints what it shows, clicks the views named in -Dclick=a,b,... (in
 * the window or its open dialog), lets five seconds pass after each step, follows the activities the
 * app starts and the results they return, and draws the window after each step into
 * target/screenshots/launch-N.png. -Druns=2 starts the app a second time in the same process;
 * -Dshortcut=<id> starts the intent of that launcher shortcut (the manifest's static shortcuts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowDeviceActivityManager.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        String name = found.get(0).activityInfo.name;
        Intent start = System.getProperty("shortcut") == null ? main : shortcut(context, System.getProperty("shortcut"));
        if (start != main) name = start.getComponent().getClassName();
        // As on a device, frames come only as the clock moves (see pass): an animation that
        // restarts itself (the subscription page's shake) would otherwise keep a wait from returning.
        ShadowChoreographer.setPaused(true);
        int runs = Integer.parseInt(System.getProperty("runs", "1"));
        // As on a device, there is a primary external storage, and the manifest's content
        // providers start with the process (Robolectric here leaves them to their first use).
        ShadowEnvironment.addExternalDir("emulated/0");
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        step = 0;
        for (int run = 1; run <= runs; run++) {
            System.out.println("Starting " + name + (runs > 1 ? " (run " + run + ")" : ""));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            Deque<Activity> callers = new ArrayDeque<>();
            Activity now = Robolectric.buildActivity(type, start).setup().get();
            pass(16);
            show(now, step++);
            now = follow(now, callers);
            String clicks = run == 1 ? System.getProperty("click", "") : "";
            for (String id : clicks.split(",")) {
                if (id.trim().isEmpty()) continue;
                View view = find(now, id.trim());
                System.out.println("Click " + id + (view == null ? ": not on screen" : ""));
                if (view == null) continue;
                // As a tap: it goes to the nearest view that takes clicks (e.g. a list row)
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
                Activity next = settle(now, callers);
                show(next, step++);
                now = follow(next, callers);
            }
        }
    }

    private static int step;

    /**
     * As a launcher does: the intent of the launcher activity's shortcut with this id (its
     * android.app.shortcuts meta-data), with the flags a launcher adds.
     */
    public static Intent shortcut(android.content.Context context, String id) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, PackageManager.GET_META_DATA).get(0);
        XmlResourceParser parser = context.getResources().getXml(launcher.activityInfo.metaData.getInt("android.app.shortcuts"));
        boolean chosen = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (parser.getName().equals("shortcut")) {
                chosen = id.equals(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "shortcutId"));
            } else if (chosen && parser.getName().equals("intent")) {
                return Intent.parseIntent(context.getResources(), parser, parser)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        throw new IllegalArgumentException("The manifest's shortcuts hold no " + id);
    }

    /** Waits while the app moves on by itself, showing each screen it opens. */
    private static Activity follow(Activity now, Deque<Activity> callers) throws Exception {
        for (Activity next = settle(now, callers); next != now; next = settle(now, callers)) {
            now = next;
            show(now, step++);
        }
        return now;
    }

    /** The view with this id name in the activity's window or, failing that, in its open dialog. */
    private static View find(Activity activity, String id) {
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        if (res == 0) return null;
        View view = activity.getWindow().getDecorView().findViewById(res);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(res);
        return view;
    }

    /**
     * Lets five seconds pass, as a user waits, then follows what the app did meanwhile: an activity
     * it started comes on top, and one that finished hands its result to the one that started it.
     */
    private static Activity settle(Activity from, Deque<Activity> callers) throws Exception {
        pass(5000);
        ShadowActivity shadow = org.robolectric.Shadows.shadowOf(from);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
                System.out.println("Started " + type.getName());
                if (!from.isFinishing()) callers.push(from);
                Activity started = Robolectric.buildActivity(type, next.intent).setup().get();
                pass(2000);
                return started;
            } catch (ClassNotFoundException e) {
                return from;
            }
        }
        if (from.isFinishing() && !callers.isEmpty()) {
            Activity caller = callers.pop();
            org.robolectric.Shadows.shadowOf(caller).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            return settle(caller, callers);
        }
        return from;
    }

    /** Lets this much time pass a frame at a time: the paused Choreographer draws a frame per step. */
    private static void pass(long millis) {
        for (long t = 0; t < millis; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    private static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " (step " + step + ")");
        print(root);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "launch-" + step + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
