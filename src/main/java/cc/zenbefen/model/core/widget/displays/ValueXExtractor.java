package cc.zenbefen.model.core.widget.displays;

import cc.zenbefen.model.core.widget.displays.supergraph.Value;

import java.util.function.ToDoubleFunction;

public final class ValueXExtractor implements ToDoubleFunction<Value> {
    @Override
    public double applyAsDouble(Value value) {
        return value.getX();
    }
}
