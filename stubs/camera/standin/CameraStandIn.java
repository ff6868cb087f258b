/*
 * Stand-in for the camera device, written as Robolectric shadows and named in
 * robolectric.properties, so that every run has it. It gives a back camera "0" and a front camera
 * "1"; a capture aimed at an ImageReader's surface draws a frame of the reader's size, encodes it
 * as JPEG and hands it to the reader, whose image then holds the JPEG bytes in planes[0].
 */
package camera.standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

public class CameraStandIn {

    /** The device's cameras: back "0" and front "1", each with its sensor orientation. */
    @Implements(CameraManager.class)
    public static class Manager extends ShadowCameraManager {
        public Manager() throws CameraAccessException {
            if (getCameraIdList().length == 0) {
                addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK, 90));
                addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT, 270));
            }
        }

        private static CameraCharacteristics camera(int facing, int sensorOrientation) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING, facing);
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, sensorOrientation);
            return characteristics;
        }
    }

    /** A session whose captures reach the ImageReaders they target. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CaptureCallback callback, Handler handler) {
            for (Surface target : request.getTargets()) {
                Reader reader = Reader.bySurface.get(target);
                // A target that is not a Reader's surface gets no frame, where the platform's
                // capture sends output to every target surface of the request.
                if (reader != null) {
                    reader.expose();
                }
            }
            // The callback and handler are ignored and a fixed 1 comes back, where the platform's
            // capture returns a new sequence id for each request and reports the capture through
            // the callback.
            return 1;
        }
    }

    /** An ImageReader that keeps the JPEG frames exposed on its surface until they are read. */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        static final Map<Surface, Reader> bySurface = new WeakHashMap<>();
        final Queue<byte[]> frames = new ArrayDeque<>();
        @RealObject private ImageReader reader;

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            Surface surface = super.nativeGetSurface();
            bySurface.put(surface, this);
            return surface;
        }

        /** Draws a gradient frame of the reader's size, encodes it and posts it to the reader. */
        void expose() {
            int width = reader.getWidth();
            int height = reader.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = Color.rgb(255 * x / width, 255 * y / height, 128);
                }
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            frames.add(jpeg.toByteArray());
            Surface surface = reader.getSurface();
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
        }
    }

    /** An image from a Reader: one plane holding the next JPEG frame. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject private Object image;
        private Image.Plane[] planes;

        @Implementation
        protected Image.Plane[] getPlanes() {
            if (planes == null) {
                ImageReader reader = ReflectionHelpers.getField(image, "this$0");
                ByteBuffer buffer = ByteBuffer.wrap(((Reader) Shadow.extract(reader)).frames.remove());
                planes = new Image.Plane[] {new Image.Plane() {
                    @Override
                    public int getRowStride() {
                        return 0;
                    }

                    @Override
                    public int getPixelStride() {
                        return 0;
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return buffer;
                    }
                }};
            }
            return planes;
        }
    }
}
