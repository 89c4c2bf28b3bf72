/*
 * The start command's host: runs the app under Robolectric the way Android starts it. It starts
 * the stand-in servers, lets Robolectric create the Application named in the manifest, launches the
 * MAIN/LAUNCHER activity with the intent Android uses, then lets the app's own code move on:
 * every activity the app starts is created in turn while the main looper runs. It prints each
 * screen reached (its activity and the texts it shows), writes a PNG of the last screen and stops
 * after host.seconds. It does the host's work and nothing of the app's.
 * Run: stubs/start.sh [seconds]
 */
package stubs.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("host.seconds", 20);
        File shot = new File(System.getProperty("host.screenshot", "target/host-screen.png"));
        Servers servers = Servers.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            Activity current = launch(launcher);
            String shown = "";
            long end = System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null && current != null) {
                    next = shadowOf(current).getNextStartedActivity();
                }
                if (next != null && next.getComponent() != null) {
                    current = launch(next);
                    shown = "";
                }
                String texts = current == null ? "" : texts(current.getWindow().getDecorView());
                if (!texts.equals(shown)) {
                    shown = texts;
                    System.out.println("SCREEN " + current.getClass().getName() + " : " + texts);
                }
            }
            if (current != null) {
                screenshot(current.getWindow().getDecorView(), shot);
                System.out.println("SCREENSHOT " + shot.getAbsolutePath());
            }
        } finally {
            servers.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("STARTED " + type.getName());
        return activity;
    }

    /** The texts a person sees on the screen, in layout order. */
    static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void screenshot(View view, File file) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 480, height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
