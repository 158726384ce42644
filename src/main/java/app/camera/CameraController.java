/*
 * Runs the back camera with CameraX, binding a preview to a PreviewView and a barcode analysis
 * stream whose values go to a replaceable listener. startCamera checks the camera permission.
 * bindCameraUseCases then stops any earlier session and requests the camera provider
 * asynchronously. onProviderReady builds both use cases, binds them to the lifecycle and, if
 * active, schedules a centre autofocus one second later. setDisplayRotation only takes effect at
 * the next bind, and setActive takes effect at the next bind or at once if a camera is bound.
 * stopCamera unbinds and cancels the pending focus, and release also shuts down the analysis
 * executor.
 */
package app.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util2.DeviceOrientationListener;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;

import androidx.camera.lifecycle.ProcessCameraProvider;

import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;

class CameraController {

  // 0 for 4:3, 1 for 16:9, whichever is closer to the screen's ratio
  private static int chooseAspectRatio(int width, int height) {
    // Dividing the longer side by the shorter gives the same ratio in portrait and landscape. For
    // example, 1080×2340 gives about 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so 1 is
    // returned. An exact tie goes to 4:3.
    float previewRatio = Math.max(width, height) * 1.0F / Math.min(width, height);
    if (Math.abs(previewRatio - 1.3333334F) <= Math.abs(previewRatio - 1.7777778F)) {
      return 0;
    }
    return 1;
  }

  private ProcessCameraProvider cameraProvider;
  /**
   * Single thread that runs the analyzer; it is created in the constructor and shut down only by
   * release.
   */
  private final ExecutorService executor;
  private final PreviewView previewView;
  private BarcodeListener listener;
  /**
   * Null while nothing is bound; setActive uses it as its guard, and stopCamera clears it.
   */
  private Camera camera;

  /**
   * Remembered even with no camera bound, so onProviderReady can start the focus once binding
   * succeeds.
   */
  private boolean active = false;

  /**
   * Rotation code applied to both use cases at the next bind; changing it does not rebind.
   */
  private int displayRotation = 0;

  CameraController(PreviewView previewView) {
    this.previewView = previewView;
    executor = Executors.newSingleThreadExecutor();
  }

  /**
   * One fixed listener handed to every analyzer. It reads the listener field on each call, so
   * setBarcodeListener takes effect for a running analyzer without rebinding.
   */
  private final BarcodeListener barcodeListener =
          new BarcodeListener() {
            @Override
            public boolean onBarcode(String barcodeValue) {
              if (listener != null) {
                listener.onBarcode(barcodeValue);
              }
              return false;
            }
          };

  private ImageAnalysis createImageAnalysis(Context context) {
    ImageAnalysis.Builder builder = new ImageAnalysis.Builder();

    // Frames that arrive while a scan is running are replaced by the newest one, so analysis never
    // queues behind the camera.
    builder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);

    var metrics = context.getResources().getDisplayMetrics();

    builder.setTargetRotation(displayRotation);
    // Uses the same aspect ratio choice as the preview, so analysed frames and the on-screen image
    // share a ratio.
    builder.setResolutionSelector(
            new ResolutionSelector.Builder()
                    .setAspectRatioStrategy(new AspectRatioStrategy(
                              chooseAspectRatio(metrics.widthPixels, metrics.heightPixels),
                              1
                            )
                    )
                    .setAllowedResolutionMode(0)
                    .build()
    );

    // A new analyzer per bind, so each bind also gets its own lazily created scanner.
    var barcodeAnalyzer = new BarcodeAnalyzer();
    barcodeAnalyzer.setListener(barcodeListener);

    final ImageAnalysis imageAnalysis = builder.build();
    imageAnalysis.setAnalyzer(executor, barcodeAnalyzer);

