/*
 * Holds what is needed to draw an on-screen guitar or ukulele board: a decoded board bitmap, a
 * background drawable, the image's pixel size and a matrix of X coordinates whose rows match a
 * table of Y positions. getClassic and getCartoon build an instance through init, and they choose
 * the ukulele or guitar images and tables from CommonConstant.getMusicTypeNew() at call time.
 * Static getters expose the matching Y table and the table sizes. The tables are laid out against
 * a 750-wide reference (ImgRawWidth), which init records as mOrignRawWidth next to the image's own
 * decoded size. release frees the bitmap once the instance is no longer drawn.
 */
package com.evtania.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import com.evtania.guitar.R;
import com.zhy.http.okhttp.utils.ImageSize;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ImgProcessUtil;

public class EqGuitarSetting {

    /**
     * Reference size for the coordinate tables: every X value lies within 0..750 and every Y value
     * within 0..1334.
     */
    private static final int ImgRawWidth = 750;
    private static final int ImgRawHeight = 1334;

    /**
     * Public and not final; getCartoon picks one of the two by isPhone, and init compares the
     * chosen background against the phone one only to log the result.
     */
    public static int BG_CARTOON_PHONE = R.drawable.g_bg_p_cartoon;
    public static int BG_CARTOON_PAD = R.drawable.g_bg_pad_cartoon;

    private static double[][] rawXPoints;

    /**
     * Guitar table with 20 rows of 6 X values, one row for each entry of RAW_Y_POINTS; the third
     * value of every row is 375.0, half of the 750 width.
     */
    private static double[][] RAW_X_POINTS = {{352.11615147968155, 363.0494514599968, 375.0, 384.758910506841, 396.09119779483655, 406.383407141065
    },
            {351.4930312457706, 362.8594174668986, 375.0, 385.06786829251195, 396.8362096525762, 407.53987554570637
            },
            {350.93830225704505, 362.6902408632868, 375.0, 385.34291607731643, 397.49945191617365, 408.5694144913018
            },
            {350.4378520343395, 362.5376177433943, 375.0, 385.59105116302067, 398.0977976764838, 409.4982157709876
            },
            {349.95151429079925, 362.38929852926884, 375.0, 385.83218894695887, 398.67927034593913, 410.40082525753706
            },
            {349.4879736289875, 362.2479317783056, 375.0, 386.062023397275, 399.23348648401367, 411.2611249244043
            },
            {349.0635136787102, 362.1184835356202, 375.0, 386.27248070423894, 399.74097713972145, 412.0488934718169
            },
            {348.6531662075981, 361.9933391987018, 375.0, 386.4759407094368, 400.2315947045743, 412.81047022609295
            },
            {348.2504177637288, 361.8705123495042, 375.0, 386.6756329367606, 400.713126758967, 413.55794370714165
            },
            {347.8856644560736, 361.7592729389101, 375.0, 386.8564862747143, 401.14923126105856, 414.2349008220537
            },
            {347.54479380546735, 361.6553170611526, 375.0, 387.0254980250639, 401.55678130170355, 414.8675333639655
            },
            {347.2180356340262, 361.555665089162, 375.0, 387.18751247364736, 401.94745825149397, 415.4739741127408
            },
            {346.91407454431356, 361.46296558033356, 375.0, 387.3382235886088, 402.3108786699035, 416.0381050418343
            },
            {346.6101134546009, 361.3702660715052, 375.0, 387.4889347035701, 402.6742990883131, 416.60223597092755
            },
            {346.3441475011023, 361.28915400128034, 375.0, 387.62080692916135, 402.9922919544215, 417.09585053388423
            },
            {346.0781815476037, 361.2080419310555, 375.0, 387.75267915475257, 403.31028482052983, 417.58946509684097
            },
            {345.82849922391125, 361.13189590594646, 375.0, 387.87647757061376, 403.608808735652, 418.0528583600248
            },
            {345.6081274338696, 361.0646887620458, 375.0, 387.9857431289607, 403.87228853899904, 418.46185328361753
            },
            {345.3649585620994, 360.9905291549832, 375.0, 388.10631202092986, 404.16302487372667, 418.91315802689223
            },
            {345.1521857993005, 360.92563949880326, 375.0, 388.21180980140275, 404.4174191666134, 419.3080496772575
            }
    };
    /**
     * Ukulele table with 17 rows of 4 X values, matching the 17 entries of RAW_Y_POINTS_UKELILI.
     */
    private static double[][] RAW_X_POINTS_UKELILI = {
            {346.5, 365, 387, 405},
            {343.5, 365, 387, 406.5},
            {345.5, 363, 388.5, 408},
            {345.5, 363, 388.5, 409.5},
            {341.7, 364.2, 387.5, 409.2},
            {340.8, 364.2, 387.5, 410},
            {340.8, 365, 388.3, 411.7},
            {340.8, 364.2, 387.5, 411.7},
            {340, 364.2, 388.3, 411.7},
            {340, 364.2, 388.3, 413.3},
            {339.2, 364.2, 388.3, 412.5},
            {339.1, 363.3, 388.3, 414.2},
            {338.3, 363.3, 388.3, 414.2},
            {337.5, 363.3, 389.2, 414.3},
            {337.5, 363.3, 389.2, 415},
            {337.5, 363.5, 390, 415},
            {337.5, 363.5, 389.2, 416.7}
    };
    /**
     * Row positions that grow downward with gaps that narrow overall, e.g. 456.1 - 398.7 = 57.4 at
     * the top against 1040.2 - 1020.6 = 19.6 at the bottom.
     */
    private static final double[] RAW_Y_POINTS = {398.7, 456.1, 507.2, 553.3, 598.1, 640.8, 679.9, 717.7, 754.8, 788.4, 819.8, 849.9, 877.9, 905.9, 930.4,
            954.9, 977.9, 998.2, 1020.6, 1040.2};
    private static final double[] RAW_Y_POINTS_UKELILI = {502.1, 548.6, 592.1, 632.5, 667, 705.7, 738.2, 770.7, 799.9, 827.4, 855.7, 880.7, 904.9, 924.9,
            946.5, 966.5, 985.7};

