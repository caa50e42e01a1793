/*
 * Runs the GDT cases without the GroMore build, with the dialog close button turned on in the
 * config. Without that build, the dialog's express view goes into the container directly, and an
 * offer wall is answered with -4.
 */
package com.norrovex.ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.ad.OneVendorADTest;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDTLoaderImplTest extends OneVendorADTest.GDTEitherBuild {
    @Override
    protected OneVendorAD start() {
        ADStratifiedModel config = OneVendorAD.config(ADVendorType.GDT, "0");
        // The GroMore test sets the same value, so the difference in dialog framing comes from the
        // build flag alone.
        config.showGdtDialogCloseBtn = 1;
        return new OneVendorAD(ADVendorType.GDT, false, config);
    }

    @Test
    public void withoutGroMoreBuildTheDialogHasNoCloseButtonFrame() {
        ad.load(ADType.DIALOG_BANNER);
        assertTrue(ad.result.startsWith("shown"));
        assertTrue(ad.container.getChildAt(0) instanceof NativeExpressADView);
    }

    @Test
    public void typeNotServedAnswersNotSupport() {
        ad.load(ADType.OFFERWALL_BANNER);
        assertEquals("error -4", ad.result);
    }
}
