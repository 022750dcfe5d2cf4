/*
 * Shows an image file in a cropping view, lets the user pick a crop mode or rotate the image, then
 * crops and down-scales the result before handing it to a listener. newInstance stores the path in
 * the arguments, init reads it back and resolves the listener, and onViewCreated wires the views
 * through setUpViews. The crop button fills the two bitmap fields, the seek bar rescales one of
 * them from the other, and the positive view delivers the current one through onCropResult.
 * onDismiss recycles both bitmaps, so neither is usable after the dialog closes.
 */
package asia.eldeto.manageboxfree.internal.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.util.BitmapUtility;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class CropDialog extends AbsDialog {

    /**
     * Receives the final crop together with the dialog's tag, the source file's bare name and its
     * full path.
     */
    public static interface onCropDialogListener {
        void onCropImageResult(String tag, Bitmap bitmap, String originalFileName, String originalLocalPath);
    }

    /**
     * Path of the source image; null means there is nothing to crop, and onActivityCreated then
     * closes the dialog.
     */
    protected String imagePath = null;
    protected String originalName = null;
    /**
     * cropped is the bitmap that is shown and delivered; rootCropped is the full-size crop it is
     * rescaled from, so each new size is computed from the original crop rather than from an
     * earlier reduction.
     */
    protected Bitmap cropped = null;
    protected Bitmap rootCropped = null;

    /**
     * Never null after init, because setCallbackInit falls back to a listener that ignores the
     * result.
     */
    protected onCropDialogListener mCallbacks;

    public static CropDialog newInstance(String imagePath) {
        CropDialog f = new CropDialog();

        Bundle args = new Bundle();
        // A null path leaves the key out of the bundle, which init then treats as having no image.
        if(imagePath != null) {
            args.putString("ImagePath", imagePath);
        }
        f.setCancelable(true);
        f.setArguments(args);

        return f;
    }

    @Override
    public int getThemeResources() {
        // Chooses between two theme styles according to isDarkTheme().
        return isDarkTheme() ? 2131361855 : 2131361842;
    }

    @Override
    public int getLayoutResources() {
        return 2130968693;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Fetch the image path from the arguments
        if (getArguments() != null && getArguments().containsKey("ImagePath")) {
            imagePath = getArguments().getString("ImagePath");
        }
        // Runs after the path is read; the listener comes from the target fragment first, then
        // from the activity.
        setCallbackInit();
    }

    @Override
    protected void initDialogWindow(Dialog dialog) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This also handles the case where setUpViews cleared imagePath because the file was
        // missing, since view setup runs before this callback.
        if (imagePath == null) {
            dismiss();
        }
    }

    /**
     * Releases the cropped bitmaps.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both bitmaps are recycled and cleared here; a second dismissal finds them null and does
        // nothing.
        if (rootCropped != null) {
            rootCropped.recycle();
            rootCropped = null;
        }
        if (cropped != null) {
            cropped.recycle();
            cropped = null;
        }

    }

    public void setUpViews(View view, Bundle savedInstanceState) {
        if(imagePath != null) {
            File file = new File(imagePath);
            // A missing path or a directory shows a message and clears imagePath, which makes
            // onActivityCreated dismiss the dialog; in that case no click listeners are attached.
            if(!file.exists() || !file.isFile()) {
                Toast.makeText(getContext(), getString(2131231555), Toast.LENGTH_SHORT).show();
                imagePath = null;
                return;
            }
            // Kept for the listener, which receives the bare file name alongside the full path.
            originalName = file.getName();
            final CropImageView cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);

            final ImageView croppedImageView = (ImageView) view.findViewById(R.id.croppedImageView);

            final View positive = view.findViewById(R.id.clipping_action_positive);
            final View seek_panel = view.findViewById(R.id.clipping_seek_panel);
            final TextView seek_summary = (TextView) view.findViewById(R.id.clipping_seek_summary);

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is delivered until the crop button has produced a bitmap.
                    if(cropped != null) {
                        onCropResult(cropped);
                    }
                }
            });

            final DiscreteSeekBar seekBar = (DiscreteSeekBar) view.findViewById(R.id.clipping_seek);

            // Decoding is posted so it runs after layout, when the view may already have a
            // measured size to scale to.
            cropImageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imagePath != null) {
                        try {
                            int targetW = cropImageView.getWidth();
                            int targetH = cropImageView.getHeight();

                            // A zero size means the view is not laid out yet; the width then falls
                            // back to the safe maximum and the height to a fixed dimension
                            // resource.
                            if(targetW == 0) {
                                targetW = BitmapUtility.maxSafeSize(getResources());
                            }
                            if(targetH == 0) {
                                targetH = getResources().getDimensionPixelSize(2131296416);
                            }

                            // Get the dimensions of the bitmap
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            // This first pass reads only the image bounds and allocates no pixel
                            // memory.
                            bmOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, bmOptions);
                            int photoW = bmOptions.outWidth;
                            int photoH = bmOptions.outHeight;

                            // Determine how much to scale down the image
                            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                            // Decode the image file into a Bitmap sized to fill the view
                            bmOptions.inJustDecodeBounds = false;
                            bmOptions.inSampleSize = scaleFactor;
                            bmOptions.inPurgeable = true;

                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);

                            cropImageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            // Any decode failure closes the dialog instead of leaving an empty
                            // cropper open.
                            e.printStackTrace();
                            dismiss();
                        }
                    }
                }
            });

            Button cropButton = (Button) view.findViewById(R.id.clipping_action);
            cropButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Earlier crops are recycled before new ones replace them, so repeated presses
                    // do not keep old bitmaps alive.
                    if(rootCropped != null) {
                        rootCropped.recycle();
                        rootCropped = null;
                    }
                    if(cropped != null) {
                        cropped.recycle();
                        cropped = null;
                    }
                    // Two separate crops are taken: rootCropped stays at full size as the source
                    // for rescaling, while cropped is the one that is shown and delivered.
                    rootCropped = cropImageView.getCroppedBitmap();
                    cropped = cropImageView.getCroppedBitmap();
                    // If the crop is null, the handler returns here, before the seek range is set
                    // and before the panels are shown.
                    if(rootCropped == null) {
                        return;
                    }

                    final int rw = rootCropped.getWidth();

                    if(seekBar != null) {
                        // The top of the seek range is the smaller of the crop width and the safe
                        // maximum; for example, a 600 px wide crop with a 2048 limit gives 600.
                        // The minimum is 10, or 1 when that top value is below 10.
                        int maxSize = BitmapUtility.maxSafeSize(getResources());

                        if(maxSize > rw) {
                            maxSize = rw;
                        }
                        seekBar.setMin(maxSize < 10 ? 1 : 10);
                        seekBar.setMax(maxSize);
                        // The thumb starts at the top of the range, and cropped keeps the full
                        // crop size until the user releases the thumb.
                        seekBar.setProgress(maxSize);

                        // Dragging only updates the label; the bitmap is rescaled once, on
                        // release, from rootCropped.
                        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                            @Override
                            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                                if(seek_summary != null) {
                                    seek_summary.setText(String.format("%spx", String.valueOf(discreteSeekBar.getProgress())));
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                                if(rootCropped != null) {
                                    int reqSize = discreteSeekBar.getProgress();
                                    // reqSize is the seek value in pixels and is passed with the
                                    // full-size crop to BitmapUtility.downSizeBitmap.
                                    cropped = BitmapUtility.downSizeBitmap(rootCropped, reqSize);
                                    croppedImageView.setImageBitmap(cropped);
                                }
                            }
                        });
                        // 画像サイズの再設定
                        if(seek_summary != null) {
                            // Shows the starting value, for example "600px", right after the range
                            // is reset.
                            String sp = String.valueOf(seekBar.getProgress()) + "px";
                            seek_summary.setText(sp);
                        }
                    }
                    // 表示は無条件
                    croppedImageView.setImageBitmap(cropped);
                    // The positive action and the seek panel appear only once a crop exists.
                    positive.setVisibility(View.VISIBLE);
                    seek_panel.setVisibility(View.VISIBLE);
                }
            });

            // Each of the first seven views switches the crop frame to one fixed mode; the eighth
            // rotates the image by 90 degrees instead.
            View ex1 = view.findViewById(R.id.clipping_ex_1);
            ex1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_FREE);
                }
            });

            View ex2 = view.findViewById(R.id.clipping_ex_2);
            ex2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                }
            });

            View ex3 = view.findViewById(R.id.clipping_ex_3);
            ex3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                }
            });

            View ex4 = view.findViewById(R.id.clipping_ex_4);
            ex4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                }
            });

            View ex5 = view.findViewById(R.id.clipping_ex_5);
            ex5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                }
            });

            View ex6 = view.findViewById(R.id.clipping_ex_6);
            ex6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                }
            });

            View ex7 = view.findViewById(R.id.clipping_ex_7);
            ex7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                }
            });

            View ex8 = view.findViewById(R.id.clipping_ex_8);
            ex8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view wiring happens here, once the layout is inflated.
        setUpViews(view, savedInstanceState);
    }

    /**
     * Passes the bitmap with the dialog's tag, the file name and the path, then closes the dialog
     * whatever the listener does.
     */
    public void onCropResult(Bitmap cropped) {
        if(mCallbacks != null) {
            mCallbacks.onCropImageResult(getTag(), cropped, originalName, imagePath);
        }
        dismiss();
    }

    public void setCallbackInit() {
        // The target fragment takes priority over the host activity; if neither implements the
        // interface, a no-op listener keeps mCallbacks non-null.
        if(getTargetFragment() != null && getTargetFragment() instanceof onCropDialogListener) {
            mCallbacks = (onCropDialogListener) getTargetFragment();
        } else if (getActivity() instanceof onCropDialogListener) {
            mCallbacks = (onCropDialogListener) getActivity();
        } else {
            mCallbacks = new onCropDialogListener() {
                @Override
                public void onCropImageResult(String tag, Bitmap bitmap, String originalFileName, String originalLocalPath) {
                }
            };
        }
    }
}
