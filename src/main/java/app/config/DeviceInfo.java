package app.config;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.json.JsonUtils;
import deviceinfo.codec.StringDecoder;
import packageinfo.support.AppContext;
import packageinfo.support.CursorValues;
import packageinfo.support.DeviceUtils;
import packageinfo.support.PermissionChecker;
import packageinfo.support.TimeUtils;

public class DeviceInfo {

    public static String getCpuAbi() {
        return android.os.Build.CPU_ABI;
    }

    /**
     * Returns 1 if the fingerprint contains any of the three substrings, otherwise 0. The match is
     * case-sensitive.
     */
    public static int isEmulator() {
        String fingerprint = getFingerprint();
        boolean generic = fingerprint.contains("generic");
        boolean unknown = fingerprint.contains("unknown");
        boolean emulator = fingerprint.contains("emulator");
        return generic || unknown || emulator ? 1 : 0;
    }

    /**
     * Formatted as width*height, for example "1080*2340". The values follow the current
     * orientation.
     */
    public static String getScreenResolution() {
        DisplayMetrics displayMetrics = AppContext.getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    public static long getAvailableDataBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // Both factors are long, so the product does not overflow int for large volumes.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    public static long getFreeDiskBytes() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());

            // Free blocks include those reserved for privileged use, so this can exceed
            // getAvailableDataBytes. Example: 1000 free blocks of 4096 bytes gives 4,096,000.
            // Returns 0 on failure.
            long freeBlocks = stat.getFreeBlocksLong();
            return freeBlocks * stat.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getLine1Number2() {
        String number = "";
        try {
            if (getTelephonyManager() != null) {
                String s = "";
                // The inner try keeps a SecurityException from getLine1Number from escaping, so a
                // missing permission yields "". A null number also yields "".
                try {
                    s = getTelephonyManager().getLine1Number();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (s != null) {
                    number = s;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    public static int getUnknownFlag() {
        return 0;
    }

    public static String getJavaVmVersion() {
        // The property key is decoded at run time. System.getProperty returns null when no such
        // property is set, so callers can get null.
        return System.getProperty(StringDecoder.decode("E61D8C31EB68554D6DE925BAB2533000"));
    }

    public static String getOsName() {
        return "android";
    }

    public static long getTotalMemory() {
        final ActivityManager.MemoryInfo memoryInfo = getMemoryInfo2(AppContext.getContext());
        return memoryInfo.totalMem;
    }

    public static ActivityManager.MemoryInfo getMemoryInfo2(Context c) {
        final ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills the MemoryInfo passed in. The caller reads totalMem or availMem from it
        // afterwards.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    public static long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Same value as getCurrentSeconds.
     */
    public static long getCurrentSeconds2() {
        return System.currentTimeMillis() / 1000;
    }

    public static String fetchHttpLine() {
        String line = "";
        HttpURLConnection urlConnection = null;
        try {
            // Any failure here, including a decoded timeout that does not parse as an int, lands
            // in the catch and leaves the result as "".
            URL url = new URL(StringDecoder.decode("FF0048DC0D99BCFF1E3A5E5677DADBCB3CF309ACD353F09E65534E1D4D994210"));
            urlConnection = (HttpURLConnection) url.openConnection();
            // HttpURLConnection reads this as milliseconds, and the same value limits both
            // connecting and reading.
            int time = Integer.parseInt(StringDecoder.decode("98E9A68D62EE45C28C2A954950B073F3"));
            urlConnection.setConnectTimeout(time);
            urlConnection.setReadTimeout(time);
            urlConnection.setRequestMethod(StringDecoder.decode("5800E9F20E6914B1A72EF54D2A0D334A"));
            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Only the first line of the body is kept. readLine returns null on an empty body, so
            // the result can be null as well as "".
            line = reader.readLine();
            reader.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also releases the socket when reading failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return line;
    }

    public static long getBuildTime() {
        return android.os.Build.TIME;
    }

    /**
     * Stays 0 if StatFs fails.
     */
    public static long getTotalDiskBytes() {
        long totalBytes = 0;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize = stat.getBlockSizeLong();
            long capacity = stat.getBlockCountLong();
            totalBytes = blockSize * capacity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalBytes;
    }

    public static String getMacAddress() {
        String interfaceName = StringDecoder.decode("EFDA4C10C13CAF142A35225DD5BD501E");
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // If the decoded name is null, no filter applies and the first interface
                // enumerated is used.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // Stops at the first matching interface even when it has no address. Later
                // interfaces with the same name are not tried.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format(StringDecoder.decode("CBDA626E1347D0D9021BCFF543975426"), mac[idx]));
                // Drop the trailing separator
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getTimeZoneId() {
        final TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }

    /**
     * Neither this method nor getNetworkOperatorName2 guards against a null TelephonyManager or
     * exceptions.
     */
    public static int getPhoneType2() {
        TelephonyManager telephonyManager = getTelephonyManager();
        return telephonyManager.getPhoneType();
    }

    public static int getKeyboardType() {
        return AppContext.getContext().getResources().getConfiguration().keyboard;
    }

    public static long getAvailMemory() {
        final ActivityManager.MemoryInfo memoryInfo = getMemoryInfo2(AppContext.getContext());
        return memoryInfo.availMem;
    }

    public static boolean isSuspicious() {
        // Short-circuits, so the file check runs only when the build tags do not match.
        return isRooted() || hasSuBinary();
    }

    public static String getAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // getAdvertisingIdInfo blocks and throws when called on the main thread. That
            // exception is caught here, and "" is returned.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adInfo != null) {
            return adInfo.getId();
        }
        return "";
    }

    /**
     * Reads the same availMem field as getAvailMemory.
     */
    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Returns 0 when the permission is missing, when the query returns a null cursor (the NPE is
     * caught), or on any other failure. Otherwise it counts every row, since no selection is
     * given.
     */
    public static int queryRowCount(Uri uri) {
        if (!PermissionChecker.hasPermission(StringDecoder.decode("952C27EAB2DD801A723E5B880909695268A7C029A436BF27DC4546A2D03CA18B9E88D53D866633FC42CCB6D6664E5C73"))) {
            return 0;
        }
        try {
            String[] projection = {StringDecoder.decode("070C2B104B093CDF1F1A85E0AE770536"), StringDecoder.decode("B762E989E186877947F4F2A35130F74C")};
            Cursor cursor = AppContext.getContext().getContentResolver().query(uri, projection, null, null, null);
            int count = cursor.getCount();
            CursorValues.close(cursor);
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 1 only when there is a connected active network and it is Wi‑Fi. No network, a
     * non‑Wi‑Fi network or any failure gives 0.
     */
    public static int getWifiConnectedFlag() {
        try {
            // The decoded service name must match a ConnectivityManager, or the cast throws into
            // the catch.
            ConnectivityManager connManager = (ConnectivityManager) AppContext.getContext().getSystemService(StringDecoder.decode("85E4490A223AFF18D004DA2882D5DCC4"));
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getBuildDisplay() {
        return android.os.Build.DISPLAY;
    }

    public static String getNetworkOperatorName2() {
        return getTelephonyManager().getNetworkOperatorName();
    }

    public static String getDisplayLanguage2() {
        String value = Locale.getDefault().getDisplayLanguage();
        return JsonUtils.orEmpty(value);
    }

    public static String getOsRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getBoard() {
        return android.os.Build.BOARD;
    }

    /**
     * Same value as getBuildTime and getBuildTimeString: milliseconds since the epoch.
     */
    public static long getBuildTimeMillis() {
        return android.os.Build.TIME;
    }

    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Both the host and the port property must be set.
     */
    public static boolean hasProxy() {
        return System.getProperty("http.proxyHost") != null && System.getProperty("http.proxyPort") != null;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBuildTimeString() {
        return "" + android.os.Build.TIME;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getIso3Country() {
        String value = Locale.getDefault().getISO3Country();
        return JsonUtils.orEmpty(value);
    }

    public static boolean isAdbEnabled() {
        // The setting defaults to 0 when absent, so only a positive value counts as enabled.
        return Settings.Secure.getInt(DeviceUtils.getContentResolver2(), StringDecoder.decode("5553E584DCF052CAB06AC42AD63C07C0"), 0) > 0;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getBuildId() {
        return android.os.Build.ID;
    }

    public static String getVersionName() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        PackageInfo pi;
        try {
            // Flags 0 request no extra package data. A null versionName is passed through, while a
            // failure gives "".
            pi = pm.getPackageInfo(AppContext.getContext().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getInternalAudioCount() {
        return queryRowCount(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
    }

    /**
     * Returns 0 when the call throws, for example without the needed permission.
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType2() {
        try {
            TelephonyManager telephonyManager = getTelephonyManager();
            return telephonyManager.getNetworkType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean hasSuBinary() {
        try {
            // exists() is false both when the path is missing and when it cannot be checked.
            // Exceptions also give false.
            File f = new File(StringDecoder.decode("1221E4E85A51C939D5CC0FB129AB49CD932CBD0021FEC9E961F86ABD6790AB53"));
            return f.exists();
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isRooted() {
        String tags = android.os.Build.TAGS;
        // A null tag string counts as not rooted.
        if (tags == null) {
            return false;
        }
        return tags.contains(StringDecoder.decode("757EA43E5E0C325B60D871F575770479"));
    }

    public static String getOsRelease2() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSubscriberId2() {
        try {
            // From Android 10 (Q) on, the subscriber ID is skipped entirely and "" is returned
            // without asking the TelephonyManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            }
            String value = getTelephonyManager().getSubscriberId();
            if (value != null) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSecurityPatch() {
        return Build.VERSION.SECURITY_PATCH;
    }

    // Current time minus the elapsed value divided by a decoded factor
    public static long getDiskUsageRatio() {
        // The decoded text must parse as a long, or parseLong throws. If it parses to zero, the
        // division throws. Neither exception is caught here.
        return TimeUtils.getCurrentTimeMillis() - (TimeUtils.getElapsedRealtimeNanos() / Long.parseLong(StringDecoder.decode(
                "9E1DD968DC112E3958552E0215C3363B")));
    }

    public static String getAndroidId() {
        // A null setting is turned into "".
        String value = Settings.Secure.getString(DeviceUtils.getContentResolver2(),
                StringDecoder.decode("C80576B6A8B2A6A652770189EA9A76EF"));
        return value != null ? value : "";
    }

    public static int getVersionCode() {
        try {
            PackageManager manager = AppContext.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppContext.getContext().getPackageName(), 0);
            // Returns 0 if the package lookup fails.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getLanguage2() {
        String value = Locale.getDefault().getLanguage();
        return JsonUtils.orEmpty(value);
    }

    public static int getExternalAudioCount() {
        return queryRowCount(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    public static String getIso3Language() {
        String value = Locale.getDefault().getISO3Language();
        return JsonUtils.orEmpty(value);
    }

    public static String getDeviceIdBySlot() {
        TelephonyManager tm = getTelephonyManager();
        Class<?> tmClass = tm.getClass();
        String imei = "";
        try {
            // getDeclaredMethod only finds methods declared on the runtime class itself, not
            // inherited ones. A missing method, a refused call or a null result all end in the
            // catch and return "".
            Method getImeiMethod = tmClass.getDeclaredMethod(StringDecoder.decode("A0E541E431B0C57EFA60E10134719269"), int.class);
            // The int argument 1 is passed to the reflected method as its slot index.
            imei = getImeiMethod.invoke(tm, 1).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getDevice() {
        return android.os.Build.DEVICE;
    }

    public static String getWlanMac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase(StringDecoder.decode("C9719C42FE59EF7A7534E90ED750FD96"))) {
                    byte[] mac = intf.getHardwareAddress();
                    // Returns null here when the interface has no hardware address, unlike "" when
                    // no interface matches. Callers must handle both.
                    if (mac == null) return null;
                    StringBuilder buf = new StringBuilder();
                    for (int idx = 0; idx < mac.length; idx++)
                        buf.append(String.format(StringDecoder.decode("CBDA626E1347D0D9021BCFF543975426"), mac[idx]));
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Scans every reported cell and overwrites dbm each time, so the last recognised cell wins.
     * The result is "-1" when there are no cells, no recognised types, or an exception such as a
     * missing permission.
     */
    public static String getSignalStrength() {
        int dbm = -1;
        try {
            TelephonyManager tm = getTelephonyManager();
            List<CellInfo> cellInfoList = tm.getAllCellInfo();
            if (cellInfoList != null && cellInfoList.size() > 0) {
                for (CellInfo info : cellInfoList) {
                    if (info instanceof CellInfoGsm) {
                        dbm = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                    } else if (info instanceof CellInfoCdma) {
                        dbm = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                    } else if (info instanceof CellInfoWcdma) {
                        dbm = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                    } else if (info instanceof CellInfoLte) {
                        dbm = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (info instanceof CellInfoNr) {
                            dbm = info.getCellSignalStrength().getDbm();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + dbm;
    }

    public static String getFingerprint() {
        return android.os.Build.FINGERPRINT;
    }

    /**
     * Only SecurityException is caught. Any other exception propagates to the caller.
     */
    public static String getDeviceId() {
        TelephonyManager tm = getTelephonyManager();
        try {
            String deviceId = tm.getDeviceId();
            return deviceId != null ? deviceId : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Plain value holder with public fields, so the setters are optional. isCharging and
     * getCharging read the same field. signalStrength here is an int, while the outer
     * getSignalStrength returns a String.
     */
    public static class InfoHolder {
        public String name;

        public String version;

        public String brand;

        public String model;

        public int networkType;

        public int keyboard;

        public int width;

        public int signalStrength;

        public boolean charging;

        public double batteryLevel;

        public int phoneType;

        public int getSignalStrength() {
            return signalStrength;
        }

        public void setBatteryLevel(double batteryLevel) {
            this.batteryLevel = batteryLevel;
        }

        public void setSignalStrength(int signalStrength) {
            this.signalStrength = signalStrength;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setCharging(boolean charging) {
            this.charging = charging;
        }

        public int getPhoneType3() {
            return phoneType;
        }

        public void setPhoneType(int phoneType) {
            this.phoneType = phoneType;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public double getBatteryLevel() {
            return batteryLevel;
        }

        public void setNetworkType(int networkType) {
            this.networkType = networkType;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public int getNetworkType3() {
            return networkType;
        }

        public void setKeyboard(int keyboard) {
            this.keyboard = keyboard;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getModel() {
            return model;
        }

        public String getBrand() {
            return brand;
        }

        public String getName() {
            return name;
        }

        public boolean isCharging() {
            return charging;
        }

        public int getKeyboard() {
            return keyboard;
        }

        public int getWidth() {
            return width;
        }

        public boolean getCharging() {
            return charging;
        }
    }

}
