import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
* Графики отображения x(k+1) = R*x(k)*(1-x(k)). (ЛР-2).
* Визуализация итерации функции <i>f(R</i>,<i>x(k)).</i>.
* Параметры задаются в HTML-файле.
* @param height Высота окна в пикселях.
* @param width Ширина окна в пикселях. Один квадратик из левого верхнего угла поля - единичный.
* @param MaxIt Число итераций.
* @param R Коэффициент.
*/
public class LogisticIt 
	extends Applet 
	implements MouseMotionListener, KeyListener {

	/** Размер окна */
	int w, h, h2; 
	
	/** Высота полоски ввода параметров */
	int lbSize = 30;

	/** Буферное изображение и графический контекст
	 * для отрисовки в этом контексте
	 */
	Image buffImage; Graphics buffGraphics;

	/** Массив точек по оси Х */
	int[] xFun;

	/** Массив точек f(x) по оси Y */
	int[] yFun;

	/** Номера итераций в точках оси X */
	int[] xIt;

	/** x(k) в точках оси X */
	int[] xGist;

	/** y(k) = f( x(k) ) в точках оси Y. */
	int[] yGist;

	/** x(k) в точках оси Y */
	int[] yIt;

	/** R - параметр функции. */
	double R = 2;

	/** N - число внутренних повторений итерационной подстановки. */
	int N = 1;

	/** Считаем, что если x(k+1) отклонился от 0
	 * (по модулю) далее maxIYI, то итерационная последовательность
	 * уходит "в бесконечность". */
	double maxIYI = 2;

	/** Число итераций */
	int maxIt = 10;

	/** Число проведенных итераций */
	int numIt;
	
	/** Шаг проекции функции на оси координат. Предполагается, что x, f(x)
	 * лежат в отрезке [0,1].
	 */
	double Step;
	
	Label lbIt;
	
	TextField tfIt;
	
	Label lbN;
	
	TextField tfN;
	
	Label lbR;
	
	TextField tfR;

	@Override
	public void init() {
		// The input strip takes lbSize pixels at the top. height and width must be set, or
		// parseInt throws.
		h = Integer.parseInt( this.getParameter("height") ) - lbSize;
		h2 = h /2;
		w = Integer.parseInt( this.getParameter("width") );
		// Считываем число итераций
		String buf = this.getParameter("MaxIt");
		if(buf != null)
			maxIt = Integer.parseInt(buf);
		// Считываем значение параметра N
		buf = this.getParameter("N");
		if(buf != null)
			N = Integer.parseInt(buf);
		// Считываем значение параметра R
		buf = this.getParameter("R");
		if(buf != null)
			R = Double.valueOf(buf).doubleValue();
		xFun = new int[h]; for(int i = 0; i< h; i++) xFun[i] = i;
		yFun = new int[h];
		// Будем отображать в буфере
		buffImage = createImage(w, h);
		buffGraphics = buffImage.getGraphics();
		lbR = new Label("R");
		add(lbR);
		tfR = new TextField("" + R, 9);
		add(tfR);
		lbN = new Label("N");
		add(lbN);
		tfN = new TextField("" + N, 3);
		add(tfN);
		lbIt = new Label("It");
		add(lbIt);
		tfIt = new TextField("" + maxIt, 3);
		add(tfIt);
		tfR.addKeyListener(this);
		tfN.addKeyListener(this);
		tfIt.addKeyListener(this);
		addMouseMotionListener(this);
		// Pixel i stands for x = i/h. With h=400, pixel 200 is x=0.5, which matches h2 and the
		// starting x in iterations().
		Step = 1. / h;
		draw();
	}
	
	@Override
	public void destroy(){
		removeMouseMotionListener(this);
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() != KeyEvent.VK_ENTER){
			e.consume();
			return;
		}
		// If a field fails to parse, the fields parsed before it keep their new values and the
		// later ones keep their old values.
		try{
			N = Integer.parseInt(tfN.getText());
			maxIt = Integer.parseInt(tfIt.getText());
			R = Double.valueOf(tfR.getText());
		} catch (NumberFormatException ex){};
		draw();
		repaint();
		e.consume();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Maps the drag height to R in [0,4]: the top of the plot gives 4, the bottom 0. With
		// h=400, a pointer 100 px below the input strip gives R = 4*300/400 = 3.
		R = 4.*Step * (h -(e.getY() - lbSize));
		tfR.setText(Float.toString((float)R));
		draw();
		repaint();
		e.consume();
	}

	/**
	 * Конструирует отображение.
	 */
	public void draw() {
		// Reallocated on every draw because maxIt may have changed.
		xGist = new int[maxIt<<2];
		yGist = new int[maxIt<<2];
		xIt = new int[maxIt + 1];
		yIt = new int[maxIt + 1];
		for(int i = 0; i<= maxIt; i++)
			xIt[i] = h + (int)( (w - h - 1.)*i/maxIt );
		generateFun();
		iterations();
		buffGraphics.setColor(Color.white);
		buffGraphics.fillRect(0, 0, w-1, h-1);
		buffGraphics.setColor(Color.black);
		buffGraphics.drawRect(0, 0, w-1, h-1);
		buffGraphics.drawLine(h, 0, h, h-1);
		buffGraphics.setColor(Color.green);
		buffGraphics.drawLine(0, h, h, 0);
		buffGraphics.setColor(Color.blue);
		buffGraphics.drawPolyline(xFun, yFun, h);
		buffGraphics.setColor(Color.red);
		buffGraphics.drawPolyline(xGist, yGist, numIt<<1);
		buffGraphics.drawPolyline(xIt, yIt, numIt + 1);
	}

	/**
	 * Выводит буферное изображение и число итераций в строку состояния.
	 *
	 * @param g Контекст экрана, на который нужно вывести изображение.
	 */
	public void paint(Graphics g) {
		g.drawImage(buffImage, 0, lbSize,  this );
		this.showStatus("It="+numIt);
	}

	/**
	 * Находит итеррации.
	 */
	public void iterations() {
		int i, j;
		double x = 0.5;
		int x0 = h2, y0;
		xGist[0] = h2;
		yGist[0] = h; yIt[0] = h2;
		// Each iteration adds a vertical step to the curve and a horizontal step to the diagonal
		// y=x. The loop stops early once |x| exceeds maxIYI, and numIt then counts only the
		// iterations stored.
		for(i=1;i<=maxIt;i++) {
			for(j=N; j>0;j--)
				x = R*x * (1-x);
			int y = (int) (x/Step);
			xGist[(i<<1)-1] = x0; 
			yGist[(i<<1)-1] = y0 = h - y;
			xGist[i<<1] = x0 = y;
			yGist[i<<1] = yIt[i] = y0;
			numIt = i;
			if( Math.abs(x) > maxIYI)
				break;
		}
	}

	/**
	 * Build function array.
	 */
	public void generateFun() {
		int i, j;
		double x;
		for(i=h-1;i>=0;i--) {
			x = i*Step;
			for(j=N; j>0;j--)
				x = R*x * (1-x);
			yFun[i] = h - (int) (x/Step);
		}
	}

	/**
	 * Перерисовывает без очистки фона.
	 *
	 * @param g Контекст экрана, на который нужно вывести изображение.
	 */
	public void update(Graphics g) {
		// Skips clearing the background: the buffer image covers the whole plot area anyway.
		paint( g );
	}
}
