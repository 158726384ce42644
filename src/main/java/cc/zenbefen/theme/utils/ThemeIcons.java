/*
 * Maps icon names to typed icon specs and turns those specs into Drawables. IconSpec.parse
 * classifies a name by prefix or length, and getDrawableWithColor draws type 2 as an icon-font
 * glyph and the other types as drawable resources found by name. One static default icon serves
 * both parse, for unrecognised names, and the renderer, for missing resources, and setDefaultIcon
 * changes it for every later caller.
 */
package cc.zenbefen.theme.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Objects;

public abstract class ThemeIcons {

    /**
     * Shared fallback, a type 2 glyph, returned by parse and used when a resource is missing.
     */
    private static IconSpec defaultIcon = new IconSpec(2, "\ue87e");
    public static final class IconSpec implements Parcelable    {

        public static IconSpec parse(String iconName) {
            if (iconName == null) {
                return ThemeIcons.getDefaultIcon();
            }

            // The "zenbefen_pair" test must come before the "zenbefen" one, because pair names
            // also start with "zenbefen" and would otherwise become type 0.
            if (iconName.startsWith("zenbefen_pair")) {
                return new IconSpec(1, iconName);
            } else if (iconName.startsWith("zenbefen")) {
                return new IconSpec(0, iconName);
            } else if (iconName.length() == 1) {
                return new IconSpec(2, iconName);
            } else {
                return ThemeIcons.getDefaultIcon();
            }
        }

        /**
         * Accepts the same names that parse gives a type to; the name must be non-null, since null
         * throws NullPointerException.
         */
        public static boolean isSupported(String iconName) {
            if (iconName.startsWith("zenbefen")) {
                return true;
            } else if (iconName.startsWith("zenbefen_pair")) {
                return true;
            } else if (iconName.length() == 1) {
                return true;
            } else {
                return false;
            }
        }

        // 0 and 1 name drawable resources, 2 is a single icon-font character
        public final int type;
        /**
         * Full resource name, prefix included, for types 0 and 1; for type 2 only the first
         * character is drawn.
         */
        public final String code;

        @Override
        public boolean equals(Object that) {
            if (this == that) return true;
            if (that == null || this.getClass() != that.getClass()) return false;
            IconSpec spec = (IconSpec) that;
            if (type != spec.type) return false;
            return Objects.equals(code, spec.code);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields equals compares, so equal specs hash alike; type 2 with a
            // null code gives 62.
            int result = type;
            result = 31 * result + (code != null ? code.hashCode() : 0);
            return result;
        }

        public IconSpec(int type, String code) {
            this.type = type;
            this.code = code;
        }

        /**
         * Reads the int and then the string, the order writeToParcel writes them; changing one
         * order without the other corrupts unparcelled specs.
         */
        private IconSpec(Parcel in) {
            type = in.readInt();
            code = in.readString();
        }

        public static final Creator<IconSpec> CREATOR = new Creator<IconSpec>() {
            @Override
            public IconSpec createFromParcel(Parcel in) {
                return new IconSpec(in);
            }

            @Override
            public IconSpec[] newArray(int size) {
                return new IconSpec[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(code);
        }
    }

    public static Drawable getDrawable(Context context, IconSpec icon) {
        return getDrawableWithColor(context, icon, 0);
    }

    /**
     * Colour 0 means no colour: a glyph falls back to black and a resource drawable stays
     * untinted.
     */
    public static Drawable getDrawableWithColor(Context context, IconSpec icon, int color) {
        if (icon.type == 2) {
            IconFontDrawable.Builder iconFontDrawable = IconFontDrawable.builder(context).withDefaults()
                    .icon(icon.code.charAt(0));

            if (color != 0) {
                iconFontDrawable.color(color);
            } else {
                iconFontDrawable.color(Color.BLACK);
            }

            return iconFontDrawable.build();
        } else {
            String iconName;
            if (icon.type == 0) {
                // The drawables carry the whole name, prefix included (zenbefen_settings).
                iconName = icon.code;
            } else {
                // Drops the 13-character "zenbefen_pair" prefix and appends "_off", so
                // "zenbefen_pair_lamp" looks up "_lamp_off".
                iconName = String.format("%s_off", icon.code.substring(13));
            }
            int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            // The fallback goes through getDrawable, so it is drawn with colour 0 and the
            // requested colour is not applied.
            if (resId == 0) {
                // no matching drawable resource, fall back to the default icon
                return getDrawable(context, defaultIcon);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null && color != 0) {
                    // mutate() keeps the tint off other drawables sharing this resource's state,
                    // and wrap lets DrawableCompat apply it.
                    drawable = DrawableCompat.wrap(drawable.mutate());
                    DrawableCompat.setTint(drawable, color);
                }
                return drawable;
            }
        }
    }

    /**
     * True for both resource-backed kinds, plain and pair; the argument must be non-null.
     */
    public static boolean startsWithZenbefen(String deviceIcon) {
        return deviceIcon.startsWith("zenbefen");
    }

    public static IconSpec getDefaultIcon() {
        return defaultIcon;
    }

    public static void setDefaultIcon(IconSpec newVal)   {
        defaultIcon = newVal;
    }

}
