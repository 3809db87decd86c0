/*
 * Covers the Settings entries of ProfileActivity: the basic data form, the photo upload and log
 * out. Each test signs a member in, opens Settings from the bottom bar and taps an entry through
 * openSettingsEntry. Outcomes are checked on the test server's member record, the session in
 * SharedPrefManager and the toasts. The photo tests pick a real PNG through Gallery, a content
 * provider registered under a test authority whose single row points at a file in the temporary
 * folder.
 */
package zw.zw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import zw.zw.Fragments.SettingsFragment;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;
import zw.zw.models.lookup.LookupItem;
import zw.zw.storage.SharedPrefManager;

/** Job 14: Settings in ProfileActivity: update the basic data, update the photo, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * The temporary folder and the picked image in it are deleted after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The gallery behind the picker's content Uri: one image, its DATA column the path of a PNG file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself. pickAPhoto sets it
         * before the provider is queried.
         */
        static File image;

        @Override public boolean onCreate() { return true; }
        /**
         * The Uri, projection, selection and order are ignored, and the cursor always has one row:
         * the image's path in the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{image.getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Nothing is written through this provider, so the write methods do nothing and return
         * null or 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Signs the member in, opens Settings from the bottom bar and taps one of its entries. */
    private void openSettingsEntry(int memberId, int entryId) {
        signIn(memberId);
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.profile_menu_settings).performClick();
        // Idling commits the Settings fragment so its entry views exist for the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(entryId).performClick();
        // The entry's fragment is committed at once, so its views can be found right after this
        // returns.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String selected(Spinner spinner) {
        // The spinners hold LookupItem objects, and the check compares their English titles.
        return ((LookupItem) spinner.getSelectedItem()).getTitleEn();
    }

    private void save(String name, String mobile) {
        ((EditText) activity.findViewById(R.id.editTextName)).setText(name);
        ((EditText) activity.findViewById(R.id.editTextMobile)).setText(mobile);
        // Save does not wait here; callers read field errors at once or wait for the server's
        // answer.
        activity.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void basicDataIsFilledFromTheSessionAndTheServerAndASaveUpdatesBoth() {
        openSettingsEntry(13, R.id.updateBasicDataBtn); // Nathan Scott Ward, Morocco, 31
        assertEquals("Nathan Scott Ward", text(R.id.editTextName));
        Spinner nationality = activity.findViewById(R.id.spinnerNationality);
        Spinner age = activity.findViewById(R.id.spinnerAge);
        // The nationality is selected only once the member's data has arrived, so the test waits
        // for both the adapter and position 5.
        waitFor("the countries", () -> nationality.getAdapter() != null && nationality.getSelectedItemPosition() == 5);
        // Six countries are listed.
        assertEquals(6, nationality.getAdapter().getCount());
        assertEquals("Morocco", selected(nationality));
        assertEquals("31", selected(age));

        // Position 2 is saved as countryCode 3, as the check below shows.
        nationality.setSelection(2); // Egypt
        // Position 17 of the age spinner holds 35.
        age.setSelection(17); // 35
        save("Nathan J. Ward", "96560001234");
        // A successful save returns to the Settings fragment.
        waitFor("the return to Settings", () -> shown() instanceof SettingsFragment);
        assertEquals("Your data was saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Nathan J. Ward", server.member(13).get("name").getAsString());
        assertEquals(3, server.member(13).get("countryCode").getAsInt());
        assertEquals(35, server.member(13).get("age").getAsInt());
        // The new mobile number is also written into the local session.
        assertEquals("96560001234", SharedPrefManager.getmInstance(context()).getUser().getMobile());
    }

    @Test
    public void basicDataValidationsShowTheirErrors() {
        openSettingsEntry(1, R.id.updateBasicDataBtn);
        // saved before the countries came: no nationality yet
        save("Adam Carter", "96551001317");
        // Saving before the country list has arrived fails on the missing nationality with a
        // toast, not a field error.
        assertEquals("Nationality is required", ShadowToast.getTextOfLatestToast());

        Spinner nationality = activity.findViewById(R.id.spinnerNationality);
        waitFor("the countries", () -> nationality.getAdapter() != null);
        EditText name = activity.findViewById(R.id.editTextName);
        EditText mobile = activity.findViewById(R.id.editTextMobile);
        save("", "96551001317");
        assertEquals("Name is required", name.getError().toString());
        save("Adam", "96551001317");
        // Four characters are refused; the name needs at least 5.
        assertEquals("Name not less than 5 characters", name.getError().toString());
        save("Adam Carter", "");
        assertEquals("Mobile is required", mobile.getError().toString());
        save("Adam Carter", "96551");
        // Five digits are refused as too short.
        assertEquals("Mobile number must be more than 8 numbers", mobile.getError().toString());
    }

    @Test
    public void basicDataChoosesTheSessionsCountriesWhenTheMemberDataAndTheCitiesFail() {
        // Both calls fail from the start, so the form can only take the countries from the
        // session.
        server.failCalls(0, "getCustomUserBaicData", "getCities");
        openSettingsEntry(13, R.id.updateBasicDataBtn); // Nathan Scott Ward, of and in Morocco
        Spinner nationality = activity.findViewById(R.id.spinnerNationality);
        Spinner residence = activity.findViewById(R.id.spinnerResidenceCountry);
        waitFor("the countries", () -> residence.getAdapter() != null);
        // awaitApi lets any remaining calls finish, so the selections are final before they are
        // read.
        awaitApi();
        assertEquals("Morocco", selected(nationality));
        assertEquals("Morocco", selected(residence));
    }

    /** Opens the photo settings of Adam and picks a PNG in the gallery. */
    private void pickAPhoto() throws Exception {
        openSettingsEntry(1, R.id.updatePhotoBtn);
        // The upload is expected to change this status, so the starting value "Activated" is
        // confirmed first.
        waitFor("the photo status", () -> text(R.id.photoStatusTextView).equals("Activated"));

        Gallery.image = temp.newFile("me.png");
        Files.write(Gallery.image.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        // Registering the provider under zw.test.gallery makes the content Uri below resolve to
        // Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("zw.test.gallery");
        activity.findViewById(R.id.btnPickPhoto).performClick();
        // The pick intent is only recorded, and its result is delivered by hand in the next steps.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned Uri is served by Gallery, whose query gives the path of the written PNG.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://zw.test.gallery/images/1")));
    }

    @Test
    public void aPickedPhotoIsUploadedAndWaitsForActivation() throws Exception {
        pickAPhoto();
        activity.findViewById(R.id.btnSave).performClick();
        waitFor("the upload", () -> text(R.id.photoStatusTextView).equals("Waiting for activation"));
        assertEquals("Your photo was uploaded and waits for activation", ShadowToast.getTextOfLatestToast());
        // After the upload the photo status is 0 and the member is marked as having uploaded a
        // photo.
        assertEquals(0, server.member(1).get("photoStatus").getAsInt());
        assertTrue(server.member(1).get("hasUploadedPhoto").getAsBoolean());
    }

    @Test
    public void aPhotoSavedByAMemberWhoLeavesBeforeTheAnswerIsStillUploaded() throws Exception {
        pickAPhoto();
        activity.findViewById(R.id.btnSave).performClick();
        // Back is pressed right after save, before the upload's answer, and
        // executePendingTransactions commits the return to Settings.
        activity.findViewById(R.id.btnBack).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        awaitApi();
        assertTrue(shown() instanceof SettingsFragment);
        // The upload still reaches the server although the photo screen was left.
        assertTrue(server.member(1).get("hasUploadedPhoto").getAsBoolean());
    }

    @Test
    public void logOutClearsTheSessionAndOpensSignIn() {
        // Tapping log out clears the session and starts the sign-in activity, both checked at once
        // without idling.
        openSettingsEntry(1, R.id.logoutBtn);
        assertFalse(SharedPrefManager.getmInstance(context()).isLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginByGoogleActivity.class.getName(), next.getComponent().getClassName());
    }
}
