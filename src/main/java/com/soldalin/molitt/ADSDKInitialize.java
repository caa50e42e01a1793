/*
 * Configures the ad SDK at startup. It builds one vendor entry per ad network, with banner and
 * dialog sizes derived from the screen width, and passes them with the app-wide options to the
 * supplied builder. The vendors are handed over in the order gromoreVendor, csjVendor, gdtVendor,
 * kuaiShouVendor, baiDuVendor, yky, with the STRATIFIED_PRIORITY strategy and an ad config asset
 * path.
 */
package com.soldalin.molitt;

import android.app.Application;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.HelperBuilder;
import com.norrovex.adbase.builder.IADSDKInitial;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.model.PledgeEntry;
import com.norrovex.adbase.type.ADStrategy;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.StarryUtils;
import com.soldalin.molitt.app.App;

import java.util.ArrayList;
import java.util.List;

public class ADSDKInitialize implements IADSDKInitial {
    @Override
    public void init(Application appContext, ADSDKBuilder.Builder builder) {

        int width = StarryUtils.getScreenWidth(appContext.getApplicationContext());

        // CSJ and GDT banners take half the screen width at height 85, for example 540 by 85 on a
        // 1080-wide screen, with a fixed 300 by 200 dialog.
        ADVendorBuilder csjVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_CSJ_APP_ID")
                .setAdVendorType(ADVendorType.CSJ)
                .setBannerWH(width / 2, 85)
                .setDialogWH(300, 200)
                .build();

        ADVendorBuilder gdtVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_GDT_APP_ID")
                .setAdVendorType(ADVendorType.GDT)
                .setBannerWH(width / 2, 85)
                .setDialogWH(300, 200)
                .build();

        // KUAI_SHOU uses a full-width banner at height 170 and a dialog chosen by width: 700 by
        // 600 when the width is at least 1080, otherwise 536 by 438.
        ADVendorBuilder kuaiShouVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_KUAI_SHOU_APP_ID")
                .setAdVendorType(ADVendorType.KUAI_SHOU)
                .setBannerWH(width, 170)
                .setDialogWH(width < 1080 ? 536 : 700, width < 1080 ? 438 : 600)
                .build();

        ADVendorBuilder baiDuVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_BAI_DU_APP_ID")
                .setAdVendorType(ADVendorType.BAI_DU)
                .setBannerWH(width, 170)
                .setDialogWH(300, 200)
                .build();

        // The GROMORE entry sets no sizes; it shares the CSJ app id, and its pledge list holds one
        // CSJ app id and ad id pair.
        List<PledgeEntry> pledgeEntries = new ArrayList<>();
        pledgeEntries.add(new PledgeEntry("YOUR_CSJ_APP_ID", "YOUR_CSJ_AD_ID", ADVendorType.CSJ));
        ADVendorBuilder gromoreVendor = ADVendorBuilder.builder()
                .setAppId("YOUR_CSJ_APP_ID")
                .setAdVendorType(ADVendorType.GROMORE)
                .setVideoStyle("1")
                .setPledgeEntries(pledgeEntries)
                .build();

        // YKY is configured with only an app id and a vendor type.
        ADVendorBuilder yky = ADVendorBuilder.builder()
                .setAppId("YOUR_YKY_APP_ID")
                .setAdVendorType(ADVendorType.YKY)
                .build();

        builder.with(appContext)
                .setAdConfigAssetsPath("ecyttAdConfig.json")
                .setHelperBuilder(HelperBuilder.create(false, "ecytt", "android_ecytt")
                        .enableHelper(false)
                        .enableAliLog(false)
                        .enableSubmitTask(false))
                .setApkChannel(App.CHANNEL)
                .isDebug(true)
                .isMainProcess(true)
                .setADVendorsOrder(new IVendor[]{gromoreVendor, csjVendor, gdtVendor, kuaiShouVendor, baiDuVendor, yky})
                .isUseGroMoreBuild(true)
                .isScreenVertical(true)
                .setADStrategy(ADStrategy.STRATIFIED_PRIORITY)
                .build();
    }
}
