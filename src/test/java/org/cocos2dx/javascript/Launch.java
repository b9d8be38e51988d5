/*
 * Runs the app's launch under Robolectric as a manual tool and prints the start screen's field and
 * buttons. When -Dzip names a path, it fills that in, presses start, and reports the toast and the
 * activity that opened. If that activity is AppActivity, it is started too and every log line is
 * printed, showing what the game side did at startup.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.huayu.cm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's start under Robolectric: mvn -q test -Dtest=Launch [-Dzip=PATH] */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("field: " + text(main, R.id.editText));
        System.out.println("buttons: " + text(main, R.id.btnStart) + " " + text(main, R.id.btnReset));
        String zip = System.getProperty("zip");
        if (zip == null || zip.isEmpty())
            return;
        ((TextView) main.findViewById(R.id.editText)).setText(zip);
        // Granted before the click, since without it the start button only asks for the permission
        // and nothing unpacks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btnStart).performClick();
        Intent started = waitForUnpack(main);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
        if (started != null && started.getComponent().getClassName().equals(AppActivity.class.getName())) {
            Robolectric.buildActivity(AppActivity.class, started).setup();
            for (ShadowLog.LogItem item : ShadowLog.getLogs())
                System.out.println("log " + item.tag + ": " + item.msg);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits while MainActivity unpacks on its own thread; gives the activity it started, or null. */
    static Intent waitForUnpack(Activity activity) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about 10 s, while the latest toast still equals the
        // unpacking text and nothing has started. Any other toast, no toast at all, or a started
        // activity ends the loop at once.
        for (int i = 0; i < 200 && "正在解压...".equals(ShadowToast.getTextOfLatestToast())
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            // Runs work posted to the main looper, such as messages the unpacking thread sends
            // back.
            ShadowLooper.idleMainLooper();
        }
        // The loop only peeks, so the intent stays queued; this call takes it, or gives null when
        // nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
