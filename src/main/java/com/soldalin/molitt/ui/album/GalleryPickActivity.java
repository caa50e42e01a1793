/*
 * Hosts the photo selection fragment in portrait and relays its result. The fragment calls
 * onLoadData when it needs albums, and loading only starts once storage permission is granted.
 * When the user finishes, onResult posts a GalleryEvent tagged with the current GalleryConfig
 * extraData on the default EventBus and closes the activity. Callers therefore receive the
 * selection by subscribing, not through an activity result.
 */
package com.soldalin.molitt.ui.album;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.soldalin.gallery.PhotoSelectionFragment;
import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.molitt.R;
import com.soldalin.molitt.util.PermissionUtil;
import com.soldalin.molitt.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 多选相册页面
 */
public class GalleryPickActivity extends AppCompatActivity implements PhotoSelectionFragment.LoadListener
{
    private PhotoSelectionFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.status_bar));
        setContentView(R.layout.activity_gallery);

        mFragment = new PhotoSelectionFragment();
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after state
        // is saved. The fragment is tagged with its simple class name.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.container, mFragment, PhotoSelectionFragment.class.getSimpleName())
                                   .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While the fragment reports its folder list as showing, the back key is consumed here, so
        // the activity does not finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null && mFragment.isShowFolder()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadData(Fragment fragment)
    {
        PermissionUtil.checkSDCardPermission(fragment, new PermissionUtil.PermissionListener()
        {
            @Override
            public void onSucceed(List<String> grantedPermissions)
            {
                // Album data is loaded only after the storage permission is granted, and only if
                // the fragment still exists.
                if (mFragment != null) {
                    mFragment.loadAlbumData();
                }
            }

            @Override
            public void onFailed(List<String> deniedPermissions)
            {
                // On denial only the denied dialog is shown; album data is never loaded.
                PermissionUtil.showSDCardDeniedDialog(true, GalleryPickActivity.this);
            }
        });


    }

    @Override
    public void onResult(ArrayList<Uri> uriData, ArrayList<String> data)
    {
        // The event is posted before finish so subscribers get it. extraData is read from the
        // shared GalleryConfig singleton at the moment of the result.
        EventBus.getDefault()
                .post(new GalleryEvent(GalleryConfig.getInstance().extraData, data, uriData));
        finish();
    }
}
