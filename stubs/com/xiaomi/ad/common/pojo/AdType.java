// Stand-in for the Mimo ad SDK's ad types (an ad service, not served).
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_INTERSTITIAL,
    AD_BANNER
}
