/*
 * Stand-in for the BGA scanner's zxing view (cn.bingoogolapple.qrcode.zxing.ZXingView): decodes
 * the camera stand-in's frame (see QRCodeView) with zxing core's QR reader.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // Only QR codes are read here, while the BGA zxing view also decodes other barcode
            // formats.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                    .getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
