/*
 * Drives one Robolectric walk through the app's screens. start builds the first activity and
 * reports it, then hands any link to that same activity as a new intent. It then repeatedly lets
 * the looper settle, takes the next intent the current activity started, builds that activity with
 * it and reports it, stopping after screen 6 or when nothing was started. Each report settles
 * again, then prints the NetworkManager log entries not printed before, the visible texts in
 * view-tree order and a PNG of the window. The static reportedRequests carries the printed count
 * from one report to the next.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the launcher activity (or -Dstart.activity) against the stand-in store server,
 * lets the app run until it settles and follows each screen it opens, printing the screen's visible
 * texts, the requests it sent and a PNG of it in target/screens/. -Dstart.link hands a link to the first screen.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * As a class rule the server starts before the test method and stops after it, so it is
     * already running when the first activity is built.
     */
    @ClassRule
    public static final StoreServerRule server = new StoreServerRule();

    /**
     * Index into the NetworkManager log list up to which entries were printed; each report prints
     * only entries past it.
     */
    private static int reportedRequests;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The cast is unchecked, so a name that is not an Activity is not caught here; an unknown
        // name throws ClassNotFoundException.
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(
                System.getProperty("start.activity", SplashScreenActivity.class.getName()));
        // setup() runs create, start, postCreate, resume and visible, so the first screen is laid
        // out before it is reported.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(first).setup();
        Activity activity = controller.get();
        report(1, activity);
        String link = System.getProperty("start.link");
        if (link != null) {
            // The link arrives through onNewIntent on the already running first activity, after
            // screen 1 was reported, so its effects show from screen 2 on.
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        for (int screen = 2; screen <= 6; screen++) {
            settle();
            // Takes the next started intent not yet taken, so each intent is followed at most
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // As on a device, a SINGLE_TOP start of the screen on top reuses that screen.
            while (next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && next.getComponent() != null
                    && next.getComponent().getClassName().equals(activity.getClass().getName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Null means nothing new was started; a null component means an implicit intent with
            // no class to build, so the walk ends.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The started intent becomes the new activity's launch intent, so extras set by the
            // previous screen reach it; the previous activity is not finished, just no longer
            // followed.
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().get();
            report(screen, activity);
        }
    }

    /**
     * Sixty rounds of advancing the main looper 50 ms (3 s of posted work) with a 25 ms real sleep
     * each, giving work on other threads time to post back.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private static void report(int number, Activity activity) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + number + ": " + activity.getClass().getSimpleName());
        // The requests the app sent to the store and Google stand-ins since the last screen.
        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("NetworkManager");
        // Prints only new entries: with 3 entries already reported and 5 logged now, entries 3 and
        // 4 are printed.
        for (ShadowLog.LogItem request : requests.subList(reportedRequests, requests.size())) {
            System.out.println("   request: " + request.msg);
        }
        reportedRequests = requests.size();
        printTexts(root);
        // A view not yet laid out has size 0, which makes createBitmap throw; at the xhdpi 360x640
        // dp config a full-screen window is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this a real drawing, so the PNG shows the rendered views.
        root.draw(new Canvas(bitmap));
        // The name joins the screen number and class, so a rerun overwrites the earlier picture of
        // the same screen; the path is relative to the working directory.
        File file = new File("target/screens/" + number + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too; an empty field prints nothing, even if it
        // shows a hint.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
