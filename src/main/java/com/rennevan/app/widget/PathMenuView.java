/*
 * Shows up to three menu items on an arc above a bottom bar and animates them between a shared
 * center point and their arc spots. onLayout places each child at a fixed angle and radius and
 * stores its offset in points. setValues turns a progress value into scale, translation, alpha and
 * rotation from those offsets. expand and collapse either apply the end state at once or run a 200
 * ms animator that feeds setValues, and an animated call made during a running animation is
 * ignored. A tap on an item or on the bare container collapses the menu and reports through
 * OnListener.
 */
package com.rennevan.app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.rennevan.app.R;
import com.rennevan.lib.common.Common;

public class PathMenuView extends ViewGroup implements View.OnClickListener {
	private ValueAnimator value_expand, value_collapse;
	private int radius;
	private int rHeight;
	private float bottomHeight; // 底部栏高度
	private float scale; // 收缩的程度
	private boolean once;
	/**
	 * True while an animation runs; animated expand or collapse calls are ignored meanwhile.
	 */
	private boolean anim;
	private boolean expand; // menu是否展开

	private OnListener mListener;
	/**
	 * Degrees with y growing downward, so all three sines are negative and the items sit up-left,
	 * straight up and up-right of the center; indexed by child position, so at most three children
	 * fit.
	 */
	private int[] angles;
	private Point[] points;

	public PathMenuView(Context context) {
		super(context);
		init();
	}

	public PathMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PathMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PathMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		expand = true;
		bottomHeight = getResources().getDimension(R.dimen.bottombar_h);
		radius = Common.dpToPx(110);
		// Expand starts from this scale, while collapse only shrinks to 1 - 0.1 = 0.9 as its alpha
		// reaches zero.
		scale = 0.1f;
		angles = new int[] { 225, 270, 315 };
		points = new Point[angles.length];

