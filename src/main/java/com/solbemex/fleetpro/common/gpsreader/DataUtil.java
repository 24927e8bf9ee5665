/*
 * Integer-only geometry helpers for positions held as scaled integers. Cosine and sine come from a
 * table sampled every 4 degrees and scaled by 8192, with linear interpolation. Tangents are looked
 * up per degree, scaled by 100000. Bearings, rotations and distances build on those, and distances
 * use an integer square root seeded from the larger component. The rest are little-endian byte
 * packing, line projection helpers and a sleep that swallows interruption.
 */
package com.solbemex.fleetpro.common.gpsreader;

public class DataUtil {
    // precision bits
    public static final byte SHIFT = 13;
    /**
     * 2 raised to SHIFT, the fixed-point unit for cosines and distances.
     */
    public static final long SCALE = 8192;
    public static final byte DELTAR = 2;

    // resolution bits
    public static final byte FIX_BITS = 8;
    /**
     * FIX is 1 shifted by FIX_BITS, and DFIX is 1 shifted by DFIX_BITS.
     */
    public static final short FIX = 0x100;

    public static final byte DFIX_BITS = 16;
    public static final int DFIX = 0x10000;

    // indices for point translation
    public static final byte LAT = 0;
    public static final byte LON = 1;

    /**
     * Computes b^e / s^(e-1), a power of a value scaled by s. For example pow(16384, 2, 8192)
     * gives 32768, which is 2.0 squared as 4.0 times 8192. An e of 0 returns 1.
     */
    public static long pow (int b, int e, int s) {
        long r = 1;
        for (int i = 0; i < e; ++i) {
            r *= b;
            if (i != 0) {
                r /= s;
            }
        }
        return r;
    }

    /**
     * Rotates the point about the center by angle degrees using the table-based sine and cosine.
     */
    public static int rotateX (int x, int y, int centerX, int centerY, int angle) {
        return (int)(xCosY (x - centerX, angle) - xSinY (y - centerY, angle) + centerX);
    }

    public static int rotateY (int x, int y, int centerX, int centerY, int angle) {
        return (int)(xSinY (x - centerX, angle) + xCosY (y - centerY, angle) + centerY);
    }

    public static int bearing (int x0, int y0, int x1, int y1) {
        int meanLat = (x0 + x1) * 21 >> 22;
        // deltaY is scaled by the cosine of an angle derived from the mean of x0 and x1 before the
        // vector bearing is found.
        return bearing (x1 - x0, xCosY (y1 - y0, meanLat));
    }

    /**
     * Binary-searches 0..180 degrees for the angle whose cosine times the vector length matches
     * deltaX, stopping once the range is within 4 degrees. It then mirrors to 360 minus the angle
     * when deltaY is 0 or less. For example deltaX 0 and deltaY 100 settles at 91.
     */
    public static int bearing (long deltaX, long deltaY) {
        int lo = 0;
        int middle = 90;
        int hi = 180;
        long vec = rss (deltaX, deltaY);

        while (lo < hi - 4) {
            if (deltaX <= xCosY (vec, middle)) {
                lo = middle;
            } else {
                hi = middle;
            }
            middle = (lo + hi) >> 1;
        }

        if (deltaY <= 0) {
            middle = 360 - middle;
        }

        return middle;
    }

    /**
     * Angles run clockwise from the positive y axis, so deltaY > 0 with deltaX 0 gives 0 and
     * increasing x with deltaY 0 gives 90. Two equal points give 90.
     */
    public static int atan (long x0, long y0, long x1, long y1) {
        long deltaY = y1 - y0;
        long deltaX = x1 - x0;
        int angle = 0;

        if (deltaY == 0 && x1 >= x0) {
            angle = 90;
        }
        else if (deltaY == 0 && x1 < x0) {
            angle = 270;
        }
        else if (deltaX == 0 && deltaY > 0) {
            angle = 0;
        }
        else if (deltaX == 0 && deltaY < 0) {
            angle = 180;
        }
        else {
            final long tangent = (Math.abs (deltaX) * 100000) / Math.abs (deltaY);
            // Finds the first degree whose tangent reaches |dx|/|dy| times 100000, capped at 89.
            // For example dx 1 and dy 1 gives 100000, which stops at 45.
            while (angle < 89 && tanTable[angle] < tangent) {
                ++angle;
            }
            if (deltaY < 0 && deltaX > 0) {
                angle = 180 - angle;
            } else if (deltaY < 0 && deltaX < 0) {
                angle += 180;
            } else if (deltaY > 0 && deltaX < 0) {
                angle = 360 - angle;
            }
        }

        return angle;
    }

