package resources;

import com.zenbefen.android.R;

/**
 * View ids of the barcode and camera screens, named by the views their bindings look up. Like the
 * other holders, the fields hold resource ids and are not final.
 */
public abstract class IdResources {
    public static int appBar = R.id.app_bar;
    public static int fragmentContainer = R.id.fragment_container;
    public static int previewView = R.id.camera_preview;
}
