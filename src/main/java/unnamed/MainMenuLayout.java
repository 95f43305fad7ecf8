/*
 * Computes the label anchor points for the six main-menu rows, each at scaled x 500. Every y moves
 * by half the selector height minus half the font height, so the text is centred on the selector.
 * For example, a 12-pixel font and a 20-pixel selector shift each label down by 10 - 6 = 4.
 */
package unnamed;

public final class MainMenuLayout
{
    public Point continueItem;
    public Point selectGame;
    public Point hallOfFame;
    public Point options;
    public Point help;
    public Point about;

    public MainMenuLayout(MainMenu menu, int halfFontHeight, int halfSelectorHeight)
    {
        continueItem = ScreenScale.scaledPoint(500, 150);
        continueItem.y += -halfFontHeight + halfSelectorHeight;
        selectGame = ScreenScale.scaledPoint(500, 280);
        selectGame.y += -halfFontHeight + halfSelectorHeight;
        hallOfFame = ScreenScale.scaledPoint(500, 410);
        hallOfFame.y += -halfFontHeight + halfSelectorHeight;
        options = ScreenScale.scaledPoint(500, 540);
        options.y += -halfFontHeight + halfSelectorHeight;
        help = ScreenScale.scaledPoint(500, 670);
        help.y += -halfFontHeight + halfSelectorHeight;
        // ABOUT sits 125 scaled units below HELP, while the other rows are 130 apart.
        about = ScreenScale.scaledPoint(500, 795);
        about.y += -halfFontHeight + halfSelectorHeight;
    }
}
