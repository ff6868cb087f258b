/*
 * Checks DeviceInfo's getters against device state set through Robolectric shadows, with one test
 * per group of getters. Each test first hands the application Context to AppContext, because
 * PermissionChecker and the other static helpers read it there. The locale and time zone captured
 * at construction, and the proxy properties, are restored after each test. Without that, these
 * JVM-wide values would leak into later tests.
 */
package app.config

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.CellInfoGsmBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthGsmBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import packageinfo.support.AppContext
import packageinfo.support.CursorValues
import packageinfo.support.PermissionChecker
import java.util.Locale
import java.util.TimeZone

/** DeviceInfo's getters, grouped by purpose, on device state set through Robolectric's shadows. */
@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val context = RuntimeEnvironment.getApplication()
    private val locale = Locale.getDefault()
    private val timeZone = TimeZone.getDefault()

    @Before
    fun handContext() = AppContext.setContext(context)

    @After
    fun restore() {
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi-qwerty")
    fun buildScreenAndKeyboard() {
        assertEquals("720*1280", DeviceInfo.getScreenResolution())
        assertEquals(android.content.res.Configuration.KEYBOARD_QWERTY, DeviceInfo.getKeyboardType())
        // isEmulator answers 0 or 1 rather than a Boolean, and the emulator-style fingerprint set
        // next is enough to flip it.
        assertEquals(0, DeviceInfo.isEmulator())
        ShadowBuild.setFingerprint("google/sdk_gphone/emulator:15")
        assertEquals(1, DeviceInfo.isEmulator())
        // With release-keys tags, the rooted and suspicious checks both stay false on this
        // shadowed build.
        ShadowBuild.setTags("release-keys")
        assertFalse(DeviceInfo.isRooted())
        assertFalse(DeviceInfo.isSuspicious())
    }

    @Test
    fun memoryAndStorage() {
        // This sets 4 GiB total and 1 GiB available; getAvailMemory and getAvailableMemory both
        // report the available figure.
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        assertEquals(4L shl 30, DeviceInfo.getTotalMemory())
        assertEquals(1L shl 30, DeviceInfo.getAvailMemory())
        assertEquals(1L shl 30, DeviceInfo.getAvailableMemory())

        // The shadow reports 1000 blocks in all, 300 free and 200 available, so each getter
        // returns its block count times BLOCK_SIZE; because free and available differ, the asserts
        // can tell the two apart.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200)
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, DeviceInfo.getAvailableDataBytes())
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, DeviceInfo.getFreeDiskBytes())
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, DeviceInfo.getTotalDiskBytes())
    }

    @Test
    fun telephonyWithAndWithoutPermission() {
        val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
        telephony.setLine1Number("+15550100")
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM)
        telephony.setNetworkOperatorName("Carrier")
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        telephony.setDeviceId("358240051111110")
        // With an LTE cell at RSRP -100 and a GSM cell at RSSI -73, the getter reports -73 as a
        // string, so the GSM entry supplies the value; with no cells it gives -1.
        val lte = CellInfoLteBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build()).build()
        val gsm = CellInfoGsmBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build()).build()
        telephony.setAllCellInfo(listOf(lte, gsm))
        telephony.setReadPhoneStatePermission(true)
        assertEquals("+15550100", DeviceInfo.getLine1Number2())
        assertEquals(TelephonyManager.PHONE_TYPE_GSM, DeviceInfo.getPhoneType2())
        assertEquals("Carrier", DeviceInfo.getNetworkOperatorName2())
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, DeviceInfo.getNetworkType2())
        assertEquals("358240051111110", DeviceInfo.getDeviceId())
        assertEquals("-73", DeviceInfo.getSignalStrength())
        // From Android 10 on the subscriber id is never asked for.
        assertEquals("", DeviceInfo.getSubscriberId2())

        // Without the phone-state permission, the guarded getters fall back to an empty string or
        // 0 instead of throwing.
        telephony.setReadPhoneStatePermission(false)
        assertEquals("", DeviceInfo.getLine1Number2())
        assertEquals(0, DeviceInfo.getNetworkType2())
        assertEquals("", DeviceInfo.getDeviceId())
        telephony.setAllCellInfo(emptyList())
        assertEquals("-1", DeviceInfo.getSignalStrength())
    }

    @Test
    fun hiddenNamesGiveNotFoundValuesWhateverTheState() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
        // Wi-Fi is connected and ADB is on, so these getters would see that state if they read it;
        // the asserts show the same not-found values regardless.
        Settings.Secure.putInt(context.contentResolver, Settings.Global.ADB_ENABLED, 1)
        assertEquals(0, DeviceInfo.getWifiConnectedFlag())
        assertFalse(DeviceInfo.isAdbEnabled())
        assertEquals("", DeviceInfo.getAndroidId())
        assertEquals("", DeviceInfo.getMacAddress())
        assertEquals("", DeviceInfo.getWlanMac())
        assertEquals("", DeviceInfo.fetchHttpLine())
        assertEquals("", DeviceInfo.getDeviceIdBySlot())
        // The VM version is null here, unlike the other not-found values, which are empty strings.
        assertNull(DeviceInfo.getJavaVmVersion())
        assertFalse(DeviceInfo.hasSuBinary())
        // getDiskUsageRatio throws rather than returning a value, which is why LibraryExample
        // wraps the call in runCatching.
        assertThrows(NumberFormatException::class.java) { DeviceInfo.getDiskUsageRatio() }
        // Play services are absent, and the audio counts' permission, being hidden, is never granted.
        assertEquals("", DeviceInfo.getAdvertisingId())
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        assertTrue(PermissionChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
        assertFalse(PermissionChecker.hasPermission(Manifest.permission.READ_MEDIA_AUDIO))
        assertEquals(0, DeviceInfo.getExternalAudioCount())
        assertEquals(0, DeviceInfo.getInternalAudioCount())
        // Closing a null cursor must not throw, so the test passes as long as this call returns.
        CursorValues.close(null)
    }

    @Test
    fun localeTimeZoneAndVersion() {
        // The German locale gives de, the language's own name Deutsch, and the three-letter codes
        // deu and DEU.
        Locale.setDefault(Locale.GERMANY)
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
        assertEquals("de", DeviceInfo.getLanguage2())
        assertEquals("Deutsch", DeviceInfo.getDisplayLanguage2())
        assertEquals("deu", DeviceInfo.getIso3Language())
        assertEquals("DEU", DeviceInfo.getIso3Country())
        assertEquals("Europe/Berlin", DeviceInfo.getTimeZoneId())

        // The package info is changed in place, so the getters read 2.1 and 7 from the
        // PackageManager.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).apply {
            versionName = "2.1"
            versionCode = 7
        }
        assertEquals("2.1", DeviceInfo.getVersionName())
        assertEquals(7, DeviceInfo.getVersionCode())
    }

    @Test
    fun proxyNeedsHostAndPort() {
        System.setProperty("http.proxyHost", "proxy.local")
        // A proxy host alone does not count; hasProxy turns true only once the port is set as
        // well.
        assertFalse(DeviceInfo.hasProxy())
        System.setProperty("http.proxyPort", "3128")
        assertTrue(DeviceInfo.hasProxy())
    }
}
