package net.qiujuer.genius.graphics;

import android.graphics.Bitmap;

/**
 * Stand-in for Genius's Blur (not served): blurs a copy of the bitmap with a box blur of the given
 * radius, run across and then down.
 */
public class Blur {
    public static Bitmap onStackBlurJava(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, radius, 1, w);
        pass(tmp, pixels, h, w, radius, w, 1);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Averages each run of {@code len} pixels (step {@code step}); runs start {@code next} apart. */
    private static void pass(int[] in, int[] out, int len, int runs, int radius, int step, int next) {
        for (int r = 0; r < runs; r++) {
            int base = r * next;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
