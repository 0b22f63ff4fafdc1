package drameza.graphics.crop;

/**
 * Size of the bitmap that ActWidget.buildText draws the clock and the date into. buildText draws at
 * fixed pixel sizes (a clock up to 210 px high), so the bitmap is never smaller than what that text
 * needs; past that it follows the size in pixels of a 4x2 widget (250 x 110 dp).
 */
public class BitmapImg {

    private static final int WIDTH_4X2_DP = 250;
    private static final int HEIGHT_4X2_DP = 110;
    // The largest clock, AM/PM and date that buildText draws fit in 1000 x 440 px
    private static final int MIN_WIDTH_PX = 1000;
    private static final int MIN_HEIGHT_PX = 440;

    public int getBmpWidth4x2(float dipScale) {
        return Math.max(MIN_WIDTH_PX, Math.round(WIDTH_4X2_DP * dipScale));
    }

    public int getBmpHeight4x2(float dipScale) {
        return Math.max(MIN_HEIGHT_PX, Math.round(HEIGHT_4X2_DP * dipScale));
    }
}
