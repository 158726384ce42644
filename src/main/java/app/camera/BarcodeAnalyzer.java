/*
 * Feeds camera frames to an ML Kit barcode scanner and passes each decoded raw value to a
 * listener. analyze wraps the frame's media image with its rotation, creates the scanner on the
 * first frame and hands the frame to the scanner asynchronously. The success path
 * (processBarcodes) and the failure path (closeOnFailure) both close the ImageProxy, so the frame
 * stays open only while scanning runs. With no listener set, results are dropped.
 */
package app.camera;

import android.annotation.SuppressLint;
import android.media.Image;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.List;

import com.google.mlkit.vision.barcode.common.Barcode;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import com.google.mlkit.vision.common.InputImage;

class BarcodeAnalyzer implements ImageAnalysis.Analyzer {

    private BarcodeListener listener;

    private BarcodeScanner scanner;

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    /**
     * Barcodes whose raw value is null are skipped, and the listener is checked for each barcode.
     * The frame is closed only after every value has been delivered.
     */
    private void processBarcodes(ImageProxy imageProxy, List list) {
        for (Barcode barcode : (List<Barcode>) list) {
            if (listener != null) {
                String barcodeValue = barcode.getRawValue();

                if (barcodeValue != null) {
                    listener.onBarcode(barcodeValue);
                }
            }
        }

        // CameraX delivers no further frames to this analyzer until the current ImageProxy is
        // closed, so skipping this would stall scanning.
        imageProxy.close();
    }

    private static void closeOnFailure(ImageProxy imageProxy, Exception e) {
        imageProxy.close();
    }

    @Override
    public void analyze(final ImageProxy imageProxy) {
        @SuppressLint("UnsafeOptInUsageError") Image mediaImage = imageProxy.getImage();

        // A frame with no media image has nothing to scan; it is closed at once so the next frame
        // can arrive.
        if (mediaImage == null) {
            imageProxy.close();
            return;
        }

        final InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());

        // The scanner is built lazily on the first frame and then reused for every later frame of
        // this analyzer.
        if (scanner == null) {
            scanner = BarcodeScanning.getClient(
                    new BarcodeScannerOptions.Builder().setBarcodeFormats(0).build()
            );
        }

        // process returns a task, so analyze returns before any result; the frame must stay open
        // until one of these listeners closes it.
        scanner.process(image)
                .addOnSuccessListener(barcodes -> processBarcodes(imageProxy, barcodes))
                .addOnFailureListener(e -> closeOnFailure(imageProxy, e));
    }

    void setListener(BarcodeListener listener) {
        this.listener = listener;
    }
}
