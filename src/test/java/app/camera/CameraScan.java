package app.camera;

import java.lang.reflect.Field;

/** What the camera's barcode analyzer hands on while a scanner shows: here, a code read at once. */
public final class CameraScan {

    private CameraScan() {
    }

    public static void read(CameraFragment scanner, String code) throws ReflectiveOperationException {
        Field controller = CameraFragment.class.getDeclaredField("previewController");
        controller.setAccessible(true);
        Field analyzerListener = CameraController.class.getDeclaredField("barcodeListener");
        analyzerListener.setAccessible(true);
        ((BarcodeListener) analyzerListener.get(controller.get(scanner))).onBarcode(code);
    }
}
