package com.telrolin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.telrolin.util.log.LogUtil;
import com.telrolin.widget.CustomToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera and gallery picking shared by BaseActivity and BaseFragment. The picked picture ends up
 * as a JPEG in the cache folder and is handed over as a "file://" uri string.
 * <p>
 * crop = true: the system crop activity cuts it to width x height (or, without one, a centre crop
 * is scaled to that size here). crop = false: it is only scaled down to fit a width x height box
 * in either orientation. maxKb &gt; 0 then lowers the JPEG quality until the file fits.
 */
final class ImagePicker {

    /**
     * Called once per finished pick, and never on a cancelled pick.
     */
    interface Callback {
        void onReturnImageUri(String imageUri);
    }

    /**
     * The codes stay below 0x10000, because support fragments may use only the lower 16 bits of a
     * request code.
     */
    static final int REQUEST_CAMERA = 0x7101;
    static final int REQUEST_GALLERY = 0x7102;
    static final int REQUEST_CROP = 0x7103;

    /**
     * The prefix keeps these keys apart from the host's own saved-state keys.
     */
    private static final String STATE = "telrolin.imagepicker.";

    private final Activity activity;
    private final Fragment fragment;
    private final Callback callback;

    private boolean crop;
    private int width;
    private int height;
    private int maxKb;
    /**
     * Another app writes to these paths. They go into the saved state because this process may be
     * killed in the meantime.
     */
    private String cameraPath;
    private String cropPath;

    ImagePicker(Activity activity, Callback callback) {
        this.activity = activity;
        this.fragment = null;
        this.callback = callback;
    }

    ImagePicker(Fragment fragment, Callback callback) {
        this.activity = null;
        this.fragment = fragment;
        this.callback = callback;
    }

