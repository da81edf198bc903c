package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in its host. It starts the stand-in, launches the app as the launcher
 * does (MAIN/LAUNCHER), starts each screen the app asks for, lets the looper run until the app
 * rests, then prints the screens left open (top last: activity, visible texts, list sizes, dialogs shown) and
 * writes their pictures to target/screens/. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

    /** The launcher's intent for this app's launcher screen. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Starts the intent's screen and every screen started after it, until none has been started
     * for restMillis; returns the screens still open, top last. Past the splash (3 s; the first start
     * shows it too when its picture comes in before it opens) takes a rest over 3 s.
     */
    public static List<Activity> run(Intent intent, long restMillis) {
        // A TV has no touch mode: focus goes to the focusable cards.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        List<Intent> pending = new ArrayList<>();
        pending.add(intent);
        long quietSince = System.currentTimeMillis();
        while (true) {
            while (!pending.isEmpty()) {
                Intent next = pending.remove(0);
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).pause().stop();
                }
                open.add(Robolectric.buildActivity(type(next, Activity.class), next).setup());
                quietSince = System.currentTimeMillis();
            }
            AppHost.waitFor(() -> false, 100);
            for (ActivityController<? extends Activity> c : new ArrayList<>(open)) {
                collect(shadowOf(c.get()), pending);
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    boolean top = c == open.get(open.size() - 1);
                    open.remove(c);
                    c.pause().stop().destroy();
                    if (top && !open.isEmpty() && pending.isEmpty()) {
                        open.get(open.size() - 1).restart().resume();
                    }
                    quietSince = System.currentTimeMillis();
                }
            }
            collect(shadowOf(RuntimeEnvironment.getApplication()), pending);
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(type(service, Service.class), service).create().startCommand(0, 1);
            }
            if (pending.isEmpty() && System.currentTimeMillis() - quietSince > restMillis) {
                List<Activity> screens = new ArrayList<>();
                for (ActivityController<? extends Activity> c : open) {
                    screens.add(c.get());
                }
                return screens;
            }
        }
    }

    static void collect(ShadowContextWrapper context, List<Intent> pending) {
        Intent next;
        while ((next = context.getNextStartedActivity()) != null) {
            pending.add(next);
        }
    }

    static <T> Class<? extends T> type(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen as text: its class, the texts shown, and the size of each list. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.append("  list: ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" rows\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen at 960x540 into target/screens/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 960, 540);
        Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        // Drawn twice: the posters' cross-fades start on the first draw and end 300 ms later.
        decor.draw(new Canvas(bitmap));
        AppHost.waitFor(() -> false, 400);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        AppHost.install();
        for (Activity activity : run(launcherIntent(), 4000)) {
            System.out.print(describe(activity));
            System.out.println("  picture: " + screenshot(activity, activity.getClass().getSimpleName()));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                    StringBuilder out = new StringBuilder("  dialog ").append(dialog.getClass().getSimpleName()).append('\n');
                    describe(dialog.getWindow().getDecorView(), out);
                    System.out.print(out);
                }
            }
        }
    }
}
