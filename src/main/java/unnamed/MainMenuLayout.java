package unnamed;

/**
 * Label centres for the main menu with a save, 130 units apart except the last.
 */
public final class MainMenuLayout
{
    public Point continueItem;
    public Point selectGame;
    public Point hallOfFame;
    public Point options;
    public Point help;
    public Point about;

    /**
     * Each label moves down by half the selector height and up by half the font height to centre
     * text on the highlight.
     */
    public MainMenuLayout(MainMenu menu, int originX, int originY)
    {
        Point p1 = ScreenScale.scaledPoint(500, 150);
        // The alias is the same point, so the change on the next line also applies to the stored
        // field.
        Point p2 = p1;
        p1.y += -originX + originY;
        continueItem = p2;
        Point p3 = ScreenScale.scaledPoint(500, 280);
        Point p4 = p3;
        p3.y += -originX + originY;
        selectGame = p4;
        Point p5 = ScreenScale.scaledPoint(500, 410);
        Point p6 = p5;
        p5.y += -originX + originY;
        hallOfFame = p6;
        Point p7 = ScreenScale.scaledPoint(500, 540);
        Point p8 = p7;
        p7.y += -originX + originY;
        options = p8;
        Point p9 = ScreenScale.scaledPoint(500, 670);
        Point p10 = p9;
        p9.y += -originX + originY;
        help = p10;
        Point p11 = ScreenScale.scaledPoint(500, 795);
        Point p12 = p11;
        p11.y += -originX + originY;
        about = p12;
    }
}
