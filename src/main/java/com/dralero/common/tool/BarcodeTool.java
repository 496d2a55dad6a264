/*
 * Renders a string as a UPC-A barcode or a QR code and returns the image bytes, both JPEG despite
 * the method names; any failure is rethrown unchecked.
 */
package com.dralero.common.tool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import net.glxn.qrgen.core.image.ImageType;
import net.glxn.qrgen.javase.QRCode;

import org.krysalis.barcode4j.impl.upcean.UPCABean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.tools.UnitConv;

public class BarcodeTool {
    /**
     * 生成 条形码字节流，JPEG格式
     */
    public static byte[] generateBarcodePng(String src) {
        try {
            UPCABean bean = new UPCABean();

            // At 100 dpi one module is 1/100 inch, which UnitConv turns into 0.254 mm.
            final int dpi = 100;
            //Configure the barcode generator
            bean.setModuleWidth(UnitConv.in2mm(1.0f / dpi)); //makes the narrow bar
            //width exactly one pixel
            bean.doQuietZone(false);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Binary black-and-white image with anti-aliasing off and orientation 0; a src that
            // UPC-A cannot encode makes generateBarcode throw, which surfaces as a
            // RuntimeException.
            BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/jpeg", dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);

            //Generate the barcode
            bean.generateBarcode(canvas, src);

            //Signal end of generation
            canvas.finish();
            byte[] ret = out.toByteArray();
            out.close();

            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成 二维码字节流，JPEG格式
     */
    public static byte[] generateQrcodePng(String src) {
        try {
            // Always a 200 by 200 pixel image, whatever the length of src.
            ByteArrayOutputStream out = QRCode.from(src).to(ImageType.JPG).withSize(200, 200).stream();
            byte[] ret = out.toByteArray();
            out.close();
            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