    return imageAnalysis;
  }

  /**
   * Kept as a field so the same instance can be posted here and later removed by stopCamera.
   */
  private final Runnable restartRunnable = this::onRestartTimer;

  private void onRestartTimer() {
    setActive(true);
  }

  private void onProviderReady(
          ListenableFuture cameraProviderFuture,
          Context context,
          androidx.lifecycle.LifecycleOwner lifecycle,
          CameraSelector cameraSelector
  ) {
    // This runs from the future's listener, after the future has completed, so get does not wait.
    // On failure nothing is bound and camera stays as stopCamera left it.
    try {
      cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
    } catch (ExecutionException | InterruptedException | CancellationException e) {
      return;
    }

    final var previewBuilder = new Preview.Builder();
    previewBuilder.setTargetName("ScannerPreview");

    final var metrics = context.getResources().getDisplayMetrics();

    previewBuilder.setTargetRotation(displayRotation);
    previewBuilder.setResolutionSelector(
            new ResolutionSelector.Builder()
                    .setAspectRatioStrategy(new AspectRatioStrategy(
                              chooseAspectRatio(metrics.widthPixels, metrics.heightPixels),
                              1
                            )
                    )
                    .setAllowedResolutionMode(0)
                    .build()
    );

    final var preview = previewBuilder.build();

    // Clears use cases from any earlier bind on this provider before binding the new pair.
    cameraProvider.unbindAll();

    try {
      // If binding throws, camera keeps the null that stopCamera set before the provider was
      // requested.
      camera = cameraProvider.bindToLifecycle(lifecycle, cameraSelector, preview, createImageAnalysis(context));
      preview.setSurfaceProvider(previewView.getSurfaceProvider());
    } catch (IllegalArgumentException | IllegalStateException e) {
      // Binding failed; the check below decides on the focus restart
    }

    if (camera != null) {
      if (active) {
        // The focus request is posted on the view so it runs on the main thread after one second
        // and can be cancelled by stopCamera.
        previewView.postDelayed(restartRunnable, 1_000L);
      }
    }

  }

  private void bindCameraUseCases(final Context context,
                                  @SuppressWarnings("SameParameterValue")
                                  final LifecycleOwner lifecycle) {
    // Clears the earlier session and any pending focus before asking for the provider again.
    stopCamera();

    final CameraSelector cameraSelector =
            new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build();

    // The provider arrives asynchronously; the listener runs on the main thread.
    ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(context);

    cameraProviderFuture.addListener(
            () -> onProviderReady(cameraProviderFuture, context, lifecycle, cameraSelector),
            ContextCompat.getMainExecutor(context));
  }

  /**
   * The flag is stored even when no camera is bound. With a camera bound, every call, whichever
   * value it passes, requests autofocus at the centre of the preview.
   */
  void setActive(boolean active) {
    this.active = active;

    if (camera == null) {
      return;
    }

    // The factory spans the preview's size, so half of each side is its centre; a 1080×1920 view
    // gives the point (540, 960).
    var factory = new SurfaceOrientedMeteringPointFactory(previewView.getWidth(), previewView.getHeight());

    MeteringPoint autoFocusPoint =
            factory.createPoint(
                    (float) previewView.getWidth() / 2,
                    (float) previewView.getHeight() / 2
            );

    // Autofocus only; the request is cancelled automatically after five seconds.
    camera.getCameraControl().startFocusAndMetering(new FocusMeteringAction.Builder(autoFocusPoint, FocusMeteringAction.FLAG_AF)
            .setAutoCancelDuration(5, TimeUnit.SECONDS)
            .build());
  }

  void stopCamera() {
    if (cameraProvider != null) {
      cameraProvider.unbindAll();
    }

    // Nulling camera makes setActive skip focus requests until a new bind succeeds.
    camera = null;

    // Cancels a focus restart that onProviderReady posted but has not run yet.
    previewView.removeCallbacks(restartRunnable);
  }

  void setBarcodeListener(BarcodeListener listener) {
    this.listener = listener;
  }

  void setDisplayRotation(DeviceOrientationListener.ScreenOrientation orientation) {
    // Stored only; it takes effect at the next bind.
    displayRotation = orientation.getRotationCode();
  }

  void startCamera(Context context, androidx.lifecycle.LifecycleOwner lifecycle) {
    // Without the permission nothing is bound and no request is made.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
      bindCameraUseCases(context, lifecycle);
    }
  }

  void release() {
    stopCamera();
    // The camera is stopped first, so no frames are still being sent to the executor being shut
    // down.
    executor.shutdown();
  }
}
