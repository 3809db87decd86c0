/*
 * Feeds push payloads straight to the FCM service's onMessageReceived and inspects the single
 * notification it posts: the title and text extras, and the Intent saved in its content
 * PendingIntent. That Intent is then used to build ProfileActivity, and the fragment in its main
 * container shows which screen a notify type leads to. An unknown type leads to sign-in instead.
 * The last test starts the service through a stored-session launch of the sign-in screen. It
 * checks that the static FCMRegService flag is set on start and reset after stopNotifications.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zw.zw.Fragments.Dashboard.MsgsInboxFragment;
import zw.zw.Fragments.Dashboard.WhoVisitMeFragment;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;
import zw.zw.utils.Utilities;
import zw.zw.utils.fcm.FCMRegistrationService;

/** Job 17: push messages become notifications that open their screen; the service's start and stop. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestBase {

    /** Feeds a push message to the service and answers the notification it shows. */
    private static Notification push(String type, String title, String content) {
        // A fresh service for each push; create() runs its onCreate before the message arrives.
        FCMRegistrationService service = Robolectric.buildService(FCMRegistrationService.class).create().get();
        // The three data keys carry the notification's type, title and text.
        service.onMessageReceived(new RemoteMessage.Builder("x")
                .addData("notify_type", type).addData("title", title).addData("content", content).build());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one is expected even after a second push in the same test, so a later push must
        // replace the earlier notification rather than add to it.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent tapped(Notification notification) {
        // The Intent wrapped by the PendingIntent, meaning the screen a tap would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static Fragment screenOpenedBy(Intent intent) {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The fragment placed in this container is the screen the notification opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.relativeLayout);
    }

    @Test
    public void aKnownTypeShowsItsTitleAndTextAndOpensItsScreen() {
        signIn(1);
        Notification message = push("send_prv_msg", "New message", "Emma Richardson sent you a message");
        assertEquals("New message", message.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Emma Richardson sent you a message", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = tapped(message);
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
        // The type travels as the "notifyType" extra, and the fragment ProfileActivity shows
        // depends on it.
        assertEquals("send_prv_msg", open.getStringExtra("notifyType"));
        assertTrue(screenOpenedBy(open) instanceof MsgsInboxFragment);

        Intent visit = tapped(push("see_profile", "A visit", "Sophie Powell visited your profile"));
        assertEquals("see_profile", visit.getStringExtra("notifyType"));
        assertTrue(screenOpenedBy(visit) instanceof WhoVisitMeFragment);
    }

    @Test
    public void anUnknownTypeOpensSignIn() {
        // An unknown type opens sign-in instead of a screen inside ProfileActivity.
        Intent open = tapped(push("something_new", "Hello", "News"));
        assertEquals(LoginByGoogleActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void startingTheServiceSetsTheFlagAndStoppingResetsIt() {
        signIn(1);
        // The flag is static and outlives earlier tests, so it is reset to 0 first; otherwise it
        // could already read 1.
        FCMRegistrationService.FCMRegService = 0;
        // a stored session: sign-in starts the notifications and goes on to ProfileActivity
        LoginByGoogleActivity signInScreen = Robolectric.buildActivity(LoginByGoogleActivity.class).setup().get();
        // The start may be posted after setup, so this waits for it to appear.
        waitFor("the service's start", () -> shadowOf(signInScreen).peekNextStartedService() != null);
        Intent start = shadowOf(signInScreen).getNextStartedService();
        assertEquals(FCMRegistrationService.class.getName(), start.getComponent().getClassName());

        // Building the service from the started Intent runs onCreate, which must set the flag to
        // 1.
        Robolectric.buildService(FCMRegistrationService.class, start).create();
        assertEquals(1, FCMRegistrationService.FCMRegService);
        assertTrue(server.deviceTokens().isEmpty()); // Firebase is not set up here: no token to send

        Utilities.stopNotifications(signInScreen);
        // The reset happens later, so the flag is polled.
        waitFor("the flag's reset", () -> FCMRegistrationService.FCMRegService == 0);
    }
}
