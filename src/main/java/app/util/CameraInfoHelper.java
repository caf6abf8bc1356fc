/*
 * Reports front and back camera resolutions as strings such as "12.2" followed by a unit string.
 * getCameraType uses the legacy Camera API to find which facings exist. For each facing,
 * getCameraResolution picks the legacy Camera API or camera2, depending on the device and API
 * level. Each picks the largest supported picture size and converts its pixel count to megapixels
 * rounded to one decimal.
 */
package app.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.velvatra.files.explorer.boost.clean.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraInfoHelper {
    /**
     * Returns 0 when there are no cameras, 1 for front only, 2 for back only and 3 for both.
     */
    private static int getCameraType() {
        List<String> types = null;
        int type = 0;
        try {
            types = new ArrayList<>();
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            int cameraCount = android.hardware.Camera.getNumberOfCameras();
            if (cameraCount <= 0) {
                return 0;
            }
            for (int i = 0; i < cameraCount; i++) {
                android.hardware.Camera.getCameraInfo(i, info);
                if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    types.add("camera_front");
                } else if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                    types.add("camera_back");
                }
            }
            if (types.contains("camera_front") && !types.contains("camera_back")) {
                type = 1;
            } else if (types.contains("camera_back") && !types.contains("camera_front")) {
                type =  2;
            } else if (types.size() >= 1
                    && types.contains("camera_back")
                    && types.contains("camera_front")) {
                type =  3;
            }
        } catch (Throwable e) {
        }
        // A Throwable from the camera queries skips every assignment, so the result stays 0.
        return type;
    }

    private static String getCameraMegapixelsLegacy(Context mContext, int cameraId) {
        try {
            android.hardware.Camera camera = android.hardware.Camera.open(cameraId);
            android.hardware.Camera.Parameters cameraParameters = camera.getParameters();
            // The camera is released right after its parameters are read; the sizes are taken from
            // that copy.
            camera.release();
            List<android.hardware.Camera.Size> supportedSizes = cameraParameters
                    .getSupportedPictureSizes();

            if (supportedSizes == null) {
                return null;
            }

            int index = 0;
            long oldMaxPixels = 0;
            // Keeps the largest width times height product; which dimension is called width does
            // not change it.
            while (index < supportedSizes.size()) {
                long w = supportedSizes.get(index).height;
                long h = supportedSizes.get(index).width;
                long maxPixels = h * w;
                if (oldMaxPixels <= maxPixels) {
                    oldMaxPixels = maxPixels;
                }
                index++;
            }

            float MEGAPIXEL = 1e6f;
            // 4032 x 3024 = 12192768 pixels, which gives 12.192768 and rounds half up to 12.2.
            float pixelCount = (float) oldMaxPixels / MEGAPIXEL;
            return new BigDecimal(pixelCount).setScale(1,
                    BigDecimal.ROUND_HALF_UP).doubleValue()
                    + " " + mContext.getResources().getString(R.string.main_hardware_camera_resolution_unit);
        } catch (Exception e) {
            // Any exception, such as a camera that cannot be opened, returns null.
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static String getCameraMegapixels(@NonNull Context context, int cameraId) {
        try {
            // Get camera resolution
            CameraCharacteristics cameraCharacteristics = null;
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

            if (cameraManager == null) {
                return null;
            }
            // The integer id is passed as its string form, so this assumes camera2 ids match the
            // legacy indexes.
            cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            // Takes the largest JPEG output size by pixel count. A missing configuration map
            // throws, and the catch below turns that into null.
            android.util.Size largest = Collections.max(Arrays.asList(cameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                    .getOutputSizes(ImageFormat.JPEG)), new PixelCountComparator());

            float MEGAPIXEL = 1e6f;
            float pixelCount = (float) largest.getWidth() * largest.getHeight() / MEGAPIXEL;

            double value = new BigDecimal(pixelCount).setScale(1,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            return  String.valueOf(value) + " "
                    + context.getResources().getString(R.string.main_hardware_camera_resolution_unit);
        } catch (Exception e) {
            return null;
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static class PixelCountComparator implements Comparator<android.util.Size> {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public int compare(android.util.Size a, android.util.Size b) {
            return Long.signum((long) a.getWidth() * a.getHeight() -
                    (long) b.getWidth() * b.getHeight());
        }
    }

    private static String getCameraResolution( Context context,int cameraId) {
        // Oppo devices always get "" and no camera is queried.
        if (DeviceModels.isOppoDevice()) {
            return "";
        }
        // Before API 21 camera2 does not exist. The M578ca model check also sends that model to
        // the legacy path.
        if (Build.VERSION.SDK_INT < 21) {
            return getCameraMegapixelsLegacy(context, cameraId);
        } else {
            if (DeviceModels.isM578caModel()) {
                return getCameraMegapixelsLegacy(context, cameraId);
            } else {
                return getCameraMegapixels(context, cameraId);
            }
        }
    }

    public static String[] getCameraResolutions(Context mContext){
        int type = getCameraType();
        // Slot 0 holds the front resolution read from camera id 1 (id 0 on a front-only device),
        // slot 1 the back one from id 0.
        // A missing facing leaves "", and a failed lookup can leave null.
        String[] resolutions = new String[2];
        // Every value returned by getCameraType has its own case, so both slots are always
        // assigned.
        switch (type) {
            case 0:
                resolutions[0] = "";
                resolutions[1] = "";
                break;
            case 1:
                resolutions[0] = getCameraResolution(mContext, 0);
                resolutions[1] = "";
                break;
            case 2:
                resolutions[0] = "";
                resolutions[1] = getCameraResolution(mContext, 0);;
                break;
            case 3:
                resolutions[0] = getCameraResolution(mContext, 1);;
                resolutions[1] = getCameraResolution(mContext, 0);;
                break;
        }
        return resolutions;
    }
}
