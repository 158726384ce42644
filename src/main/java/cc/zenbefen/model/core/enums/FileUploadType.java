/*
 * Describes each upload kind by a fixed file name, a name prefix and an image flag, while
 * isFirmware separately classifies an arbitrary file name by its extension.
 */
package cc.zenbefen.model.core.enums;

public enum FileUploadType {
    ORG_LOGO("logo.png", "o_logo_", true),
    ORG_ICON("icon.png", "o_icon_", true),
    FAVICON("favicon.ico", "o_fav_", true),
    PRODUCT_LOGO("logo.png", "p_logo_", true),
    SIGNATURE("signature.png", "signature_", true),
    META_CSV("meta.csv", "p_meta_", false),
    FIRMWARE("firmware.bin", "fw_", false),
    ORDER_FORM("order_form.png", "of_", true),
    ORDER_IMAGE("order_image.png", "oi_", true),
    ORDER_DESTINATION_COMMENT("order_comment.png", "odc_", true);

    /**
     * This public field is separate from name(), which still returns the constant identifier such
     * as ORG_LOGO, while this field holds "logo.png".
     */
    public final String name;
    public final String prefix;
    public final boolean isImage;

    FileUploadType(String name, String prefix, boolean isImage) {
        this.name = name;
        this.prefix = prefix;
        this.isImage = isImage;
    }

    /**
     * Case-sensitive suffix test, so "fw.BIN" returns false, and a null fileName throws
     * NullPointerException.
     */
    public static boolean isFirmware(String fileName) {
        return fileName.endsWith(".bin")
                || fileName.endsWith(".zip")
                || fileName.endsWith(".tar")
                || fileName.endsWith(".gz");
    }
}
