// Stand-in for the ShowcaseView library: an overlay on the activity's content that frames the target view, shows a title and a message, and hides on a click.
package com.espian.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.espian.showcaseview.targets.ViewTarget;

public class ShowcaseView extends FrameLayout implements View.OnClickListener {
    private final View target;
    private final LinearLayout box;
    private final Rect frame = new Rect();
    private final Paint paint = new Paint();
    private OnShowcaseEventListener listener;

    public static class ConfigOptions {
        public boolean hideOnClickOutside;
        public int showcaseId;
    }

    ShowcaseView(Activity activity, View target, int titleRes, int messageRes, ConfigOptions options) {
        super(activity);
        this.target = target;
        setBackgroundColor(0xC0000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(32, 32, 32, 32);
        addLine(titleRes, 22);
        addLine(messageRes, 16);
        addView(box, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        box.setOnClickListener(this);
        // The stub has no OK button as the library does: a click on the title and message box
        // hides it, and with hideOnClickOutside a click anywhere on the overlay does too.
        if (options.hideOnClickOutside) setOnClickListener(this);
        else setClickable(true);
        post(() -> {
            if (listener != null) listener.onShowcaseViewShow(this);
        });
    }

    private void addLine(int res, float size) {
        TextView line = new TextView(getContext());
        line.setText(res);
        line.setTextSize(size);
        line.setTextColor(Color.WHITE);
        box.addView(line);
    }

    public static ShowcaseView insertShowcaseView(ViewTarget target, Activity activity, int titleRes, int messageRes, ConfigOptions options) {
        ShowcaseView view = new ShowcaseView(activity, target.view, titleRes, messageRes, options);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return view;
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        this.listener = listener;
    }

    public void setHardwareAccelerated(boolean accelerated) {
        setLayerType(accelerated ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void animateGesture(float startX, float startY, float endX, float endY) {
        View hand = new View(getContext());
        hand.setBackgroundColor(Color.WHITE);
        addView(hand, 40, 40);
        hand.setX(startX);
        hand.setY(startY);
        hand.animate().x(endX).y(endY).setDuration(1500).withEndAction(() -> removeView(hand));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int[] at = new int[2], own = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(own);
        frame.set(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(), at[1] - own[1] + target.getHeight());
        box.setTranslationY(frame.bottom + box.getHeight() <= getHeight() ? frame.bottom : Math.max(0, frame.top - box.getHeight()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only a rectangle is stroked around the target here, where the library draws its round
        // showcase.
        canvas.drawRect(frame, paint);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onShowcaseViewHide(this);
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onShowcaseViewDidHide(this);
    }
}
