/*
 * Bottom sheet that lets the user take a new photo or pick one from the gallery, then sends it to
 * a square crop screen. Both paths create a timestamped JPEG under the public DCIM/camera folder
 * and remember its absolute path; a camera photo is written into it and cropped in place, while a
 * gallery image is cropped into it. Right after the crop screen starts, the host activity, which
 * must implement BottomSheetListener, receives the destination Uri and path, and the sheet
 * dismisses itself.
 */
package com.obnelio.job.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obnelio.job.constants.Constants;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.jobs.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = CustomBottomSheetDialogFragment.class.getSimpleName();

    private LinearLayout llCamera, llGallery;

    private BottomSheetListener bottomSheetListener;

    /**
     * Holds the absolute local path of the file most recently made by createImageFile. Each call
     * overwrites it. It is kept in the saved state, as the host may be recreated while the camera
     * app is in front.
     */
    private String profilePicUrl;

    /**
     * The framework recreates fragments through this public no-argument constructor, so setup must
     * not depend on constructor arguments.
     */
    public CustomBottomSheetDialogFragment() {
        // Empty Constructor
    }

    public static CustomBottomSheetDialogFragment newInstance() {
        return new CustomBottomSheetDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_dialog, container, false);
        // The key "profile_pic_url" must match the one written in onSaveInstanceState, or the path
        // of a photo taken while the host was recreated is lost.
        if (savedInstanceState != null) {
            profilePicUrl = savedInstanceState.getString("profile_pic_url");
        }

        llCamera = view.findViewById(R.id.ll_camera);
        llGallery = view.findViewById(R.id.ll_gallery);

        clickCamera();
        clickGallery();

        return view;
    }

    private void clickGallery() {
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
            }
        });
    }

    private void clickCamera() {
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureFromCamera();
            }
        });
    }


    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.REQUEST_GALLERY_IMAGE);

    }

    private void captureFromCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // createImageFile runs before resolveActivity, so the file is made and profilePicUrl
            // set even when no camera app can take the intent. The authority must match a
            // FileProvider declared for the app, or getUriForFile throws IllegalArgumentException,
            // which this catch does not handle.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(getActivityNonNull(),
                            "com.obnelio.jobs.provider",
                            createImageFile()));
            if (cameraIntent.resolveActivity(getActivityNonNull().getPackageManager()) != null) {
                startActivityForResult(cameraIntent, Constants.REQUEST_IMAGE_CAPTURE);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            ObnelioUtil.displayErrorToast(ex.getMessage(), getActivityNonNull());
        }
    }

    private File createImageFile() throws IOException {
        // The pattern gives a prefix of "IMG_", the date and time to the second, then "_";
        // createTempFile adds its own random digits before ".jpg", so two calls in the same second
        // still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // DCIM/camera is made here when it is missing, as createTempFile needs the folder.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "camera");
        // The result of mkdirs is not checked; if the folder still cannot be made, createTempFile
        // throws IOException, which reaches the caller.
        storageDir.mkdirs();

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        profilePicUrl = image.getAbsolutePath();

        return image;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_IMAGE_CAPTURE: {
                    // profilePicUrl is the path made in captureFromCamera or restored from saved
                    // state; the same Uri is source and destination, so the crop overwrites the
                    // captured photo.
                    Uri uri = Uri.fromFile(new File(profilePicUrl));

                    cropImage(uri, uri);
                    break;
                }
                case Constants.REQUEST_GALLERY_IMAGE: {
                    if (data != null) {
                        if (data.getData() != null) {
                            Uri sourceUri = data.getData();

                            File imgFile = null;
                            try {
                                // A fresh file becomes the crop destination and replaces
                                // profilePicUrl, so the listener gets this new path, not the
                                // gallery source.
                                imgFile = createImageFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                                ObnelioUtil.displayErrorToast(e.getMessage(), getActivityNonNull());
                                return;
                            }

                            Uri destinationUri = Uri.fromFile(imgFile);

                            Log.i(TAG, "Before Crop");
                            cropImage(sourceUri, destinationUri);
                        } else {
                            Log.w(TAG, "Get Data is null");
                        }
                    } else {
                        Log.w(TAG, "Data is null");
                    }
                    break;
                }
                case UCrop.REQUEST_CROP:
                    break;
                case UCrop.RESULT_ERROR:
                    final Throwable cropError = UCrop.getError(data);
                    Log.e(TAG, "Crop error: " + cropError);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "User Canceled the action");
        }
    }

    private void cropImage(Uri sourceUri, Uri destinationUri) {
        Log.i(TAG, "Inside Crop");

        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(getActivityNonNull(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getActivityNonNull(), R.color.colorPrimaryDark));
        options.setActiveWidgetColor(ContextCompat.getColor(getActivityNonNull(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getActivityNonNull(), R.color.colorWhite));
        // Caps the output at 1000 pixels on each side, and the 1:1 ratio fixes the crop to a
        // square.
        options.withMaxResultSize(1000, 1000);
        options.withAspectRatio(1, 1);

        // start(activity) launches the crop screen from the host activity, so its result goes to
        // the activity rather than to this fragment.
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .start(getActivityNonNull());

        // Called right after the crop screen starts, not after it finishes, so the host learns
        // where the cropped image will be written; for a gallery pick the file is still empty at
        // this point.
        bottomSheetListener.onBottomSheetClicked(destinationUri, profilePicUrl);
        dismiss();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("profile_pic_url", profilePicUrl);
    }

    protected FragmentActivity getActivityNonNull() {
        if (isAdded() && (super.getActivity() != null)) {
            return super.getActivity();
        } else {
            throw new RuntimeException("null returned from getActivity()");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching fails at once with a ClassCastException naming the context if the host
            // does not implement BottomSheetListener.
            bottomSheetListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }


    @Override
    public void onDetach() {
        // Cleared so the sheet keeps no reference to the activity after detaching; cropImage reads
        // it, so it must only run while attached.
        bottomSheetListener = null;
        super.onDetach();
    }

    public interface BottomSheetListener {
        /**
         * uriImg is the crop destination and mCurrentPhotoPath the absolute path of that same
         * file.
         */
        void onBottomSheetClicked(Uri uriImg, String mCurrentPhotoPath);
    }
}
