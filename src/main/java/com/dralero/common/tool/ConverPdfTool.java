/*
 * Builds a temperature and humidity report as an A4 PDF written to pdffile. The page holds two
 * centred bold titles, a labelled chart image, a six-column table with one row per reading, a
 * disclaimer paragraph, and a right-aligned footer with the company line, the generation time and
 * a seal image. Everything happens in the one static method: it opens the document, adds each
 * block in page order and closes it, so the order of the add calls is the order on the page. All
 * text uses one Chinese-capable base font at two sizes.
 */
package com.dralero.common.tool;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConverPdfTool {

	/**
	 * @param pdffile: PDF报告导出路径
	 * @param imgFile: 历史曲线图路径
	 * @param sealFile: 印章图片路径
	 * @param gatherList: 温湿度采集数据
	 * @throws IOException
	 * @throws DocumentException
	 */
	public static void ExportReport(
			File pdffile,
			File imgFile,
			File sealFile,
			List<Map<String, Object>> gatherList)
					throws IOException, DocumentException {
		Document document = new Document(
				PageSize.A4,
				50,
				50,
				50,
				50);
		// The writer must be attached before open(), because open() starts the PDF that this
		// writer streams into pdffile.
		PdfWriter.getInstance(document, new FileOutputStream(pdffile));
		document.open();
		// STSong-Light with UniGB-UCS2-H is iText's built-in Chinese font with horizontal Unicode
		// encoding, so the Chinese labels render; false means the font is not embedded in the
		// file.
		BaseFont bfChi = BaseFont.createFont(
				"STSong-Light",
				"UniGB-UCS2-H",
				false);

		// 使用字体
		Font fontChi = new Font(bfChi, 24, Font.BOLD);
		// All four CMYK inks are at full strength, which prints as black.
		fontChi.setColor(new CMYKColor(255,255,255,255));
		// 居中显示
		Paragraph titleParagraph = new Paragraph();
		titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
		titleParagraph.setFont(fontChi);
		titleParagraph.add("示例监测系统");

		document.add(titleParagraph);
		Paragraph infoParagraph = new Paragraph();
		infoParagraph.setSpacingBefore(20);
		infoParagraph.setAlignment(Paragraph.ALIGN_CENTER);
		infoParagraph.setFont(fontChi);
		infoParagraph.add("温湿度监控报告");
		document.add(infoParagraph);

		Font fontmz = new Font(bfChi, 12, Font.NORMAL);
		fontmz.setColor(new CMYKColor(255,255,255,255));
		Paragraph para = new Paragraph("最新历史曲线", fontmz);
		para.setSpacingBefore(50);
		document.add(para);
		// 图片显示
		Image image = Image.getInstance(imgFile.toString());
		image.scaleAbsolute(500, 300);
		document.add(image);


		document.add(new Paragraph("历史记录", fontmz));
		PdfPTable table = new PdfPTable(6);
		table.setSpacingBefore(50);
		// The widths are relative. Each of the five 150s takes 150/1000 = 15% of the table width,
		// and the date column takes 250/1000 = 25%.
		int[] columnWidths = { 150, 150, 150, 150, 150, 250 };
		table.setTotalWidth(100);
		table.setWidths(columnWidths);
		table.addCell(new PdfPCell(new Paragraph("温度(C)", fontmz)));
		table.addCell(new PdfPCell(new Paragraph("湿度(RH)", fontmz)));
		table.addCell(new PdfPCell(new Paragraph("经度", fontmz)));
		table.addCell(new PdfPCell(new Paragraph("纬度", fontmz)));
		table.addCell(new PdfPCell(new Paragraph("速度(KM/H)", fontmz)));
		table.addCell(new PdfPCell(new Paragraph("日期", fontmz)));
		// Every map must hold non-null values under all six keys, or toString() throws a
		// NullPointerException. An empty list leaves only the header row.
		for (Map<String, Object> gather : gatherList) {
			table.addCell(new PdfPCell(new Paragraph(gather.get("temper").toString(), fontmz)));
			table.addCell(new PdfPCell(new Paragraph(gather.get("humidity").toString(), fontmz)));
			table.addCell(new PdfPCell(new Paragraph(gather.get("xpoint").toString(), fontmz)));
			table.addCell(new PdfPCell(new Paragraph(gather.get("ypoint").toString(), fontmz)));
			table.addCell(new PdfPCell(new Paragraph(gather.get("speed").toString(), fontmz)));
			table.addCell(new PdfPCell(new Paragraph(gather.get("gather_time").toString(), fontmz)));
		}
		document.add(table);

		Paragraph mzParagraph = new Paragraph();
		mzParagraph.setSpacingBefore(50);
		mzParagraph.setAlignment(Paragraph.ALIGN_LEFT);
		mzParagraph.setFont(fontmz);
		mzParagraph.add("        本报告所提供各种信息和数据等仅供参考，本报告所提供观点和判断仅代表示例监测系统的客观分析，"
				+ "并不构成任何实际的结果，我们也不保证当中的信息和数据不会发生任何调整或变更， "
				+ "公司并不对相关信息的准确性、充足性或完整性做出任何保证，也不对相关信息的任何错误或遗漏负任何法律责任。");
		document.add(mzParagraph);

		Paragraph copyrightParagraph = new Paragraph();
		copyrightParagraph.setSpacingBefore(100);
		copyrightParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
		copyrightParagraph.setFont(fontmz);
		copyrightParagraph.add("示例科技公司           \r\n");
		// The stamp is the moment the report is built, in the JVM default time zone.
		copyrightParagraph.add("报告日期："+new SimpleDateFormat("yyyy-MM-dd HH: mm: ss").format(new Date())+"            ");
		Image sealImage = Image.getInstance(sealFile.toString());
		sealImage.setAlignment(Image.RIGHT);
		// The seal goes inside the footer paragraph, so it follows the date line on the right.
		copyrightParagraph.add(sealImage);

		document.add(copyrightParagraph);

		// close() writes out the pages and ends the file, and nothing can be added after it.
		document.close();
	}
}