    public Drawable mGuitartBg;
    public Bitmap mGuitarImg;
    //原始图片被在750宽度上，压缩后的图片大小
    public double mOrignRawWidth;
    public double mGuitarImgRawWidth;
    public double mGuitarImgRawHeight;
    //吉他板的坐标矩阵
    public double[][] mGuitartPointMatrix;
    // 圆点的颜色
    public int mCirclePointColor;

    /**
     * guitarimg is read twice: ImgProcessUtil.getImageSize fills the raw size fields, then
     * BitmapFactory decodes the bitmap. Decoding and background failures are logged and swallowed,
     * so mGuitarImg or mGuitartBg can stay null and users must check them.
     */
    public void init(
            int guitarimg, int guitarBg,
            double[][] guitarImgMatrix,
            int circlePointColor,
            int imageRawWidth) {
        ImageSize imageSize = ImgProcessUtil.getImageSize(guitarimg);
        mGuitarImgRawHeight = imageSize.height;
        mGuitarImgRawWidth = imageSize.width;
        mOrignRawWidth = imageRawWidth;
        mGuitartPointMatrix = guitarImgMatrix;
        mCirclePointColor = circlePointColor;

        try {
            mGuitarImg = BitmapFactory.decodeResource(TanApplication.getContext().getResources(), guitarimg);
        } catch (Exception e) {
            Logger.ltf("guitarEq", new Throwable(e).toString());
        }

        try {
            //设置背景图片
            if (guitarBg == -1) {
                // -1 means no background image; an empty ShapeDrawable is used so that the field
                // still holds a drawable.
                mGuitartBg = new ShapeDrawable();
            } else {
                mGuitartBg = TanApplication.getContext().getResources().getDrawable(guitarBg);
                Logger.w("setting", String.valueOf(guitarBg == BG_CARTOON_PHONE));
            }
        } catch (Exception e) {
            Logger.ltf("guitarEq", new Throwable(e).toString());
        }

    }

    /**
     * Recycles the bitmap, which can no longer be drawn, and drops both references; init has to
     * run again before the instance is drawn.
     */
    public void release() {
        if (mGuitarImg != null) {
            mGuitarImg.recycle();
            mGuitarImg = null;
        }
        if (mGuitartBg != null) {
            mGuitartBg = null;
        }
    }

    /**
     * The classic board has no background (-1) and takes its circle color from config, with "0,
     * 255, 255" as the fallback string.
     */
    public static EqGuitarSetting getClassic() {
        EqGuitarSetting eqGuitarSetting = new EqGuitarSetting();
        double[][] rawXPoints = getRawXPoint();
        eqGuitarSetting.init(
                CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT ? R.drawable.guitar_eq_wood_ukelili : R.drawable.g_img_p_classic,
                -1,
                rawXPoints,
                ConfigUtil.getColor("guitar_eq_classic", "circleColor", "0, 255, 255"),
                ImgRawWidth
        );
        return eqGuitarSetting;
    }

    /**
     * Works like getClassic, except that it uses the cartoon images and a background chosen by
     * isPhone; the circle color comes from the same config key as the classic board.
     */
    public static EqGuitarSetting getCartoon(boolean isPhone) {
        EqGuitarSetting eqGuitarSetting = new EqGuitarSetting();
        int guitarBg;
        if (isPhone) {
            guitarBg = BG_CARTOON_PHONE;
        } else {
            guitarBg = BG_CARTOON_PAD;
        }
        double[][] rawXPoints = getRawXPoint();
        eqGuitarSetting.init(
                CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT ? R.drawable.guitar_eq_cartoon_ukelili : R.drawable.g_img_p_cartoon,
                guitarBg,
                rawXPoints,
                ConfigUtil.getColor("guitar_eq_classic", "circleColor", "0, 255, 255"), ImgRawWidth
        );

        return eqGuitarSetting;
    }

    /**
     * This method and getRAW_Y_POINTS each query the music type on their own, so the X and Y
     * tables pair up only while the type stays the same between the two calls.
     */
    private static double[][] getRawXPoint() {
        return CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT ? RAW_X_POINTS_UKELILI : RAW_X_POINTS;
    }

    public static double[] getRAW_Y_POINTS() {
        return CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT ? RAW_Y_POINTS_UKELILI : RAW_Y_POINTS;
    }

    /**
     * Column count taken from the first row: 6 for guitar and 4 for ukulele; every row in each
     * table has that length.
     */
    public static int getXLength() {
        return getRawXPoint()[0].length;
    }

    /**
     * Row count: 20 for guitar, 17 for ukulele.
     */
    public static int getYLength() {
        return getRAW_Y_POINTS().length;
    }

}
