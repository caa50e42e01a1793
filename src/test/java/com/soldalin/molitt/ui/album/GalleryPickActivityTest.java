package com.soldalin.molitt.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.R;
import com.soldalin.gallery.preview.AlbumPreviewActivity;
import com.soldalin.gallery.widget.CheckView;
import com.soldalin.molitt.ui.login.PersonalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryPickActivityTest {

    /** The device's MediaStore images, kept in an in-memory table. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String id = uri.getLastPathSegment();
            return TextUtils.isDigitsOnly(id) ? db.query("images", projection, "_id=?", new String[]{id}, null, null, null)
                    : db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final List<GalleryEvent> events = new ArrayList<>();
    private ActivityController<PersonalActivity> personal;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // newest first: a, b (Camera), c (Screenshots)
        addImage("/sdcard/DCIM/Camera/a.jpg", "1", "Camera", 3);
        addImage("/sdcard/DCIM/Camera/b.jpg", "1", "Camera", 2);
        addImage("/sdcard/Pictures/Screenshots/c.png", "2", "Screenshots", 1);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        personal.destroy();
    }

    @Subscribe
    public void onGalleryEvent(GalleryEvent event) {
        events.add(event);
    }

    @Test
    public void opensFromProfileListsAlbumsAndSwitchesFolder() {
        GalleryPickActivity gallery = openFromProfile(true);
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("全部图片", text(gallery, R.id.tvTitle));
        assertEquals("完成(0/1)", text(gallery, R.id.tvFinish));

        PopupWindow folders = showFolders(gallery);
        RecyclerView list = folders.getContentView().findViewById(R.id.rvList);
        assertEquals(3, list.getAdapter().getItemCount());
        View screenshots = list.getChildAt(2);
        assertEquals("Screenshots", ((TextView) screenshots.findViewById(R.id.tvFolderName)).getText().toString());
        assertEquals("1张", ((TextView) screenshots.findViewById(R.id.tvPhotoNum)).getText().toString());
        screenshots.performClick();
        idle();
        assertFalse(folders.isShowing());
        assertEquals("Screenshots", text(gallery, R.id.tvTitle));
        assertEquals(1, grid.getAdapter().getItemCount());

        // back closes the folder list first, then the page
        folders = showFolders(gallery);
        pressBack(gallery);
        assertFalse(folders.isShowing());
        assertFalse(gallery.isFinishing());
        pressBack(gallery);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void deniedStorageLeadsToAppSettings() {
        GalleryPickActivity gallery = openFromProfile(false);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();

        ShadowDialog.getLatestDialog().findViewById(com.soldalin.molitt.R.id.tvSure).performClick();
        idle();
        Intent settings = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(gallery.isFinishing());
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.rvGallery)).getAdapter().getItemCount());
    }

    @Test
    public void picksOneImageAndReturnsItToProfile() throws Exception {
        GalleryPickActivity gallery = openFromProfile(true);
        gallery.findViewById(R.id.tvFinish).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());

        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        cell(grid, 0).findViewById(R.id.check_view).performClick();
        idle();
        assertEquals("1", ((CheckView) cell(grid, 0).findViewById(R.id.check_view)).getText().toString());
        assertEquals("完成(1/1)", text(gallery, R.id.tvFinish));
        // max 1: a second pick is refused
        cell(grid, 1).findViewById(R.id.check_view).performClick();
        idle();
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(cell(grid, 1).findViewById(R.id.check_view).isSelected());

        gallery.findViewById(R.id.tvFinish).performClick();
        idle();
        assertTrue(gallery.isFinishing());
        assertEquals(1, events.size());
        assertEquals("PersonalActivity", events.get(0).extraData);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", events.get(0).data.get(0));
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), events.get(0).uriData.get(0));
        java.lang.reflect.Field url = PersonalActivity.class.getDeclaredField("url");
        url.setAccessible(true);
        assertEquals("/sdcard/DCIM/Camera/a.jpg", url.get(personal.get()));
    }

    @Test
    public void previewPagesTogglesAndApplies() {
        GalleryPickActivity gallery = openFromProfile(true);
        Intent intent = openPreview(gallery, 1);
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = preview.findViewById(R.id.pager);
        CheckView check = preview.findViewById(R.id.check_view);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(check.isSelected());
        assertFalse(preview.findViewById(R.id.btnApply).isEnabled());

        pager.setCurrentItem(2);
        check.performClick();
        assertTrue(check.isSelected());
        assertEquals("完成(1/1)", text(preview, R.id.btnApply));
        // back on b the pick limit is reached
        pager.setCurrentItem(1);
        assertFalse(check.isSelected());
        assertFalse(check.isEnabled());

        preview.findViewById(R.id.btnApply).performClick();
        assertTrue(preview.isFinishing());
        shadowOf(gallery).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        idle();
        assertTrue(gallery.isFinishing());
        assertEquals("/sdcard/Pictures/Screenshots/c.png", events.get(0).data.get(0));
    }

    @Test
    public void previewBackBringsThePickToTheGrid() {
        GalleryPickActivity gallery = openFromProfile(true);
        Intent intent = openPreview(gallery, 0);
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.check_view).performClick();
        preview.findViewById(R.id.btnBack).performClick();
        assertTrue(preview.isFinishing());

        shadowOf(gallery).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        idle();
        assertFalse(gallery.isFinishing());
        assertTrue(events.isEmpty());
        assertEquals("完成(1/1)", text(gallery, R.id.tvFinish));
        assertTrue(cell(gallery.findViewById(R.id.rvGallery), 0).findViewById(R.id.check_view).isSelected());
    }

    private GalleryPickActivity openFromProfile(boolean granted) {
        personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        personal.get().findViewById(com.soldalin.molitt.R.id.llAvatar).performClick();
        idle();
        Intent intent = shadowOf(personal.get()).getNextStartedActivity();
        assertEquals(GalleryPickActivity.class.getName(), intent.getComponent().getClassName());
        personal.pause().stop();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        GalleryPickActivity gallery = Robolectric.buildActivity(GalleryPickActivity.class, intent).setup().get();
        idle();
        return gallery;
    }

    private Intent openPreview(GalleryPickActivity gallery, int position) {
        cell(gallery.findViewById(R.id.rvGallery), position).findViewById(R.id.ivPhoto).performClick();
        idle();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private PopupWindow showFolders(GalleryPickActivity gallery) {
        gallery.findViewById(R.id.llCenter).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void addImage(String path, String bucketId, String bucketName, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, path.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
