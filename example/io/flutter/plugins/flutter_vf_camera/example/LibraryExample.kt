/*
 * Runs every helper of the library once under Robolectric and prints what each returns. It first
 * hands the application Context to AppContext. It then reads device, OS, memory, storage,
 * telephony, network, locale, app and check values from DeviceInfo. Next it writes a small tagged
 * JPEG for the EXIF reader. Finally it touches the handler registry, the random source, the
 * named-group helper, noOp and the cache picture path.
 */
package io.flutter.plugins.flutter_vf_camera.example

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import app.config.DeviceInfo
import compat.version.noOp
import exif.ExifRotationReader
import format.FormatHandler
import io.flutter.plugins.flutter_vf_camera.util.FileUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import packageinfo.support.AppContext
import random.ThreadLocalKotlinRandom
import regex.getNamedGroup
import registry.HandlerRegistry
import java.io.File

/**
 * Calls each library part once, on the device state Robolectric reports:
 * mvn -q test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner::class)
class LibraryExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // This must come before the first DeviceInfo call, because the static helpers read the
        // Context through AppContext and get null until it is set.
        AppContext.setContext(context)
        println("build: ${DeviceInfo.getBrand()} ${DeviceInfo.getManufacturer()} ${DeviceInfo.getModel()} " +
            "device=${DeviceInfo.getDevice()} board=${DeviceInfo.getBoard()} abi=${DeviceInfo.getCpuAbi()} " +
            "id=${DeviceInfo.getBuildId()} display=${DeviceInfo.getBuildDisplay()} time=${DeviceInfo.getBuildTime()}")
        println("os: ${DeviceInfo.getOsName()} ${DeviceInfo.getOsRelease()} sdk=${DeviceInfo.getSdkInt()} " +
            "patch=${DeviceInfo.getSecurityPatch()} vm=${DeviceInfo.getJavaVmVersion()} fingerprint=${DeviceInfo.getFingerprint()}")
        println("screen: ${DeviceInfo.getScreenResolution()} keyboard=${DeviceInfo.getKeyboardType()}")
        println("memory: total=${DeviceInfo.getTotalMemory()} available=${DeviceInfo.getAvailMemory()}")
        println("storage: available=${DeviceInfo.getAvailableDataBytes()} free=${DeviceInfo.getFreeDiskBytes()} " +
            "total=${DeviceInfo.getTotalDiskBytes()}")
        println("telephony: line=\"${DeviceInfo.getLine1Number2()}\" phoneType=${DeviceInfo.getPhoneType2()} " +
            "operator=\"${DeviceInfo.getNetworkOperatorName2()}\" networkType=${DeviceInfo.getNetworkType2()} " +
            "subscriber=\"${DeviceInfo.getSubscriberId2()}\" deviceId=\"${DeviceInfo.getDeviceId()}\" " +
            "imei=\"${DeviceInfo.getDeviceIdBySlot()}\" signal=${DeviceInfo.getSignalStrength()}")
        println("network: wifi=${DeviceInfo.getWifiConnectedFlag()} mac=\"${DeviceInfo.getMacAddress()}\" " +
            "wlan=\"${DeviceInfo.getWlanMac()}\" proxy=${DeviceInfo.hasProxy()} http=\"${DeviceInfo.fetchHttpLine()}\"")
        println("locale: zone=${DeviceInfo.getTimeZoneId()} language=${DeviceInfo.getLanguage2()} " +
            "(${DeviceInfo.getDisplayLanguage2()}) iso3=${DeviceInfo.getIso3Language()}/${DeviceInfo.getIso3Country()} " +
            "now=${DeviceInfo.getCurrentSeconds()}s boot=" +
            runCatching { DeviceInfo.getDiskUsageRatio() }.getOrElse { it.javaClass.simpleName })
        println("app: version=${DeviceInfo.getVersionName()} (${DeviceInfo.getVersionCode()}) " +
            "ad=\"${DeviceInfo.getAdvertisingId()}\" audio=${DeviceInfo.getInternalAudioCount()}/${DeviceInfo.getExternalAudioCount()}")
        println("checks: emulator=${DeviceInfo.isEmulator()} rooted=${DeviceInfo.isRooted()} su=${DeviceInfo.hasSuBinary()} " +
            "suspicious=${DeviceInfo.isSuspicious()} adb=${DeviceInfo.isAdbEnabled()}")
        println("ids: android=\"${DeviceInfo.getAndroidId()}\"")

        // An 8 x 4 bitmap is enough, because the JPEG only has to exist so that an orientation tag
        // can be written into it.
        val photo = File(context.cacheDir, "rotated.jpg")
        photo.outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // saveAttributes rewrites the file in place, so the tag is present both in the file and in
        // the bytes read from it below.
        ExifInterface(photo.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}") }.saveAttributes()
        // The third reading feeds bytes that are not an image, to show what the reader returns on
        // input it cannot parse.
        println("exif: file=${ExifRotationReader.getRotationFromFile(photo)} bytes=${ExifRotationReader.getRotationFromBytes(photo.readBytes())} " +
            "not an image=${ExifRotationReader.getRotationFromBytes("not an image".toByteArray())}")

        // Only types 1 and 2 are registered, so the lookup of 3 shows what the registry gives for
        // a type it holds no handler for.
        listOf(1, 2).forEach { HandlerRegistry.registerHandler(Handler(it)) }
        println("registry: 2 -> ${HandlerRegistry.getHandler(2)}, 3 -> ${HandlerRegistry.getHandler(3)}")
        println("random: ${ThreadLocalKotlinRandom().nextInt(1, 7)}")
        // The input has year digits but no month digits, so the optional month group stays
        // unmatched and the second print shows what getNamedGroup gives for such a group.
        val date = Regex("(?<year>\\d{4})-(?<month>\\d{2})?").find("2026-")!!
        println("regex: year=${date.groups.getNamedGroup("year")?.value} month=${date.groups.getNamedGroup("month")}")
        noOp()
        println("noOp: called")
        println("cache picture: ${FileUtil.getCachePicPath(context)}")
    }

    /**
     * This is the smallest FormatHandler the registry can hold; toString makes a lookup readable
     * in the printed output.
     */
    class Handler(override val type: Int) : FormatHandler {
        override fun toString() = "handler of type $type"
    }
}
