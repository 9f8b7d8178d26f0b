/*
 * Drives the quit confirmation dialog of MainActivity under Robolectric and checks what each of
 * its buttons does. Every test gets its own started activity from the field initializer, and ask()
 * opens the dialog and checks its message. A button is then clicked and the main looper idled, so
 * queued click work runs before the assertions. The Yes test swaps in a SecurityManager that turns
 * System.exit into an ExitTrapped exception, so the exit status can be read without stopping the
 * JVM, and it restores the earlier manager afterwards.
 */
package com.obvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogListenerTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private AlertDialog ask() {
        activity.confirmExit();
        // getLatestAlertDialog returns the most recently shown dialog, so this relies on
        // confirmExit showing it before returning.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void noClosesTheDialogAndKeepsRunning() {
        AlertDialog dialog = ask();
        Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No", no.getText().toString());
        no.performClick();
        // Idling runs any handlers posted by the click, so isShowing and isFinishing reflect the
        // finished click handling.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void yesFinishesAndExitsWithZero() {
        AlertDialog dialog = ask();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // The empty override allows every other permission check, including the later call
            // that restores the previous manager.
            @Override public void checkPermission(Permission permission) {}
            // Throwing here unwinds System.exit and the click handler at that point, and carries
            // the requested status to the catch block.
            @Override public void checkExit(int status) { throw new ExitTrapped(status); }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only reached if the click finished without any exit attempt.
            fail("System.exit was not called");
        } catch (ExitTrapped exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(previous);
        }
        // The handler stopped at the exit call, so a finishing activity shows that finish ran
        // before exit was requested.
        assertTrue(activity.isFinishing());
    }

    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }
}
