package teltetro.video.floating.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The popup's video view. setFixedVideoSize makes it take a given size (fullscreen and pinch
 * resize) instead of the size VideoView picks from the video's aspect.
 */
public class AliyahVodview extends VideoView {
	private int fixedWidth = 0, fixedHeight = 0;

	public AliyahVodview(Context context) {
		super(context);
	}

	public AliyahVodview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AliyahVodview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setFixedVideoSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedWidth > 0 && fixedHeight > 0) {
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
