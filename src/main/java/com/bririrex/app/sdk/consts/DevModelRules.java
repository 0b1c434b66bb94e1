package com.bririrex.app.sdk.consts;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.function.FunctionUtils;

/**
 * Answers capability questions about recorder models. Most feature checks combine three sources:
 * fixed model lists here, a per-model feature table in FunctionUtils keyed by the result of
 * matchModelPrefix, and firmware version checks through UpdateManager. The class also strips and
 * restores the product-specific device-name prefix taken from SdkConfig.productType.prefixes.
 * stripCustomPrefix and stripPrefixOrNull record the stripped text in DeviceInfo.namePrefix, and
 * prependPrefix reads it back later, so a strip has to run on the same DeviceInfo first. Several
 * checks dereference curDevInfo.model or the model argument without a null test, so callers must
 * pass a known model.
 */
public class DevModelRules {
    /**
     * 直接支持2K的设备型号
     */
    private static String[]    modelsWithFlags         = { "BelteTix M6Plus", "BelteTix M6Plus_4G",
            "BelteTix Mini2", "BelteTix M6Plus_Overseas", "BelteTix X2Pro", "BelteTix X2Pro_lite",
            "BelteTix X2Pro_Overseas"                    };
    private static String[]    modelsMultiDownload     = { "BelteTix M6Plus", "BelteTix Mini2",
            "BelteTix M6Plus_Overseas", "BelteTix X2Pro"    };
    /**
     * 属于M6Plus-4g的设备编号
     */
    private static final String[]    modelsM6Plus4G          = { "BelteTix M6Plus_4G", "BelteTix M6Plus" };
    private static String[]    modelsWithDefaults      = { "BelteTix M5", "BelteTix M6", "BelteTix Mini",
            "Skyworth Coopai", "BelteTix X720", "CVR-100", "Eroad M5", "FQ01", "VOLVO M6Plus",
            "BelteTix X2", "BelteTix X2Pro"                 };

    private static String[]    modelsX2Pro             = { "BelteTix X2Pro", "BelteTix X2Pro_Overseas" };

    /**
     * 已知的设备型号前缀
     */
    private static String[]    knownModelPrefixes      = { "BelteTix M5", "BelteTix M6", "BelteTix Mini",
            "BelteTix Mini2", "BelteTix M6Plus", "Skyworth Coopai", "BelteTix X720", "CVR-100", "Eroad M5",
            "FQ01", "BelteTix M6Plus_Overseas", "VOLVO M6Plus", "BelteTix X2", "BelteTix X2S", "BelteTix X2Pro",
            "BelteTix X2Pro_lite", "BelteTix X2Pro_Overseas", "BelteTix MiniSE"
                                                      };

    /**
     * 不需要预览缩略图的设备
     */
    public static String[]     thumbUnsupportedModels  = { "Skyworth Coopai", "BelteTix X720",
            "CVR-100", "Eroad M5"                     };
    /**
     * 不支持快速传输的设备
     */
    public static String[]     quickTransportUnsupportedModels = { "Skyworth Coopai",
                                                                   "BelteTix X720", "CVR-100",
                                                                   "Eroad M5", "BelteTix M5",
                                                                   "FQ01"                             };

    /**
     * The tip under a camera's WiFi password field: the hotspot the password is for, and the model.
     */
    public static String getPwdTip(String model, DeviceInfo device) {
        // device must be non-null. For example, ssid "CAM_01" with model "M6" gives "CAM_01 (M6)",
        // and an empty or null model gives the ssid alone.
        return StringUtils.isEmpty(model) ? device.ssid : device.ssid + " (" + model + ")";
    }

