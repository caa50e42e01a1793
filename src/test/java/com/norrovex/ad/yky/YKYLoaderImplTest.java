/*
 * Checks what each ad type answers when the only configured ids are YKY ones, using the
 * OneVendorAD harness that start() builds, beside the tests inherited from
 * OneVendorADTest.RendersPreloaded. Each test loads a type, either through ad.load or straight
 * through ADLoader, and compares the text the harness keeps in ad.result.
 */
package com.norrovex.ad.yky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.ad.OneVendorADTest;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every ad type through ADLoader with an ad config that names only Klevin (YKY) ids. */
@RunWith(RobolectricTestRunner.class)
public class YKYLoaderImplTest extends OneVendorADTest.RendersPreloaded {
    @Override
    protected OneVendorAD start() {
        return new OneVendorAD(ADVendorType.YKY, false, OneVendorAD.config(ADVendorType.YKY, "0"));
    }

    @Test
    public void splashShows() {
        ad.load(ADType.SPLASH);
        assertEquals("shown", ad.result);
    }

    @Test
    public void dialogShowsTheNativeAdInTheContainer() {
        ad.load(ADType.DIALOG_BANNER);
        assertEquals("shown 300x200", ad.result);
        // The title text "Ad 1001" read from tv_ad_title shows that the native ad's fields were
        // bound into a layout placed in the harness container, not only that a show was reported.
        assertEquals("Ad 1001", ((TextView) ad.container.findViewById(R.id.tv_ad_title)).getText().toString());
    }

    @Test
    public void typesItDoesNotServeAnswerNotSupported() {
        // ad.result is overwritten on every load, so each assertion checks only the load just
        // before it; all three types get the same error -4.
        ad.load(ADType.BANNER);
        assertEquals("error -4", ad.result);
        ad.load(ADType.INSERT_POP);
        assertEquals("error -4", ad.result);
        ad.load(ADType.OFFERWALL_BANNER);
        assertEquals("error -4", ad.result);
    }

    @Test
    public void insertScreenWithoutActivityFails() {
        // ADLoader is called directly so a null activity can be passed, with ad as the callback.
        // The main looper is idled so any posted answer arrives before the assertion, which
        // expects error -1.
        ADLoader.getInstance().loadAD(AdParamsBuilder.createAdType(null, ADType.INSERT_SCREEN), ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error -1", ad.result);
    }
}
