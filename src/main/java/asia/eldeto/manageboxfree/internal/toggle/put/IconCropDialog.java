/*
 * Crop dialog for turning an image file into a shortcut icon. Once the crop view is laid out, the
 * file is decoded at a reduced sample size to fit that view. The crop button cuts the selection,
 * shrinks it to the launcher icon size when wider, previews it and reveals the done button. Done
 * passes the last crop to onCropResult. The fields imagePath, originalName, cropped and
 * rootCropped come from CropDialog and are shared by the click handlers and the posted decode
 * task.
 */
package asia.eldeto.manageboxfree.internal.toggle.put;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import asia.eldeto.core.R;
import asia.eldeto.manageboxfree.internal.dialog.CropDialog;
import asia.eldeto.manageboxfree.util.BitmapUtility;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;

public class IconCropDialog extends CropDialog {
    /**
     * -1 means the icon size has not been read, and in that state the crop is never downscaled.
     */
    private int iconSize = -1;

    public static IconCropDialog newInstance(String path) {
        IconCropDialog f = new IconCropDialog();
        Bundle args = new Bundle();
        // A null path leaves the "ImagePath" key out of the arguments, so the bundle is simply
        // empty.
        if (path != null) {
            args.putString("ImagePath", path);
        }
        f.setCancelable(true);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutResources() {
        return R.layout.dialog_crop_put_shortcut;
    }

    @Override
    public void setUpViews(final View view, Bundle savedInstanceState) {
        if (imagePath != null) {

            // Read only when a path exists, so iconSize stays -1 if there is no image.
            iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);

            File file = new File(imagePath);

            if (!file.exists() || !file.isFile()) {
                Toast.makeText(getContext(), getString(R.string.toggle_image_cannot_loading), Toast.LENGTH_SHORT).show();
                // Clearing the path makes the posted decode task skip its work; the controls below
                // are not wired up in this branch.
                imagePath = null;
            } else {

                originalName = file.getName();

                final CropImageView cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);

                final ImageView croppedImageView = (ImageView) view.findViewById(R.id.croppedImageView);

                final View positive = view.findViewById(R.id.button_crop_done);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cropped != null) {
                            // cropped is non-null only after a successful crop, so done does
                            // nothing until the crop button has produced a bitmap.
                            onCropResult(cropped);
                        }
                    }
                });

                // Posting defers the decode until after layout, when the view's width and height
                // are known. The zero checks below cover a view that still has no size.
                cropImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imagePath != null) {
                            // Get the dimensions of the View
                            try {
                                int targetW = cropImageView.getWidth();
                                int targetH = cropImageView.getHeight();

                                if (targetW == 0) targetW = BitmapUtility.maxSafeSize(getResources());

                                if (targetH == 0) targetH = getResources().getDimensionPixelSize(R.dimen.crop_piecture_size);

                                // Get the dimensions of the bitmap
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                // A bounds-only pass reads the image dimensions without allocating
                                // pixels.
                                bmOptions.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(imagePath, bmOptions);
                                int photoW = bmOptions.outWidth;
                                int photoH = bmOptions.outHeight;

                                // Determine how much to scale down the image
                                int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                                // Decode the image file into a Bitmap sized to fill the View
                                bmOptions.inJustDecodeBounds = false;
                                bmOptions.inSampleSize = scaleFactor;
                                bmOptions.inPurgeable = true;

                                Bitmap img = BitmapFactory.decodeFile(imagePath, bmOptions);
                                cropImageView.setImageBitmap(img);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any decode failure closes the dialog instead of leaving an empty
                                // crop view.
                                dismiss();
                            }
                        }
                    }
                });

                final Button cropButton = (Button) view.findViewById(R.id.crop_button);

                cropButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview is cleared before the old bitmaps are recycled, so the
                        // ImageView never holds a recycled bitmap.
                        croppedImageView.setImageBitmap(null);
                        if (rootCropped != null) {
                            rootCropped.recycle();
                            rootCropped = null;
                        }
                        if (cropped != null) {
                            cropped.recycle();
                            cropped = null;
                        }
                        try {
                            rootCropped = cropImageView.getCroppedBitmap();
                            if (rootCropped == null) {
                                // If there is no crop result, the previous preview stays cleared
                                // and the done button is left in its current state.
                                return;
                            }
                            // Only width is compared. For example, with iconSize 144, a
                            // 600-pixel-wide crop is downsized toward 144, while a 100-pixel crop
                            // is kept unchanged.
                            if (iconSize != -1 && iconSize < rootCropped.getWidth()) {
                                rootCropped = BitmapUtility.downSizeBitmap(rootCropped, iconSize);
                            }
                            // cropped and rootCropped refer to the same bitmap after this line.
                            cropped = rootCropped;
                            croppedImageView.setImageBitmap(cropped);
                            positive.setVisibility(View.VISIBLE);
                        } catch (IllegalArgumentException e) {
                            Toast.makeText(getActivity(), getString(R.string.notice_image_crop_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                final View ex2 = view.findViewById(R.id.button_mode_circle);
                ex2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    }
                });

                final View ex3 = view.findViewById(R.id.button_mode_1_1);
                ex3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                    }
                });

                final View ex8 = view.findViewById(R.id.button_rotate);
                ex8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    }
                });
            }
        }
    }
}
