/*
 * Custom on/off switch drawn from three bitmaps: an off background, an on background and a slider
 * knob. The state flips on a tap through onClick, or on a drag by which half the knob is released
 * in. Each change calls the optional StateChangeCallBack and then flushState, which moves the knob
 * to the end matching the state. flushView clamps the knob and requests a redraw. Only the
 * attribute constructor loads the bitmaps, so the view must be declared with attributes naming
 * them.
 */
package evrofen.com.carcool.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import evrofen.com.carcool.R;

//自定义切换开关按钮
public class ToggleButton extends View implements View.OnClickListener {
	private boolean currState = false; //记录当前开关状态
	/**
	 * Reused for both backgrounds; after construction it holds whichever background attribute was
	 * read last.
	 */
	private int backgroundId;
	private int slideBtnId;
	private Bitmap backgroundBitmap;
	private Bitmap openbackgroundBitmap;
	private Bitmap slideBtn;
	/**
	 * firstX is the down position used for the drag threshold; lastX is the previous event's x,
	 * used for step-by-step knob moves.
	 */
	private int firstX;
	private int lastX;
	/**
	 * Knob x offset, kept by flushView within 0 to background width minus knob width plus 4.
	 */
	private float slideBtn_left;
	private Paint paint;
	/**
	 * Set once a move passes 5 px from the down point and cleared only on the next ACTION_DOWN.
	 */
	private boolean isDrag = false;
	private StateChangeCallBack callBack;


	public ToggleButton(Context context) {
		super(context);
	}

	/**
	 * Only attributes present in the XML are visited, so the -1 checks catch an unresolved
	 * background reference but not an omitted one, which stays null. initView needs the bitmaps,
	 * so it runs after the loop.
	 */
	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleBtn);
		int N = ta.getIndexCount();
		for (int i = 0; i < N; i++) { //循环获取自定义的属性，为该控件的属性赋值
			int itemId = ta.getIndex(i);
			switch (itemId) {
				case R.styleable.ToggleBtn_backgroundBitmap:
					backgroundId = ta.getResourceId(itemId, -1);
					if (backgroundId == -1)
						throw new RuntimeException("请设置背景图片");
					backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);
					break;
				case R.styleable.ToggleBtn_openbackgroundBitmap:
					backgroundId = ta.getResourceId(itemId, -1);
					if (backgroundId == -1)
						throw new RuntimeException("请设置打开背景图片");
					openbackgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);
					break;
				case R.styleable.ToggleBtn_slideBtn:
					slideBtnId = ta.getResourceId(itemId, -1);
					slideBtn = BitmapFactory.decodeResource(getResources(), slideBtnId);
					break;
				case R.styleable.ToggleBtn_state:
					currState = ta.getBoolean(itemId, false);
					break;
			}
		}
		ta.recycle();
		initView();
	}

	private void initView() {

		paint = new Paint();
		paint.setAntiAlias(true); //抗锯齿
		setOnClickListener(this);
		flushState();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the off background and height from the knob; the parent's measure specs
		// are ignored.
		int measureWidth = backgroundBitmap.getWidth();
		int measuredHeight = slideBtn.getHeight();
		setMeasuredDimension(measureWidth, measuredHeight);
	}


	public boolean getCurrState() {
		return currState;
	}

	/**
	 * Notifies the callback and calls flushState, so the slider moves to match the new state.
	 */
	public void setCurrState(boolean currState) {
		this.currState = currState;
		if (callBack != null) {
			callBack.statechange(currState);
		}
		flushState();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 背景向下偏移6像素，滑块向左偏移2像素
		if (currState) {
			canvas.drawBitmap(openbackgroundBitmap, 0, 0 +6, paint);
		} else {
			canvas.drawBitmap(backgroundBitmap, 0, 0 +6, paint);
		}

		canvas.drawBitmap(slideBtn, slideBtn_left -2 , 0, paint);
	}

	@Override
	public void onClick(View v) {
		// The base class calls this after a touch release. Because isDrag persists until the next
		// ACTION_DOWN, a release that ended a drag does not toggle a second time.
		if (!isDrag) {
			currState = !currState;
			if (callBack != null) {
				callBack.statechange(currState);
			}
			flushState();  //根据当前状态刷新ui
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps the base class's click detection running, which is what triggers onClick for plain
		// taps.
		super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://按下时，默认是false，也就是没有拖动；记录按下的坐标
				firstX = lastX = (int) event.getX();
				isDrag = false;
				break;
			case MotionEvent.ACTION_MOVE://拖动时
				// For example, a press at x=20 followed by a move to 26 sets isDrag; it then stays
				// set for the rest of the gesture even if the finger moves back.
				if (Math.abs(event.getX() - firstX) > 5) { //用来判断识别是拖动还是点击
					isDrag = true;
				}
				// Moves by the change since the previous event; flushView after the switch clamps
				// the result each time.
				int dis = (int) (event.getX() - lastX);
				lastX = (int) event.getX();
				slideBtn_left += dis;
				break;
			case MotionEvent.ACTION_UP: //抬起
				if (isDrag) { //拖动完成的处理代码
					// Uses the midpoint without the +4 used elsewhere: with a 100 px background
					// and a 40 px knob, maxLeft is 60, so a release past 30 turns the switch on.
					int maxLeft = backgroundBitmap.getWidth() - slideBtn.getWidth();
					if (slideBtn_left > maxLeft / 2) {
						currState = true;
					} else {
						currState = false;
					}
					if (callBack != null) {
						callBack.statechange(currState);
					}
					flushState();
				}
				break;
		}
		// Runs for every event, so the knob is redrawn at its dragged position while the finger
		// moves.
		flushView();
		return true; //返回true告诉view onTouchEvent事件已被响应
	}

	private void flushState() {
		if (currState) {
			// With a 100 px background and a 40 px knob, the on position is 64, which onDraw
			// shifts to 62.
			slideBtn_left = backgroundBitmap.getWidth() - slideBtn.getWidth() + 4;
		} else {
			slideBtn_left = 0;
		}
		flushView();
	}

	private void flushView() {
		// Matches flushState's on position, so clamping never pulls the knob back from it.
		int maxLeft = backgroundBitmap.getWidth() - slideBtn.getWidth() + 4;
		slideBtn_left = slideBtn_left > 0 ? slideBtn_left : 0;
		slideBtn_left = slideBtn_left < maxLeft ? slideBtn_left : maxLeft;
		invalidate(); //刷新View
	}

	/**
	 * The callback fires on every click, drag release or setCurrState call, even when a drag ends
	 * on the side it started from and the state is unchanged.
	 */
	public void setCallBack(StateChangeCallBack callBack) {
		this.callBack = callBack;
	}

	public interface StateChangeCallBack {
		public void statechange(boolean currState);
	}
}
