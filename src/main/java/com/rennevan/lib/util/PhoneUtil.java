/*
 * Reads app version data and derives a device identifier. getAppVersion caches its two-element
 * result in a static array after the first call. getUuid tries three sources in order: telephony
 * and Android ID values hashed into a UUID, then the Wi-Fi MAC address, then a random UUID that
 * getRandomUuid keeps in a cache file. It returns the first source that yields a value.
 */
package com.rennevan.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rennevan.lib.AppCore;
import com.rennevan.lib.config.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

public class PhoneUtil {
    private static String[] versionInfo;

    /**
     * 获取应用程序版本信息
     *
     * @return 0:versionName;1:versionCode
     */
    public static String[] getAppVersion() {
        if (versionInfo == null) {
            // The defaults are set before the lookup, so a failure still returns "0" entries.
            // Because the field is already non-null at that point, a failed lookup is not retried.
            versionInfo = new String[]{"0", "0"};
            try {
                PackageInfo packageInfo = AppCore.getContext()
                        .getPackageManager()
                        .getPackageInfo(AppCore.getPackageName(), 0);
                versionInfo[0] = packageInfo.versionName;
                versionInfo[1] = packageInfo.versionCode + "";
            } catch (Exception e) {
                Log.logException("PhoneUtil-getAppVersion-Exception-e>", e);
            }
        }
        return versionInfo;
    }

    /**
     * 获得手机UUID,先尝试获取手机序列号的UUID，如果手机的序列号丢失，则获取WifiMac地址，都获取不到时随机生成UUID
     *
     * @return 手机的UUID
     */
    public static String getUuid() {
        //<editor-fold desc="1.获取手机序列号IMEI、SN"/>
        try {
            TelephonyManager tm = (TelephonyManager) AppCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Appending "" turns a null result into the string "null", so hashCode below
                // cannot throw on it.
                String deviceId = tm.getDeviceId() + "";// IMEI
                String iccId = tm.getSimSerialNumber() + "";// SIM卡的唯一ID(ICC序列号)
                String androidId = Settings.Secure.getString(AppCore.getContext().getContentResolver(), //
                        Settings.Secure.ANDROID_ID)
                        + "";
                // The Android ID hash fills the high 64 bits. The low 64 bits hold the IMEI hash
                // in the upper half and the ICC hash, masked to 32 unsigned bits, in the lower
                // half. Without the mask, an ICC hash of -1 would sign-extend to
                // 0xFFFFFFFFFFFFFFFF and overwrite the IMEI bits.
                String uuid = new UUID(androidId.hashCode(), //
                        ((long) deviceId.hashCode() << 32) | (iccId.hashCode() & 0xffffffffL))
                        .toString();
                // Stripping the dashes leaves 32 hex digits. A UUID string always has content, so
                // step 2 is reached only when tm is null or an exception is thrown above.
                if (!TextUtils.isEmpty(uuid)) {
                    uuid = uuid.replace("-", "");
                    Log.logInfo("手机uuid->IMEI、SN序列号：" + uuid);
                    return uuid;
                }
            }
        } catch (Exception e) {
            Log.logException("PhoneUtil-getUUID-e1->", e);
        }
        //</editor-fold>

        //<editor-fold desc="2.获取手机WifiMac地址"/>
        try {
            WifiManager wifi = (WifiManager) AppCore.getContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = wifi.getConnectionInfo();
                if (null != info) {
                    String macAddress = info.getMacAddress();
                    if (!TextUtils.isEmpty(macAddress)) {
                        Log.logInfo("手机uuid->Wifi Mac地址:" + macAddress);
                        return macAddress;
                    }
                }
            }
        } catch (Exception e) {
            Log.logException("PhoneUtil-getUUID-e2->", e);
        }
        //</editor-fold>

        //<editor-fold desc="3.随机生成UUID"/>
        return getRandomUuid();
        //</editor-fold>
    }

    /**
     * 获取随机UUID 备注：保存在缓存目录的INSTALLATION文件中
     *
     * @return 返回随机生成后的UUID
     */
    public static String getRandomUuid() {
        String uuid="";
        String installPath = FileUtil.getCacheDirPath(true) + File.separator + StoragePaths.SYSTEM_DIR;
        FileUtil.ensureDir(installPath);
        File installation = new File(installPath + "INSTALLATION");
        try {
            // The first call writes a new random UUID to the file, and later calls read it back,
            // so the value stays stable until the cache file is removed. On an exception the
            // initial empty string is returned.
            if (!installation.exists()) {
                uuid = UUID.randomUUID().toString();
                FileUtil.saveFile(installation, uuid, false);
            } else
                uuid = FileUtil.readStreamToString(new FileInputStream(installation));
            Log.logInfo("手机uuid->随机uuid:" + uuid);
        } catch (Exception e) {
            Log.logException("PhoneUtil-getRandomUUID-Exception-e>", e);
        }
        return uuid;
    }
}
