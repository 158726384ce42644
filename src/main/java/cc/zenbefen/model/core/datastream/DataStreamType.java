/*
 * Enumerates five stream kinds, giving each a display label and reporting whether it counts as a
 * hardware pin type.
 */
package cc.zenbefen.model.core.datastream;

public enum DataStreamType {

    VIRTUAL_DS,
    DIGITAL_DS,
    ANALOG_DS,
    ENUM_DS,
    LOCATION_DS;

    public String getLabel() {
        switch (this) {
            case ANALOG_DS:
                return "Analog";
            case DIGITAL_DS:
                return "Digital";
            case LOCATION_DS:
                return "Location";
            case ENUM_DS:
                return "ENUM";
            // Only VIRTUAL_DS reaches this branch, since every other constant has its own case.
            default:
                return "Virtual";
        }
    }

   public boolean isHardwarePinType() {
       return switch (this) {
           case DIGITAL_DS, ANALOG_DS, VIRTUAL_DS -> true;
           // LOCATION_DS and ENUM_DS fall through to false.
           default -> false;
       };
   }

}
