/*
 * Returns true when either the manufacturer or the brand string equals "huawei", ignoring case.
 */
package cn.sharesdk.hwaccount;

import android.os.Build;

/**
 * 描述说明：华为设备判断（厂商或品牌为华为；荣耀设备的厂商也是华为）
 */
public class HuaweiUtils {
    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }
}