    /**
     * Folds the angle into 0..90 by symmetry, then blends the two nearest 4-degree entries. At 90
     * degrees it blends the 88 and 92 entries, which is why the table ends past 90.
     */
    public static long xCosY (long value, int angle) {
        long x = 0;
        angle = Math.abs (angle) % 360;

        if (angle > 270) {
            x = xCosY (value, 360 - angle);
        }
        else if (angle > 180) {
            x = - xCosY (value, angle - 180);
        }
        else if (angle > 90) {
            x = - xCosY (value, 180 - angle);
        }
        else {
            final int idx = angle / 4;
            final int fract = angle % 4;

            // The weights sum to 4 and the entries carry 8192, so shifting by 15 divides by 32768.
            // For example xCosY(8192, 60) gives 4096.
            x = value * (fract * cosineTable[idx+1] + (4 - fract) * cosineTable[idx]) >> 15;
        }

        return x;
    }
    public static long xSinY (long value, int angle) {
        // The cosine of 270 plus an angle equals its sine.
        return xCosY (value, 270 + angle);
    }

    public static long ss (long x, long y) {
        long sd = x*x + y*y;

        if (sd < 0) {   // overflow
            sd = Long.MAX_VALUE;
        }

        return sd;
    }

    /**
     * Seeds with the larger component plus half the smaller, then runs four Newton steps. For
     * example x 3 and y 4 seed 5, which already equals the square root of 25.
     */
    public static long sqrt (long sd, long x, long y) {
        final long ax = Math.abs (x);
        final long ay = Math.abs (y);
        long r = ax > ay ? ay/2 + ax : ax/2 + ay;

        // A zero seed means both components are 0, and skipping the loop avoids dividing by zero.
        if (r == 0) {
            r = 0;
        }
        else {
            for(int i=0; i<4; ++i) {
                r = (r + sd/r) >> 1;
            }
        }

        return r;
    }

    public static long rss (long x, long y) {
        final long sd = ss (x, y);
        // A saturated sum of squares yields Integer.MAX_VALUE instead of a root.
        return sd != Long.MAX_VALUE ? sqrt (sd, x, y) : Integer.MAX_VALUE;
    }

    public static int gpsDistance(int lat1, int lon1, int lat2, int lon2, int cos_lat) {
        return gpsDistance(lat1 - lat2, lon1 - lon2, cos_lat);
    }

    /**
     * cos_lat is expected scaled by SCALE, as getCosLat returns it. For example deltas 300 and 400
     * with cos_lat 8192 give 500. Deltas beyond 20000 return 65535, and a zero result becomes 1,
     * so the result is never 0.
     */
    public static int gpsDistance(int deltaLat, int deltaLon, int cos_lat) {
        int r = 0;
        if(Math.abs(deltaLat) <= 20000 && Math.abs(deltaLon) <= 20000){
            r = (int) (rss((long) deltaLat << SHIFT, (long) deltaLon * cos_lat) >> SHIFT);
        } else {
            r = 65535;
        }

        return r == 0 ? 1 : r;
    }

    public static int headingToSector (int heading) {
        // Splits headings into 8 sectors of 45 degrees centred on multiples of 45. For example 338
        // through 22 map to 0 and 23 maps to 1.
        return ((heading * 2 + 45) % 720)/90;
    }

    public static void sleep (long sleepTime) {
        try {
            Thread.sleep (sleepTime);
        } catch (Exception ex) { } // ignore
    }

