/*
 * TextView subclass that lays out and paints multi-line text itself with one shared Paint. Each
 * line is drawn up to three times: a blurred, offset shadow, then an optional stroke outline, then
 * the fill. measureLines, run from onMeasure, takes the widest line's path bounds and sizes the
 * view from them plus padding, line count and lineSpacing. onDraw reuses those bounds for
 * alignment and line advance, so text or size changes need a measure pass before drawing. The
 * bold, italic and underline methods keep a boolean flag, a Paint setting and a letter in
 * styleString in step.
 */
package e.d.a.g.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.TextView;

import app.util.MathUtil;
import app.model.StickerItem;

public class StrokeTextView extends TextView implements Cloneable {

    /**
     * Shared by measurement and all drawing passes; onDraw changes its color, alpha, style, stroke
     * width and mask filter per pass, so each pass sets what it relies on.
     */
    public final Paint paint = new Paint();


    /**
     * Path bounds of the widest line from the last measureLines call, relative to a baseline
     * origin; top is normally negative because glyphs rise above the baseline.
     */
    public RectF bounds = new RectF();
    /**
     * Read with contains: a value containing "c" centers lines, else one containing "r"
     * right-aligns them, else lines start at the left edge.
     */
    public String align = "l";
    public float lineSpacing = 0;
    public int lineCount;
    public boolean bold = false;
    public boolean italic = false;
    /**
     * True means the text was last lower-cased, so the next toggleCase upper-cases it.
     */
    public boolean lowerCase = true;
    public float blurShadow = 0;
    public float widthShadow = 0;
    /**
     * opacityShadow holds the scaled 0..255 value; a colorShadow of 0 turns the shadow pass off.
     */
    public int colorShadow = Color.RED, opacityShadow = 0;
    public boolean underline = false;
    public boolean autoResize = false;
    /**
     * Active style letters b, i and u, added through MathUtil.appendStyle and removed with
     * removeStyleChar.
     */
    public String styleString = "";
    public int opacityText = 255;
    /**
     * Raw 0..100 value last given to setBlurShadow; zero turns the shadow pass off.
     */
    public int blurShadowValue = 0;
    public int alphaBackground = 120;
    public StickerItem defaultTemplate;
    public long templateId;
    public boolean hidden;

    public float rotate = 0;
    /**
     * Fully transparent by default, which keeps the stroke pass off until a non-zero color is set.
     */
    public int colorStroke = 0x00000000;
    public float sizeStroke = 0;
    public int opacityStroke = 255;
    public String colorPaint;
    public Bitmap backgroundBitmap;
    /**
     * Linear map of a 0..100 progress onto [low, high]. For example, progress 40 with 0..255 gives
     * 255 * 40 / 100 = 102. Values outside 0..100 extrapolate and are not clamped.
     */
    public float interpolate(int progress, float range_low, float range_high) {
        return (range_high - range_low) * progress / 100 + range_low;
    }


    /**
     * One fifth of the text size, recomputed by measureLines; half of it offsets the drawing from
     * the left and top edges.
     */
    public float padding = 0;

