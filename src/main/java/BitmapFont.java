import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
    private Font font;
    private int color;
    private PackedImage sheet;
    
    public int lineHeight;
    private int   yOffset;
    private int   spacing;
    private int   glyphCount;
    private int[] charCodes;
    // > 0: 1-based index into the glyph tables, < 0: -(index into the extra tables) - 1
    private int[] charRefs;
    private short[] glyphOriginX;
    private short[] glyphOriginY;
    private byte[]  glyphWidth;
    private byte[]  glyphHeight;
    private byte[]  glyphLeft;
    private byte[]  glyphTop;
    private byte[]  glyphAdvance;
    private byte[]  extraWidths;
    private byte[]  extraAdvances;

    public final void setFont(Font fontResource, int color, int lineOffset)
    {
        this.font   = fontResource;
        this.color  = color;
        this.yOffset = lineOffset;
        this.lineHeight = fontResource.getHeight();
        
        fontResource.getBaselinePosition();
    }

    public final void load(int sheetResKey, int dataResKey)
    {
        try
        {
            this.font = null;
            this.sheet = new PackedImage(ResourceLoader.loadResource(sheetResKey));

            DataInputStream stream = new DataInputStream(ResourceReader.openStream(dataResKey));

            stream.readUnsignedByte();
            stream.readUnsignedByte();
            stream.readUnsignedByte();
            stream.readUnsignedByte();
            stream.readUnsignedByte();

            this.lineHeight = stream.readUnsignedByte();
            this.spacing    = (int)stream.readByte();

            stream.readByte();

            int mainGlyphCount  = stream.readUnsignedShort();
            int kernGlyphCount  = stream.readUnsignedShort();
            this.glyphCount = mainGlyphCount + kernGlyphCount;
            this.charCodes  = new int[this.glyphCount];
            this.charRefs   = new int[this.glyphCount];
            this.glyphOriginX = new short[mainGlyphCount];
            this.glyphOriginY = new short[mainGlyphCount];
            this.glyphWidth   = new byte[mainGlyphCount];
            this.glyphHeight  = new byte[mainGlyphCount];
            this.glyphLeft    = new byte[mainGlyphCount];
            this.glyphTop     = new byte[mainGlyphCount];
            this.glyphAdvance = new byte[mainGlyphCount];
            this.extraWidths   = new byte[kernGlyphCount];
            this.extraAdvances = new byte[kernGlyphCount];

            char[] mainChars = stream.readUTF().toCharArray();

            for (int i = 0; i < mainGlyphCount; i++)
            {
                this.glyphOriginX[i] = stream.readShort();
                this.glyphOriginY[i] = stream.readShort();
                this.glyphWidth[i]   = stream.readByte();
                this.glyphHeight[i]  = stream.readByte();
                this.glyphLeft[i]    = stream.readByte();
                this.glyphTop[i]     = stream.readByte();
                this.glyphAdvance[i] = stream.readByte();

                stream.readByte();
            }

            char[] kernChars = stream.readUTF().toCharArray();

            for (int i = 0; i < kernGlyphCount; i++)
            {
                this.extraWidths[i]   = stream.readByte();
                this.extraAdvances[i] = stream.readByte();
            }

            stream.close();

            int idx = 0, mI = 0, kI = 0;

            // merge both sorted character lists into one lookup table
            while (idx < this.glyphCount)
            {
                if (kI == kernGlyphCount ||
                    (mI < mainGlyphCount && mainChars[mI] < kernChars[kI]))
                {
                    this.charRefs[idx]  = mI + 1;
                    this.charCodes[idx] = mainChars[mI++];
                }
                else
                {
                    this.charRefs[idx]  = -kI - 1;
                    this.charCodes[idx] = kernChars[kI++];
                }

                idx++;
            }
        }
        catch (IOException e) {}
    }

    private int indexOf(char ch)
    {
        int i = RandomUtil.binarySearchMasked(this.charCodes, ch, -1, this.glyphCount - 1);

        if (i >= 0)
        {
            return this.charRefs[i];
        }

        return 0;
    }
    
    public final int measure(String str)
    {
        return measureRange(str, 0, str.length());
    }

    private int measureRange(String str, int start, int count)
    {
        if (this.font != null)
        {
            return this.font.substringWidth(str, start, count);
        }
        else
        {
            int total = 0;

            if (str != null)
            {
                int end = start + count;

                for (int i = start; i < end; i++)
                {
                    total += charAdvance(str.charAt(i));
                }
            }

            return total;
        }
    }

    private int charAdvance(char ch)
    {
        if (this.font != null) return this.font.charWidth(ch);
        
        // control characters: \u0001 has no width, \u0002 is a one pixel gap
        if (ch == '\u0001') return 0;
        if (ch == '\u0002') return 1;

        { int i; 
        
        if ((i = indexOf(ch)) > 0) return (int)this.glyphAdvance[i - 1] + this.spacing;
        
        if (i < 0) return (int)this.extraAdvances[-1 - i]; }

        return 0;
    }

    public final int measureChars(char[] chars, int start, int count)
    {
        int total = 0;

        int end = start + count;

        for (int i = start; i < end; i++)
        {
            total += charAdvance(chars[i]);
        }

        return total;
    }

    public final void drawString(Graphics g, String str, int x, int y, int anchor)
    {
        drawClipped(g, str.toCharArray(), 0, str.length(),
                x, y, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), anchor);
    }

    public final void drawChars(Graphics g, char[] chars, int x, int y, int anchor)
    {
        drawClipped(g, chars, 0, chars.length,
                x, y, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), anchor);
    }

    public final void drawClipped(Graphics g, char[] chars, int charStart, int charCount,
                                  int x, int y, int clipX, int clipY, int clipW, int clipH, int anchor)
    {
try
{
        y += this.yOffset;

        if (this.font != null)
        {
            g.setFont(this.font);
            g.setColor(this.color);
            g.drawChars(chars, charStart, charCount, x, y, anchor);
        }
        else
        {
            if ((anchor & 0x1) != 0) x -= measureChars(chars, charStart, charCount) / 2;
            if ((anchor & 0x8) != 0) x -= measureChars(chars, charStart, charCount);

            if ((anchor & 0x20) != 0) y -= this.lineHeight;
            if ((anchor & 0x2) != 0) y -= this.lineHeight / 2;
            
            int end = charStart + charCount;

            for (int i = charStart; i < end; i++)
            {
                if (chars[i] == '\u0001') continue;

                if (chars[i] == '\u0002') x++;
                else
                {
                    int k;

                    if ((k = indexOf(chars[i])) > 0)
                    {
                        k--;

                        byte gW = this.glyphWidth[k];
                        byte gH = this.glyphHeight[k];
                        byte gL = this.glyphLeft[k];
                        byte gT = this.glyphTop[k];
                        byte gA = this.glyphAdvance[k];
                        
                        int minX = x + gL;
                        int minY = y + gT;
                        
                        int screenLeft = Math.max(minX, clipX);
                        int screenTop  = Math.max(minY, clipY);
                        
                        int screenRight  = minX + gW;
                        if (clipW >= 0)
                            screenRight = Math.min(screenRight, clipX + clipW);
                            
                        int screenBottom = minY + gH;
                        if (clipH >= 0)
                            screenBottom = Math.min(screenBottom, clipY + clipH);
                        
                        int visibleW = screenRight - screenLeft;
                        int visibleH = screenBottom - screenTop;
                        
                        if (visibleW > 0 && visibleH > 0)
                        {
                            g.setClip(screenLeft, screenTop, visibleW, visibleH);
                            sheet.draw(g,
                                    x + (int)gL - (int)this.glyphOriginX[k],
                                    y + (int)gT - (int)this.glyphOriginY[k]);
                        }
                        
                        x += (int)gA + this.spacing;
                    }
                    else if (k < 0)
                    {
                        x += (int)this.extraAdvances[-1 - k];
                    }
                }
            }
            g.setClip(clipX, clipY, clipW, clipH);
        }
}
catch (NullPointerException ex) {}
    }

    // returns { text, line starts, line lengths, line widths }
    public final char[][] wrapLines(String text, int lineWidth)
    {
        int lseg    = 0, lwidth = 0;
        int wordEnd = 0, segStart = 0;
        int textLen = text.length();

        StringBuffer segBuf = new StringBuffer(200);
        StringBuffer lenBuf = new StringBuffer(200);
        StringBuffer wdthBuf = new StringBuffer(200);

        char[] textChars = text.toCharArray();

        while (lseg < textLen)
        {
            char ch = textChars[lseg];

            switch (ch)
            {
                case '\n':
                    segBuf.append((char)segStart);
                    lenBuf.append((char)(lseg - segStart));
                    wdthBuf.append((char)lwidth);
                    lwidth   = 0;
                    wordEnd  = ++lseg;
                    segStart = lseg;
                    continue;

                case '\u000b':
                case '\f':
                    if (lwidth == 0)
                    {
                        lseg++;
                        continue;
                    }

                case ' ':
                    wordEnd = lseg;
                    break;
            }

            int prev = lwidth;
            lwidth += charAdvance(ch);

            if (lwidth >= lineWidth)
            {
                segBuf.append((char)segStart);
                wdthBuf.append((char)prev);

                if (segStart == wordEnd)
                {
                    lenBuf.append((char)(lseg - segStart));
                    wordEnd = lseg;
                    lwidth  = charAdvance(ch);
                }
                else
                {
                    lenBuf.append((char)(wordEnd - segStart));

                    if (textChars[wordEnd] == ' ') wordEnd++;
                    
                    lwidth = measureChars(textChars, wordEnd, lseg + 1 - wordEnd);
                }

                segStart = wordEnd;
            }

            lseg++;
        }

        if (textLen - segStart > 0)
        {
            segBuf.append((char)segStart);
            lenBuf.append((char)(textLen - segStart));
            wdthBuf.append((char)measureChars(textChars, segStart, textLen - segStart));
        }

        return new char[][] {
            textChars,
            segBuf.toString().toCharArray(),
            lenBuf.toString().toCharArray(),
            wdthBuf.toString().toCharArray()
        };
    }
}
