/*
 * Base of the app's tests: every test gets a new ServidorVinos read from vinos.txt, and helpers
 * drive the screens. start, next, click, answer and tap each end with settle(), so replies to the
 * requests they caused arrive before the test's next assertion. find, list and text only read
 * views.
 */
package com.dorritec.salute2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorVinos;

/** Runs the app on a fresh server stand-in; requests run at once, their replies on settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ServidorVinos server;

    @Before
    public void startServer() throws Exception {
        server = new ServidorVinos(Paths.get("stubs/servidor/vinos.txt"));
        // The port that start returns goes into vinos.servidor, the property DownloadTask reads,
        // so the app's requests reach this test's server.
        System.setProperty("vinos.servidor", "http://127.0.0.1:" + server.start(0) + "/");
        // Without this the request would run on another thread and could finish after the
        // assertions had already run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The current Facebook token is static and some tests set one; clearing it starts each
        // test logged out.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void settle() {
        // Runs the tasks due on the main looper, including replies posted through onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so requests made in
        // onCreate are already sent; settle then delivers their replies.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the other one asked for, which must be of that type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the queue; if none was started the intent is null and
        // the check below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Clicks the view that shows this text, as a user would. */
    static void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        settle();
    }

    static View find(View view, String text) {
        // contentEquals compares characters, so styled text still matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order and the first match wins; a text shown nowhere
        // returns null, and click then throws.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the text into the open dialog and presses its OK. */
    static void answer(String text) {
        // The dialog's view must be an EditText, or the cast fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Taps the row, as a user would. */
    static void tap(Activity activity, int listId, int position) {
        shadowOf(list(activity, listId)).performItemClick(position);
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