    public StrokeTextView(Context context,Typeface font) {
        super(context);
        this.setFont(font);
        new Matrix();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();
        Matrix m = new Matrix();
        // Shifts the bounds origin inside the padding: bounds.top -40 with padding 10 puts the
        // first baseline at y = 45.
        m.postTranslate(-bounds.left + padding/2 , -bounds.top+padding/2);
        canvas.setMatrix(m);
        String[] splitted = text.split("\n");
        int xOffset = 0;
        // Left alignment never assigns xOffset, so it stays 0 for every line.
        int yOffset = 0;
        for (String s : splitted) {
            RectF r2 = measureTextBounds(paint, s);
            if (this.align.contains("c")) {
                // Centering is measured against the widest line: a 200 px widest line and a 120 px
                // line give xOffset (200 - 120) / 2 = 40.
                xOffset = (int) ((this.bounds.width() - r2.width()) / 2);
            } else if (this.align.contains("r")) {
                xOffset = (int) (this.bounds.width() - r2.width());
            }

            if (blurShadowValue != 0 && colorShadow != 0) {
                paint.setColor(colorShadow);
                paint.setAlpha(opacityShadow); //0 - 255
                paint.setStrokeWidth(widthShadow);
                // Style is still FILL from the previous line's fill pass or the Paint default, so
                // the shadow is a filled, blurred copy. The radius is widthShadow * 0.9 at
                // blurShadow 0, otherwise (100 - blurShadow) * widthShadow * 1.8 / 200; for
                // example, blurShadow 25 and widthShadow 20 give 13.5. The guard keeps the radius
                // positive.
                if (!(blurShadow >= 100.0f) && !(widthShadow <= 0.0f)) {
                    if (blurShadow <= 0.0f) {
                        paint.setMaskFilter(new BlurMaskFilter(widthShadow * 1.8f / 2.0f, BlurMaskFilter.Blur.NORMAL));
                    } else {
                        paint.setMaskFilter(new BlurMaskFilter((100.0f - blurShadow) * widthShadow * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
                    }
                } else {
                    paint.setMaskFilter(null);
                }
                canvas.drawText(s, (xOffset + 1)+0, (yOffset + 2)+0, this.paint);
            }


            // The outline is drawn before the fill so the fill covers its inner half, and the
            // shadow's mask filter is cleared first so the blur does not carry over.
            if (sizeStroke != 0 && colorStroke != 0) {
                paint.setMaskFilter(null);
                paint.setColor(colorStroke);
                paint.setAlpha(opacityStroke); // 0 - 255
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(sizeStroke);
                canvas.drawText(s, xOffset + 0, yOffset + 0, paint);
            }

            paint.setMaskFilter(null);
            // color is the field set by setColor, so a requested 0 arrives here as -1. Alpha is
            // then forced to 255, and opacityText is not applied in this pass.
            paint.setColor(color);
            paint.setAlpha(255); // 0 - 255
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(s, xOffset+0, yOffset+0, this.paint);

            // Each line advances by the widest line's height plus lineSpacing, matching
            // measureLines, and the sum is truncated to int: a height of 48.6 gives offsets 0, 48,
            // 96.
            yOffset += this.bounds.height() + this.lineSpacing;
        }
    }

    /**
     * Tight glyph outline of one line at the view's text size, with the baseline origin at (0,0).
     * It also copies that text size into the given paint.
     */
    public final RectF measureTextBounds(Paint paint, String text) {
        RectF recf = new RectF();
        Path path = new Path();
        paint.setTextSize(getTextSize());
        paint.getTextPath(text, 0, text.length(), 0, 0, path);
        path.computeBounds(recf, true);
        return recf;
    }

    /**
     * Width is the widest line plus padding; height is the widest line's height × lineCount +
     * lineSpacing × (lineCount − 1) + padding. For example, 200×50, 3 lines, spacing 10 and
     * padding 12 give 212 × 182.
     */
    public void measureLines() {
        String text = getText().toString();
        // getSize reads the paint, which measureTextBounds updates below, so padding uses the size
        // from the previous measurement.
        padding = getSize() / 5;
        lineCount = 0;
        bounds = new RectF();
        // split drops trailing empty strings, so a trailing newline adds no line, while empty text
        // still yields one empty line.
        String[] splitted = text.split("\n");
        for (String s : splitted) {
            lineCount++;
            RectF srBounds = measureTextBounds(paint, s);
            // Only the widest line's bounds are kept, height included, so a taller but narrower
            // line leaves bounds unchanged.
            if (srBounds.width() > bounds.width()) {
                bounds = srBounds;
            }
        }

        int w = (int) (bounds.width() + padding);
        int h = (int) (bounds.height() * lineCount + lineSpacing * (lineCount - 1) + padding);

        setMeasuredDimension(w, h);

        }


    /**
     * Precondition: styleString contains c, which each caller checks with contains. Otherwise
     * index 0 is removed, and an empty string throws StringIndexOutOfBoundsException.
     */
    public final void removeStyleChar(char c) {
        int ite = 0;
        for (int i = 0; i < styleString.length(); i++) {
            if (c == styleString.charAt(i)) {
                ite = i;
                break;
            }
        }
        StringBuilder deleted = new StringBuilder(styleString);
        deleted.deleteCharAt(ite);
        styleString = deleted.toString();
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Boolean isLowerCase() {
        return lowerCase;
    }

    public Boolean isUnderline() {
        return underline;
    }

    /**
     * One-way form of toggleUnderline that ends with underline on whatever the previous state.
     */
    public void underline() {
        StringBuilder builder = new StringBuilder();
        styleString = MathUtil.appendStyle(builder, styleString, "u");
        // Only the underline flag is set; anti-alias and fake bold stay.
        paint.setUnderlineText(true);
        underline = true;
        requestLayout();
    }

    /**
     * Flips bold, adds or removes b in styleString to match, and applies the new state as fake
     * bold on the paint before requesting a new layout.
     */
    public void toggleBold() {
        boolean bool = true;
        if (bold) {
            bool = false;
            bold = false;
            if (styleString.contains("b")) {
                removeStyleChar('b');
            }
        } else {
            bold = true;
            StringBuilder builder = new StringBuilder();
            styleString = MathUtil.appendStyle(builder, styleString, "b");
        }
        paint.setFakeBoldText(bool);
        requestLayout();
    }

    public String getAlign() {
        return align;
    }

    public int getAlphaBackground() {
        return alphaBackground;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public float getBlurShadow() {
        return blurShadow;
    }

    public int getBlurShadowValues() {
        return blurShadowValue;
    }

    public String getColorPaint() {
        return colorPaint;
    }

    public int getColorShadow() {
        return colorShadow;
    }

    public int getColorStroke() {
        return colorStroke;
    }

    public StickerItem getDefaultTextTemplate() {
        return defaultTemplate;
    }

    public long getIdTextTemplate() {
        return templateId;
    }

    public float getLine() {
        return lineSpacing;
    }

    /**
     * Same value as getOpacityStroke, widened to float.
     */
    public float getOpacityBorder() {
        return opacityStroke;
    }

    /**
     * Returns the scaled 0..255 value, not the 0..100 input that setOpacityShaDow received.
     */
    public float getOpacityShadow() {
        return opacityShadow;
    }

    public int getOpacityStroke() {
        return opacityStroke;
    }

    public int getOpacityText() {
        return opacityText;
    }

    public float getRotate() {
        return rotate;
    }

    public float getSize() {
        return paint.getTextSize();
    }

    public float getSizeStroke() {
        return sizeStroke;
    }

    public float getSpace() {
        return paint.getLetterSpacing();
    }

    public String getStyleString() {
        return styleString;
    }

    public float getWidthShadow() {
        return widthShadow;
    }

    /**
     * Italic is a slant on the paint: skew -0.25 when on, 0 when off, with the flag and the i
     * letter kept in step.
     */
    public void toggleItalic() {
        float skewX;
        if (italic) {
            italic = false;
            if (styleString.contains("i")) {
                removeStyleChar('i');
            }
            skewX = 0.0f;
        } else {
            italic = true;
            StringBuilder builder = new StringBuilder();
            styleString = MathUtil.appendStyle(builder, styleString, "i");
            skewX = -0.25f;
        }
        paint.setTextSkewX(skewX);
        requestLayout();
    }

    /**
     * Rewrites the text itself, so its original mixed casing is lost after the first call.
     */
    public void toggleCase() {
        String s;
        if (lowerCase) {
            lowerCase = false;
            s = getText().toString().toUpperCase();
        } else {
            lowerCase = true;
            s = getText().toString().toLowerCase();
        }
        setText(s);
        requestLayout();
    }

    public void toggleUnderline() {
        if (underline) {
            underline = false;
            if (styleString.contains("u")) {
                removeStyleChar('u');
            }
            // Only the underline flag changes; anti-alias and fake bold stay.
            paint.setUnderlineText(false);
        } else {
            underline = true;
            StringBuilder builder = new StringBuilder();
            styleString = MathUtil.appendStyle(builder, styleString, "u");
            paint.setUnderlineText(true);
        }
        requestLayout();
    }

    /**
     * Size comes only from the text; the parent's measure specs are not consulted.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureLines();
    }

    /**
     * Only invalidates, since alignment moves lines within the width that was already measured.
     */
    public void setAlign(String s) {
        align = s;
        invalidate();
    }

    public void setAlphaBackground(int alphaBackground) {
        this.alphaBackground = alphaBackground;
    }

    public void setBackgroundBitmap(Bitmap bitmap){
        this.backgroundBitmap = bitmap;
    }

    /**
     * Derives both shadow parameters from one 0..100 value. For example, i = 50 at text size 40
     * gives widthShadow 10 and blurShadow 25. The width uses the current size and is not updated
     * by later size changes.
     */
    public void setBlurShadow(int i) {
        blurShadowValue = i;
        widthShadow = interpolate(i, 0.0f, getSize() / 2);
        blurShadow = interpolate(i, 0.0f, 50.0f);
    }

    /**
     * Sets a given bold state instead of flipping it; false removes b only when it is present.
     */
    public void setBold(boolean b) {
        if (b) {
            StringBuilder builder = new StringBuilder();
            styleString = MathUtil.appendStyle(builder, styleString, "b");
            this.paint.setFakeBoldText(true);
            this.bold = true;
        } else {
            if (styleString.contains("b")) {
                removeStyleChar('b');
            }
            this.paint.setFakeBoldText(false);
            this.bold = false;
        }
        requestLayout();
    }

    public void setBordorColor(int i) {
        setColorStroke(i);
    }

    /**
     * Fill color for onDraw; it is 0 until setColor runs, after which it is never 0.
     */
    public int color;

    /**
     * A transparent 0 is stored as -1, which is opaque white, so the fill pass still shows the
     * text.
     */
    public void setColor(int color) {
        if(color == 0){
            this.color = -1;
        }else{
            this.color = color;
        }
        requestLayout();
        invalidate();
    }


    public void setColorShadow(int i) {
        colorShadow = i;
        invalidate();
    }

    public void setColorString(String s){
        colorPaint = s;
    }

    public void setColorStroke(int i) {
        colorStroke = i;
    }

    public void setDefaultTextTemplate(StickerItem stickerInfo) {
        defaultTemplate = stickerInfo;
    }

    public void setFont(Typeface font) {
        paint.setTypeface(font);

        requestLayout();
        invalidate();
    }

    public void setIdDefault(long id) {
        this.templateId = id;
    }

    public void setItalic(boolean b) {
        float skewX;
        if (b) {
            StringBuilder builder = new StringBuilder();
            styleString = MathUtil.appendStyle(builder, styleString, "i");
            skewX = -0.25f;
        } else {
            if (styleString.contains("i")) {
                removeStyleChar('i');
            }
            skewX = 0.0f;
        }
        paint.setTextSkewX(skewX);
        italic = b;
        requestLayout();
    }

    /**
     * Line spacing feeds the measured height, so a layout pass is requested as well as a redraw.
     */
    public void setLine(float f) {
        lineSpacing = f;

        requestLayout();
        invalidate();
    }

    /**
     * Truncates the float to int, for example 127.5 to 127. It does not invalidate, so the caller
     * redraws.
     */
    public void setOpacityBorder(float i) {
        opacityStroke = (int) i;
    }

    /**
     * The 0..100 input is scaled here: 40 becomes (int) 102.0 = 102.
     */
    public void setOpacityShaDow(int i) {
        opacityShadow = (int) interpolate(i, 0.0f, 255.0f);
        invalidate();
    }

    public void setOpacityText(int i) {
        opacityText = i;
        invalidate();
    }

    public void setRotate(float i) {
        this.rotate = i;
    }

    public void setSizeStroke(float size) {
        this.sizeStroke = size;
    }

    public void setSizeStrokeNoRange(int size) {
        sizeStroke = size;
    }

    /**
     * Paint letter spacing is in ems and widens each line, hence the relayout.
     */
    public void setSpacing(float f) {
        paint.setLetterSpacing(f);
        requestLayout();
        invalidate();
    }

    public void setWidthShadow(float i) {
        widthShadow = i;
    }
}
