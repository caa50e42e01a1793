/*
 * Runs each ad type through the OneVendorAD harness with only Baidu ids configured, beside the
 * tests inherited from OneVendorADTest.ServesAllButOfferWall. The banner and dialog show in the
 * harness container at 320x85 and 300x200, and the entry's own ad view becomes the container's
 * first child. loadVendor bypasses ADLoader to preload and render a dialog, then renders it again
 * after recycleAD.
 */
package com.norrovex.starryadbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.ad.OneVendorADTest;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every ad type through ADLoader with an ad config that names only Baidu ids. */
@RunWith(RobolectricTestRunner.class)
public class BDLoaderImplTest extends OneVendorADTest.ServesAllButOfferWall {
    @Override
    protected OneVendorAD start() {
        return new OneVendorAD(ADVendorType.BAI_DU, false, OneVendorAD.config(ADVendorType.BAI_DU, "0"));
    }

    @Test
    public void bannerShowsInTheContainer() {
        ad.load(ADType.BANNER);
        assertEquals("shown 320x85", ad.result);
        // assertSame proves that the container holds the entry's ad view itself, not a copy or a
        // wrapper.
        assertSame(ad.entry.getAdView(), ad.container.getChildAt(0));
    }

    @Test
    public void dialogShowsInTheContainer() {
        ad.load(ADType.DIALOG_BANNER);
        assertEquals("shown 300x200", ad.result);
        assertSame(ad.entry.getAdView(), ad.container.getChildAt(0));
    }

    @Test
    public void rewardVideoWithoutActivityFails() {
        // A null activity for a reward video answers error -1 once the looper has run.
        ADLoader.getInstance().loadAD(AdParamsBuilder.createAdType(null, ADType.REWARD_VIDEO), ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error -1", ad.result);
    }

    @Test
    public void aPreloadedDialogIsRenderedOnce() {
        loadVendor(ADType.PRELOAD_DIALOG);
        loadVendor(ADType.RENDER_DIALOG);
        Object first = ad.entry.getAdView();
        // the user closes it, then the game asks for the dialog again
        ADLoader.getInstance().recycleAD(ad.entry);
        // After recycleAD the second render still succeeds, but with a different view object,
        // which is again attached to the harness container. The first preloaded view is not shown
        // a second time.
        loadVendor(ADType.RENDER_DIALOG);
        assertEquals("shown 300x200", ad.result);
        assertNotSame(first, ad.entry.getAdView());
        assertSame(ad.container, ((View) ad.entry.getAdView()).getParent());
    }

    /** Asks the Baidu loader itself, past ADLoader, which renders a dialog only once per preload. */
    private void loadVendor(ADType type) {
        // The params carry the harness activity and container, and the request goes straight to
        // the vendor loader with the fixed id "1001" and ad as the callback; the looper is idled
        // so the answer is in before returning.
        AdParamsBuilder params = AdParamsBuilder.createAdType(ad.activity, type).setContainer(ad.container);
        InitializeManager.getInstance().getADVendorLoaderImpl().loadVendorAD(params, ADVendorType.BAI_DU, "1001", ad);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
