package cc.zenbefen.theme.rgb;

/**
 * Animation without colour transitions: each of the five dots is filled with one of the
 * animation's colours, with no blend between them. Until colours are set the dots show the hue
 * wheel.
 */
class GaugePalette extends ColorWheelPalette implements MultiColorRgbPalette {

    GaugePalette(int neutralColor, int primaryColor) {
        super(primaryColor, neutralColor);
    }

    @Override
    public void setColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // Each dot owns the fifth of the turn around it (0.1 either side of its fraction); every
        // sector is a pair of stops of one colour. In sweep order the sectors start at 0.05, 0.25,
        // 0.45, 0.65 and 0.85 and hold dots 3, 2, 1, 0 and 4; dot 4 also owns 0 to 0.05.
        int[] stopColors = new int[12];
        float[] positions = new float[12];
        int wrapped = colors[4 % colors.length];
        stopColors[0] = wrapped;
        stopColors[1] = wrapped;
        positions[0] = 0.0F;
        positions[1] = 0.05F;
        int index = 3;
        for (int sector = 0; sector < 5; sector++) {
            int color = colors[index % colors.length];
            stopColors[2 + sector * 2] = color;
            positions[2 + sector * 2] = 0.05F + 0.2F * sector;
            stopColors[3 + sector * 2] = color;
            positions[3 + sector * 2] = sector == 4 ? 1.0F : 0.05F + 0.2F * (sector + 1);
            index = (index + 4) % 5;
        }
        setSweepColors(stopColors, positions);
    }
}
