/*
 * Runs the ad loader for the KUAI_SHOU vendor through a OneVendorAD harness built by start(),
 * reusing the shared cases of OneVendorADTest.ServesAllButOfferWall. It adds three checks: banner
 * and dialog banner ads land in the container with their reported sizes, and a non-numeric banner
 * id fails without adding a view.
 */
package com.norrovex.starryadks;

import static org.junit.Assert.assertEquals;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.ad.OneVendorADTest;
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
public class KSLoaderImplTest extends OneVendorADTest.ServesAllButOfferWall {
    @Override
    protected OneVendorAD start() {
        // Each case gets a harness whose config holds ids for this one vendor only, built with the
        // id "0".
        return new OneVendorAD(ADVendorType.KUAI_SHOU, false, OneVendorAD.config(ADVendorType.KUAI_SHOU, "0"));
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
    public void nonNumericIdIsRejected() {
        ADStratifiedModel config = OneVendorAD.config(ADVendorType.KUAI_SHOU, "0");
        // The single banner entry now carries "ks-banner", which isn't numeric, so the load ends
        // in "error -1" and nothing is added to the container.
        config.bannerIds = Collections.singletonList(new ADIdModel("ks", "ks-banner", "0", 0, 1f));
        ad = new OneVendorAD(ADVendorType.KUAI_SHOU, false, config);
        ad.load(ADType.BANNER);
        assertEquals("error -1", ad.result);
        assertEquals(0, ad.container.getChildCount());
    }
}
