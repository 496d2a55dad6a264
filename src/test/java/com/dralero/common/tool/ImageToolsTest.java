/*
 * Renders barcodes, a PDF report and HTML pages into a temporary folder, then reads the outputs
 * back with ImageIO and PDFBox to check sizes, pages and text.
 */
package com.dralero.common.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageToolsTest {
    @TempDir
    File dir;

    @Test
    void barcodes() throws Exception {
        // The 11-digit code renders 95 pixels wide, and letters make generateBarcodePng throw
        // RuntimeException.
        BufferedImage barcode = ImageIO.read(new ByteArrayInputStream(BarcodeTool.generateBarcodePng("01234567890")));
        assertEquals(95, barcode.getWidth());
        assertThrows(RuntimeException.class, () -> BarcodeTool.generateBarcodePng("ABC"));
        // QR codes come out 200 by 200 pixels.
        BufferedImage qr = ImageIO.read(new ByteArrayInputStream(BarcodeTool.generateQrcodePng("HD-32 0001")));
        assertEquals(200, qr.getWidth());
        assertEquals(200, qr.getHeight());
    }

    @Test
    void pdfReport() throws Exception {
        File image = new File(dir, "curve.png");
        // One blank 60 by 40 PNG serves as both images that the report embeds.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        File pdf = new File(dir, "report.pdf");
        // Rows carry every value as a string keyed by field name; the text checks look for the
        // title, a coordinate and the time from that row.
        ConverPdfTool.ExportReport(pdf, image, image, List.of(Map.<String, Object>of("temper", "23.5", "humidity",
                "41.0", "xpoint", "121.47", "ypoint", "31.23", "speed", "60", "gather_time", "2017-05-01 01:01")));
        try (PDDocument document = PDDocument.load(pdf)) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text.contains("温湿度监控报告"), text);
            assertTrue(text.contains("121.47"), text);
            assertTrue(text.contains("2017-05-01 01:01"), text);
            // The report date is matched only to the hour, using the clock at the moment of the
            // check.
            assertTrue(text.contains("报告日期：" + new SimpleDateFormat("yyyy-MM-dd HH").format(new Date())), text);
        }
    }

    @Test
    void htmlToImageAndPdf() throws Exception {
        String html = "<html><body><h1>示例 report</h1></body></html>";
        File png = new File(dir, "page.png");
        // htmlToPng renders at exactly the requested width and height.
        HtmlTool.htmlToPng(html, png, 320, 240);
        BufferedImage image = ImageIO.read(png);
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());

        File pdf = new File(dir, "page.pdf");
        HtmlTool.htmlToPdf(html, pdf, 400, 1500);
        try (PDDocument document = PDDocument.load(pdf)) {
            // The 400 by 1500 layout is expected to span three pages.
            assertEquals(3, document.getNumberOfPages());
        }
        // Only the PDF itself starts with that name, so no side files remain next to it.
        assertEquals(1, dir.list((d, name) -> name.startsWith("page.pdf")).length);
    }
}
