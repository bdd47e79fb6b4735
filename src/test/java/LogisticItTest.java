/*
 * These tests start LogisticIt through AppletViewer.main, which reads an HTML page and builds a
 * frame holding the applet as component 0 and a status label as component 1. Each test feeds the
 * applet key, mouse or window events. It then checks the applet's fields, such as R, N, the
 * iteration counts and the pixel coordinate arrays, along with the status text. Each test's frame
 * is disposed afterwards, so the next open finds only its own window.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Работа апплета: страница открыта через AppletViewer, апплет управляется событиями. */
public class LogisticItTest {

	Frame frame;
	LogisticIt app;

	/** Открывает страницу и находит апплет в окне. */
	void open(String page) throws Exception {
		AppletViewer.main(new String[] {page});
		// Frames disposed by earlier tests stay in getFrames but are not displayable, so the last
		// displayable frame is the one just opened.
		for(Frame f : Frame.getFrames())
			if(f.isDisplayable())
				frame = f;
		app = (LogisticIt) frame.getComponent(0);
	}

	/** Ждёт, пока строка состояния не покажет текст. */
	void status(String text) throws Exception {
		Label status = (Label) frame.getComponent(1);
		// Polls up to 100 times at 50 ms, about 5 seconds, so the assert below then reports the
		// actual text.
		for(int i = 0; i < 100 && !text.equals(status.getText()); i++)
			Thread.sleep(50);
		assertEquals(text, status.getText());
	}

	/** Проверяет значения и число итераций в строке состояния. */
	void shows(double r, int n, int it) throws Exception {
		// A delta of 0 demands exact equality with the parsed value.
		assertEquals(r, app.R, 0);
		assertEquals(n, app.N);
		assertEquals(it, app.maxIt);
		assertEquals(it, app.numIt);
		status("It=" + it);
	}

	/** Вписывает значения в поля и отпускает клавишу в поле R. */
	void type(String r, String n, String it, int key) {
		app.tfR.setText(r);
		app.tfN.setText(n);
		app.tfIt.setText(it);
		// The field texts are set directly, and only a KEY_RELEASED with the given key code is
		// sent to tfR.
		app.tfR.dispatchEvent(new KeyEvent(app.tfR, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	void enter(String r, String n, String it) {
		type(r, n, it, KeyEvent.VK_ENTER);
	}

	@After
	public void close() {
		// frame stays null if open failed before a window was found.
		if(frame != null)
			frame.dispose();
	}

	@Test
	public void pageShowsPicture() throws Exception {
		open("LogisticIt.html");
		shows(3.2, 1, 20);
		BufferedImage img = (BufferedImage) app.buffImage;
		assertEquals(Color.blue.getRGB(), img.getRGB(10, app.yFun[10]));
		assertEquals(Color.green.getRGB(), img.getRGB(100, 300));
		assertEquals(Color.red.getRGB(), img.getRGB(app.xGist[3], app.yGist[3]));
		assertEquals(Color.red.getRGB(), img.getRGB(app.xIt[20], app.yIt[20]));
	}

	@Test
	public void absentParametersTakeDefaults() throws Exception {
		File page = File.createTempFile("page", ".html");
		page.deleteOnExit();
		// The page has no param tags, only the width and height that AppletViewer parses, so every
		// value comes from the applet's defaults.
		Files.writeString(page.toPath(), "<applet code=\"LogisticIt.class\" width=\"300\" height=\"230\">");
		open(page.getPath());
		shows(2, 1, 10);
	}

	@Test
	public void enterRedrawsOtherKeysDoNothing() throws Exception {
		open("LogisticIt.html");
		// A key other than Enter leaves R at the page's 3.2.
		type("2.5", "2", "5", KeyEvent.VK_A);
		assertEquals(3.2, app.R, 0);
		// не число: значения остаются
		enter("2.5", "", "5");
		assertEquals(3.2, app.R, 0);
		assertEquals(20, app.maxIt);
		enter("x", "1", "20");
		assertEquals(3.2, app.R, 0);
		enter("2.5", "2", "5");
		shows(2.5, 2, 5);
	}

	@Test
	public void dragSetsR() throws Exception {
		open("LogisticIt.html");
		app.dispatchEvent(new MouseEvent(app, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 50, app.lbSize + 100, 0, false));
		assertEquals(3.0, app.R, 1e-9);
		assertEquals("3.0", app.tfR.getText());
		// f(0.5) = 0.75 при R = 3
		assertEquals(app.h / 4, app.yFun[app.h2], 1);
	}

	@Test
	public void escapingOrbitStops() throws Exception {
		open("LogisticIt.html");
		enter("4.5", "1", "20");
		// 0.5 -> 1.125 -> -0.633 -> -4.65
		assertEquals(3, app.numIt);
		status("It=3");
	}

	@Test
	public void closeDestroysApplet() throws Exception {
		open("LogisticIt.html");
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isDisplayable());
		// Closing runs the viewer's stop, destroy and dispose in that order, and afterwards the
		// applet must have no mouse motion listeners.
		assertEquals(0, app.getMouseMotionListeners().length);
	}

	@Test
	public void cobwebAndOrbit() throws Exception {
		open("LogisticIt.html");
		// 2-цикл R = 3.2: 0.513, 0.7995
		assertArrayEquals(new int[] {81, 195, 81, 195}, Arrays.copyOfRange(app.yIt, 17, 21));
		for(int i = 1; i <= app.numIt; i++) {
			// The cobweb alternates a vertical step and then a horizontal step, ending on the
			// diagonal where x + y = h because screen y grows downward.
			assertEquals(app.xGist[2*i - 2], app.xGist[2*i - 1]);
			assertEquals(app.yGist[2*i - 1], app.yGist[2*i]);
			assertEquals(app.h, app.xGist[2*i] + app.yGist[2*i]);
			// Each orbit point sits at the height of the matching cobweb diagonal point.
			assertEquals(app.yIt[i], app.yGist[2*i]);
		}
		assertEquals(app.h, app.xIt[0]);
		assertEquals(599, app.xIt[20]);
		// неподвижная точка R = 2.8: 1 - 1/2.8 = 0.643
		enter("2.8", "1", "60");
		assertEquals(app.h - 257, app.yIt[60]);
		// N = 2: f(f(x)), точки 2-цикла неподвижны
		enter("3.2", "2", "20");
		assertEquals(195, app.yIt[20]);
		assertEquals(195, app.yIt[19]);
		assertEquals(app.h - 204, app.yFun[app.h2]);
	}
}
