/*
 * Wraps a QR-only scanner view with start and stop controls, error containment and its own
 * viewfinder overlay. setupScanner restricts decoding to QR codes and hands a value from each raw
 * result to the listener, if one is set. Exceptions while processing a preview frame are logged
 * and reported to the listener as a camera error. Runtime failures when switching the flash are
 * logged and swallowed. The nested ViewfinderView recomputes a centred square on every resize and
 * draws a dimming mask around it plus corner marks.
 */
package cc.zenbefen.barcode.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import scannercore.OrientationUtils;
import scannercore.ViewFinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.k_2;

import scanner.QrScannerView;

import barcoderes.ScannerColor;

import barcodelisteners.QrCameraViewListener;

import java.util.Collections;

import logging.AppLogger;

public class ZXingQRCameraView extends QrScannerView {

    /**
     * Receives scan results and camera errors; when null, both are dropped.
     */
    private QrCameraViewListener listener;

    public ZXingQRCameraView(Context context) {
        super(context);
        this.setupScanner();
    }

    public ZXingQRCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupScanner();
    }

    private void setupScanner(){
        // Only QR codes are decoded.
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        setResultHandler(new QrScannerView.ScanResultHandler() {
            @Override
            public void onScanResult(k_2 rawResult) {
                if (listener != null) {
                    listener.onQrCodeScanned(rawResult.f());
                }
            }
        });
    }

    @Override
    protected ViewFinder createViewFinder(Context context) {
        return new ViewfinderView(context);
    }

    public void startScanning() {
        // Autofocus and flash are set after the camera starts, and the flash is switched off each
        // time scanning begins.
        startCamera();
        setAutoFocus(true);
        setFlash(false);
    }

    public void stopScanning() {
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Any exception from handling a frame is kept out of the camera callback; it is logged and
        // the listener is told of a camera error.
        try {
            super.onPreviewFrame(data, camera);
        } catch (Exception e) {
            String TAG = getClass().getSimpleName();
            AppLogger.error(TAG, "onPreviewFrame", e);
            if (listener != null) {
                listener.onCameraError();
            }
        }
    }

    @Override
    public void setFlash(boolean flash) {
        // Only RuntimeException is caught, so a failure to change the flash mode is logged instead
        // of thrown to the caller.
        try {
            super.setFlash(flash);
        } catch (RuntimeException e) {
            String TAG = getClass().getSimpleName();
            AppLogger.error(TAG, "setFlash", e);
        }
    }

    public void setQrCameraViewListener(QrCameraViewListener listener) {
        this.listener = listener;
    }

    /**
     * Overlay that dims everything outside a centred square and marks its four corners; the
     * scanner reads the square through getFramingRect.
     */
    private static class ViewfinderView extends View implements ViewFinder {
        private Paint laserPaint;
        private Paint cornerPaint;
        private Paint maskPaint;

        public ViewfinderView(Context context) {
            super(context);
            this.initPaints();
        }
        private void initPaints() {
            this.setBackgroundColor(Color.TRANSPARENT);

            this.cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.cornerPaint.setColor(ContextCompat.d(getContext(), ScannerColor.corner));
            this.cornerPaint.setStrokeWidth(6);

            this.laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.laserPaint.setColor(ContextCompat.d(getContext(), ScannerColor.laser));
            this.laserPaint.setStrokeWidth(12);
            this.laserPaint.setStyle(Paint.Style.STROKE);

            this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.maskPaint.setColor(ContextCompat.d(getContext(), ScannerColor.mask));
            this.maskPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Draws two strokes per corner, eight lines in all forming four L shapes. Each stroke
         * starts 6px outside the square's edge and runs cornerLength inward along it.
         */
        private void drawCorners(Canvas canvas) {
            canvas.drawLine(framingRect.left, framingRect.top - 6,framingRect.left,framingRect.top + cornerLength, laserPaint);
            canvas.drawLine(framingRect.left - 6, framingRect.top,framingRect.left + cornerLength,framingRect.top, laserPaint);
            canvas.drawLine(framingRect.left, framingRect.bottom + 6,framingRect.left,framingRect.bottom - cornerLength, laserPaint);
            canvas.drawLine(framingRect.left - 6, framingRect.bottom,framingRect.left + cornerLength,framingRect.bottom, laserPaint);
            canvas.drawLine(framingRect.right, framingRect.top - 6,framingRect.right,framingRect.top + cornerLength, laserPaint);
            canvas.drawLine(framingRect.right + 6, framingRect.top,framingRect.right - cornerLength,framingRect.top, laserPaint);
            canvas.drawLine(framingRect.right, framingRect.bottom + 6,framingRect.right,framingRect.bottom - cornerLength, laserPaint);
            canvas.drawLine(framingRect.right + 6, framingRect.bottom,framingRect.right - cornerLength,framingRect.bottom, laserPaint);
        }

        /**
         * Null until the first size change or setupViewFinder call; onDraw draws nothing while it
         * is null.
         */
        private Rect framingRect;
        private int cornerLength;
        @Override
        public void setupViewFinder() {
            updateFramingRect();
            invalidate();
        }

        /**
         * The four rectangles tile the area outside the framing square grown by 6px on each side,
         * so the mask ends where the corner strokes begin.
         */
        public void drawMask(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Top
            canvas.drawRect(0, 0, width,framingRect.top - 6, maskPaint);
            // Left
            canvas.drawRect(0,framingRect.top - 6,framingRect.left - 6,framingRect.bottom + 6, maskPaint);
            // Right
            canvas.drawRect(framingRect.right + 6,framingRect.top - 6,width,framingRect.bottom + 6, maskPaint);
            // Bottom
            canvas.drawRect(0,framingRect.bottom + 6,width,height, maskPaint);
        }

        /**
         * The square's side is 80% of the width in portrait and of the height in any other
         * orientation. For example, portrait at 1000x1600 gives a side of 800, cornerLength 100, a
         * left offset of 100 and a top offset of 400.
         */
        public synchronized void updateFramingRect() {
            int orientation = OrientationUtils.getScreenOrientation(getContext());
            int dimension = (int)(((orientation != Configuration.ORIENTATION_PORTRAIT) ?
                    getHeight() :
                    getWidth()) * 0.8f);
            cornerLength = dimension / 8;
            int leftOffset = (getWidth() - dimension) / 2;
            int topOffset = (getHeight() - dimension) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + dimension, topOffset + dimension);
        }

        @Override
        public void setSquareViewFinder(boolean set) {

        }
        @Override
        public void setLaserEnabled(boolean set) {

        }
        @Override
        public void setLaserColor(int laserColor) {

        }
        @Override
        public void setMaskColor(int maskColor) {

        }
        @Override
        public void setBorderColor(int borderColor) {

        }
        @Override
        public void setBorderStrokeWidth(int borderStrokeWidth) {

        }
        @Override
        public void setBorderLineLength(int borderLineLength) {

        }
        @Override
        public void setBorderCornerRadius(int borderCornerRadius) {

        }
        @Override
        public void setBorderAlpha(float borderAlpha) {

        }
        @Override
        public void setBorderCornerRounded(boolean isBorderCornerRounded) {

        }
        @Override
        public Rect getFramingRect() {
            return framingRect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if(getFramingRect() == null) {
                return;
            }
            drawMask(canvas);
            drawCorners(canvas);
        }

        @Override
        protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
            // Recomputes the square on every resize so it stays centred at the new size.
            updateFramingRect();
        }
    }
}
