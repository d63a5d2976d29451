/*
 * Shows an amount as a row of digit columns that roll vertically into place. init copies the glyph
 * rectangles from one image into a single tall strip texture. Each getWidMoney builds one Image
 * per digit over that strip and animates its y so the wanted glyph band lands in the window's 0 to
 * 31 range. The leftmost column rolls longest and carries the completion callback. setMoney clears
 * the old images and rebuilds them, rolling either from the strip start or from the digits last
 * shown, whose amount is kept in numEndMoney.
 */
package com.abc.game.view.room.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Disposable;

public class MoneyUpActor extends Window implements Disposable {
    private Texture texture;
    private TextureRegion textureRegion;
    /**
     * Matches the tallest glyph rectangle, so one band fills the window height.
     */
    private final float windowHeight = 31;
    private Image images[];
    private OnCompletedListenerI onCompletedListener;
    /**
     * Last amount passed to either getWidMoney; setMoney with fromStart false rolls from these
     * digits.
     */
    private long numEndMoney;

    public interface OnCompletedListenerI {
        void onCompleted();
    }


    private static final int INDEX_X = 0;
    private static final int INDEX_Y = 1;
    private static final int INDEX_WIDTH = 2;
    private static final int INDEX_HEIGHT = 3;
    // Source rectangles of the digit glyphs in data/imgMoneyUp.png: x, y, width, height
    private static final int[][] xy = new int[][]{
            {108, 0, 24, 31},
            {200, 0, 14, 30},
            {178, 0, 22, 30},
            {87, 0, 21, 31},
            {154, 0, 24, 30},
            {66, 0, 21, 31},
            {44, 0, 22, 31},
            {132, 0, 22, 30},
            {22, 0, 22, 31},
            {0, 0, 22, 31},
            {108, 0, 24, 31},
    };
    /**
     * Width of each digit column in the strip and the horizontal step between digit images.
     */
    private final static int numberSpace=30;

    /**
     * The constructor creates its own BitmapFont for the empty title style, and dispose frees it.
     * init must run before getWidMoney because the images use textureRegion.
     */
    public MoneyUpActor(long money) {
        super("", new Window.WindowStyle(new BitmapFont(), Color.BLACK, null));
        init();
        getWidMoney(money);
    }

    private void init() {
        // Entries are copied from last to first, each centred in a 30 px column, so entry 10 sits
        // at the pixmap top and entry 0 at the bottom. Pixmap rows grow downward while scene2d y
        // grows upward, so entry n begins getHeight(n) above the image's bottom edge. The heights
        // sum to 337, which becomes the region height.
        Pixmap pixmapOld = new Pixmap(Gdx.files.internal("data/imgMoneyUp.png"));
        Pixmap pixmapNew = new Pixmap(512, 512, Pixmap.Format.RGBA8888);
        int ofy = 0;
        for (int i = xy.length - 1; i >= 0; i--) {
            pixmapNew.drawPixmap(pixmapOld, (numberSpace - xy[i][INDEX_WIDTH])/2, ofy, xy[i][INDEX_X], xy[i][INDEX_Y], xy[i][INDEX_WIDTH], xy[i][INDEX_HEIGHT]);
            ofy += xy[i][INDEX_HEIGHT];
        }
        pixmapOld.dispose();
        // Both pixmaps are disposed once the texture holds the pixels; the texture is kept until
        // dispose.
        texture = new Texture(pixmapNew);
        pixmapNew.dispose();
        textureRegion = new TextureRegion(texture, numberSpace, ofy);
    }

    /**
     * With fromStart true every digit rolls from the strip start. With fromStart false each digit
     * rolls from the previously shown amount.
     */
    public void setMoney(int money, boolean fromStart) {
        // clear drops the previous digit images before new ones are added; with fromStart false,
        // only numEndMoney decides where each column starts.
        if (fromStart) {
            clear();
            getWidMoney(money);
        }else{
            clear();
            getWidMoney(numEndMoney, money);
        }
    }

