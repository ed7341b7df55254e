/*
 * Ties one android.hardware.Camera to the SurfaceView preview across the fragment lifecycle:
 * onResume opens the camera at cameraId and onPause releases it, while the surface callbacks keep
 * surfaceReady up to date. The preview needs both an open camera and a ready surface, so whichever
 * of openCamera and surfaceCreated runs second starts it. The shutter disables its button and
 * hands the JPEG bytes to savePicture, which writes the file and passes a PhotoItem to one of two
 * managers, chosen by the profile argument. The flash and camera choices live in fields, so a
 * reopened camera gets them again.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Fragments;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnerio.freestrangervideo.InstaPics.camera.model.PhotoItem;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.helpers.AppHelper;
import com.ralnerio.freestrangervideo.Utils.helpers.CameraGrid;
import com.ralnerio.freestrangervideo.Utils.helpers.FileUtils;
import com.ralnerio.freestrangervideo.Utils.helpers.UtilsTime;
import com.ralnerio.freestrangervideo.Utils.ui.media.managers.CameraManager;
import com.ralnerio.freestrangervideo.Utils.ui.media.managers.CameraProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Camera page of the galleries: live preview, shutter, flash and camera switch. The picture is
 * saved in the app's photo folder and goes on to the new post's filter screen, or to the profile
 * photo's when the "profile" argument is set.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Argument key that savePicture reads to choose the profile manager over the new-post one.
     */
    private static final String ARG_PROFILE = "profile";

    @BindView(R.id.masking)
    CameraGrid cameraGrid;
    @BindView(R.id.panel_take_photo)
    View takePhotoPanel;
    @BindView(R.id.takepicture)
    Button takePicture;
    @BindView(R.id.flashBtn)
    ImageView flashBtn;
    @BindView(R.id.change)
    ImageView changeBtn;
    @BindView(R.id.focus_index)
    View focusIndex;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    /**
     * Null before onResume, after onPause and when opening fails; each method that uses it, or
     * calls startPreview, checks for null first.
     */
    private Camera mCamera;
    /**
     * Index of the device camera to open. It is kept across releases, so onResume reopens the last
     * one chosen.
     */
    private int cameraId = 0;
    /**
     * The flash state the user wants; applyFlash pushes it to each newly opened camera.
     */
    private boolean flashOn;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera starts the preview only while
     * it is true.
     */
    private boolean surfaceReady;

    /**
     * Passing true sends the saved picture to the profile photo flow instead of the new post flow.
     */
    public static CameraFragment newInstance(boolean profile) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PROFILE, profile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, view);

        // Registers this fragment for surface events, so surfaceReady follows the SurfaceView's
        // life.
        surfaceView.getHolder().addCallback(this);
        takePicture.setOnClickListener(v -> takePicture());
        flashBtn.setOnClickListener(v -> toggleFlash());
        changeBtn.setOnClickListener(v -> switchCamera());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened here and released in onPause, so the camera is held only while this page is
        // resumed.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        try {
            // Throws RuntimeException when the id does not exist or the camera is busy; mCamera
            // then stays null.
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // No such camera, or another app holds it.
            AppHelper.CustomToast(getActivity(), getString(R.string.camera_unavailable));
            return;
        }
        // The screens are used upright.
        mCamera.setDisplayOrientation(90);
        // Applies the stored flash choice to the freshly opened camera.
        applyFlash();
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release. Nulling mCamera afterwards makes later taps
            // and surface callbacks skip the camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // The display surface has to be attached before the preview starts. An IOException is
            // only logged, and the preview stays off.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so only the preview stops; the camera stays open until onPause.
        surfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        // Disabled until the picture is handled: the camera takes one picture at a time.
        takePicture.setEnabled(false);
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, (data, camera) -> savePicture(data));
    }

    /**
     * Writes the JPEG to the app's photo folder and hands it to the filter screen.
     */
    private void savePicture(byte[] data) {
        // The file name comes from the current time, to the second, in the device time zone.
        File file = new File(FileUtils.getInst().getSystemPhotoPath(),
                "IMG_" + UtilsTime.dtFormat(new Date(), "yyyyMMdd_HHmmss") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            AppHelper.CustomToast(getActivity(), getString(R.string.camera_save_failed));
            // The shutter is enabled again here, on failure, so the user can retry.
            takePicture.setEnabled(true);
            return;
        }

        PhotoItem photo = new PhotoItem(file.getAbsolutePath());
        // Arguments are always set when the fragment comes from newInstance.
        if (getArguments().getBoolean(ARG_PROFILE)) {
            CameraProfileManager.getInst().processPhotoItem(getActivity(), photo);
        } else {
            CameraManager.getInst().processPhotoItem(getActivity(), photo);
        }
    }

    private void toggleFlash() {
        flashOn = !flashOn;
        flashBtn.setImageResource(flashOn ? R.drawable.camera_flash_on : R.drawable.camera_flash_off);
        applyFlash();
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // Cameras without a flash (most front cameras) list no modes.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Moves to the next camera of the device, if it has more than one.
     */
    private void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return;
        }
        // Cycles through the cameras: with three cameras the ids go 0, 1, 2, 0; with two they
        // alternate between 0 and 1.
        cameraId = (cameraId + 1) % count;
        // The current camera must be released before the next one is opened.
        releaseCamera();
        openCamera();
    }
}
