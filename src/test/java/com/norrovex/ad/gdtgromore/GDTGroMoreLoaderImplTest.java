/*
 * Runs the GDT cases with the GroMore build and template style 1, with the dialog close button and
 * the splash dialog turned on. Its own cases check that the dialog sits inside a frame whose close
 * button empties the container. They also check that the render call shows a preloaded reward
 * video without the type being changed, and that an insert screen with no activity is refused with
 * -1.
 */
package com.norrovex.ad.gdtgromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.norrovex.ad.OneVendorAD;
import com.norrovex.ad.OneVendorADTest;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GDTGroMoreLoaderImplTest extends OneVendorADTest.GDTEitherBuild {
    @Override
    protected OneVendorAD start() {
        ADStratifiedModel config = OneVendorAD.config(ADVendorType.GDT, "1");
        config.showGdtDialogCloseBtn = 1;
        config.openSplashDialog = 1;
        return new OneVendorAD(ADVendorType.GDT, true, config);
    }

    @Test
    public void dialogIsShownInACloseButtonFrameThatEmptiesTheContainer() {
        ad.load(ADType.DIALOG_BANNER);
        assertTrue(ad.result.startsWith("shown"));
        RelativeLayout frame = (RelativeLayout) ad.container.getChildAt(0);
        // The ad view sits inside the frame's content layout, not directly in the container.
        assertEquals(ad.entry.getAdView(), ((RelativeLayout) frame.findViewById(R.id.rlContent)).getChildAt(0));
        // Clicking close removes the whole frame from the container.
        frame.findViewById(R.id.closeBtn).performClick();
        assertEquals(0, ad.container.getChildCount());
    }

    @Test
    public void renderRewardVideoShowsThePreloadedVideo() {
        ad.load(ADType.PRELOAD_REWARD_VIDEO);
        assertEquals("reward false", ad.result);
        AdParamsBuilder render = ad.load(ADType.RENDER_REWARD_VIDEO);
        assertEquals("reward true", ad.result);
        assertEquals(ADType.RENDER_REWARD_VIDEO, render.getAdType());
    }

    @Test
    public void insertScreenWithoutActivityAnswersParamsNull() {
        // Calls ADLoader directly instead of load(), so no main-thread idle runs; the -1 answer
        // has already arrived when the call returns.
        ADLoader.getInstance().loadAD(AdParamsBuilder.createAdType((Activity) null, ADType.INSERT_SCREEN), ad);
        assertEquals("error -1", ad.result);
    }
}
