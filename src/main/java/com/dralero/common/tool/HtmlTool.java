/*
 * Renders an HTML string to a PNG image and, through that image, to a multi-page PDF. If a
 * PhantomJS home directory has been set and exists, it runs bin/phantomjs with js/capture.js as an
 * external process. Otherwise a Swing JEditorPane paints the HTML into an image of the given size.
 * htmlToPdf calls htmlToPng, slices the image into strips up to 700 pixels high and puts each
 * strip on its own page. The home directory is static state shared by all callers, so it has to be
 * set before the first conversion that should use PhantomJS.
 */
package com.dralero.common.tool;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class HtmlTool {

	private static final Logger logger = LoggerFactory.getLogger(HtmlTool.class);

	private static File phantomjsHomeDir;

	/**
	 * 设置工作目录
	 */
	public static void setPhantomjsHomeDir(File phantomjsHomeDir) {
		HtmlTool.phantomjsHomeDir = phantomjsHomeDir;
	}

	/**
	 * 判断使用phantomjs
	 */
	private static boolean usePhantomJS() {
		if (phantomjsHomeDir == null)
			return false;
		return phantomjsHomeDir.exists();
	}

	/**
	 * 获取PhantomJS可执行程序名 phantomjs.exe phantomjs
	 */
	private static String getPhantomJSExeFile() {
		// Only Windows and Linux names are recognised. Any other os.name throws a
		// RuntimeException, which reaches the caller of htmlToPng.
		String os_name = System.getProperty("os.name").toLowerCase();
		if (os_name.contains("windows"))
			return "phantomjs.exe";
		else if (os_name.contains("linux"))
			return "phantomjs";
		else
			throw new RuntimeException("Illegal os_name : " + os_name);
	}

	/**
	 * Null or empty HTML, or a null outFile, returns without writing anything. An existing outFile
	 * is deleted first, so a failed render cannot leave the previous image in place.
	 */
	public static void htmlToPng(String html, File outFile, int width, int height) throws IOException {
		if (html == null || html.isEmpty())
			return;
		if (outFile == null)
			return;

		outFile.getParentFile().mkdirs();
		if (outFile.exists()) {
			outFile.delete();
		}

		if (usePhantomJS()) {
			File exeFile = new File(phantomjsHomeDir, "bin/" + getPhantomJSExeFile());
			File jsFile = new File(phantomjsHomeDir, "js/capture.js");

			// The HTML is written beside the output as <name>.html so that PhantomJS can load it
			// through a file URI.
			File htmlFile = new File(outFile.getParentFile(), outFile.getName() + ".html");
			FileTool.copy(html.getBytes("UTF-8"), htmlFile);

			CommandLine cmdLine = new CommandLine(exeFile.getCanonicalPath());
			cmdLine.addArgument(jsFile.getCanonicalPath());
			cmdLine.addArgument(htmlFile.getCanonicalFile().toURI().toASCIIString());
			cmdLine.addArgument(outFile.getCanonicalPath());

			logger.debug("cmdLine=" + cmdLine);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayOutputStream err = new ByteArrayOutputStream();

			DefaultExecutor executor = new DefaultExecutor();
			executor.setStreamHandler(new PumpStreamHandler(out, err));
			// commons-exec throws ExecuteException on a non-zero exit code instead of returning
			// it. The HTML file is deleted either way.
			int exitValue;
			try {
				exitValue = executor.execute(cmdLine);
			} finally {
				htmlFile.delete();
			}

			logger.debug("exitValue=" + exitValue);
			logger.debug("out=" + out.toString());
			logger.debug("err=" + err.toString());
			logger.debug("outFile=" + outFile.getCanonicalPath());
		} else {
			// In the Swing path, width and height set both the image size and the editor pane
			// size.
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics graphics = image.createGraphics();

			JEditorPane jep = new JEditorPane("text/html", html);
			jep.setSize(width, height);

			jep.print(graphics);
			ImageIO.write(image, "png", outFile);
		}
	}

	public static void htmlToPdf(String html, File outFile, int width, int height) throws IOException {

		if (html == null || html.isEmpty())
			return;
		if (outFile == null)
			return;

		outFile.getParentFile().mkdirs();
		if (outFile.exists()) {
			outFile.delete();
		}

		// 生成图片
		File pngFile = new File(outFile.getParentFile(), outFile.getName() + ".png");
		// The full image is written as <name>.png in the same directory and deleted in the finally
		// block below.
		htmlToPng(html, pngFile, width, height);

		// 生成PDF
		BufferedImage image = ImageIO.read(pngFile);

		List<BufferedImage> subImageList = new ArrayList<BufferedImage>();
		int x = 0;
		int w = image.getWidth();
		// The last strip takes whatever height is left. A 1500-pixel-high image gives strips at y
		// = 0, 700 and 1400, with heights 700, 700 and 100.
		int h = 700;
		for (int y = 0; y < image.getHeight(); y += h) {
			if (y + h > image.getHeight())
				h = image.getHeight() - y;
			BufferedImage subImage = image.getSubimage(x, y, w, h);
			subImageList.add(subImage);
		}

		PDDocument doc = new PDDocument();
		try {
			int i = 1;
			for (BufferedImage subImage : subImageList) {
				// Each strip passes through a temporary file numbered from 0001, which is deleted
				// once its page is drawn.
				File subPngFile = new File(outFile.getParentFile(),
						outFile.getName() + ".png.sub_" + String.format("%04d", i++) + ".png");

				ImageIO.write(subImage, "png", subPngFile);

				PDPage page = new PDPage();
				doc.addPage(page);

				PDImageXObject pdImage = PDImageXObject.createFromFileByContent(subPngFile, doc);

				PDPageContentStream contents = new PDPageContentStream(doc, page);

				// Strips are scaled to 500 points wide and drawn at x = 50. A strip that ends up
				// shorter than 700 is raised so its top sits at 750. For example, a 1000×100 strip
				// becomes 500×50 and is drawn at y = 700.
				float ratio = (float) (500.0 / pdImage.getWidth());
				float fx = 50;
				float fy = 50;
				float fwidth = pdImage.getWidth() * ratio;
				float fheight = pdImage.getHeight() * ratio;

				if (fheight < 700)
					fy += (700 - fheight);

				contents.drawImage(pdImage, fx, fy, fwidth, fheight);

				contents.close();

				subPngFile.delete();
			}

			doc.save(outFile);
		} finally {
			doc.close();
			pngFile.delete();
		}
	}

}
