/*
 * Calls AppNative's save-image, wallpaper, resource-cache and in-app-update entry points as the
 * engine does, against a backend that LocalBackend starts for each test and that serves the bytes
 * put in its files map. The work finishes off the main thread, so tests wait with
 * LocalBackend.await on a condition. They then read toasts, scripts sent to the game, the media
 * store, the shadow wallpaper manager or the version dialog's views. The update tests serve the
 * APK from a small socket server of their own, so the download pauses halfway, and they pass the
 * payload's MD5 as the expected checksum.
 */
package com.soldalin.molitt;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.soldalin.molitt.server.BackendServer;
import com.soldalin.molitt.network.LocalBackend;
import com.soldalin.molitt.util.FileUtil;
import com.soldalin.molitt.wallpaper.WallPaperActivity2;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import static com.soldalin.molitt.network.LocalBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Save image, set wallpaper, the resource cache and the in-app update, called as the engine calls AppNative.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    private BackendServer server;
    private AppActivity app;

    @Before
    public void setUp() throws Exception {
        // A fresh backend per test, started before the activity.
        server = LocalBackend.start();
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    /**
     * Stores data under key and returns server.url() followed by files/key, the route that serves
     * it.
     */
    private String serve(String key, byte[] data) {
        server.files.put(key, data);
        return server.url() + "files/" + key;
    }

    /**
     * The latest toast as a String, or null when none has been shown, so await conditions can test
     * for it.
     */
    private static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    private static List<String> scripts() {
        // Returns the bridge's static list itself, so every call sees the newest scripts.
        return Cocos2dxJavascriptJavaBridge.scripts;
    }

    private void grantStorage() {
        // Granted on the shadow application so saveFile finds the permission held and doesn't ask
        // for it.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- save image

    @Test
    public void saveFileCopiesUrlAndLocalImageIntoPictures() throws Exception {
        // With storage granted, saveFile goes straight to saving.
        grantStorage();
        byte[] red = "red image".getBytes();
        AppNative.saveFile(serve("red.png", red));
        await(() -> toast() != null);
        // The toast text is the file_save string followed by the saved path, so cutting off the
        // prefix's length leaves the file.
        File first = new File(toast().substring(app.getString(R.string.file_save).length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), first.getParentFile());
        assertArrayEquals(red, stored(first));
        // The saved file is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getPath()));

        // A local path is saved the same way as a URL.
        File local = new File(app.getCacheDir(), "blue.png");
        byte[] blue = "blue image".getBytes();
        Files.write(local.toPath(), blue);
        // Reset so the await below waits for the second save's toast, not the first.
        ShadowToast.reset();
        AppNative.saveFile(local.getPath());
        await(() -> toast() != null);
        File second = new File(toast().substring(app.getString(R.string.file_save).length()));
        // Each save gets its own file rather than overwriting the first.
        assertNotEquals(first, second);
        assertArrayEquals(blue, stored(second));
    }

    /** What the media store holds for the image it placed at path. */
    private byte[] stored(File path) throws IOException {
        // Finds the media store row whose DATA column equals the path, builds its content URI from
        // the id and reads the bytes back.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path.getPath()}, null)) {
            // Fails if the store holds no row for that path.
            assertTrue(cursor.moveToFirst());
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                return ByteStreams.toByteArray(in);
            }
        }
    }

    @Test
    public void saveFileAsksForStorageAndFailsWhenDeniedOrMissing() throws Exception {
        // Without storage permission, saveFile asks for it once the looper runs.
        AppNative.saveFile("/no/such.png");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // -1 is PERMISSION_DENIED; the refusal ends in the save-failed toast.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        await(() -> app.getString(R.string.file_save_fail).equals(toast()));

        // With permission but a path that doesn't exist, saving fails the same way.
        grantStorage();
        ShadowToast.reset();
        AppNative.saveFile("/no/such.png");
        await(() -> app.getString(R.string.file_save_fail).equals(toast()));
    }

    // ---- set wallpaper

    @Test
    public void setWallPaperDownloadsPreviewsAndSets() throws Exception {
        byte[] image = "wallpaper".getBytes();
        // The game sees showLoading(true) first and showLoading(false) after the download, and the
        // preview screen is started.
        AppNative.setWallPaper("{\"url\":\"" + serve("wall.png", image) + "\"}");
        await(() -> scripts().contains("window.AppNative.showLoading(false)"));
        assertEquals("window.AppNative.showLoading(true)", scripts().get(0));
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(WallPaperActivity2.class.getName(), preview.getComponent().getClassName());

        // The preview is built from the started intent, so it gets the same extras.
        WallPaperActivity2 screen = Robolectric.buildActivity(WallPaperActivity2.class, preview).setup().get();
        // Setting the wallpaper answers true, closes the preview and sets the downloaded file.
        screen.findViewById(R.id.btnSet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts().contains("window.AppNative.setWallPaperCallback(true)"));
        assertTrue(screen.isFinishing());
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The shadow bitmap remembers the file it was decoded from, and that file holds the served
        // bytes.
        assertArrayEquals(image, Files.readAllBytes(new File(shadowOf(set).getCreatedFromPath()).toPath()));
    }

    @Test
    public void setWallPaperFailedDownloadAnswersFalse() throws Exception {
        // A missing file answers false, after showLoading(false) as the second script, and starts
        // no preview.
        AppNative.setWallPaper("{\"url\":\"" + server.url() + "files/missing.png\"}");
        await(() -> scripts().contains("window.AppNative.setWallPaperCallback(false)"));
        assertEquals("window.AppNative.showLoading(false)", scripts().get(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- resource cache

    @Test
    public void resourceCacheDownloadsOnceReusesAndClears() throws Exception {
        String url = serve("level.txt", "level one".getBytes());
        // The first request downloads the file to the cache path and answers the game with the URL
        // and that path.
        AppNative.getFilePathWithUrl(url);
        await(() -> scripts().size() == 1);
        String path = FileUtil.getLineFile(DownloadUtil.getFileName(url)).getPath();
        assertEquals("window.AppNative.loadSuccCallback('" + url + "', '" + path + "');", scripts().get(0));
        assertEquals("level one", new String(Files.readAllBytes(new File(path).toPath())));

        // With the file gone from the server, the Xhr request still answers with the same path, so
        // it reads the cache instead of downloading.
        server.files.remove("level.txt");
        AppNative.getFilePathWithXhrUrl(url);
        await(() -> scripts().size() == 2);
        assertEquals("window.AppNative.loadSuccXhrCallback('" + url + "', '" + path + "');", scripts().get(1));

        // downloadFileUrl answers through the callback name it is given, here onLevel.
        AppNative.downloadFileUrl(url, "onLevel");
        await(() -> scripts().size() == 3);
        assertEquals("window.AppNative.onLevel('" + url + "', '" + path + "');", scripts().get(2));

        // Clearing the cache answers true and deletes the cached file.
        AppNative.clearCacheFile("x");
        await(() -> scripts().size() == 4);
        assertEquals("window.AppNative.clearCacheFileCallback(true);", scripts().get(3));
        assertFalse(new File(path).exists());
    }

    @Test
    public void resourceCacheFailedDownloadAnswersEmptyPath() throws Exception {
        String url = server.url() + "files/gone.txt";
        // A failed download answers an empty path and leaves no file at the cache path.
        AppNative.getFilePathWithUrl(url);
        await(() -> scripts().size() == 1);
        assertEquals("window.AppNative.loadSuccCallback('" + url + "', '');", scripts().get(0));
        assertFalse(FileUtil.getLineFile(DownloadUtil.getFileName(url)).exists());
    }

    // ---- in-app update

    /**
     * Serves data as a file host does (ranges from 0), half of it at once and the rest a little later, so a progress
     * tick falls in between. Aria reads the length under the exact key "Content-Length", which the JDK's HTTP server
     * spells "Content-length".
     */
    private static String serveApk(byte[] data) throws IOException {
        // Port 0 on the loopback picks a free port. One daemon thread accepts connections and each
        // one is answered on its own daemon thread, so none of them keeps the JVM alive.
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> answer(socket, data));
                } catch (IOException e) {
                    // accept throwing ends the loop and its thread.
                    return;
                }
            }
        });
        return "http://127.0.0.1:" + server.getLocalPort() + "/app.apk";
    }

    private static void answer(Socket socket, byte[] data) {
        try (Socket s = socket) {
            // Reads request header lines up to the blank one and ignores them; a connection closed
            // before that makes readLine return null, and the resulting exception lands in the
            // catch below.
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            while (!in.readLine().isEmpty()) ;
            OutputStream out = s.getOutputStream();
            // Always answers 206 with a Content-Range from 0 to length-1; for the 10-byte test APK
            // that is "bytes 0-9/10".
            out.write(("HTTP/1.1 206 Partial Content\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + data.length + "\r\nContent-Range: bytes 0-" + (data.length - 1) + "/" + data.length
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            // Half first (5 of 10 bytes), then a 3 s pause, so the test can see 50% before the
            // rest arrives.
            out.write(data, 0, data.length / 2);
            out.flush();
            Thread.sleep(3000);
            out.write(data, data.length / 2, data.length - data.length / 2);
        } catch (Exception e) {
            // the client hung up early
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Two lowercase hex digits per digest byte, 32 characters in all, the form passed as md5
        // to checkVersion.
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void checkVersion(String url, String md5, int force) {
        // Gives the APK's directory fixed StatFs figures of 100 blocks, so any space query there
        // gets an answer in the test.
        ShadowStatFs.registerStats(new File(FileUtil.getDownloadApkFile()).getParentFile(), 100, 100, 100);
        // The dialog is filled from title, infoCode, confirmText and cancelText; forceUpdate
        // decides whether it can be dismissed.
        AppNative.checkVersion("{\"url\":\"" + url + "\",\"title\":\"v2\",\"md5\":\"" + md5 + "\",\"forceUpdate\":"
                + force + ",\"confirmText\":\"Update\",\"cancelText\":\"Later\",\"infoCode\":\"news\"}");
        // Idled so the dialog is on screen before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return app.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private void downloadApk() throws Exception {
        // Starts the download from the dialog. The progress bar shows and cancel hides, and the
        // method returns once the button reads the success text.
        app.findViewById(R.id.tvSure).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.progressBar));
        assertEquals(View.GONE, visibility(R.id.tvCancel));
        await(() -> app.getString(R.string.dialog_download_version_success).equals(text(R.id.tvSure)));
    }

    @Test
    public void checkVersionDownloadsWithProgressVerifiesAndInstalls() throws Exception {
        byte[] apk = "apk bytes!".getBytes();
        checkVersion(serveApk(apk), md5(apk), 0);
        assertEquals(View.VISIBLE, visibility(R.id.rlVersion));
        assertEquals("v2", text(R.id.tvTitle));
        assertEquals("news", text(R.id.tvContent));
        assertEquals("Update", text(R.id.tvSure));

        app.findViewById(R.id.tvSure).performClick();
        // The progress label reads 0% right after the click and 50% once the first half has
        // arrived.
        assertEquals("已下载0%", text(R.id.tvProgress));
        await(() -> "已下载50%".equals(text(R.id.tvProgress)));
        await(() -> app.getString(R.string.dialog_download_version_success).equals(text(R.id.tvSure)));
        // The finished file holds exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileUtil.getDownloadApkFile()).toPath()));

        // the first install asks for the unknown-sources permission (17); granting it installs
        app.findViewById(R.id.tvSure).performClick();
        // Installing first opens the unknown-sources settings for a result; once installs are
        // allowed and that result comes back, the install intent starts.
        Intent settings = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK is handed over as a content URI from the app's file provider.
        assertEquals("content://com.soldalin.ecytt.fileprovider/download/qutuse.apk", install.getData().toString());

        // a later check finds the verified APK already there
        checkVersion("http://127.0.0.1:1/unused.apk", md5(apk), 0);
        // The existing file, whose MD5 matches, is used as it is: the button shows the success
        // text without a download.
        assertEquals(app.getString(R.string.dialog_download_version_success), text(R.id.tvSure));
    }

    @Test
    public void checkVersionRefusesApkWithWrongMd5() throws Exception {
        // from the backend's file route, which answers the ranges that Aria asks for
        checkVersion(serve("app.apk", "tampered".getBytes()), md5("apk bytes!".getBytes()), 0);
        // The downloaded bytes' MD5 differs from the expected one.
        downloadApk();
        // Installing a file with the wrong MD5 starts nothing, deletes the file and returns the
        // dialog to its first state, with Update and cancel shown.
        app.findViewById(R.id.tvSure).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(FileUtil.getDownloadApkFile()).exists());
        assertEquals("Update", text(R.id.tvSure));
        assertEquals(View.VISIBLE, visibility(R.id.tvCancel));
    }

    @Test
    public void checkVersionCancelHidesUnlessForced() {
        // forceUpdate 1 hides both cancel and close; the unreachable URL is never fetched since no
        // download starts.
        checkVersion("http://127.0.0.1:1/app.apk", "x", 1);
        assertEquals(View.GONE, visibility(R.id.tvCancel));
        assertEquals(View.GONE, visibility(R.id.ivClose));

        // forceUpdate 0 shows cancel labelled "Later", and tapping it hides the dialog.
        checkVersion("http://127.0.0.1:1/app.apk", "x", 0);
        assertEquals("Later", text(R.id.tvCancel));
        app.findViewById(R.id.tvCancel).performClick();
        assertEquals(View.GONE, visibility(R.id.rlVersion));
    }
}
