package app.compass.core.constant;

/**
 * Shapes a ShadowButton draws; the values are those of the shape_ex attribute's enum.
 */
public enum ButtonShape {
    OVAL(0),
    RECTANGLE(1),
    BAR(2);

    /**
     * Must match the shape_ex enum value in XML. The constant's ordinal is not used for that.
     */
    private final int value;

    ButtonShape(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
