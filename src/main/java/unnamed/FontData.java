/*
 * Holds static tables for fonts, sounds and the view size, plus helpers that build per-font lookup
 * data, recolor font images and track vibration. loadFont fills caller-owned arrays at one font
 * index with image bytes, a character-to-charset-position map and a width table, each sized from
 * that font's fontMetrics row. createFontImage then recolors loaded bytes for fonts 1 to 4 through
 * a shared header buffer. setVibrating probes device support on its first call and afterwards only
 * stores the flag when vibration is supported.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class FontData
{
   public static int viewWidth;
   public static int viewHeight;
   
   /**
    * One row per font index. Columns 6 and 7 are the first and last character codes. Bits 0 and 1
    * of column 0 choose how widths are built. Column 1 equal to 64 selects per-glyph widths;
    * otherwise column 9 is the fixed width.
    */
   public static int[][] fontMetrics =
   {
      {3, 64, 0, 8, 0, 3, 33, 122, 9, 8},
      {10, 32, 0, 8, 0, 3, 33, 90, 9, 9},
      {10, 32, 0, 0, 0, 3, 33, 90, 12, 12},
      {10, 32, 0, 16, 0, 3, 33, 90, 15, 15},
      {10, 32, 0, 8, 0, 2, 33, 90, 9, 6},
      {0, 64, 0, 8}
   };
   
   private static String[] fontPaths =
   {
      "/art/font9ns.png", "/art/fontGM9v.png",
      "/art/fontGM12v.png", "/art/fontGM15v.png",
      "/art/fontGM7v.png", null
   };
   private static final int[] charWidths =
   {
      2, 5, 6, 6, 8, 7, 3, 4, 4, 4, 6, 3, 4, 2, 4, 5, 
      5, 5, 5, 5, 5, 5, 5, 5, 5, 2, 2, 5, 6, 5, 6, 8, 
      6, 6, 6, 6, 6, 5, 7, 6, 2, 5, 6, 5, 8, 7, 7, 6, 
      7, 7, 6, 6, 7, 6, 8, 7, 6, 6, 4, 4, 4, 6, 7, 3, 
      5, 5, 5, 5, 5, 4, 5, 5, 2, 3, 5, 2, 8, 5, 5, 5, 
      5, 4, 5, 4, 5, 6, 8, 6, 6, 5, 5, 5, 5, 5, 3, 3, 
      5, 5, 5, 5, 7, 6, 5, 5, 5, 5, 5, 7, 5, 5, 6,
   };
   private static String charsetFull = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz";
   private static String charsetShort = "- !0123456789  & $? ABCDEFGHIJKLMNOPQRSTUVWXYZ";
   /**
    * Indexes line up with fontPaths and fontMetrics, and a character's position in its string is
    * the value stored in the character map.
    */
   private static String[] charsets =
   {
      charsetFull, charsetShort, charsetShort, charsetShort, charsetShort, null
   };
   private static int[][] glyphWidths =
   {
      charWidths, null, null, null, null, null
   };

   public static void loadFont(final int fontIndex, final byte[][] fontImages, final int[][] charMaps, final int[][] widthTables)
   {
      try
      {
         fontImages[fontIndex] = GameScreen.readResource(FontData.fontPaths[fontIndex], 700);
         // Codes 33 to 122 give 1 + 122 − 33 = 90 glyphs, which matches the 90 characters of
         // charsetFull; codes 33 to 90 give 58.
         final int numGlyphs = 1 + FontData.fontMetrics[fontIndex][7] - FontData.fontMetrics[fontIndex][6];
         charMaps[fontIndex] = new int[numGlyphs];
         final String charset = FontData.charsets[fontIndex];
         // Codes missing from the charset keep −1.
         for (int i = 0; i < numGlyphs; ++i) charMaps[fontIndex][i] = -1;
         // map each character code (offset by the first code) to its position in the charset
         for (int j = 0; j < charset.length(); ++j)
         {
            // For example, 'A' (65) in font 0 lands in slot 32 and stores 32, its position in
            // charsetFull; the spaces in charsetShort give slot 32 − 33 = −1 and are dropped by
            // the range check.
            final int slot = charset.charAt(j) - FontData.fontMetrics[fontIndex][6];
            if (slot >= 0 && slot < numGlyphs) charMaps[fontIndex][slot] = j;
         }
         // Bit 0 takes precedence, so font 0 (value 3) gets a fresh array filled from charWidths
         // rather than the shared one.
         if ((FontData.fontMetrics[fontIndex][0] & 0x1) != 0x0)
         {
            widthTables[fontIndex] = new int[numGlyphs];
            int widthIndex = 0;
            for (int glyph = 0; glyph < numGlyphs; ++glyph)
            {
               // Per-glyph widths are taken in order, so the glyphWidths row needs at least
               // numGlyphs entries.
               if (FontData.fontMetrics[fontIndex][1] == 64) widthTables[fontIndex][glyph] = FontData.glyphWidths[fontIndex][widthIndex++];
               else widthTables[fontIndex][glyph] = FontData.fontMetrics[fontIndex][9];
            }
         }
         else if ((FontData.fontMetrics[fontIndex][0] & 0x2) != 0x0)
         {
            // Fonts 1 to 4 (value 10, column 1 = 32) reach the fixed-width branch and get widths
            // 9, 12, 15 and 6.
            if (FontData.fontMetrics[fontIndex][1] == 64)
            {
               // This stores the static array itself, so writes through widthTables would change
               // glyphWidths.
               widthTables[fontIndex] = FontData.glyphWidths[fontIndex];
            }
            else
            {
               widthTables[fontIndex] = new int[numGlyphs];
               for (int glyph = 0; glyph < numGlyphs; ++glyph) widthTables[fontIndex][glyph] = FontData.fontMetrics[fontIndex][9];
            }
         }
      }
      catch (IOException ex)
      {
         // On a read failure, any arrays already assigned for this index stay as they are, and no
         // width table is set.
         System.err.println("Couldn't load font " + FontData.fontPaths[fontIndex]);
      }
   }
   
   private static byte[] headerBuffer = new byte[8];
   
   public static Image createFontImage(final int fontIndex, final byte[] imageData, final int primaryColor, final int secondaryColor)
   {
      Image image = null;
      if (fontIndex == 1 || fontIndex == 2 || fontIndex == 3 || fontIndex == 4)
      {
         // Builds an eight-byte header for recolorPng: tag 2 followed by the secondary color's
         // red, green and blue bytes, then tag 1 with the primary color's bytes. The buffer is
         // static and is overwritten on every call.
         FontData.headerBuffer[0] = 2;
         FontData.headerBuffer[1] = (byte)(secondaryColor >> 16);
         FontData.headerBuffer[2] = (byte)(secondaryColor >> 8);
         FontData.headerBuffer[3] = (byte)secondaryColor;
         FontData.headerBuffer[4] = 1;
         FontData.headerBuffer[5] = (byte)(primaryColor >> 16);
         FontData.headerBuffer[6] = (byte)(primaryColor >> 8);
         FontData.headerBuffer[7] = (byte)primaryColor;
         try
         {
            image = GameScreen.recolorPng(null, 0, imageData, FontData.headerBuffer);
         }
         catch (Exception ex)
         {
            // Any recolor failure yields null, the same result as an unhandled font index.
            image = null;
            System.out.println("Specific.createFontImage() problem");
         }
      }
      else
      {
         System.err.println("Specific.createFontImage() called for unhandled SPCOL font");
      }
      return image;
   }

   /**
    * Rows line up by index with soundPaths.
    */
   public static final int[][] soundParams =
   {
      {-1,    1, 1000, 6500 },                  // SND_MUSIC_MENU
      { 1,    1, 1000, 350 },                  // SND_MUSIC_INTRO
      { 1,    1, 1000,  350 },                  // SND_MUSIC_FINISH
      { 1,    2, 1000,  200 },                  // SND_DOLLARTALLY
      { 1,    2, 1000,  200 },                  // SND_NUGGETLARGE
      { 1,    2, 1000, 200},                  // SND_ROCKHONK
      { 1,    2, 1000,  180},                  // SND_UPDATE
      { 1,    2, 1000,  140 },                  // SND_EXPLOSIONS
      { 1,    2, 1000,  140 },                   // SND_EXPLOSIONL
      { 1,    2, 1000,  140 },                   // SND_NUGGETSMALL
   };
   
   public static final String[] soundPaths =
   {
      "/snd/menumusic.mid",
      "/snd/intromusic.mid",
      "/snd/finishmusic.mid",
      "/snd/dollartally.mid",
      "/snd/nuggetlarge.mid",
      "/snd/rockhonk.mid",
      "/snd/update.mid",
      "/snd/explosions.mid",
      "/snd/explosionl.mid",
      "/snd/nuggetsmall.mid",
   };

   private static boolean vibrateChecked = false;
   private static boolean vibrateSupported;
   private static boolean vibrating = false;

   public static boolean isVibrating()
   {
      return vibrating;
   }
   
   public static void setVibrating(boolean vibrate)
   {
      if (!vibrateChecked)
      {
         // Calling vibrate(0) probes support only once; the result is cached in vibrateSupported.
         vibrateSupported = GameScreen.display.vibrate(0);
         vibrateChecked = true;
      }
      // When vibration is unsupported, vibrating stays false whatever is requested.
      if (vibrateSupported) vibrating = vibrate;
   }
   
   public static void setViewSize()
   {
      // The view size is fixed at 128 by 144, whatever the display reports.
      FontData.viewWidth = 128;
      FontData.viewHeight = 144;
   }
   
   private final static String[] splashOrTitlenames =
   {
      "aSoftkey",
   };
   
}