    /**
     * 是否是M6Plus-4g的设备
     */
    public static boolean isM6Plus4GModel(String name) {
        // The match is exact and case-sensitive against the two listed names; a null or empty name
        // is false.
        if (!StringUtils.isEmpty(name)) {
            for (String model : modelsM6Plus4G) {
                if (model.equals(name))
                    return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean isX720Device(DeviceInfo curDevInfo) {
        // curDevInfo.model must be non-null. Any model whose longest known prefix is "BelteTix X720"
        // counts.
        String modelName = DevModelRules.matchModelPrefix(curDevInfo.model);
        if (modelName.equalsIgnoreCase("BelteTix X720")) {
			return true;
		}
        return false;
    }

    /**
     * 固件版本是否低于v2.2.0.3
     */
    public static boolean isVersionLowerThan2203(DeviceInfo curDevInfo) {
        String target = "v2.2.0.3";
        return UpdateManager.isVersionLower(curDevInfo.version, target);
    }

    public static boolean isHostSupported(String devModle, String curAdapterName) {
        // When the adapter name equals Constants.cameraHost, ignoring case, any model passes;
        // otherwise the product prefix decides. curAdapterName must be non-null.
        if (curAdapterName.equalsIgnoreCase(Constants.cameraHost)) {
            return true;
        } else {
            return isModelPrefixSupported(devModle);
        }
    }

    /**
     * 是否是VyApi开发的app
     */
    public static boolean isVyApiDevEnabled() {
        // True for every product type except Custom_DOD. For Custom_DOD it becomes false when the
        // feature table marks function_isVyApiDevApp unsupported under the "app" key.
        boolean isVyApiDev = true;
        switch (SdkConfig.productType) {
            case Custom_DOD:
                if (FunctionUtils.isNotSupported("app", "function_isVyApiDevApp")) {
                    isVyApiDev = false;
                }
                break;
            default:
                break;
        }
        return isVyApiDev;
    }

    /**
     * 是否支持mp4
     */
    public static boolean supportsMp4(DeviceInfo curDevInfo) {
        // Only deviceType 0 can qualify. Four models are excluded by their full name, ignoring
        // case. Any other model needs the function_support_mp4 flag and firmware not lower than
        // v3.0.3.8.
        if (curDevInfo.deviceType == 0) {
			if (!curDevInfo.model.equalsIgnoreCase("Skyworth Coopai") && !curDevInfo.model.equalsIgnoreCase("BelteTix X720") && !curDevInfo.model.equalsIgnoreCase("CVR-100") && !curDevInfo.model.equalsIgnoreCase("Eroad M5")) {
				// The exclusion tests the full model name, but the flag lookup uses the matched
				// prefix, so variants with a suffix share one table entry.
				String modelName = DevModelRules.matchModelPrefix(curDevInfo.model);
				return FunctionUtils.isSupported(modelName, "function_support_mp4") && !UpdateManager.isVersionLower(curDevInfo.version, "v3.0.3.8");
			}
		}
        return false;
    }

    /**
     * The longest matching known prefix wins, e.g. "BelteTix X2Pro_lite..." maps to "BelteTix
     * X2Pro_lite", not "BelteTix X2" or "BelteTix X2Pro". Matching is case-sensitive, with no match the
     * input comes back unchanged, and the input must be non-null.
     */
    public static String matchModelPrefix(String curModleName) {
        String matchName = curModleName;
        int matchLen = 0;
        // The loop checks every entry instead of stopping at the first hit, because shorter
        // prefixes such as "BelteTix M6" come before longer ones such as "BelteTix M6Plus". With
        // the strict greater-than, only a longer match can replace an earlier one.
        for (int mm = 0; mm < knownModelPrefixes.length; mm++) {
            if (curModleName.startsWith(knownModelPrefixes[mm])
                    && knownModelPrefixes[mm].length() > matchLen) {
                matchName = knownModelPrefixes[mm];
                matchLen = knownModelPrefixes[mm].length();
            }
        }

        return matchName;
    }

    /**
     * 是否支持多任务下载
     */
    public static boolean supportsMultiDownload(DeviceInfo curDevInfo) {
        if (curDevInfo.deviceType == 0 
                && !UpdateManager.isVersionLower(curDevInfo.version, "v3.0.6.3")) {
			// A model flagged as supported is accepted at once. Without the flag, only the five
			// listed names, compared ignoring case, are refused; e.g. "FQ01" gives false while
			// "BelteTix M6" gives true.
			if (FunctionUtils.isNotSupported(DevModelRules.matchModelPrefix(curDevInfo.model), "function_support_multidownload")) {
				if (curDevInfo.model.equalsIgnoreCase("Skyworth Coopai")
						|| curDevInfo.model.equalsIgnoreCase("BelteTix X720")
						|| curDevInfo.model.equalsIgnoreCase("CVR-100")
						|| curDevInfo.model.equalsIgnoreCase("Eroad M5")
						|| curDevInfo.model.equalsIgnoreCase("FQ01")) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
        return false;
    }

    public static boolean isModelPrefixSupported(String targetName) {
        // Whitespace is removed and the name is lowercased before matching, so "Ab Cd" is tested
        // as "abcd". A prefix must therefore be lowercase and free of spaces to ever match, and a
        // "*" entry is skipped here instead of admitting everything.
        targetName = StringUtils.removeWhitespace(targetName);
        boolean result = false;
        String[] matches = SdkConfig.productType.prefixes;
        for (String m : matches) {
            if (m.equals("*")) {
                continue;
            } else if (targetName.toLowerCase().startsWith(m)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String stripCustomPrefix(String targetName, DeviceInfo curDevInfo) {
        switch (SdkConfig.productType) {
            case Custom_DOD:
                break;
            default:
                // 匹配前缀是否正确
                for (String m : SdkConfig.productType.prefixes) {
                    if (m.equals("*")) {
                        break;
                    } else if (targetName.toLowerCase().startsWith(m)) {
                        if (curDevInfo != null)
                            curDevInfo.namePrefix = targetName.substring(0, m.length());
                        targetName = targetName.substring(m.length());
                        break;
                    }
                }
                break;
        }
        return targetName;
    }

    /**
     * 去掉前缀，前缀不匹配时返回null
     */
    public static String stripPrefixOrNull(String targetName, DeviceInfo curDevInfo) {
        // Works like stripCustomPrefix, but a name that matches no prefix becomes null. Reaching
        // "*" before any match accepts the name without stripping it, and Custom_DOD always
        // returns the name unchanged.
        boolean prefixIsCorrect = false;
        switch (SdkConfig.productType) {
            case Custom_DOD:
                break;
            default:
                // 匹配前缀是否正确
                for (String m : SdkConfig.productType.prefixes) {
                    if (m.equals("*")) {
                        prefixIsCorrect = true;
                        break;
                    } else if (targetName.toLowerCase().startsWith(m)) {
                        if (curDevInfo != null)
                            curDevInfo.namePrefix = targetName.substring(0, m.length());
                        targetName = targetName.substring(m.length());
                        prefixIsCorrect = true;
                        break;
                    }
                }
                if (!prefixIsCorrect) {
                    targetName = null;
                }
                break;
        }
        return targetName;
    }

    /**
     * 添加前缀
     */
    public static String prependPrefix(String target, DeviceInfo curDevInfo) {
        // Restores the text a strip call saved, e.g. "CAM_" + "1234" gives "CAM_1234".
        return curDevInfo.namePrefix + target;
    }
    
    /**
     * 是否支持缩略图
     */
    public static boolean supportsThumb(String modelName) {
        // A null name gives false, and a model flagged function_thumb under its matched prefix
        // gives true. An unflagged model is refused only when its exact, case-sensitive name is in
        // thumbUnsupportedModels, so unknown models count as supported.
        if (modelName != null) {
            boolean isThumbUnmit = FunctionUtils.isSupported(DevModelRules.matchModelPrefix(modelName), "function_thumb");
            if (!isThumbUnmit) {
                for (String str : DevModelRules.thumbUnsupportedModels) {
                    if (str.equals(modelName)){
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * 是否支持快速传输
     */ 
    public static boolean supportsQuickTransport(String modelName) {
        // Follows the same rule as supportsThumb, using the function_support_quicktransport flag
        // and quickTransportUnsupportedModels.
        if (modelName != null ) {
            boolean isQuickTransportUnmit = FunctionUtils.isSupported(DevModelRules.matchModelPrefix(modelName), "function_support_quicktransport");
            if (!isQuickTransportUnmit ) {
                for (String str : DevModelRules.quickTransportUnsupportedModels) {
                    if (str.equals(modelName)){
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }
    
    public static boolean support2K(final String devModle) {
        // A model in modelsWithFlags, compared ignoring case, is accepted without a table lookup.
        // Any other model is decided by the function_support_2k flag and must be non-null.
        for (String mm : modelsWithFlags) {
            if (mm.equalsIgnoreCase(devModle))
                return true;
        }
        if (FunctionUtils.isNotSupported(DevModelRules.matchModelPrefix(devModle), "function_support_2k"))
            return false;
        return true;
    }

    public static boolean support1296P(final String devModle) {
        // Decided only by the function_support_1296p flag for the matched prefix, and the outcome
        // is logged either way.
        if (!FunctionUtils.isNotSupported(DevModelRules.matchModelPrefix(devModle), "function_support_1296p")) {
            Logger.debug("VerConstant", "isSuport1296P devModle = " + devModle + ", modeMatchMethod(devModle) = " + DevModelRules.matchModelPrefix(devModle) + ", true");
            return true;
        }
        Logger.debug("VerConstant", "isSuport1296P devModle = " + devModle + ", modeMatchMethod(devModle) = " + DevModelRules.matchModelPrefix(devModle) + ", false");
        return false;
    }

    /**
     * 应用能否设置该记录仪：型号（或名称）带本产品的前缀，且记录仪报了固件版本
     */
    public static boolean isSupported(String model, String name, String version) {
        return (isModelPrefixSupported(model) || isModelPrefixSupported(name)) && !StringUtils.isEmpty(version);
    }

    /**
     * 始终支持
     */
    public static boolean isAlwaysSupported(String modelName) {
        return true;
    }

    public static boolean isNotBelteTixCar() {
        // False only for the BelteTix_Car product type.
        boolean isNotBelteTix = true;
        switch (SdkConfig.productType) {
            case BelteTix_Car:
                isNotBelteTix = false;
                break;
            default:
                break;
        }
        return isNotBelteTix;
    }
}
