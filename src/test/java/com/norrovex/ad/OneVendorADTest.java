package com.norrovex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.type.ADType;

import org.junit.Before;
import org.junit.Test;

/**
 * The cases every vendor's loader answers alike through ADLoader; each vendor's test starts the SDK
 * with its vendor and adds its own cases.
 */
public abstract class OneVendorADTest {
    protected OneVendorAD ad;

    /** The SDK started with the vendor under test and its ad config. */
    protected abstract OneVendorAD start();

    @Before
    public void setUp() {
        // A new SDK for every test, from the subclass's start.
        ad = start();
    }

    @Test
    public void rewardVideoRewards() {
        ad.load(ADType.REWARD_VIDEO);
        assertEquals("reward true", ad.result);
    }

    /** Vendors whose one loader shows the insert screen and then the insert pop (CSJ, GDT). */
    public abstract static class ShowsInsertScreenAndPop extends OneVendorADTest {
        @Test
        public void splashShowsInTheContainer() {
            ad.load(ADType.SPLASH);
            assertEquals("shown", ad.result);
            assertEquals(1, ad.container.getChildCount());
        }

        @Test
        public void insertScreenAndPopAreShown() {
            ad.load(ADType.INSERT_SCREEN);
            assertEquals("shown", ad.result);
            // Cleared so the next assertion proves the pop answered, not the earlier screen.
            ad.result = null;
            ad.load(ADType.INSERT_POP);
            assertEquals("shown", ad.result);
        }
    }

    /** GDT with and without the GroMore build. */
    public abstract static class GDTEitherBuild extends ShowsInsertScreenAndPop {
        @Test
        public void bannerIsShownInTheContainer() {
            ad.load(ADType.BANNER);
            assertTrue(ad.result.startsWith("shown"));
            assertEquals(ad.entry.getAdView(), ad.container.getChildAt(0));
        }

        @Test
        public void renderDialogShowsThePreloadedAd() {
            ad.load(ADType.PRELOAD_DIALOG);
            // A preload reports nothing to this callback; only the render answers.
            assertNull(ad.result);
            AdParamsBuilder render = ad.load(ADType.RENDER_DIALOG);
            assertTrue(ad.result.startsWith("shown"));
            assertEquals(ADType.RENDER_DIALOG, render.getAdType());
        }
    }

    /** Vendors that keep a preloaded dialog or video off screen until it is rendered (Baidu, Kuaishou, Klevin). */
    public abstract static class RendersPreloaded extends OneVendorADTest {
        @Test
        public void preloadedDialogRendersInTheContainer() {
            ad.load(ADType.PRELOAD_DIALOG);
            assertNull(ad.result);
            // The preloaded dialog stays off screen until it is rendered.
            assertEquals(0, ad.container.getChildCount());
            ad.load(ADType.RENDER_DIALOG);
            // 300x200 is the dialog size given to the vendor in OneVendorAD.
            assertEquals("shown 300x200", ad.result);
            assertEquals(1, ad.container.getChildCount());
        }

        @Test
        public void preloadedRewardVideoRendersAndRewards() {
            ad.load(ADType.PRELOAD_REWARD_VIDEO);
            // A preload answers "reward false"; only the rendered video answers "reward true".
            assertEquals("reward false", ad.result);
            ad.load(ADType.RENDER_REWARD_VIDEO);
            assertEquals("reward true", ad.result);
        }

        @Test
        public void insertScreenShows() {
            ad.load(ADType.INSERT_SCREEN);
            assertEquals("shown", ad.result);
        }
    }

    /** Vendors that serve every type but the offer wall (Baidu, Kuaishou). */
    public abstract static class ServesAllButOfferWall extends RendersPreloaded {
        @Test
        public void splashShowsInTheContainer() {
            ad.load(ADType.SPLASH);
            assertEquals("shown", ad.result);
            assertEquals(1, ad.container.getChildCount());
        }

        @Test
        public void insertPopShows() {
            ad.load(ADType.INSERT_POP);
            assertEquals("shown", ad.result);
        }

        @Test
        public void offerWallIsNotServed() {
            ad.load(ADType.OFFERWALL_BANNER);
            // -4 is the answer for a type the vendor does not serve.
            assertEquals("error -4", ad.result);
        }
    }
}
