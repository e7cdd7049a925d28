/*
 * Crops a picture by a shape template: both bitmaps are drawn at the origin onto a composite, and
 * a result of the given width and height is filled by walking out from the centres of the two
 * bitmaps. Rows are visited from the centre row upward, then from the centre row downward, and
 * each row is scanned as two half-rows from the centre column outward, comparing each composite
 * pixel's RGB with a fixed key colour. cropInward copies pixels up to the key and makes it and the
 * rest of the half-row transparent; cropOutward stops writing at it. Both methods recycle the two
 * input bitmaps and the composite, so callers must not use them afterwards.
 */
package com.evvenix.support.lib.shapecrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ShapeMaskCropper {

    /**
     * When a row's centre-column pixel is the key colour, that row and every row beyond it in the
     * current direction are made transparent and the walk in that direction ends. Example: if a
     * left half-row meets the key 100 columns out, result columns dstCenterCol-99 to dstCenterCol
     * are copied and everything from dstCenterCol-100 leftwards is transparent.
     */
    public static Bitmap cropInward(Bitmap imageBitmap, Bitmap shapeBitmap, int width, int height) {

        // Sized to the image; the shape is drawn over it at the same origin, so key-coloured shape
        // pixels cover the image pixels beneath them.
        Bitmap compositeBmp = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(compositeBmp);

        // 用Canvas把bitmap画上去
        canvasTemp.drawBitmap(imageBitmap, 0, 0, null);
        canvasTemp.drawBitmap(shapeBitmap, 0, 0, null);

        // Becomes 1 at the first key pixel of a half-row and is reset to 0 before each half-row.
        int pastKeyColour = 0; // 透明标识

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // centerRow and dstCenterRow are row indexes (height/2); centerCol and dstCenterCol are
        // column indexes (width/2). For example, an 800x600 composite and a 300x300 result map
        // row 300, column 400 to result row 150, column 150.
        int centerRow = compositeBmp.getHeight() / 2; // composite
        int centerCol = compositeBmp.getWidth() / 2;
        int dstCenterRow = result.getHeight() / 2; // result
        int dstCenterCol = result.getWidth() / 2;

        /*
         * 1. 从 result 中心点开始，向上
         */
        int i = centerRow, j = dstCenterRow;
        // Ends when either the source row or the result row passes 0. The centre row is written
        // here and written again by the downward phase, which starts at the same row.
        for (; i >= 0 && j >= 0; i--, j--) {
            pastKeyColour = 0; // 透明标识
            //取中间高度，向左边扫描
            int y = i, x = centerCol, dstX = dstCenterCol;
            // Source and result columns step together, offset by centerCol - dstCenterCol, and
            // stop at whichever left edge comes first.
            for (; x >= 0 && dstX >= 0; x--, dstX--) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157
                        && Color.blue(pixel) == 33) {
                    pastKeyColour = 1;
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else if (pastKeyColour == 1) {
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else {
                    result.setPixel(dstX, j, pixel);
                }
            }
            //取中间高度，向右边扫描
            pastKeyColour = 0;
            x = centerCol;
            y = i;
            dstX = dstCenterCol;
            for (; x < compositeBmp.getWidth() && dstX < result.getWidth(); x++, dstX++) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157
                        && Color.blue(pixel) == 33) {
                    pastKeyColour = 1;
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else if (pastKeyColour == 1) {
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else {
                    result.setPixel(dstX, j, pixel);
                }

            }
            // Clears the current row and all rows above it, overwriting the half-rows just
            // written, then ends the upward phase.
            int pixel = compositeBmp.getPixel(centerCol, y);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157
                    && Color.blue(pixel) == 33) {
                // 清空
                for (; j >= 0; j--) {
                    for (x = 0; x < result.getWidth(); x++) {
                        result.setPixel(x, j, Color.TRANSPARENT);
                    }
                }
                break;
            }

        }

        /*
         * 2. 从 result 中心点开始，向下
         */
        i = centerRow;
        j = dstCenterRow;
        // Ends at whichever bottom edge, of the composite or of the result, comes first.
        for (; i < compositeBmp.getHeight() && j < result.getHeight(); i++, j++) {
            pastKeyColour = 0;
            //取中间高度，向左边扫描
            int y = i, x = centerCol, dstX = dstCenterCol;
            for (; x >= 0 && dstX >= 0;
                 x--, dstX--) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157
                        && Color.blue(pixel) == 33) {
                    pastKeyColour = 1;
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else if (pastKeyColour == 1) {
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else {
                    result.setPixel(dstX, j, pixel);
                }
            }
            //取中间高度，向右边扫描
            pastKeyColour = 0;
            x = centerCol;
            y = i;
            dstX = dstCenterCol;
            for (; x < compositeBmp.getWidth() && dstX < result.getWidth(); x++, dstX++) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157
                        && Color.blue(pixel) == 33) {
                    pastKeyColour = 1;
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else if (pastKeyColour == 1) {
                    result.setPixel(dstX, j, Color.TRANSPARENT);
                } else {
                    result.setPixel(dstX, j, pixel);
                }
            }

            int pixel = compositeBmp.getPixel(centerCol, y);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157
                    && Color.blue(pixel) == 33) {
                // 清空
                for (; j < result.getHeight(); j++) {
                    for (x = 0; x < result.getWidth(); x++) {
                        result.setPixel(x, j, Color.TRANSPARENT);
                    }
                }
                break;
            }

        }
        // In ShapeCropActivity these inputs are the views' drawing-cache bitmaps.
        imageBitmap.recycle();
        shapeBitmap.recycle();
        compositeBmp.recycle();

        return result;
    }

    /**
     * Same walk as cropInward, but a half-row stops at the first key-colour pixel. Pixels past it
     * are never written and keep result's initial fill. A key colour in the centre column ends the
     * walk in that direction.
     */
    public static Bitmap cropOutward(Bitmap imageBitmap, Bitmap shapeBitmap, int width, int height) {

        Bitmap compositeBmp = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(compositeBmp);

        // 用Canvas把bitmap画上去
        canvasTemp.drawBitmap(imageBitmap, 0, 0, null);
        canvasTemp.drawBitmap(shapeBitmap, 0, 0, null);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int centerRow = compositeBmp.getHeight() / 2; // composite
        int centerCol = compositeBmp.getWidth() / 2;
        int dstCenterRow = result.getHeight() / 2;  // result
        int dstCenterCol = result.getWidth() / 2;

        /*
         * 1. 从 result 中心点开始，向上
         */
        int i = centerRow, j = dstCenterRow;
        // Bounded only by the source row, so j keeps falling below 0; for those rows each half-row
        // reads one pixel and breaks before writing, and only the centre-column check can end the
        // loop early. Example: with centerRow 500 and dstCenterRow 150, rows 500 to 350 are
        // written and rows 349 down to 0 write nothing.
        for (; i >= 0; i--, j--) {
            //取中间高度，向左边扫描
            int y = i, x = centerCol, dstX = dstCenterCol;
            // The j bound stops writes below result once rows run past its height.
            for (; x >= 0 && dstX >= 0 && j < result.getHeight(); x--, dstX--) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    break;
                }
                // Needed because the loop condition does not exclude a negative j.
                if (j < 0 || j >= result.getHeight())
                    break;
                result.setPixel(dstX, j, pixel);
            }
            //取中间高度，向右边扫描
            x = centerCol;
            y = i;
            dstX = dstCenterCol;
            for (; x < compositeBmp.getWidth() && dstX < result.getWidth() && j < result.getHeight(); x++, dstX++) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    break;
                }
                if (j < 0 || j >= result.getHeight())
                    break;
                result.setPixel(dstX, j, pixel);
            }

            int pixel = compositeBmp.getPixel(centerCol, y);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157
                    && Color.blue(pixel) == 33) {
                break;
            }
        }

        /*
         * 2. 从 result 中心点开始，向下
         */
        i = centerRow;
        j = dstCenterRow;
        // Once j reaches the result height, both half-row loops fail at once and write nothing;
        // the loop still runs to the composite's last row unless the centre column meets the key
        // colour.
        for (; i < compositeBmp.getHeight(); i++, j++) {
            //取中间高度，向左边扫描
            int y = i, x = centerCol, dstX = dstCenterCol;
            for (; x >= 0 && dstX >= 0 && j < result.getHeight();
                 x--, dstX--) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    break;
                }
                if (j < 0 || j >= result.getHeight())
                    break;
                result.setPixel(dstX, j, pixel);

            }
            //取中间高度，向右边扫描
            x = centerCol;
            y = i;
            dstX = dstCenterCol;
            for (; x < compositeBmp.getWidth() && dstX < result.getWidth() && j < result.getHeight(); x++, dstX++) {
                int pixel = compositeBmp.getPixel(x, y);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    break;
                }
                if (j < 0 || j >= result.getHeight())
                    break;
                result.setPixel(dstX, j, pixel);
            }
            if (i >= compositeBmp.getHeight())
                break;
            int pixel = compositeBmp.getPixel(centerCol, y);
            if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                break;
            }
        }
        imageBitmap.recycle();
        shapeBitmap.recycle();
        compositeBmp.recycle();

        return result;
    }

}
