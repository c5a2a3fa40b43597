/*
 * Shows a puzzle image, a movable piece and a seek bar below them. setData decodes both images,
 * sizes and places the piece, and sets the bar's range. Moving the bar shifts the piece to initX
 * plus the progress. Lifting the finger reports the progress to the ResultListener, and initial()
 * moves the piece back.
 */
package info.cd120.app.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A slider puzzle: the piece moves over the background with the seek bar, and the distance slid
 * is reported when the finger lifts.
 */
public class SlideValidateView extends LinearLayout {
    public interface ResultListener {
        void onSlideEnd(float offset);
    }

    /** Background and piece as base64 images, with the piece's start position. */
    public static class Data {
        final String bgImage;
        final String sliderImage;
        final int initX;
        final int initY;
        /**
         * sliderWidth and sliderHeight must be set before setData, which uses them for the piece's
         * size and the bar's range.
         */
        public int sliderHeight;
        public int sliderWidth;

        public Data(String bgImage, String sliderImage, int initX, int initY) {
            this.bgImage = bgImage;
            this.sliderImage = sliderImage;
            this.initX = initX;
            this.initY = initY;
        }
    }

    private final ImageView bg;
    private final ImageView piece;
    private final SeekBar bar;
    private Data data;
    private ResultListener listener;

    public SlideValidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        bg = new ImageView(context);
        bg.setAdjustViewBounds(true);
        piece = new ImageView(context);
        frame.addView(bg);
        // The piece is added after the background, so the frame draws it on top.
        frame.addView(piece);
        addView(frame);
        bar = new SeekBar(context);
        addView(bar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (data != null) {
                    piece.setTranslationX(data.initX + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Progress starts at 0, so the offset excludes initX. Progress set through
                    // setProgress is never reported.
                    listener.onSlideEnd(seekBar.getProgress());
                }
            }
        });
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setData(Data data) {
        this.data = data;
        Bitmap bgBitmap = decode(data.bgImage);
        bg.setImageBitmap(bgBitmap);
        piece.setImageBitmap(decode(data.sliderImage));
        piece.setLayoutParams(new FrameLayout.LayoutParams(data.sliderWidth, data.sliderHeight));
        piece.setTranslationY(data.initY);
        // The bar stops where the piece's right edge meets the image's: a width of 300, a slider
        // of 50 and an initX of 10 give a max of 240. A missing image, or a piece wider than the
        // room left, gives 0.
        bar.setMax(Math.max(0, (bgBitmap == null ? 0 : bgBitmap.getWidth()) - data.sliderWidth - data.initX));
        initial();
    }

    /** Puts the piece back at its start. */
    public void initial() {
        bar.setProgress(0);
        if (data != null) {
            // setProgress(0) fires no change when the progress is already 0, so the piece is also
            // placed here directly.
            piece.setTranslationX(data.initX);
        }
    }

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        // Everything up to the first comma, such as a data-URI header, is dropped. With no comma,
        // indexOf gives -1 and the whole string is decoded.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