    /**
     * Little-endian, byte 0 least significant. The top byte is not masked, so it carries the sign.
     */
    public static int readInt (byte[] source, int pos) {
        int v = (source[pos] & 0xFF) + ((source[pos+1] & 0xFF) << 8);
        v += (source[pos+2] & 0xFF) << 16;
        v += (source[pos+3]) << 24;
        return v;
    }

    public static void writeInt (byte[] target, int source, int pos) {
        target[pos] = (byte)(source & 0xFF);
        source >>= 8;
        target[pos+1] = (byte)(source & 0xFF);
        source >>= 8;
        target[pos+2] = (byte)(source & 0xFF);
        target[pos+3] = (byte)(((source >> 8) & 0xFF));
    }

    public static int readShort (byte[] source, int pos) {
        // The high byte is sign-extended, so bytes 0xFF and 0xFF read as -1.
        return (source[pos] & 0xFF) + (source[pos+1] << 8);
    }

    public static void writeShort (byte[] target, int source, int pos) {
        target[pos] = (byte)(source & 0xFF);
        target[pos+1] = (byte)((source >> 8) & 0XFF);

    }

    /**
     * Returns (line[0]*point[0] + line[1]*point[1]*sQ²/SCALE²) / line[2]. When line[2] is 0 the
     * result is 1.
     */
    public static int project (int[] line, int[] point, int sQ) {
        int x = 1;
        if (line[2] != 0) {
            final long num = line[0]*SCALE * point[0]*SCALE + ((long)sQ * line[1]) * sQ * point[1];
            final long den = line[2]*SCALE * SCALE;
            x = (int)(num / den);
        }

        return x;
    }

    /**
     * Returns (line[0]*point[1] - line[1]*point[0]) * sQ / (line[2]*SCALE). When line[2] is 0 the
     * result is 1.
     */
    public static int cross (int[] line, int[] point, int sQ) {
        int x = 1;
        if (line[2] != 0) {
            final long num = ((long)line[0] * point[1] - (long)line[1] * point[0]) * SCALE * sQ;
            final long den = line[2]*SCALE * SCALE;
            x = (int)(num / den);
        }

        return x;
    }

    /**
     * A cosine scaled by SCALE of an angle derived from the absolute latitude, suitable as
     * gpsDistance's cos_lat. An angle of 0 gives 8192.
     */
    public static int getCosLat (int latitude) {
        return (int)xCosY (SCALE, (Math.abs (latitude) * 21) >> 21);
    }

    // cosine of 0, 4, 8, ... 92 degrees, scaled by SCALE
    static private int[] cosineTable = new int[] {
            8192, 8172, 8112, 8012, 7874, 7697, 7483, 7233, 6947, 6627, 6275, 5892, 5481,
            5043, 4580, 4096, 3591, 3068, 2531, 1981, 1422, 856, 285, -285
    };

    // tangent of 0..90 degrees, scaled by 100000
    static private int[] tanTable = new int[] {
            0, 1746, 3492, 5241, 6993, 8749, 10510, 12278, 14054, 15838, 17633, 19438, 21256,
            23087, 24933, 26795, 28675, 30573, 32492, 34433, 36397, 38386, 40403, 42447, 44523, 46631, 48773, 50953,
            53171, 55431, 57735, 60086, 62487, 64941, 67451, 70021, 72654, 75355, 78129, 80978, 83910, 86929, 90040,
            93252, 96569, 100000, 103553, 107237, 111061, 115037, 119175, 123490, 127994, 132704, 137638, 142815,
            148256, 153986, 160033, 166428, 173205, 180405, 188073, 196261, 205030, 214451, 224604, 235585, 247509,
            260509, 274748, 290421, 307768, 327085, 348741, 373205, 401078, 433148, 470463, 514455, 567128, 631375,
            711537, 814435, 951436, 1143005, 1430067, 1908114, 2863625, 5728996, Integer.MAX_VALUE
    };

}