		// A tap on the container outside the items collapses with position -1.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				collapse(true, -1);
			}

		});
	}

	public boolean isAnim() {
		return anim;
	}

	public void setAnim(boolean anim) {
		this.anim = anim;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		// 测量子元素
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// AT_MOST (wrap_content) reports 0; UNSPECIFIED keeps the default size from above.
		width = (widthSpecMode == MeasureSpec.EXACTLY) ? widthSpecSize : (widthSpecMode == MeasureSpec.AT_MOST ? 0 : width);
		height = (heightSpecMode == MeasureSpec.EXACTLY) ? heightSpecSize : (heightSpecMode == MeasureSpec.AT_MOST ? 0 : height);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 排列子元素
		int measuredHeight = getMeasuredHeight();
		// Layout and initView run only when the height changes, so other relayouts leave the
		// animated state alone.
		if (rHeight == 0 || rHeight != measuredHeight) {
			rHeight = measuredHeight;
			int measuredWidth = getMeasuredWidth();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int x = child.getMeasuredWidth();
				int y = child.getMeasuredHeight();

				// With a 330 px radius, 270 degrees gives x 0 and y -330, and 225 gives about -233
				// for both after the int cast.
				int translationY = (int) (radius * Math.sin(Math.toRadians(angles[i])));
				int translationX = (int) (radius * Math.cos(Math.toRadians(angles[i])));
				int left = (int) (measuredWidth / 2f + translationX - x / 2f);
				// Height 1000, bottom bar 150, child height 100 and translationY -330 give top
				// 1000 + 100 - 330 - 50 - 150 = 570.
				int top = (int) (measuredHeight + y + translationY - y / 2f - bottomHeight);

				if (points[i] == null) {
					points[i] = new Point();
				}
				points[i].x = translationX;
				points[i].y = translationY;

				child.layout(left, top, left + x, top + y);
			}

			// 初始化childview
			initView();
		}
	}

	/**
	 * Leaves every child at the end of a collapse so the next expand starts from the center; the
	 * view is hidden only on the first layout.
	 */
	private void initView() {
		setValues(1, false);
		expand = false;
		if (!once) {
			once = true;
			setVisibility(View.GONE);
		}
	}

	/**
	 * Without animation the end state, the hiding and onItemClick happen at once; the animated
	 * path reports the position only after the last frame.
	 */
	public void collapse(boolean anim, final int position) {
		if (!anim) {
			if (null != mListener) {
				mListener.collapsing();
			}
			setValues(1f, false);
			expand = false;
			setVisibility(View.GONE);
			if (null != mListener) {
				mListener.onItemClick(position);
			}
		} else if (!this.anim) {
			if (null != mListener) {
				mListener.collapsing();
			}
			if (null == value_collapse) {
				value_collapse = ValueAnimator.ofFloat(0, 1f);
				value_collapse.setDuration(200);
				value_collapse.setInterpolator(new AccelerateDecelerateInterpolator());
				value_collapse.addUpdateListener(new AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						String value = animation.getAnimatedValue().toString();
						float progress = Float.parseFloat(value);
						setValues(progress, false);
					}
				});
			}
			// Drops the previous call's end listener so this one reports the current position; the
			// update listener is registered separately and is kept.
			value_collapse.removeAllListeners();
			value_collapse.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					PathMenuView.this.anim = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					expand = false;
					PathMenuView.this.anim = false;
					setVisibility(View.GONE);
					if (null != mListener) {
						mListener.onItemClick(position);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					expand = false;
					PathMenuView.this.anim = false;
				}
			});
			this.anim = true;
			value_collapse.start();
		}
	}

	/**
	 * This path never calls setVisibility, so the items stay unseen if a collapse has hidden the
	 * view.
	 */
	public void expand(boolean anim) {
		if (!anim) {
			if (null != mListener) {
				mListener.expanding();
			}
			setValues(1f, true);
			expand = true;
		} else if (!this.anim) {
			if (null != mListener) {
				mListener.expanding();
			}
			setVisibility(View.VISIBLE);
			if (null == value_expand) {
				value_expand = ValueAnimator.ofFloat(0, 1f);
				value_expand.setDuration(200);
				value_expand.setInterpolator(new AccelerateDecelerateInterpolator());
				value_expand.addUpdateListener(new AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						String value = animation.getAnimatedValue().toString();
						float progress = Float.parseFloat(value);
						setValues(progress, true);
					}
				});
			}
			value_expand.removeAllListeners();
			value_expand.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					PathMenuView.this.anim = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					expand = true;
					PathMenuView.this.anim = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					expand = true;
					PathMenuView.this.anim = false;
				}
			});
			this.anim = true;
			value_expand.start();
		}
	}

	/**
	 * For expand, progress 0 puts a child at the center (translation -offset) with scale 0.1 and
	 * alpha 0.1, and progress 1 puts it at its arc spot with scale 1 and alpha 1; collapse runs
	 * from scale 1 at the arc spot to 0.9 at the center.
	 */
	private void setValues(float progress, boolean expand) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float ps = expand ? scale + (1 - scale) * progress : 1 - scale * progress;
			ViewHelper.setScaleX(child, ps);
			ViewHelper.setScaleY(child, ps);

			if (null != points) {
				ViewHelper.setTranslationX(child, expand ? points[i].x * (progress - 1) : -points[i].x * progress);
				ViewHelper.setTranslationY(child, expand ? points[i].y * (progress - 1) : -points[i].y * progress);
			}

			// The 0.1 shift makes expand reach full alpha and collapse reach zero at progress 0.9;
			// the clamp keeps the value within 0..1.
			float alpha = expand ? (progress + 0.1f) : (1 - progress - 0.1f);
			if (alpha > 1) {
				alpha = 1;
			} else if (alpha < 0) {
				alpha = 0;
			}
			ViewHelper.setAlpha(child, alpha);
			ViewHelper.setRotation(child, (expand ? 360 : -360) * progress);
		}
	}

	public void setOnListener(OnListener listener) {
		this.mListener = listener;
	}

	public interface OnListener {
		void collapsing();

		void expanding();

		void onItemClick(int position);
	}

	/**
	 * Item ids map to positions 0, 1 and 2; with no listener set the tap does nothing.
	 */
	@Override
	@OnClick({ R.id.iv_addtopic, R.id.iv_add_contentimg, R.id.iv_add_ulr })
	public void onClick(View view) {
		if (null != mListener) {
			if (view.getId() == R.id.iv_addtopic) {
				collapse(true, 0);
			} else if (view.getId() == R.id.iv_add_contentimg) {
				collapse(true, 1);
			} else if (view.getId() == R.id.iv_add_ulr) {
				collapse(true, 2);
			}
		}
	}
}
