/*
 * Builds the Gson instances that read and write the app's model classes as JSON, and streams an
 * already built JSON tree to a JsonWriter. Each public factory except createBaseGson starts from
 * prepareGsonBuilder, a fresh GsonFireBuilder carrying enum defaults, type selectors for the
 * abstract model bases, hook classes and exclusion by value. Most of them then add a Widget post
 * processor, call createGsonBuilder, and register plain Gson type adapters on the result. GsonFire
 * settings have to come before createGsonBuilder, because after it only the plain GsonBuilder is
 * at hand. The object holds no fields, so every call returns a newly configured Gson and no
 * factory affects another.
 */
package cc.zenbefen.model.utils.gson

import cc.zenbefen.model.additional.Color
import cc.zenbefen.model.additional.FormValueArray
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.automation.DataStreamForAutomationArray
import cc.zenbefen.model.core.automation.LookupInfoArray
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.action.DataStreamIdValue
import cc.zenbefen.model.core.automation.condition.BaseAutomationCondition
import cc.zenbefen.model.core.automation.rule.BaseAutomationRule
import cc.zenbefen.model.core.automation.template.rule.BaseAutomationRuleTemplate
import cc.zenbefen.model.core.datastream.BaseValueType
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataStreamType
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LocationDataElement
import cc.zenbefen.model.core.device.LocationDataStreamRawData
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.model.core.device.TimelineData
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.tracking.BaseDestination
import cc.zenbefen.model.core.tracking.form.item.BaseFormItem
import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.AbstractSlider
import cc.zenbefen.model.core.widget.controllers.AbstractStep
import cc.zenbefen.model.core.widget.controllers.Button
import cc.zenbefen.model.core.widget.controllers.LevelSlider
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch
import cc.zenbefen.model.core.widget.controllers.Slider
import cc.zenbefen.model.core.widget.controllers.SlopeControl
import cc.zenbefen.model.core.widget.controllers.Step
import cc.zenbefen.model.core.widget.controllers.StepSlider
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.controllers.Switch
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick
import cc.zenbefen.model.core.widget.controllers.VerticalSlider
import cc.zenbefen.model.core.widget.controllers.VerticalStep
import cc.zenbefen.model.core.widget.controllers.VerticalStepSlider
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.ImageLabelsTileTemplate
import cc.zenbefen.model.core.widget.displays.AbstractLevelDisplay
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.model.core.widget.displays.Gauge
import cc.zenbefen.model.core.widget.displays.Icon
import cc.zenbefen.model.core.widget.displays.LCD
import cc.zenbefen.model.core.widget.displays.LabeledValueDisplay
import cc.zenbefen.model.core.widget.displays.Led
import cc.zenbefen.model.core.widget.displays.LevelDisplay
import cc.zenbefen.model.core.widget.displays.RadialGauge
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.ValueDisplay
import cc.zenbefen.model.core.widget.displays.VerticalLevelDisplay
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.model.core.widget.interfaces.NumberInput
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl
import cc.zenbefen.model.core.widget.interfaces.Text
import cc.zenbefen.model.core.widget.interfaces.TextInput
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.model.core.widget.other.AliasName
import cc.zenbefen.model.core.widget.other.Player
import cc.zenbefen.model.utils.gson.adapter.ColorAdapter
import cc.zenbefen.model.utils.gson.adapter.DataStreamForAutomationArrayTypeAdapter
import cc.zenbefen.model.utils.gson.adapter.DataStreamIdValueTypeAdapter
import cc.zenbefen.model.utils.gson.adapter.FormValueArrayTypeAdapter
import cc.zenbefen.model.utils.gson.adapter.GraphPeriodAdapter
import cc.zenbefen.model.utils.gson.adapter.LocalDateTimeAdapter
import cc.zenbefen.model.utils.gson.adapter.LocalTimeAdapter
import cc.zenbefen.model.utils.gson.adapter.LocationDataElementAdapter
import cc.zenbefen.model.utils.gson.adapter.LocationDataStreamRawDataAdapter
import cc.zenbefen.model.utils.gson.adapter.LookupInfoArrayTypeAdapter
import cc.zenbefen.model.utils.gson.adapter.MetaFieldListTypeAdapter
import cc.zenbefen.model.utils.gson.adapter.WidgetListTypeAdapter
import cc.zenbefen.model.utils.gson.adapter.ZoneIdAdapter
import cc.zenbefen.model.utils.gson.adapter.ZonedDateTimeAdapter
import cc.zenbefen.model.utils.gson.postprocessor.WidgetPostProcessor
import cc.zenbefen.model.utils.gson.typeselector.AutomationActionSelector
import cc.zenbefen.model.utils.gson.typeselector.AutomationConditionSelector
import cc.zenbefen.model.utils.gson.typeselector.AutomationRuleSelector
import cc.zenbefen.model.utils.gson.typeselector.AutomationTemplateRuleSelector
import cc.zenbefen.model.utils.gson.typeselector.DataStreamSelector
import cc.zenbefen.model.utils.gson.typeselector.DestinationSelector
import cc.zenbefen.model.utils.gson.typeselector.EventTypeSelector
import cc.zenbefen.model.utils.gson.typeselector.FormItemSelector
import cc.zenbefen.model.utils.gson.typeselector.FormValueItemSelector
import cc.zenbefen.model.utils.gson.typeselector.GroupTemplateSelector
import cc.zenbefen.model.utils.gson.typeselector.MetaFieldSelector
import cc.zenbefen.model.utils.gson.typeselector.OrganizationSelector
import cc.zenbefen.model.utils.gson.typeselector.TileTemplateSelector
import cc.zenbefen.model.utils.gson.typeselector.ValueTypeSelector
import cc.zenbefen.model.utils.gson.typeselector.WidgetClassSelector

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.stream.JsonWriter

