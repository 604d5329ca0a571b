/*
 * Popup colour picker that edits two colours, a background colour and a text colour, each held as
 * an HSV float triple. Two marker images sit on a hue/value picture. Touching the marker that is
 * not active swaps which one is active. Touching elsewhere on the picture sets the active colour's
 * hue from x, its value from y and its saturation to 1, then moves its marker. A tiny bar sets
 * saturation. currentColorHsv points to the active colour's triple, so every accessor edits that
 * colour in place, and touch and bar changes report the packed colour and a background flag to the
 * listener.
 */
package yuku.ambilwarna;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import yuku.ambilwarna.widget.ColorPickerTinyBar;

public class AmbilWarnaPopupWindow extends PopupWindow {
    private final ImageView custom_bg_button;
    private final ImageView custom_textcolor_button;
    private final ImageView color_picker;
    private final ColorPickerTinyBar colorPickerTinyBar;
    private final LinearLayout content_view;
    private final RelativeLayout container;
    /**
     * Radius of the inactive marker, taken as half its width. It is refreshed on each ACTION_DOWN
     * and used by the following MOVE and UP events.
     */
    private int r;

    private OnColorSelectListener colorSelectListener;


    public AmbilWarnaPopupWindow(final Context context, final int backgroundColor, final int textColor) {
        // Get the popup layout
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contentView = inflater.inflate(R.layout.view_color_picker_view, null);
        content_view = (LinearLayout) contentView.findViewById(R.id.content_view);
        container = (RelativeLayout) contentView.findViewById(R.id.container);
        color_picker = (ImageView) contentView.findViewById(R.id.color_picker);
        custom_bg_button = (ImageView) contentView.findViewById(R.id.custom_bg_button);
        custom_textcolor_button = (ImageView) contentView.findViewById(R.id.custom_textcolor_button);
        colorPickerTinyBar = (ColorPickerTinyBar) contentView.findViewById(R.id.colorPickerTinyBar);

        // The background marker starts out active, and the selected and unselected assignments
        // below must agree with this.
        custom_bg_button.setSelected(true);
        colorPickerTinyBar.setOnProgressListener(new ColorPickerTinyBar.OnProgressListener() {
            @Override
            public void setProgress(float progress) {
                // Writes saturation into whichever triple currentColorHsv points at at that
                // moment, which is the active colour's.
                currentColorHsv[1] = progress;
                if(colorSelectListener!=null){
                    colorSelectListener.setColor(getColor(),custom_bg_button.isSelected());
                }
            }
        });
        selected = custom_bg_button;
        unselected = custom_textcolor_button;

        // The initial colours are unpacked into the two HSV arrays. These arrays are then edited
        // directly, because currentColorHsv is only ever assigned to one of them.
        Color.colorToHSV(backgroundColor, backgroudColorHsv);
        Color.colorToHSV(textColor, textviewColorHsv);

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    r = unselected.getWidth() / 2;
                    // The hit test compares the press point with the inactive marker's layout
                    // bounds in container coordinates. A hit swaps the roles of the two markers.
                    if (x > unselected.getLeft() && x < unselected.getRight() && y > unselected.getTop() && y < unselected.getBottom()) {
                        View tmp = selected;
                        selected = unselected;
                        unselected = tmp;
                        unselected.setSelected(false);
                        selected.setSelected(true);
                        // After the swap, the background marker's selected state tells which
                        // colour is now active. currentColorHsv is repointed to that colour, and
                        // the bar thumb shows its saturation.
                        if (custom_bg_button.isSelected()) {
                            currentColorHsv = backgroudColorHsv;
                        } else {
                            currentColorHsv = textviewColorHsv;
                        }
                        colorPickerTinyBar.setThumb(custom_bg_button.isSelected(), getSat());
                    } else {
                        // A press anywhere other than the inactive marker recolours the active
                        // colour from the press position.
                        setHSV(x, y);
                    }
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    int left = unselected.getLeft() + r;
                    int top = unselected.getTop() + r;
                    // Distance from the touch to the inactive marker's centre, truncated to int.
                    // Moves within r are ignored. Example: with r=20, a centre at (100,100) and a
                    // touch at (110,110), z is 14, so the colour stays unchanged.
                    int z = (int) Math.sqrt(Math.pow(Math.abs(left - x), 2) + Math.pow(Math.abs(top - y), 2));
                    if (z > r) {
                        setHSV(x, y);
                    }
                    return true;
                }
                return false;
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        // On older Android versions a PopupWindow dismisses on outside touches only when a
        // background drawable is set.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float y = motionEvent.getY();
                // Touches above the content panel, on the part of the layout outside it, dismiss
                // the popup.
                if (y < content_view.getTop()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        final ViewTreeObserver vto = contentView.getViewTreeObserver();
        // Marker positions depend on measured sizes, so they are placed after the first layout
        // pass. The listener removes itself so that it runs only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each marker is placed while currentColorHsv points at its own colour. The
                // background colour comes last, so it is left active, matching the background
                // marker starting out selected.
                currentColorHsv = textviewColorHsv;
                moveTarget(custom_textcolor_button, false);
                currentColorHsv = backgroudColorHsv;
                moveTarget(custom_bg_button, false);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * Always assigned one of the two arrays below, never a copy. It stays null until the first
     * layout pass runs.
     */
    float[] currentColorHsv;
    final float[] backgroudColorHsv = new float[3];
    final float[] textviewColorHsv = new float[3];
    private View selected, unselected;

    /**
     * Clamps the point to the picker image, then maps x linearly to hue 0..360 and y to value 1 at
     * the top down to 0 at the bottom. Example: with left 0 and width 360, x=90 gives hue 90. With
     * top 0 and height 200, y=50 gives value 0.75. A hue of exactly 360 at the right edge wraps to
     * 0.
     */
    public void setHSV(float x, float y) {
        if (x < color_picker.getLeft()) {
            x = color_picker.getLeft();
        }
        if (x > color_picker.getLeft() + color_picker.getMeasuredWidth()) {
            x = color_picker.getLeft() + color_picker.getMeasuredWidth();
        }
        if (y < color_picker.getTop()) {
            y = color_picker.getTop();
        }
        if (y > color_picker.getTop() + color_picker.getMeasuredHeight()) {
            y = color_picker.getTop() + color_picker.getMeasuredHeight();
        }
        float hue;
        hue = 360f / color_picker.getMeasuredWidth() * (x - color_picker.getLeft());
        if (hue == 360f) hue = 0f;
        setHue(hue);

        setVal(1 - 1f / color_picker.getMeasuredHeight() * (y - color_picker.getTop()));
        Log.v("color_picker", getVal() + "getVal");
        // Any touch on the picture resets saturation to full. The bar thumb is not updated here,
        // because moveTarget called with true skips setThumb.
        setSat(1.0f);
        moveTarget(selected, true);
    }


    /**
     * Inverse of setHSV: it puts the view's centre on the picker point for the active hue and
     * value by setting RelativeLayout margins. With false, used at first layout, it syncs the bar
     * thumb to the saturation. With true, used for touches, it reports the colour to the listener
     * instead. Example: hue 180, width 360 and left 10 give x=190.
     */
    protected void moveTarget(View view, boolean isMoveWithTounch) {
        float widthFaction = getHue() / 360;
        float x = widthFaction * color_picker.getMeasuredWidth() + color_picker.getLeft();
        if (x > color_picker.getMeasuredWidth() + color_picker.getLeft()) {
            x = color_picker.getMeasuredWidth() + color_picker.getLeft();
        }
        float y = (1 - getVal()) * color_picker.getMeasuredHeight() + color_picker.getTop();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        // Half the view's size is subtracted so that its centre, not its top-left corner, lands on
        // the point.
        params.leftMargin = (int) (x - view.getWidth() / 2);
        params.topMargin = (int) (y - view.getHeight() / 2);
        view.setLayoutParams(params);
        if(!isMoveWithTounch){
            colorPickerTinyBar.setThumb(custom_bg_button.isSelected(),getSat());
        }
        if (isMoveWithTounch && this.colorSelectListener != null ) {
            colorSelectListener.setColor(getColor(),custom_bg_button.isSelected());
        }
    }

    /**
     * Packs the active HSV triple into an ARGB int with full alpha.
     */
    private int getColor() {
        return Color.HSVToColor(currentColorHsv);
    }

    private float getHue() {
        return currentColorHsv[0];
    }

    private float getSat() {
        return currentColorHsv[1];
    }

    private float getVal() {
        return currentColorHsv[2];
    }

    private void setHue(float hue) {
        currentColorHsv[0] = hue;
    }

    private void setSat(float sat) {
        currentColorHsv[1] = sat;
    }

    private void setVal(float val) {
        currentColorHsv[2] = val;
    }

    public void setOnColorSelectListener(OnColorSelectListener OnColorSelectListener) {
        this.colorSelectListener = OnColorSelectListener;
    }

    /**
     * Receives the packed colour, plus true when it is the background colour and false when it is
     * the text colour.
     */
    public interface OnColorSelectListener {
        void setColor(int color, boolean isbackground);
    }
}
