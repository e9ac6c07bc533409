package com.iflytek.croods.qrcode;

public final class R {
    public static final class attr {
        /** Is Laser shown? */
        public static final int laserEnabled = 2130772123;
        /** Color of the laser */
        public static final int laserColor = 2130772124;
        /** Color of the edge on viewfinder */
        public static final int borderColor = 2130772125;
        /** Color of the mask */
        public static final int maskColor = 2130772126;
        /** Width of the edge on viewfinder */
        public static final int borderWidth = 2130772127;
        /** Length of the edge on viewfinder */
        public static final int borderLength = 2130772128;
        /** Whether the corners of the viewfinder are rounded */
        public static final int roundedCorner = 2130772129;
        /** The radius of corner */
        public static final int cornerRadius = 2130772130;
        /** The transparency of border */
        public static final int borderAlpha = 2130772132;
        /** Is the viewfinder a square? */
        public static final int squaredFinder = 2130772131;
        /** Whether or not the preview of the camera occupies all of the screen. */
        public static final int shouldScaleToFill = 2130772122;
        /** The distance from top of the screen (in percent of the screen height). */
        public static final int finderOffset = 2130772133;
    }

    public static final class dimen {
        /** Default screen margins. */
        public static final int activity_horizontal_margin = 2131361817;
        public static final int activity_vertical_margin = 2131361868;
    }

    public static final class string {
        /**
         * 扫描二维码
         */
        public static final int qrcode_scan = 2131231026;
        public static final int scan_text1 = 2131231042;
        public static final int scan_text2 = 2131231043;
        public static final int scan_text_top = 2131231044;
        /**
         * 开启闪光灯失败
         */
        public static final int turn_light_failed = 2131231079;
        public static final int cancel = 2131230844;
        public static final int app_name = 2131230836;
    }

    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme = 2131493006;
        /** Application theme. */
        public static final int AppTheme = 2131493007;
    }

    public static final class drawable {
        public static final int light_off = 2130837816;
        public static final int light_on = 2130837817;
        public static final int qr_code_bg = 2130838057;
        public static final int shadow = 2130838103;
        public static final int common_titlebar_left = 2130837668;
        public static final int common_qrcode_scan_line = 2130837667;
        public static final int ic_launcher = 2130837736;
    }

    public static final class id {
        public static final int finder_view = 2131690226;
        public static final int textView = 2131690223;
        public static final int titleView = 2131690222;
        public static final int back = 2131689651;
        public static final int container = 2131690224;
        public static final int surface_view = 2131690225;

        public static final int lighter = 2131690227;
    }

    public static final class color {
        public static final int result_view = 2131624179;
        /** 扫描框周边的四角 */
        public static final int viewfinder_border = 2131624233;
        /** 扫描框中间的线 */
        public static final int viewfinder_laser = 2131624234;
        /** 扫描框外的阴影部分 */
        public static final int viewfinder_mask = 2131624235;
        public static final int possible_result_points = 2131624161;
        public static final int status_bg = 2131624212;
        public static final int colorPrimary = 2131623978;
        public static final int colorPrimaryDark = 2131623979;
        public static final int colorAccent = 2131623977;
        public static final int common_bg = 2131623995;
    }

    public static final class raw {
        /** 通知音 */
        public static final int beep = 2131165184;
    }

    public static final class layout {
        public static final int activity_zbar = 2130968693;
        public static final int activity_zbar_new = 2130968694;
    }

    public static final class integer {
        /** 四个边角对应的长度 */
        public static final int viewfinder_border_length = 2131427328;
        /** 四个边角对应的宽度 */
        public static final int viewfinder_border_width = 2131427329;
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = new int[] {2130772122, 2130772123, 2130772124,
                2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131,
                2130772132, 2130772133};
        /**
         * Is Laser shown?
         */
        public static final int BarcodeScannerView_laserEnabled = 1;
        /**
         * Color of the laser
         */
        public static final int BarcodeScannerView_laserColor = 2;           // 激光扫描框的颜色
        /**
         * Color of the edge on viewfinder
         */
        public static final int BarcodeScannerView_borderColor = 3; // 扫描框四周的颜色
        /**
         * Color of the mask
         */
        public static final int BarcodeScannerView_maskColor = 4;           // 扫描框外阴影的颜色
        /**
         * Width of the edge on viewfinder
         */
        public static final int BarcodeScannerView_borderWidth = 5; // 扫描框四周边框的宽度
        /**
         * Length of the edge on viewfinder
         */
        public static final int BarcodeScannerView_borderLength = 6; // 扫描框四周边框的长度
        /**
         * Whether the corners of the viewfinder are rounded
         */
        public static final int BarcodeScannerView_roundedCorner = 7; // 扫描框边角是否圆角处理
        /**
         * The radius of corner
         */
        public static final int BarcodeScannerView_cornerRadius = 8; // 扫描框边角的弧度
        /**
         * Is the viewfinder a square?
         */
        public static final int BarcodeScannerView_squaredFinder = 9;
        /**
         * The transparency of border
         */
        public static final int BarcodeScannerView_borderAlpha = 10; // 扫描框四周框的透明度
        /**
         * Whether or not the preview of the camera occupies all of the screen.
         */
        public static final int BarcodeScannerView_shouldScaleToFill = 0;
        /**
         * The distance from top of the screen (in percent of the screen height).
         */
        public static final int BarcodeScannerView_finderOffset = 11;
    }
}
