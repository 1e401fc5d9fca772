/*
 * Pairs one of a fixed set of coded fields with a string value, used as extra parameters that
 * Analytics passes on to the event tracker.
 */
package net.veldelia.goodapp.huawei.analytics;

public class EventRecord {
    public enum EventField {
        LICENSE_TYPE(1), NUMBER_OF_FAVORITES(2);

        private final int code;

        EventField(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private EventField type;

    private String value;

    public EventField getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Gives the constant name, a space and the value, e.g. NUMBER_OF_FAVORITES 3.
        return type.name() + " " + getValue();
    }
}
