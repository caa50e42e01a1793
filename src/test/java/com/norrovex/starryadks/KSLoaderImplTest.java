package com.norrovex.starryadks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Every ad type through ADLoader with an ad config that names only Kuaishou ids. */
@RunWith(RobolectricTestRunner.class)
public class KSLoaderImplTest {
    private OneVendorAD ad = new OneVendorAD(ADVendorType.KUAI_SHOU, false, OneVendorAD.config(ADVendorType.KUAI_SHOU, "0"));

    @Test
    public void splashShowsInTheContainer() {
        ad.load(ADType.SPLASH);
        assertEquals("shown", ad.result);
        assertEquals(1, ad.container.getChildCount());
    }

    @Test
    public void bannerShowsInTheContainer() {
        ad.load(ADType.BANNER);
        assertEquals("shown 320x470", ad.result);
        assertEquals(1, ad.container.getChildCount());
    }

    @Test
    public void dialogShowsInTheContainer() {
        ad.load(ADType.DIALOG_BANNER);
        assertEquals("shown 300x200", ad.result);
        assertEquals(1, ad.container.getChildCount());
    }

    @Test
    public void preloadedDialogRendersInTheContainer() {
        ad.load(ADType.PRELOAD_DIALOG);
        assertNull(ad.result);
        assertEquals(0, ad.container.getChildCount());
        ad.load(ADType.RENDER_DIALOG);
        assertEquals("shown 300x200", ad.result);
        assertEquals(1, ad.container.getChildCount());
    }

    @Test
    public void rewardVideoRewards() {
        ad.load(ADType.REWARD_VIDEO);
        assertEquals("reward true", ad.result);
    }

    @Test
    public void preloadedRewardVideoRendersAndRewards() {
        ad.load(ADType.PRELOAD_REWARD_VIDEO);
        assertEquals("reward false", ad.result);
        ad.load(ADType.RENDER_REWARD_VIDEO);
        assertEquals("reward true", ad.result);
    }

    @Test
    public void insertScreenShows() {
        ad.load(ADType.INSERT_SCREEN);
        assertEquals("shown", ad.result);
    }

    @Test
    public void insertPopShows() {
        ad.load(ADType.INSERT_POP);
        assertEquals("shown", ad.result);
    }

    @Test
    public void offerWallIsNotServed() {
        ad.load(ADType.OFFERWALL_BANNER);
        assertEquals("error -4", ad.result);
    }

    @Test
    public void nonNumericIdIsRejected() {
        ADStratifiedModel config = OneVendorAD.config(ADVendorType.KUAI_SHOU, "0");
        config.bannerIds = Collections.singletonList(new ADIdModel("ks", "ks-banner", "0", 0, 1f));
        ad = new OneVendorAD(ADVendorType.KUAI_SHOU, false, config);
        ad.load(ADType.BANNER);
        assertEquals("error -1", ad.result);
        assertEquals(0, ad.container.getChildCount());
    }
}