import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

import io.gsonfire.GsonFireBuilder

object GsonFactory {

    /**
     * Registers the type adapters needed for the app models.
     */
    @JvmStatic
    private fun configureGsonBuilder(builder: GsonBuilder): GsonBuilder {
        // registerTypeAdapter binds each adapter to that exact class, not to its subclasses, so a
        // subclass of a listed type falls back to Gson's normal handling. IDENTITY naming keeps
        // Java field names unchanged in JSON, e.g. a field named dataStreamId is written as
        // "dataStreamId". Every call here changes the passed builder in place and returns it, so
        // the caller gets back its own builder with thirteen adapters added.
        return builder.registerTypeAdapter(GraphPeriod::class.java, GraphPeriodAdapter())
            .registerTypeAdapter(Color::class.java, ColorAdapter())
            .registerTypeAdapter(WidgetList::class.java, WidgetListTypeAdapter())
            .registerTypeAdapter(MetaFieldList::class.java, MetaFieldListTypeAdapter())
            .registerTypeAdapter(LookupInfoArray::class.java, LookupInfoArrayTypeAdapter())
            .registerTypeAdapter(DataStreamIdValue::class.java, DataStreamIdValueTypeAdapter())
            .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeAdapter())
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
            .registerTypeAdapter(LocalTime::class.java, LocalTimeAdapter())
            .registerTypeAdapter(ZoneId::class.java, ZoneIdAdapter())
            .registerTypeAdapter(LocationDataElement::class.java, LocationDataElementAdapter())
            .registerTypeAdapter(FormValueArray::class.java, FormValueArrayTypeAdapter())
            .registerTypeAdapter(LocationDataStreamRawData::class.java, LocationDataStreamRawDataAdapter())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
    }

    /**
     * Widgets are passed through the widget post processor.
     */
    @JvmStatic
    fun createAppGson(): Gson {
        // The post processor has to be registered on the GsonFireBuilder before createGsonBuilder,
        // because the GsonBuilder returned by that call has no GsonFire methods.
        val builder = prepareGsonBuilder()
            .registerPostProcessor(Widget::class.java, WidgetPostProcessor())
            .createGsonBuilder()

        // configureGsonBuilder runs after the GsonFire setup, so its plain adapters and the
        // selectors, hooks and post processor all end up in one Gson.
        return configureGsonBuilder(builder).create()
    }

    @JvmStatic
    fun createAppGsonExcludeExpose(): Gson {
        val builder = prepareGsonBuilder()
            .registerPostProcessor(Widget::class.java, WidgetPostProcessor())
            .createGsonBuilder()

        return configureGsonBuilder(builder)
            // fields annotated with @Expose are left out on serialization
            .addSerializationExclusionStrategy(object : ExclusionStrategy {
                // Returning false keeps every class, so exclusion is decided field by field only.
                override fun shouldSkipClass(c: Class<*>): Boolean {
                    return false
                }

                override fun shouldSkipField(f: FieldAttributes): Boolean {
                    // Only the presence of @Expose counts and its serialize and deserialize flags
                    // are never read, so a field marked @Expose(serialize = true) is skipped as
                    // well.
                    return f.getAnnotation(Expose::class.java) != null
                }

            }).create()
    }

    /**
     * No type selectors, enum defaults, hooks, post processor or custom adapters are set here;
     * only GsonFire's exclusion by value and identity naming apply. Types such as Color,
     * ZonedDateTime or the abstract model bases therefore get Gson's default handling from this
     * instance.
     */
    @JvmStatic
    fun createBaseGson(): Gson {
        return GsonFireBuilder().enableExclusionByValue().createGsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }

    /**
     * Unlike configureGsonBuilder, this adds no Widget post processor and no adapters for
     * WidgetList, MetaFieldList, LookupInfoArray, LocalTime, ZoneId, LocationDataElement,
     * FormValueArray or LocationDataStreamRawData. The selectors, enum defaults and hooks from
     * prepareGsonBuilder still apply.
     */
    @JvmStatic
    fun createInnerLookupInfoGson(isWebhooks: Boolean): Gson {
        val builder = prepareGsonBuilder()
            .createGsonBuilder()
            .registerTypeAdapter(GraphPeriod::class.java, GraphPeriodAdapter())
            .registerTypeAdapter(Color::class.java, ColorAdapter())
            .registerTypeAdapter(DataStreamIdValue::class.java, DataStreamIdValueTypeAdapter())
            .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeAdapter())
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)

        // When isWebhooks is true, DataStreamForAutomationArray is read and written by its own
        // adapter. When it is false, that type gets Gson's default handling.
        if (isWebhooks) {
            // The return value can be ignored because GsonBuilder.registerTypeAdapter changes the
            // builder in place.
            builder.registerTypeAdapter(
                DataStreamForAutomationArray::class.java,
                DataStreamForAutomationArrayTypeAdapter()
            )
        }

        return builder.create()
    }

    /**
     * Registers only the four java.time adapters on top of prepareGsonBuilder and the Widget post
     * processor. Color, GraphPeriod, WidgetList and the other model adapters are not registered,
     * so those types may come out in a different JSON shape than from createAppGson.
     */
    @JvmStatic
    fun createTypeAdapterGson(): Gson {
        return prepareGsonBuilder()
            .registerPostProcessor(Widget::class.java, WidgetPostProcessor())
            .createGsonBuilder()
            .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeAdapter())
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
            .registerTypeAdapter(LocalTime::class.java, LocalTimeAdapter())
            .registerTypeAdapter(ZoneId::class.java, ZoneIdAdapter())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }

    /**
     * Built like configureGsonBuilder, except that the WidgetList adapter comes from the caller,
     * which lets the caller decide how widget lists are read and written. Nine adapters are
     * registered; the MetaFieldList, FormValueArray, LocationDataElement and
     * LocationDataStreamRawData adapters are left out.
     */
    @JvmStatic
    fun createWidgetGson(widgetAdapter: WidgetListTypeAdapter?): Gson {
        val builder = prepareGsonBuilder().registerPostProcessor(Widget::class.java, WidgetPostProcessor()).createGsonBuilder()
            .registerTypeAdapter(GraphPeriod::class.java, GraphPeriodAdapter())
            .registerTypeAdapter(Color::class.java, ColorAdapter())
            .registerTypeAdapter(WidgetList::class.java, widgetAdapter)
            .registerTypeAdapter(LookupInfoArray::class.java, LookupInfoArrayTypeAdapter())
            .registerTypeAdapter(DataStreamIdValue::class.java, DataStreamIdValueTypeAdapter())
            .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeAdapter())
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
            .registerTypeAdapter(LocalTime::class.java, LocalTimeAdapter())
            .registerTypeAdapter(ZoneId::class.java, ZoneIdAdapter())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        return builder.create()
    }

    /**
     * Registers enum default values, type selectors for the abstract model
     * hierarchies and hooks for the model classes.
     */
    @JvmStatic
    private fun prepareGsonBuilder(): GsonFireBuilder {
        // A new GsonFireBuilder is made on each call, so registrations never carry over between
        // factories. enumDefaultValue supplies the constant used when the JSON holds a name the
        // enum does not have; for example, an unknown widget type string is read as
        // WidgetType.NOT_SUPPORTED. Each type selector picks the concrete subclass for its
        // abstract base during deserialization. enableHooks turns on the GsonFire pre-serialize
        // and post-deserialize methods of each listed class. enableExclusionByValue activates
        // GsonFire's exclude-by-value field annotation.
        return GsonFireBuilder()
            .enumDefaultValue(WidgetType::class.java, WidgetType.NOT_SUPPORTED)
            .registerTypeSelector(Widget::class.java, WidgetClassSelector())
            .enumDefaultValue(TileMode::class.java, TileMode.UNKNOWN)
            .registerTypeSelector(TileTemplate::class.java, TileTemplateSelector())
            .enumDefaultValue(GroupMode::class.java, GroupMode.UNKNOWN)
            .registerTypeSelector(GroupTemplate::class.java, GroupTemplateSelector())
            .registerTypeSelector(MetaField::class.java, MetaFieldSelector())
            .registerTypeSelector(BaseValueType::class.java, ValueTypeSelector())
            .registerTypeSelector(BaseAutomationRule::class.java, AutomationRuleSelector())
            .registerTypeSelector(BaseAutomationRuleTemplate::class.java, AutomationTemplateRuleSelector())
            .registerTypeSelector(BaseAutomationAction::class.java, AutomationActionSelector())
            .registerTypeSelector(BaseAutomationCondition::class.java, AutomationConditionSelector())
            .registerTypeSelector(Organization::class.java, OrganizationSelector())
            .enumDefaultValue(EventType::class.java, EventType.INFORMATION)
            .registerTypeSelector(LogEvent::class.java, EventTypeSelector())
            .enumDefaultValue(DataStreamType::class.java, DataStreamType.VIRTUAL_DS)
            .registerTypeSelector(DataStream::class.java, DataStreamSelector())
            .registerTypeSelector(BaseDestination::class.java, DestinationSelector())
            .registerTypeSelector(BaseFormItem::class.java, FormItemSelector())
            .registerTypeSelector(BaseFormValueItem::class.java, FormValueItemSelector())
            .registerTypeSelector(BaseFormValueItem::class.java, FormValueItemSelector())
            // serialization hooks for these classes
            .enableHooks(WelteRa::class.java)
            .enableHooks(ImageLabelsTileTemplate::class.java)
            .enableHooks(SimpleGraph::class.java)
            .enableHooks(BaseDestination::class.java)
            .enableHooks(BaseAutomationRule::class.java)
            .enableHooks(BaseAutomationRuleTemplate::class.java)
            .enableHooks(TimelineData::class.java)
            .enableHooks(Button::class.java)
            .enableHooks(StyledButton::class.java)
            .enableHooks(EnhancedGauge::class.java)
            .enableHooks(ValueDisplay::class.java)
            .enableHooks(LabeledValueDisplay::class.java)
            .enableHooks(TimeInput::class.java)
            .enableHooks(StyledButton.ButtonState::class.java)
            .enableHooks(Switch::class.java)
            .enableHooks(Led::class.java)
            .enableHooks(Gauge::class.java)
            .enableHooks(RadialGauge::class.java)
            .enableHooks(Text::class.java)
            .enableHooks(Icon::class.java)
            .enableHooks(TextInput::class.java)
            .enableHooks(NumberInput::class.java)
            .enableHooks(AliasName::class.java)
            .enableHooks(Menu::class.java)
            .enableHooks(Player::class.java)
            .enableHooks(AbstractStep::class.java)
            .enableHooks(Step::class.java)
            .enableHooks(VerticalStep::class.java)
            .enableHooks(SimpleGraph::class.java)
            .enableHooks(CytaLin::class.java)
            .enableHooks(AbstractSlider::class.java)
            .enableHooks(Slider::class.java)
            .enableHooks(VerticalSlider::class.java)
            .enableHooks(StepSlider::class.java)
            .enableHooks(VerticalStepSlider::class.java)
            .enableHooks(LevelSlider::class.java)
            .enableHooks(LevelSliderWithSwitch::class.java)
            .enableHooks(AbstractLevelDisplay::class.java)
            .enableHooks(LevelDisplay::class.java)
            .enableHooks(VerticalLevelDisplay::class.java)
            .enableHooks(SegmentedControl::class.java)
            .enableHooks(IconSegmentedControl::class.java)
            .enableHooks(TwoAxisJoystick::class.java)
            .enableHooks(SlopeControl::class.java)
            .enableHooks(LCD::class.java)
            .enableHooks(Terminal::class.java)
            .enableHooks(SuperGraph::class.java)
            .enableHooks(GraphDataStream::class.java)
            .enableExclusionByValue()
    }

    /**
     * The tree depends entirely on the adapters, selectors, hooks and post processors of the Gson
     * passed in, so the same src can give different trees from different factories.
     */
    @JvmStatic
    fun toZenbefenJsonTree(gson: Gson, src: Any): JsonElement {
        // The declared type is taken from src's runtime class, so hooks and adapters are looked up
        // for that concrete class.
        return gson.toJsonTree(src)
    }

    /**
     * Writes an existing JsonElement token by token to jsonWriter by recursing into objects and
     * arrays. It never calls Gson, so no adapters or hooks run here; the tree is written exactly
     * as given.
     */
    @JvmStatic
    fun write(jsonWriter: JsonWriter, jsonElement: JsonElement) {
        // Object, array and null are checked before the else branch, so by the time the else
        // branch is reached the element can only be a JsonPrimitive and asJsonPrimitive cannot
        // fail.
        when {
            jsonElement.isJsonObject -> {
                jsonWriter.beginObject()
                // Members come out in entrySet order, which for Gson's JsonObject is insertion
                // order, so the output keeps the tree's key order.
                for ((key, value) in jsonElement.asJsonObject.entrySet()) {
                    // Inside an object JsonWriter needs a name before each value, which is why the
                    // key is written before the recursive call.
                    jsonWriter.name(key)
                    // Recursion depth equals the nesting depth of the JSON, so deeply nested trees
                    // use a matching depth of call stack.
                    write(jsonWriter, value)
                }
                // endObject has to pair with the beginObject above, or the writer's nesting stays
                // open for everything written after it.
                jsonWriter.endObject()
            }
            jsonElement.isJsonArray -> {
                jsonWriter.beginArray()
                val jsonArray = jsonElement.asJsonArray
                // For an empty array size() - 1 is -1, and 0..-1 is an empty range, so only [] is
                // written.
                for (i in 0..jsonArray.size() - 1) {
                    val valueJsonElement = jsonArray[i]
                    write(jsonWriter, valueJsonElement)
                }
                jsonWriter.endArray()
            }
            // A JsonNull is written as a literal null whether it is an array element or an object
            // member value.
            jsonElement.isJsonNull -> jsonWriter.nullValue()
            else -> {
                val p = jsonElement.asJsonPrimitive
                // Strings and booleans are tested first. Whatever remains in a JsonPrimitive is a
                // number and goes through value(Number), so 42 is written unquoted rather than as
                // "42".
                when {
                    // asString returns the raw text, and JsonWriter adds the quotes and escaping
                    // itself.
                    p.isString -> jsonWriter.value(p.asString)
                    p.isBoolean -> jsonWriter.value(p.asBoolean)
                    else -> jsonWriter.value(jsonElement.asNumber)
                }
            }
        }
    }
}
