package com.norrovex.adbase.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADVendorBuilder;
import com.norrovex.adbase.builder.IVendor;
import com.norrovex.adbase.model.ADIdModel;
import com.norrovex.adbase.model.ADLocalEntry;
import com.norrovex.adbase.model.ADStratifiedEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.type.ADType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns ADIdModel into JSON pos-id strings and back, and builds per-type id lists from remote
 * models or local vendor builders.
 */
public class PosIdUtils {

    /**
     * 转换Json
     *
     * @param adModel
     * @return
     */
    public static String generatePosId(ADIdModel adModel) {
        // The JSON text itself serves as the pos id, so fetchEntry can rebuild the model only
        // while the ADIdModel fields still match.
        return new Gson().toJson(adModel);
    }


    /**
     * posId to adVendorEntry
     *
     * @param id
     * @return
     */
    public static ADVendorEntry fetchEntry(String id) {
        // A null or empty id gives null without parsing. Malformed JSON is not caught here.
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            return new ADVendorEntry(new Gson().fromJson(id, ADIdModel.class));
        }
    }

    /**
     * 依据ADIdModels生成ids
     *
     * @param adModels
     * @return
     */
    public static ADStratifiedEntry generateIdsEntry(List<ADIdModel> adModels) {
        // Null or empty input gives null rather than an empty entry.
        if (adModels == null || adModels.isEmpty()) {
            return null;
        }
        List<String> playIds = new LinkedList<>();
        List<Number> playJumps = new LinkedList<>();

        // 当前接入的SDK
        List<String> clientVendors = new ArrayList<>();
        // Vendor names are lowercased on both sides, so differences in case between the config and
        // the integrated SDKs do not drop a model.
        IVendor[] vendors = InitializeManager.getInstance().getSDKBuilder().getVendors();
        for (IVendor vendor : vendors) {
            clientVendors.add(vendor.getVendorType().getVendor().toLowerCase());
        }

        for (ADIdModel adModel : adModels) {
            // Models whose vendor is not integrated are dropped entirely, including from the
            // global map. Ids and jumps are added together, so the two lists stay aligned.
            if (clientVendors.contains(adModel.adType.toLowerCase())) {
                playJumps.add(adModel.jump);
                playIds.add(generatePosId(adModel));//将请求id添加到列表
                InitializeManager.getInstance().addGlobalADIdModelMap(adModel.adId, adModel);//添加到缓存
            }
        }
        return new ADStratifiedEntry(playIds, playJumps);
    }

    /**
     * 依据本地Vendor builder构件ADIds
     *
     * @param vendors
     * @return
     */
    public static ADLocalEntry generateLocalIdsEntry(IVendor[] vendors) {
        // There is one accumulator per ad type. Each vendor's ids are appended in array order, so
        // earlier vendors come first in the rotation.
        ADStratifiedEntry splashIdsEntry = new ADStratifiedEntry(new LinkedList<String>(), new LinkedList<Number>());
        ADStratifiedEntry bannerIdsEntry = new ADStratifiedEntry(new LinkedList<String>(), new LinkedList<Number>());
        ADStratifiedEntry videoIdsEntry = new ADStratifiedEntry(new LinkedList<String>(), new LinkedList<Number>());
        ADStratifiedEntry dialogIdsEntry = new ADStratifiedEntry(new LinkedList<String>(), new LinkedList<Number>());
        ADStratifiedEntry insertScreenIdsEntry = new ADStratifiedEntry(new LinkedList<String>(), new LinkedList<Number>());
        ADStratifiedEntry insertPopIdsEntry = new ADStratifiedEntry(new LinkedList<String>(), new LinkedList<Number>());
        ADStratifiedEntry offerWallIdsEntry = new ADStratifiedEntry(new LinkedList<String>(), new LinkedList<Number>());

        // Ids are looked up for the apk channel first, and the default channel is the fallback.
        String channelId = InitializeManager.getInstance().getApkChannel();
        String localChannelId = InitializeManager.getInstance().getDefaultChannel();

        int len = vendors.length;
        for (int k = 0; k < len; k++) {
            IVendor vendor = vendors[k];
            // Every vendor must be an ADVendorBuilder, otherwise this cast throws
            // ClassCastException.
            ADVendorBuilder vendorBuilder = (ADVendorBuilder) vendor;
            String vendorStr = vendor.getVendorType().getVendor();
            // splash
            ADStratifiedEntry splashIds = generateTypeIds(vendorStr, vendorBuilder, ADType.SPLASH, channelId, localChannelId);
            ADStratifiedEntry bannerIds = generateTypeIds(vendorStr, vendorBuilder, ADType.BANNER, channelId, localChannelId);
            ADStratifiedEntry videoIds = generateTypeIds(vendorStr, vendorBuilder, ADType.REWARD_VIDEO, channelId, localChannelId);
            ADStratifiedEntry dialogIds = generateTypeIds(vendorStr, vendorBuilder, ADType.DIALOG_BANNER, channelId, localChannelId);
            ADStratifiedEntry screenIds = generateTypeIds(vendorStr, vendorBuilder, ADType.INSERT_SCREEN, channelId, localChannelId);
            ADStratifiedEntry popIds = generateTypeIds(vendorStr, vendorBuilder, ADType.INSERT_POP, channelId, localChannelId);
            ADStratifiedEntry offerIds = generateTypeIds(vendorStr, vendorBuilder, ADType.OFFERWALL_BANNER, channelId, localChannelId);

            // A null result means the vendor has no id map for this type, and it contributes
            // nothing.
            if (splashIds != null) {
                splashIdsEntry.getIds().addAll(splashIds.getIds());
                splashIdsEntry.getJumps().addAll(splashIds.getJumps());
            }

            if (bannerIds != null) {
                bannerIdsEntry.getIds().addAll(bannerIds.getIds());
                bannerIdsEntry.getJumps().addAll(bannerIds.getJumps());
            }

            if (videoIds != null) {
                videoIdsEntry.getIds().addAll(videoIds.getIds());
                videoIdsEntry.getJumps().addAll(videoIds.getJumps());
            }

            if (dialogIds != null) {
                dialogIdsEntry.getIds().addAll(dialogIds.getIds());
                dialogIdsEntry.getJumps().addAll(dialogIds.getJumps());
            }

            if (screenIds != null) {
                insertScreenIdsEntry.getIds().addAll(screenIds.getIds());
                insertScreenIdsEntry.getJumps().addAll(screenIds.getJumps());
            }

            if (popIds != null) {
                insertPopIdsEntry.getIds().addAll(popIds.getIds());
                insertPopIdsEntry.getJumps().addAll(popIds.getJumps());
            }

            if (offerIds != null) {
                offerWallIdsEntry.getIds().addAll(offerIds.getIds());
                offerWallIdsEntry.getJumps().addAll(offerIds.getJumps());
            }
        }
        return new ADLocalEntry(splashIdsEntry, bannerIdsEntry, videoIdsEntry, dialogIdsEntry, insertScreenIdsEntry, insertPopIdsEntry, offerWallIdsEntry);
    }

    /**
     * Returns null when the vendor has no map for the type, or for a type not listed here. Returns
     * an empty entry when neither channel has ids.
     */
    private static ADStratifiedEntry generateTypeIds(String vendor, ADVendorBuilder vendorBuilder, ADType type, String channelId, String localChannelId) {
        ADStratifiedEntry entry = null;
        switch (type) {
            case SPLASH:
                if (isIdsAvailable(vendorBuilder.getChannelSplashIds())) {
                    String[] channelIds = vendorBuilder.getChannelSplashIds().get(channelId);
                    // Falls back only when the apk channel's array is missing or empty.
                    if (!isIdsAvailable(channelIds)) {
                        channelIds = vendorBuilder.getChannelSplashIds().get(localChannelId);
                    }
                    entry = initIds(type, vendorBuilder, channelIds, vendor);
                }
                break;
            case BANNER:
                if (isIdsAvailable(vendorBuilder.getChannelBannerIds())) {
                    String[] channelIds = vendorBuilder.getChannelBannerIds().get(channelId);
                    if (!isIdsAvailable(channelIds)) {
                        channelIds = vendorBuilder.getChannelBannerIds().get(localChannelId);
                    }
                    entry = initIds(type, vendorBuilder, channelIds, vendor);
                }
                break;
            case REWARD_VIDEO:
                if (isIdsAvailable(vendorBuilder.getChannelVideoIds())) {
                    String[] channelIds = vendorBuilder.getChannelVideoIds().get(channelId);
                    if (!isIdsAvailable(channelIds)) {
                        channelIds = vendorBuilder.getChannelVideoIds().get(localChannelId);
                    }
                    entry = initIds(type, vendorBuilder, channelIds, vendor);
                }
                break;
            case INSERT_SCREEN:
                if (isIdsAvailable(vendorBuilder.getChannelInsertScreenIds())) {
                    String[] channelIds = vendorBuilder.getChannelInsertScreenIds().get(channelId);
                    if (!isIdsAvailable(channelIds)) {
                        channelIds = vendorBuilder.getChannelInsertScreenIds().get(localChannelId);
                    }
                    entry = initIds(type, vendorBuilder, channelIds, vendor);
                }
                break;
            case INSERT_POP:
                if (isIdsAvailable(vendorBuilder.getChannelInsertPopIds())) {
                    String[] channelIds = vendorBuilder.getChannelInsertPopIds().get(channelId);
                    if (!isIdsAvailable(channelIds)) {
                        channelIds = vendorBuilder.getChannelInsertPopIds().get(localChannelId);
                    }
                    entry = initIds(type, vendorBuilder, channelIds, vendor);
                }
                break;
            case DIALOG_BANNER:
                if (isIdsAvailable(vendorBuilder.getChannelDialogIds())) {
                    String[] channelIds = vendorBuilder.getChannelDialogIds().get(channelId);
                    if (!isIdsAvailable(channelIds)) {
                        channelIds = vendorBuilder.getChannelDialogIds().get(localChannelId);
                    }
                    entry = initIds(type, vendorBuilder, channelIds, vendor);
                }
                break;
            case OFFERWALL_BANNER:
                if (isIdsAvailable(vendorBuilder.getChannelOfferWallIds())) {
                    String[] channelIds = vendorBuilder.getChannelOfferWallIds().get(channelId);
                    if (!isIdsAvailable(channelIds)) {
                        channelIds = vendorBuilder.getChannelOfferWallIds().get(localChannelId);
                    }
                    entry = initIds(type, vendorBuilder, channelIds, vendor);
                }
                break;
        }
        return entry;
    }

    /**
     * 过滤多进程无效ID
     *
     * @param models
     */
    public static void filterMultiProcessInvalidIds(List<ADIdModel> models) {
        if (isIdsAvailable(models)) {
            for (ADIdModel model : models) {
            }
        }
    }

    /**
     * 初始化ID
     *
     * @param type
     * @param vendorBuilder
     * @param ids
     * @param vendor
     */
    private static ADStratifiedEntry initIds(ADType type, ADVendorBuilder vendorBuilder, String[] ids, String vendor) {
        List<String> strList = new LinkedList<>();
        List<Number> numList = new LinkedList<>();
        if (isIdsAvailable(ids)) {
            for (String id : ids) {
                strList.add(generatePosId(new ADIdModel(vendor, id, getADTypeStyle(type, vendorBuilder), 0, 0.0F)));
                // Jump 0 means BaseStrategy never skips these ids on a random roll.
                numList.add(0);
            }
        }
        return new ADStratifiedEntry(strList, numList);
    }

    private static String getADTypeStyle(ADType type, ADVendorBuilder vendorBuilder) {
        // Only BANNER, REWARD_VIDEO and DIALOG_BANNER take a style from the vendor. Every other
        // type keeps "0".
        String typeStyle = "0";//默认为0
        switch (type) {
            case BANNER:// 轮播图样式
                typeStyle = vendorBuilder.getBannerStyle();
                break;
            case REWARD_VIDEO:// 视频样式
                typeStyle = vendorBuilder.getVideoStyle();
                break;
            case DIALOG_BANNER:// 弹窗样式
                typeStyle = vendorBuilder.getDialogStyle();
                break;
        }
        return typeStyle;
    }

    /**
     * All three overloads treat null and empty the same way.
     */
    public static boolean isIdsAvailable(String[] ids) {
        return ids != null && ids.length != 0;
    }

    public static boolean isIdsAvailable(HashMap<String, String[]> ids) {
        return ids != null && !ids.isEmpty();
    }

    public static boolean isIdsAvailable(List<ADIdModel> adIdModels) {
        return adIdModels != null && !adIdModels.isEmpty();
    }
}
