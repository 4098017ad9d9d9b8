/*
 * Robolectric tests that launch MainActivity with view intents and check what it hands the game,
 * read back from the "Unity" log tag where the UnityPlayer stub writes each message. Each test
 * builds the activity through start and then compares the joined messages from handed. The licence
 * check posts its refusal to the main looper, so only a test that idles the looper sees the
 * activity finish and open the store page.
 */
package com.brirelio.simplerockets2plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A null data string gives an intent with no URI; setup runs the activity through create,
     * start and resume.
     */
    private static ActivityController<MainActivity> start(String data) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, data == null ? null : Uri.parse(data))).setup();
    }

    private static String handed() {
        // Messages are joined with ";" so several hand-offs appear in one string, and no hand-off
        // gives "".
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.joining(";"));
    }

    @Test
    public void opensCraftFile() throws Exception {
        File craft = File.createTempFile("rocket", ".sr2-craft");
        craft.deleteOnExit();
        Files.writeString(craft.toPath(), "craft-id\nparts\n");
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(craft), "application/octet-stream");
        // Checks that the manifest routes a file view with this type to MainActivity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        start(Uri.fromFile(craft).toString());
        // The expected link carries the file's first line, craft-id, as the craft path.
        assertEquals("UrlHandler.HandleUrl(simplerockets2://craft/craft-id)", handed());
    }

    @Test
    public void installsMod() throws Exception {
        Uri mod = Uri.parse("content://files.provider/My%20Mod.sr2-mod-android");
        // Lets the content resolver open this URI and read three bytes from it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(mod, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        MainActivity activity = start(mod.toString()).get();
        // The decoded name "My Mod" is handed without its space.
        assertEquals("UrlHandler.HandleUrl(MyMod.sr2-mod-android)", handed());
        File copy = new File(activity.getExternalFilesDir(null), "Mods/MyMod.sr2-mod-android");
        assertEquals(3, Files.readAllBytes(copy.toPath()).length);
    }

    @Test
    public void handsOnLinkOpenedWhileRunning() {
        // newIntent delivers a second link to the already running activity.
        start(null).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("simplerockets2://craft/42")));
        assertEquals("UrlHandler.HandleUrl(simplerockets2://craft/42)", handed());
    }

    @Test
    public void refusedLicenceOpensStoreAndFinishes() {
        MainActivity activity = start(null).get();
        // Runs the refusal that the licence stub posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=com.brirelio.simplerockets2plugin", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void handsNothingForNoDataAndEmptyForUnopenableCraft() {
        start(null);
        assertEquals("", handed());
        start("http://example.invalid/rocket.sr2-craft");
        // The http link cannot be opened as a craft file, so an empty message is handed.
        assertEquals("UrlHandler.HandleUrl()", handed());
    }
}