    /**
     * Both amounts must be non-negative, since a minus sign makes Integer.parseInt throw. Old
     * digits are matched to new ones by position from the left, and new positions beyond the old
     * length start at entry 0. Example: old 95 and new 120 roll 9 to 1, 5 to 2, and the third
     * column from entry 0 to entry 10.
     */
    private void getWidMoney(long oldMoney, long money) {
        float offSpeed = 0.4f;
        numEndMoney = money;
        String strMoney = money + "";
        String strOldMoney = oldMoney + "";
        images = new Image[strMoney.length()];
        int digit = 0;
        Image image;
        for (int i = 0; i < images.length; i++) {
            image = new Image(textureRegion);
            images[i] = image;
            image.setX(i * numberSpace);
            digit = Integer.parseInt(strMoney.charAt(i) + "");
            // Digit 0 uses entry 10, which has the same source rectangle as entry 0, so a 0 still
            // rolls through the strip instead of staying at its start.
            if(digit==0){
                digit=10;
            }
            if (i < strOldMoney.length()) {
                int oldDigit = Integer.parseInt(strOldMoney.charAt(i) + "");
                if(oldDigit==0){
                   oldDigit=10;
                }
                // Starts the image at the band of the old digit instead of the default y of 0.
                image.setY(0 - getHeight(oldDigit));
            }
            // Column i rolls for (length - i) * 0.4 s, so column 0 takes longest. For 305 that is
            // 1.2, 0.8 and 0.4 s, so its callback fires once every column has stopped.
            if (i == 0) {
                image.addAction(Actions.sequence(Actions.moveTo(image.getX(), 0 - getHeight(digit), (images.length - i) * offSpeed),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                onCompleted();
                            }
                        })));
            } else {
                image.addAction(Actions.moveTo(image.getX(), 0 - getHeight(digit), (images.length - i) * offSpeed));
            }
        }
        // The width comes to length * 30 because each image is as wide as the 30 px region; 305
        // gives 90.
        setWidth(images[images.length - 1].getX() + images[images.length - 1].getWidth());
        setHeight(windowHeight);
        addWid();
    }

    /**
     * Same as the two-amount version, but every column starts at y 0, the band of entry 0; the
     * amount must also be non-negative.
     */
    private void getWidMoney(long money) {
        float offSpeed = 0.4f;
        numEndMoney = money;
        String strMoney = money + "";
        images = new Image[strMoney.length()];
        int digit = 0;
        Image image;
        for (int i = 0; i < images.length; i++) {
            image = new Image(textureRegion);
            images[i] = image;
            image.setX(i * numberSpace);
            digit = Integer.parseInt(strMoney.charAt(i) + "");
            if(digit==0){
                digit=10;
            }
            if (i == 0) {
                image.addAction(Actions.sequence(Actions.moveTo(image.getX(), 0 - getHeight(digit), (images.length - i) * offSpeed),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                onCompleted();
                            }
                        })));
            } else {
                image.addAction(Actions.moveTo(image.getX(), 0 - getHeight(digit), (images.length - i) * offSpeed));
            }
        }
        setWidth(images[images.length - 1].getX() + images[images.length - 1].getWidth());
        setHeight(windowHeight);
        addWid();
    }


    private void addWid() {
        for (int i = 0; i < images.length; i++) {
            addActor(images[i]);
        }
    }

    /**
     * Sums the heights of entries 0 to number-1, which is how far to lower the strip so entry
     * number sits at y 0. For 3 that is 31 + 30 + 30 = 91.
     */
    private int getHeight(int number) {
        int height = 0;
        for (int i = 0; i < number; i++) {
            height = height + xy[i][INDEX_HEIGHT];
        }
        return height;
    }

    public void setOnCompleted(OnCompletedListenerI completedListenerI) {
        this.onCompletedListener = completedListenerI;
    }

    /**
     * Invoked from the leftmost column's roll; does nothing when no listener is set.
     */
    private void onCompleted() {
        if (onCompletedListener != null) {
            onCompletedListener.onCompleted();
        }
    }

    /**
     * Frees the style's BitmapFont and the strip texture. The digit images draw from that
     * texture's region, so they must not be drawn afterwards.
     */
    @Override
    public void dispose() {
        if (getStyle().titleFont != null) {
            getStyle().titleFont.dispose();
            getStyle().titleFont = null;
        }
        if(texture != null){
            texture.dispose();
        }
    }
}
