/*
 * Tests SentToActivity, which opens the camera as soon as it is created and then sends the photo
 * with a login and comment to the upload server. setUp catches that camera intent, creates an
 * empty file at the output path it names and returns RESULT_OK, so each test starts with a photo
 * in place; the upload test swaps in a real image first. Results are read from the toasts, from
 * whether the activity is finishing, and from what servers.upload recorded in its last upload
 * folder.
 */
package net.belnono.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

import net.belnono.Host;
import net.belnono.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;

/** Job 10: a photo from the camera sent to the editors with a name or an email. */
@RunWith(RobolectricTestRunner.class)
public class SentToActivityTest {

    /**
     * The toast text shown when sending fails.
     */
    private static final String FAILED = "Произошла ошибка во время отправления.";
    /**
     * A fixture image from the store, copied into the camera's output file where a real photo is
     * needed.
     */
    private static final File PHOTO = new File(Host.STORE, "news/img/1.png");

    private StandIns servers;
    private SentToActivity activity;
    private File photo;

    @Before
    public void setUp() throws Exception {
        Host.device();
        servers = Host.servers();
        activity = Robolectric.buildActivity(SentToActivity.class).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the path named by EXTRA_OUTPUT, so the test creates and later fills
        // that same file.
        photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The file is left empty here; errorAnswerIsShown sends it as is and relies on the server
        // rejecting it.
        photo.createNewFile();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Fills the login and comment fields and presses send; the login may be a name or an email.
     */
    private void send(String login) {
        ((EditText) activity.findViewById(R.id.login)).setText(login);
        ((EditText) activity.findViewById(R.id.comment)).setText("фото с места");
        activity.findViewById(R.id.sendBtn).performClick();
    }

    @Test
    public void uploadsPhotoAndFieldsThenCloses() throws Exception {
        // The empty camera file is replaced with the fixture image so the server accepts the
        // upload.
        Files.copy(PHOTO.toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        send("Алексей");
        Host.waitFor(() -> activity.isFinishing() && ShadowToast.showedToast("Сообщение было отправлено"));
        Properties fields = new Properties();
        // The server saves each upload in a folder holding the form fields as fields.properties
        // and the photo under its own file name.
        fields.load(new FileReader(new File(servers.upload.last, "fields.properties")));
        // The login travels as "username" and the comment as "title".
        assertEquals("Алексей", fields.getProperty("username"));
        assertEquals("фото с места", fields.getProperty("title"));
        assertArrayEquals(Files.readAllBytes(PHOTO.toPath()),
                Files.readAllBytes(new File(servers.upload.last, photo.getName()).toPath()));
    }

    @Test
    public void withoutNameOrEmailAsksForOneAndSendsNothing() throws Exception {
        // An empty login must show the prompt toast, upload nothing and keep the screen open.
        send("");
        Host.waitFor(() -> ShadowToast.showedToast("Введите имя пользователя или Email"));
        assertNull(servers.upload.last);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorAnswerIsShown() throws Exception {
        send("Ivan");
        // The wait accepts either outcome toast after the server's "Фото не получено" answer so it
        // cannot hang, and the assertions below then require the failure.
        Host.waitFor(() -> ShadowToast.showedToast("Фото не получено")
                && (ShadowToast.showedToast(FAILED) || ShadowToast.showedToast("Сообщение было отправлено")));
        assertNull(servers.upload.last);
        assertTrue(ShadowToast.showedToast(FAILED));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aScreenRecreatedWhileTheCameraIsOpenTakesItsPhoto() throws Exception {
        // A separate controller is built so this instance can be recreated while its camera
        // request is still open.
        ActivityController<SentToActivity> controller = Robolectric.buildActivity(SentToActivity.class).setup();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        File taken = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(PHOTO.toPath(), taken.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The recreated screen must not ask for the camera again, and it must still know the file
        // it asked the camera to write.
        activity = controller.recreate().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The result arrives with request code 1, as the camera request would deliver it.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        send("Ivan");
        Host.waitFor(() -> activity.isFinishing());
        // The uploaded bytes must equal the fixture, which proves the recreated screen sent the
        // file the camera wrote.
        assertArrayEquals(Files.readAllBytes(PHOTO.toPath()),
                Files.readAllBytes(new File(servers.upload.last, taken.getName()).toPath()));
    }
}