    void doCamera(boolean crop, int width, int height, int maxKb) {
        setRequest(crop, width, height, maxKb);
        File file = newImageFile("camera");
        // The path is kept even when the fallback below drops EXTRA_OUTPUT. onActivityResult then
        // checks the file's length.
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            start(intent, REQUEST_CAMERA, "无法打开相机");
        } catch (RuntimeException e) {
            // the platform refused the file uri (file uri exposure, media scan failure): ask
            // again without it; the camera's own small picture is then used unless the file
            // still gets written
            LogUtil.getLogger().d("camera output file refused: " + e);
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, "无法打开相机");
        }
    }

    void doGallery(boolean crop, int width, int height, int maxKb) {
        setRequest(crop, width, height, maxKb);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Needs an attached fragment. When no app handles ACTION_PICK, GET_CONTENT is used
        // instead.
        if (intent.resolveActivity(activity().getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        start(intent, REQUEST_GALLERY, "无法打开相册");
    }

    /**
     * @return true when the request code was one of the picker's
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY
                && requestCode != REQUEST_CROP) {
            return false;
        }
        // A cancelled result is consumed silently and the callback is not called.
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                File file = cameraPath == null ? null : new File(cameraPath);
                if ((file == null || file.length() == 0) && data != null
                        && data.getParcelableExtra("data") instanceof Bitmap) {
                    // the camera ignored EXTRA_OUTPUT and returned a thumbnail
                    file = newImageFile("camera");
                    save((Bitmap) data.getParcelableExtra("data"), file, 95);
                }
                if (file != null && file.length() > 0) {
                    afterPick(Uri.fromFile(file), file);
                }
            } else if (requestCode == REQUEST_GALLERY) {
                Uri uri = data == null ? null : data.getData();
                if (uri != null) {
                    // The gallery uri may not be a file, so afterPick copies it into the cache
                    // first.
                    afterPick(uri, null);
                }
            } else {
                File file = cropPath == null ? null : new File(cropPath);
                if ((file == null || file.length() == 0) && data != null
                        && data.getParcelableExtra("data") instanceof Bitmap) {
                    file = newImageFile("crop");
                    save((Bitmap) data.getParcelableExtra("data"), file, 95);
                }
                if (file != null && file.length() > 0) {
                    // The crop activity has already sized the picture, so only the maxKb limit
                    // applies here.
                    deliver(file);
                }
            }
        } catch (IOException e) {
            LogUtil.getLogger().d("image pick failed: " + e);
            CustomToast.showToast(activity(), "图片读取失败");
        }
        return true;
    }

    void saveState(Bundle outState) {
        outState.putBoolean(STATE + "crop", crop);
        outState.putInt(STATE + "width", width);
        outState.putInt(STATE + "height", height);
        outState.putInt(STATE + "maxKb", maxKb);
        outState.putString(STATE + "cameraPath", cameraPath);
        outState.putString(STATE + "cropPath", cropPath);
    }

    void restoreState(Bundle state) {
        // Reads back only state written by saveState. On a fresh start the defaults are kept.
        if (state == null || !state.containsKey(STATE + "width")) {
            return;
        }
        crop = state.getBoolean(STATE + "crop");
        width = state.getInt(STATE + "width");
        height = state.getInt(STATE + "height");
        maxKb = state.getInt(STATE + "maxKb");
        cameraPath = state.getString(STATE + "cameraPath");
        cropPath = state.getString(STATE + "cropPath");
    }

    private void setRequest(boolean crop, int width, int height, int maxKb) {
        this.crop = crop;
        this.width = width;
        this.height = height;
        this.maxKb = maxKb;
    }

    private Activity activity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private void start(Intent intent, int requestCode, String failMessage) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            CustomToast.showToast(activity(), failMessage);
        }
    }

    /**
     * @param source the picture's uri
     * @param file   the picture when it is already a file of ours, else null
     */
    private void afterPick(Uri source, File file) throws IOException {
        if (crop) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            // The box is passed both as the aspect ratio and as the output size: 300x200 gives a
            // 3:2 ratio at 300x200 pixels.
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            File out = newImageFile("crop");
            cropPath = out.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            // When no crop activity exists or it is refused, the local centre crop below is used.
            if (intent.resolveActivity(activity().getPackageManager()) != null) {
                try {
                    start(intent, REQUEST_CROP, "无法裁剪图片");
                    return;
                } catch (RuntimeException e) {
                    // the platform refused the file uri: crop here instead
                    LogUtil.getLogger().d("crop intent refused: " + e);
                }
            }
        }
        if (file == null) {
            // The uri is copied to a file so that BitmapFactory and ExifInterface can read it by
            // path.
            file = copy(source);
        }
        Bitmap bitmap = decode(file, width, height);
        // If the picture cannot be decoded here, it is delivered as it is. deliver cannot decode
        // it either, so it also skips the size limit.
        if (bitmap == null) {
            // not decodable here: hand over the picture as it is
            deliver(file);
            return;
        }
        Bitmap result = crop ? centerCrop(bitmap, width, height) : fitInBox(bitmap, width, height);
        File out = newImageFile(crop ? "crop" : "pick");
        save(result, out, 90);
        deliver(out);
    }

    private void deliver(File file) throws IOException {
        // maxKb * 1024L is computed as a long, so a large maxKb cannot overflow an int.
        if (maxKb > 0 && file.length() > maxKb * 1024L) {
            // Decoded at full size, without subsampling, before re-encoding.
            Bitmap bitmap = decodeFile(file, null);
            if (bitmap != null) {
                File out = newImageFile("small");
                int quality = 90;
                // Quality steps through 90, 80 and down to 10, at most nine tries. The quality-10
                // file is delivered even if it is still too large.
                do {
                    save(bitmap, out, quality);
                    quality -= 10;
                } while (out.length() > maxKb * 1024L && quality >= 10);
                file = out;
            }
        }
        callback.onReturnImageUri("file://" + file.getAbsolutePath());
    }

    private File newImageFile(String prefix) {
        File dir = activity().getExternalCacheDir();
        // The external cache is null while shared storage is unavailable.
        if (dir == null) {
            dir = activity().getCacheDir();
        }
        dir = new File(dir, "images");
        dir.mkdirs();
        // Files are named prefix_millis.jpg.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    private File copy(Uri uri) throws IOException {
        InputStream in = activity().getContentResolver().openInputStream(uri);
        // A content provider can make openInputStream return null instead of throwing.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        File file = newImageFile("pick");
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * Decodes the file upright (EXIF orientation applied), subsampled to about twice the target.
     */
    private static Bitmap decode(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and decodes no pixels.
        options.inJustDecodeBounds = true;
        decodeFile(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: a 4000x3000 source with a 640x480 box gives a target of 1280. 3000/2 = 1500 is
        // at least 1280, so sample becomes 2. 3000/4 = 750 stops the loop, and the picture is
        // decoded at 2000x1500. The max(…, 1) keeps the target at least 2 for a zero box.
        int target = Math.max(Math.max(width, height), 1) * 2;
        int sample = 1;
        // Sampling uses the shorter side, so the later rotation does not change the result.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(file, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException | RuntimeException e) {
            // no readable EXIF data: keep as decoded
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 degrees the width and height of the copy are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        // Long arithmetic avoids int overflow in w * height. Example: 2000x1500 into 400x400 gives
        // cropH 2000, which is more than 1500. A 1500x1500 square is then cut from x = 250 and
        // scaled to 400x400.
        int cropH = (int) ((long) w * height / width);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * width / height);
        }
        Bitmap part = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(part, width, height, true);
    }

    private static Bitmap fitInBox(Bitmap bitmap, int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        if (longSide <= 0 || shortSide <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The box may be used in either orientation. An 800x600 box with a 1500x2000 bitmap gives
        // min(800/2000, 600/1500) = 0.4, so 600x800. A scale of 1 or more returns the bitmap
        // unchanged, so pictures are never enlarged.
        float scale = Math.min((float) longSide / Math.max(w, h), (float) shortSide / Math.min(w, h));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    private static Bitmap decodeFile(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Null options decode at full size. A missing file returns null.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    private static void save(Bitmap bitmap, File file, int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
