/*
 * Stand-in for uCrop's crop screen (com.yalantis:ucrop; see UCrop.java for why it is not the
 * library). A plain Activity without a layout: it decodes the source picture through the content
 * resolver, turns it upright from its EXIF orientation, crops the centre to the asked aspect
 * ratio, scales it down to the asked maximum size, writes it as JPEG to the destination file Uri,
 * and finishes with RESULT_OK and the output Uri (RESULT_CANCELED when the picture cannot be read
 * or written).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        boolean done = false;
        if (input != null && output != null) {
            try {
                done = crop(input, output,
                        intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                        intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                        intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0),
                        intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            } catch (IOException | RuntimeException e) {
                done = false;
            }
        }
        if (done) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Uri input, Uri output, float ratioX, float ratioY, int maxWidth, int maxHeight)
            throws IOException {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            return false;
        }
        int rotation = 0;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            if (in != null) {
                rotation = new ExifInterface(in).getRotationDegrees();
            }
        } catch (IOException | RuntimeException e) {
            rotation = 0;
        }

        // the centre part with the asked shape
        int width = source.getWidth();
        int height = source.getHeight();
        if (rotation == 90 || rotation == 270) {
            width = source.getHeight();
            height = source.getWidth();
        }
        int cropW = width;
        int cropH = height;
        if (ratioX > 0f && ratioY > 0f) {
            float ratio = ratioX / ratioY;
            if (width / (float) height > ratio) {
                cropW = Math.max(1, Math.round(height * ratio));
            } else {
                cropH = Math.max(1, Math.round(width / ratio));
            }
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0 && (cropW > maxWidth || cropH > maxHeight)) {
            scale = Math.min(maxWidth / (float) cropW, maxHeight / (float) cropH);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap upright = rotation == 0 ? source
                : Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        Bitmap cropped = Bitmap.createBitmap(upright, (width - cropW) / 2, (height - cropH) / 2, cropW, cropH);
        Bitmap result = scale == 1f ? cropped : Bitmap.createScaledBitmap(cropped,
                Math.max(1, Math.round(cropW * scale)), Math.max(1, Math.round(cropH * scale)), true);

        OutputStream out;
        if ("file".equals(output.getScheme())) {
            File file = new File(output.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
        } else {
            out = getContentResolver().openOutputStream(output);
        }
        if (out == null) {
            return false;
        }
        try {
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
