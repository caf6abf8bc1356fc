/*
 * Start screen view that inflates its own layout, turns the privacy and terms texts into tappable
 * links, and runs a two-phase progress fill. setFirstStart picks the flow: on a first start, the
 * start text waits for a tap, which notifies the start listener and then runs the progress;
 * otherwise the progress runs at once. The fill goes to a random 66 to 75 percent over 2.9
 * seconds, then to the target in 0.1 seconds, and completion is reported to the end listener
 * unless the run was cancelled. Link taps and both events go to listeners given through the
 * setters, and each listener may be null.
 */
package com.velvatra.files.explorer.boost.clean.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;

public class StartPageView extends FrameLayout {
    private TextView startText;
    private ImageView progressImage;
    /**
     * Clip drawable of the progress image; its level, from 0 to 10000, sets the visible fill.
     */
    private ClipDrawable progressDrawable;
    /**
     * The current progress run. It is replaced on each animateProgress call and used by cancel,
     * pause and resume.
     */
    private AnimatorSet progressAnimator;

    private boolean firstStart;

    private HyperLinkListener hyperLinkListener;
    private StartClickListener startClickListener;
    private ProgressEndListener animationEndListener;

    private View contentView;

    public interface HyperLinkListener {
        public void onLinkClick(String url);
    }

    public interface ProgressEndListener {
        public void onFinished();
    }

    public interface StartClickListener {
        public void onStart();
    }

    public StartPageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * Makes the whole text one colored clickable span that passes the link to hyperLinkListener;
     * the URL is handed on, not opened here. LinkMovementMethod is what lets the span receive
     * taps.
     */
    private void setLinkText(TextView textView, String text, final String link) {
        SpannableString spannableString = new SpannableString(text);
        final int length = text.length();

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (hyperLinkListener != null) {
                    hyperLinkListener.onLinkClick(link);
                }
            }
        }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(0xff2fa4ff), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The target is a percent, and values of 0 or less do nothing. Any running progress is
     * cancelled first, so its end callback is skipped.
     */
    private void animateProgress(int toValue) {
        if (toValue <= 0) {
            return;
        }

        cancelAnimation();

        // Example: with a pick of 70 and a target of 100, the level rises from 0 to 7000 over 2900
        // ms, then from 7000 to 10000 over 100 ms.
        int phaseOneValue = AppUtils.randomInRange(66, 75);

        if (progressDrawable != null) {
            progressDrawable.setLevel(0);
        }

        ValueAnimator phaseOne = ValueAnimator.ofInt(0, phaseOneValue);
        phaseOne.setInterpolator(new LinearInterpolator());
        phaseOne.setDuration(2900);
        phaseOne.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Percent times 100 maps to the drawable's level range. Levels above 10000, which
                // only come from targets over 100, are skipped.
                int value = (Integer) animation.getAnimatedValue() * 100;
                if (value > 10000) {
                    return;
                }
                if (progressDrawable != null) {
                    progressDrawable.setLevel(value);
                }
            }
        });

        // If the target is below the first-phase value, this phase runs the fill backward.
        ValueAnimator phaseTwo = ValueAnimator.ofInt(phaseOneValue, toValue);
        phaseTwo.setInterpolator(new LinearInterpolator());
        phaseTwo.setDuration(100);
        phaseTwo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue() * 100;
                if (value > 10000) {
                    return;
                }
                if (progressDrawable != null) {
                    progressDrawable.setLevel(value);
                }
            }
        });

        progressAnimator = new AnimatorSet();
        progressAnimator.playSequentially(phaseOne, phaseTwo);
        // An Android AnimatorSet calls onAnimationEnd after a cancel too. The finished callback
        // is therefore skipped when cancelAnimation stops the set, including when animateProgress
        // restarts.
        progressAnimator.addListener(new Animator.AnimatorListener() {
            // Each animateProgress call builds a new listener with its own flag, so cancelling an
            // old set does not suppress the new set's end callback.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animationEndListener != null) {
                    animationEndListener.onFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        progressAnimator.start();
    }

    private void inflateView(Context context) {
        // Inflated without a parent, then added with match-parent params, so the layout root's own
        // layout params are not used.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_start, null);
        FrameLayout.LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        bindViews(contentView);
        addView(contentView, contentParams);
    }

    private void bindViews(View contentView) {
        startText = contentView.findViewById(R.id.start_text);
        LinearLayout linkLayout = contentView.findViewById(R.id.link_layout);
        progressImage = contentView.findViewById(R.id.progress_image);

        // A layout without the progress image leaves progressDrawable null, and the update
        // listeners check for that. The cast expects round_progress to be a ClipDrawable.
        if (progressImage != null) {
            progressImage.setImageResource(R.drawable.round_progress);
            progressDrawable = (ClipDrawable) progressImage.getDrawable();
        }

        setLinkText((TextView) contentView.findViewById(R.id.privacy_link), getResources().getString(R.string.setting_privacy), getResources().getString(R.string.privacy_policy_url));
        setLinkText((TextView) contentView.findViewById(R.id.tos_link), getResources().getString(R.string.setting_tos), getResources().getString(R.string.terms_of_service_url));
    }

    /**
     * Notifies the listener before swapping the start text for the progress image and filling to
     * 100 percent.
     */
    private void onStartClicked(View v) {
        if (startClickListener != null) {
            startClickListener.onStart();
        }

        startText.setVisibility(View.INVISIBLE);
        progressImage.setVisibility(View.VISIBLE);
        animateProgress(100);
    }

    public void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    public void pauseAnimation() {
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
    }

    /**
     * Resumes only a set that is actually paused.
     */
    public void resumeAnimation() {
        if (progressAnimator != null && progressAnimator.isPaused()) {
            progressAnimator.resume();
        }
    }

    /**
     * Does nothing if the layout lacked either view. A first start shows the tappable start text;
     * otherwise the progress image shows and fills to 100 percent at once.
     */
    public void setFirstStart(boolean firstStart) {
        if (startText == null || progressImage == null) {
            return;
        }

        this.firstStart = firstStart;

        startText.setVisibility(firstStart ? View.VISIBLE : View.INVISIBLE);
        progressImage.setVisibility(firstStart ? View.INVISIBLE : View.VISIBLE);

        if (this.firstStart) {
            startText.setOnClickListener(v -> StartPageView.this.onStartClicked(v));
        } else {
            animateProgress(100);
        }
    }

    /**
     * Read when the progress ends, so it can be set at any time before then.
     */
    public void setOnAnimationEnd(ProgressEndListener listener) {
        animationEndListener = listener;
    }

    public void setOnClickHyperLink(HyperLinkListener listener) {
        hyperLinkListener = listener;
    }

    public void setOnClickStart(StartClickListener listener) {
        startClickListener = listener;
    }
}
