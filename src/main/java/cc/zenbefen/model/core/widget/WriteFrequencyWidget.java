/*
 * Contract for widgets with a write frequency, with shared constants: PUSH is 0, and the range
 * runs from 100 to 1000 with 100 as the default.
 */
package cc.zenbefen.model.core.widget;

public interface WriteFrequencyWidget {

    int PUSH = 0;
    int MIN_FREQUENCY = 100;
    int MAX_FREQUENCY = 1000;
    int DEFAULT_FREQUENCY = MIN_FREQUENCY;
    int WORKAROUND_FREQUENCY = 30;

    int getFrequency();

    void setFrequency(int frequency);
}
