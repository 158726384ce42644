/*
 * Gson-fire post-processing hook that lets widgets of unknown kinds survive a read and write round
 * trip. After deserialization, a NotSupportedWidget copies every property of its source JSON
 * object into its own value map. On serialization, the fields Gson wrote for values and pins are
 * removed, and the stored raw properties are written back in their place. Widgets of any other
 * class pass through both hooks unchanged.
 */
package cc.zenbefen.model.utils.gson.postprocessor;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.NotSupportedWidget;
import cc.zenbefen.model.core.widget.Widget;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import io.gsonfire.PostProcessor;

public class WidgetPostProcessor implements PostProcessor<Widget> {

    @Override
    public void postDeserialize(Widget widget, JsonElement el, Gson gson) {
        WidgetType widgetType = widget.getType();

        if (widget instanceof NotSupportedWidget) {
            JsonObject jsonObject = el.getAsJsonObject();
            NotSupportedWidget notSupportedWidget = (NotSupportedWidget) widget;

            // Keep every raw JSON property so the unknown widget can be written back unchanged
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                // The JsonElement values are kept as they are, so nested objects and arrays are
                // preserved as well as primitives.
                notSupportedWidget.addValue(entry.getKey(), entry.getValue());
            }
            // When no type was read, NOT_SUPPORTED is set so the widget leaves deserialization
            // with a non-null type.
            if (widgetType == null) {
                notSupportedWidget.setType(WidgetType.NOT_SUPPORTED);
            }
        }

    }

    @Override
    public void postSerialize(JsonElement el, Widget widget, Gson gson) {
        if (widget instanceof NotSupportedWidget) {
            NotSupportedWidget notSupportedWidget = (NotSupportedWidget) widget;

            JsonObject jsonObject = el.getAsJsonObject();
            // These keys are removed before the copy loop, so a stored raw property with one of
            // these names, for example a raw "pin", is written back rather than lost.
            jsonObject.remove("values");
            jsonObject.remove("pins");
            jsonObject.remove("pin");
            jsonObject.remove("pinType");

            for (Map.Entry<String, JsonElement> entry : notSupportedWidget.getValues().entrySet()) {
                JsonElement jsValue = entry.getValue();
                // Primitives are re-added through addProperty by their kind; objects, arrays and
                // JSON null take the add branch unchanged.
                if (jsValue.isJsonPrimitive()) {
                    JsonPrimitive jsPrimitive = jsValue.getAsJsonPrimitive();
                    if (jsPrimitive.isBoolean()) {
                        jsonObject.addProperty(entry.getKey(), jsPrimitive.getAsBoolean());
                    } else if (jsPrimitive.isNumber()) {
                        jsonObject.addProperty(entry.getKey(), jsPrimitive.getAsNumber());
                    } else if (jsPrimitive.isString()) {
                        jsonObject.addProperty(entry.getKey(), jsPrimitive.getAsString());
                    }
                } else {
                    jsonObject.add(entry.getKey(), jsValue);
                }
            }
        }
    }

}
