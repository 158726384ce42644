/*
 * Models a player widget that tracks whether playback is on and carries a light/dark theme color
 * alongside the single-pin base color. Playback state changes through setValue with the "play" or
 * "stop" pin values, through setProperty and through setOnPlay. After Gson deserialization an
 * empty theme color is filled from the base color, and a COLOR property that parses sets both
 * theme shades to the given string. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together.
 */
package cc.zenbefen.model.core.widget.other;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

public final class Player extends ColorOnePinWidget implements ThemeColorWidget {

  /**
   * Pin values that setValue matches exactly. Only PLAY and STOP change isOnPlay; PREV and NEXT
   * leave it as it is and only reach the base class.
   */
  public static final String PLAY = "play";
  public static final String STOP = "stop";
  public static final String PREV = "prev";
  public static final String NEXT = "next";

  public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
    @Override
    public Player createFromParcel(final Parcel in) {
      return new Player(in);
    }

    @Override
    public Player[] newArray(final int size) {
      return new Player[size];
    }
  };

  /**
   * Starts non-null because setProperty writes to it without a null check; postProcessGson
   * restores a non-null value after JSON loading.
   */
  private ThemeColor themeColor = new ThemeColor();

  @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
  private boolean isOnPlay;

  public Player() {
    super(WidgetType.PLAYER);
  }

  /**
   * Reads the base fields first, then isOnPlay, then themeColor, matching writeToParcel's order.
   */
  private Player(final Parcel in) {
    super(in);
    this.isOnPlay = ParcelUtils.readBoolean(in);
    this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
  }

  @Override
  public void copy(final Widget fromWidget) {
    super.copy(fromWidget);
    if (fromWidget instanceof Player) {
      Player from = (Player) fromWidget;
      this.themeColor = ThemeColor.clone(from.themeColor);
    }
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    final Player player = (Player) o;
    return isOnPlay == player.isOnPlay
      && Objects.equals(themeColor, player.themeColor);
  }

  @Override
  public ThemeColor getThemeColor() {
    return themeColor;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds in the same two fields that equals compares, so equal players hash alike; a null
    // themeColor contributes 0.
    result = 31 * result + (isOnPlay ? 1 : 0);
    result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
    return result;
  }

  @Override
  public boolean isChanged() {
    // A non-empty theme whose light and dark strings differ counts as a change even when the base
    // fields are untouched. setProperty(COLOR) sets both shades to the same string, so that alone
    // does not trigger this.
    if (this.themeColor != null
      && !this.themeColor.isEmpty()
      && !Objects.equals(this.themeColor.getLight(), this.themeColor.getDark())) {
      return true;
    }
    return super.isChanged();
  }

  public boolean isOnPlay() {
    return isOnPlay;
  }

  @Keep
  @PostDeserialize
  public void postProcessGson() {
    // Runs after Gson fills the fields. JSON without a themeColor leaves it null, so one is
    // created here before isEmpty is called.
    if (this.themeColor == null) {
      this.themeColor = new ThemeColor();
    }
    // An empty theme takes the base color, so data carrying only the base color still ends up with
    // a theme.
    if (this.themeColor.isEmpty()) {
      this.themeColor.setColor(this.getColor());
    }
  }

  public void setOnPlay(final boolean isOnPlay) {
    this.isOnPlay = isOnPlay;
  }

  @Override
  public boolean setProperty(final WidgetProperty property, final String propertyValue) {
    if (property == WidgetProperty.IS_ON_PLAY) {
      // Only the exact lowercase "true" sets the flag; any other value, including null or "TRUE",
      // clears it.
      this.isOnPlay = "true".equals(propertyValue);
      return true;
    } else if (property == WidgetProperty.COLOR) {
      // Starts from the current color, so an unparseable string leaves the color as it was, and
      // setColor still runs with that value. For example, "#80FF0000" parses with alpha 0x80 and
      // is stored as 0xFFFF0000.
      int color = getColor();
      boolean isValidColor = false;
      try {
        color = Color.parseColor(propertyValue);
        isValidColor = true;
      } catch (IllegalArgumentException ignored) {
      }
      // a parsed color is always stored fully opaque
      if (isValidColor && Color.alpha(color) < 255) {
        color = ColorUtils.setAlphaComponent(color, 255);
      }
      setColor(color);
      // Both shades get the string only when it parsed.
      if (isValidColor) {
        this.themeColor.setLight(propertyValue);
        this.themeColor.setDark(propertyValue);
      }
      return true;
    }
    return super.setProperty(property, propertyValue);
  }

  @Override
  public void setThemeColor(final ThemeColor themeColor) {
    this.themeColor = themeColor;
  }

  @Override
  public void setValue(final int deviceId, final PinType type, final int pin, final String value) {
    // Recognises only the exact strings "play" and "stop". Every value, matching or not, is still
    // handed to the base class afterwards.
    if (PLAY.equals(value)) {
      this.isOnPlay = true;
    } else if (STOP.equals(value)) {
      this.isOnPlay = false;
    }
    super.setValue(deviceId, type, pin, value);
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base fields and before themeColor; the Parcel constructor depends on this
    // order.
    ParcelUtils.writeBoolean(dest, this.isOnPlay);
    dest.writeParcelable(this.themeColor, flags);
  }

}
