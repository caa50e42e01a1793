/*
 * Exercises the image picker as opened from the profile screen, against three images inserted into
 * the media store before each test. Each test goes through openFromProfile, which clicks the
 * avatar row on a real PersonalActivity, takes the intent that row started and builds the picker
 * from it. The picker therefore runs with the profile's settings, shown by its 0/1 counter as a
 * one-image limit. Results are read from the views, from toasts, and from GalleryEvent posts
 * caught by this test instance, which is registered on the default EventBus. The main looper is
 * idled after each click because loading and list updates are posted to it.
 */
package com.soldalin.molitt.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.gallery.PhotoSelectionFragment;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryPickActivityTest {

    /**
     * Filled by onGalleryEvent. JUnit makes a new instance per test method, so each test starts
     * with an empty list.
     */
    private final List<GalleryEvent> events = new ArrayList<>();
    /**
     * Set only by openFromProfile and destroyed in tearDown, so every test must call
     * openFromProfile, as each one here does.
     */
    private ActivityController<PersonalActivity> personal;

    @Before
    public void setUp() {
        // newest first: a, b (DCIM), c (Pictures)
        addImage("DCIM/Camera", "a.jpg", "1", 3);
        // Same bucket id as a.jpg, so both land in one folder, while c.png is alone in bucket 2.
        // Modified times 3, 2 and 1 put a first and c last in the grid.
        addImage("DCIM/Camera", "b.jpg", "1", 2);
        addImage("Pictures/Screenshots", "c.png", "2", 1);
        // Unregistered in tearDown, so the bus keeps no reference to this instance after the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        personal.destroy();
    }

    /**
     * Default thread mode delivers on the posting thread, so the event is in events as soon as the
     * post returns.
     */
    @Subscribe
    public void onGalleryEvent(GalleryEvent event) {
        events.add(event);
    }

    @Test
    public void opensFromProfileListsAlbumsAndSwitchesFolder() {
        GalleryPickActivity gallery = openFromProfile(true);
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        // All three inserted images, since the folder shown first is the all-images one.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("全部图片", text(gallery, R.id.tvTitle));
        assertEquals("完成(0/1)", text(gallery, R.id.tvFinish));

        PopupWindow folders = showFolders(gallery);
        RecyclerView list = folders.getContentView().findViewById(R.id.rvList);
        // Three rows: the all-images entry plus one per bucket, DCIM and Pictures.
        assertEquals(3, list.getAdapter().getItemCount());
        // Child 2 is the Pictures row, whose count is 1 because only c.png has bucket 2.
        View pictures = list.getChildAt(2);
        assertEquals("Pictures", ((TextView) pictures.findViewById(R.id.tvFolderName)).getText().toString());
        assertEquals("1张", ((TextView) pictures.findViewById(R.id.tvPhotoNum)).getText().toString());
        // Picking a folder closes the popup, then retitles and filters the grid once the looper
        // runs.
        pictures.performClick();
        idle();
        assertFalse(folders.isShowing());
        assertEquals("Pictures", text(gallery, R.id.tvTitle));
        assertEquals(1, grid.getAdapter().getItemCount());

        // back closes the folder list first, then the page
        folders = showFolders(gallery);
        // The first back press is taken by the open popup; only the second reaches the page and
        // finishes it.
        pressBack(gallery);
        assertFalse(folders.isShowing());
        assertFalse(gallery.isFinishing());
        pressBack(gallery);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void folderTapWhileTheListIsRefreshedIsDropped() {
        GalleryPickActivity gallery = openFromProfile(true);
        PopupWindow folders = showFolders(gallery);
        RecyclerView list = folders.getContentView().findViewById(R.id.rvList);
        ((PhotoSelectionFragment) gallery.getSupportFragmentManager().getFragments().get(0)).loadAlbumData();
        // the refreshed list is not laid out yet
        list.getChildAt(2).performClick();
        // The tap lands on a row of a list that loadAlbumData is reloading but that is not laid
        // out yet. It is dropped, and the popup stays open.
        assertTrue(folders.isShowing());
        idle();
        // After idling, the reloaded rows are laid out and the same tap switches folder.
        list.getChildAt(2).performClick();
        idle();
        assertEquals("Pictures", text(gallery, R.id.tvTitle));
    }

    @Test
    public void deniedStorageLeadsToAppSettings() {
        GalleryPickActivity gallery = openFromProfile(false);
        // Nothing was granted, so the picker asked on start. The request is answered with every
        // entry denied.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();

        // The id comes from the app's R class, unlike the gallery R ids used elsewhere in this
        // test.
        ShadowDialog.getLatestDialog().findViewById(com.soldalin.molitt.R.id.tvSure).performClick();
        idle();
        Intent settings = shadowOf(gallery).getNextStartedActivity();
        // Confirming leads to this app's details page in system settings and finishes the picker.
        // The grid stays empty because nothing was loaded without the permission.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(gallery.isFinishing());
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.rvGallery)).getAdapter().getItemCount());
    }

    @Test
    public void picksOneImageAndReturnsItToProfile() throws Exception {
        GalleryPickActivity gallery = openFromProfile(true);
        // Finishing with nothing selected shows a toast and posts no event.
        gallery.findViewById(R.id.tvFinish).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());

        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        // Cell 0 is a.jpg, the newest image; checking it shows its order number 1.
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
        // extraData names the opening screen. PersonalActivity takes the path from the event into
        // its private url field, read below by reflection.
        assertEquals("PersonalActivity", events.get(0).extraData);
        String path = events.get(0).data.get(0);
        // Only the prefix up to the dash after the name stem is checked; the path is also the
        // assertion message.
        assertTrue(path, path.startsWith(stored("DCIM/Camera/a-")));
        // a.jpg was the first insert into this test's media store, so its row id is 1.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), events.get(0).uriData.get(0));
        java.lang.reflect.Field url = PersonalActivity.class.getDeclaredField("url");
        url.setAccessible(true);
        assertEquals(path, url.get(personal.get()));
    }

    @Test
    public void previewPagesTogglesAndApplies() {
        GalleryPickActivity gallery = openFromProfile(true);
        // Cell 1 is b.jpg. The preview pages through all three images and starts on the tapped
        // one.
        Intent intent = openPreview(gallery, 1);
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = preview.findViewById(R.id.pager);
        CheckView check = preview.findViewById(R.id.check_view);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(check.isSelected());
        assertFalse(preview.findViewById(R.id.btnApply).isEnabled());

        // Page 2 is c.png. Checking it uses the single pick and enables apply with 1/1.
        pager.setCurrentItem(2);
        check.performClick();
        assertTrue(check.isSelected());
        assertEquals("完成(1/1)", text(preview, R.id.btnApply));
        // back on b the pick limit is reached
        pager.setCurrentItem(1);
        // Back on b, the check view is unselected and disabled because c holds the only pick.
        assertFalse(check.isSelected());
        assertFalse(check.isEnabled());

        preview.findViewById(R.id.btnApply).performClick();
        assertTrue(preview.isFinishing());
        // The result is not delivered by itself; the preview's result intent is fed back to the
        // picker, which then posts c and finishes.
        shadowOf(gallery).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        idle();
        assertTrue(gallery.isFinishing());
        assertTrue(events.get(0).data.get(0).startsWith(stored("Pictures/Screenshots/c-")));
    }

    @Test
    public void previewBackBringsThePickToTheGrid() {
        GalleryPickActivity gallery = openFromProfile(true);
        Intent intent = openPreview(gallery, 0);
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.check_view).performClick();
        // Back, not apply. The picker keeps a.jpg picked, stays open, posts nothing and shows cell
        // 0 selected.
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
        // A new profile screen on each call. It is paused and stopped before the picker is built,
        // as it would be once covered.
        personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        personal.get().findViewById(com.soldalin.molitt.R.id.llAvatar).performClick();
        idle();
        Intent intent = shadowOf(personal.get()).getNextStartedActivity();
        assertEquals(GalleryPickActivity.class.getName(), intent.getComponent().getClassName());
        personal.pause().stop();
        if (granted) {
            // Granted before the picker is built so its start-up check sees them. Without this,
            // the picker asks for them, which deniedStorageLeadsToAppSettings relies on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        GalleryPickActivity gallery = Robolectric.buildActivity(GalleryPickActivity.class, intent).setup().get();
        idle();
        return gallery;
    }

    private Intent openPreview(GalleryPickActivity gallery, int position) {
        // Tapping the photo, not the check view, starts the preview. The intent is returned so the
        // test can build the preview and later hand its result back to the same request.
        cell(gallery.findViewById(R.id.rvGallery), position).findViewById(R.id.ivPhoto).performClick();
        idle();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private PopupWindow showFolders(GalleryPickActivity gallery) {
        gallery.findViewById(R.id.llCenter).performClick();
        idle();
        // The latest popup the application shadow recorded is the folder list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void pressBack(Activity activity) {
        // A down and then an up event, as a real key press sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition answers null for a position that is not laid out, so
        // this throws for such a cell.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A plain insert into the host's media store, which names the file and its folder from these. */
    private static void addImage(String folder, String name, String bucketId, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Where the store keeps files under path. */
    private static String stored(String path) {
        // Built from the environment's external storage root, so the expected prefix matches
        // wherever that root is.
        return new File(Environment.getExternalStorageDirectory(), path).getPath();
    }

    private static void idle() {
        // Runs the tasks due on the main looper; work posted by clicks waits for this.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
