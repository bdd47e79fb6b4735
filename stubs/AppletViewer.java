// Заглушка: заменяет браузер или appletviewer, в котором запускался апплет.
// Делает только то, что нужно LogisticIt: окно, параметры страницы и строку состояния.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* Открывает апплет из HTML-страницы в окне.
*/
public class AppletViewer {

	/**
	 * @param args args[0] - HTML-файл с тегом &lt;applet&gt;.
	 */
	public static void main(String[] args) throws Exception {
		// Атрибуты тега applet и все теги param, имена без учёта регистра
		Map<String, String> params = new HashMap<>();
		Matcher tag = Pattern.compile("(?is)<(applet|param)\\b([^>]*)>").matcher(Files.readString(Path.of(args[0])));
		while(tag.find()) {
			Map<String, String> attrs = new HashMap<>();
			Matcher a = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(tag.group(2));
			while(a.find())
				attrs.put(a.group(1).toLowerCase(), a.group(2));
			if(tag.group(1).equalsIgnoreCase("param"))
				params.put(attrs.get("name").toLowerCase(), attrs.get("value"));
			else
				params.putAll(attrs);
		}
		String code = params.get("code").replaceFirst("\\.class$", "");
		Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		Frame frame = new Frame(code);
		Label status = new Label();
		// Окружение апплета: параметры страницы и строка состояния; прочее не нужно
		Object host = Proxy.newProxyInstance(AppletViewer.class.getClassLoader(),
			new Class<?>[] {AppletStub.class, AppletContext.class}, (p, m, a) -> {
				switch(m.getName()) {
				case "getParameter": return params.get(((String) a[0]).toLowerCase());
				case "getAppletContext": return p;
				case "showStatus": status.setText((String) a[0]); return null;
				// Every other call gives false or null, so getDocumentBase and getCodeBase return
				// null and isActive false here, unlike the JDK appletviewer.
				default: return m.getReturnType() == boolean.class ? false : null;
				}
			});
		applet.setStub((AppletStub) host);
		applet.setPreferredSize(new Dimension(Integer.parseInt(params.get("width")), Integer.parseInt(params.get("height"))));
		frame.add(applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		// init вызывает createImage, которому нужно отображаемое окно
		frame.pack();
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
