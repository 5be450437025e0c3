/*
 * Computes pixel sizes as fixed fractions of the screen width or height and applies them to views.
 * The results cover text sizes, spacing, margins, padding, icon and button sizes, and row heights.
 * Most methods branch on layoutType and handle only 0 and 2, the values isSupportedMode accepts;
 * other values yield a size of 0 or leave the view unchanged. Display sizes are read fresh on
 * every call, so results follow the current orientation. applyCellStyle and createButtonBackground
 * also build drawables: a layer-list serve indicator with a sport icon rescaled to the icon size,
 * and a circular button background whose stroke color changes with state.
 */
package com.bralaza.scoreboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralaza.scoreboard.R;

/**
 * These are methods used to scale the dynamic view sizes.
 */
public class LayoutScaler {
    /**
     * Each scale is a fraction of one screen dimension; which dimension depends on the method and
     * the layoutType.
     */
    private static final double BACKGROUND_SCALE = 0.92;
    private static final double ICON_SIZE_SCALE = 0.19;
    private static final double PLAY_BUTTONS_SIZE_SCALE = 0.085;
    /**
     * Raw pixels compared directly with the computed width, so this floor does not change with
     * screen density.
     */
    private static final double PLAY_BUTTONS_MIN_WIDTH = 34;
    private static final double SMALL_SPACING_SCALE = 0.0325;
    private static final double HORIZONTAL_MARGIN_SCALE = 0.01;
    private static final double HORIZONTAL_PADDING_SCALE = 0.01;
    private static final double FULL_SCREEN_LANDSCAPE_MARGIN_SCALE = 0.02;
    private static final double FULL_SCREEN_LANDSCAPE_PADDING_SCALE = 0.02;
    private static final double SECTION_SPACING_SCALE = 0.04;
    private static final double TEXT_SIZE_SCALE = 0.09;
    private static final double TEXT_LARGE_SIZE_SCALE = 0.125;
    private static final double TEXT_MEDIUM_SIZE_SCALE = 0.095;
    private static final double FULLSCREEN_TEXT_SIZE_SCALE = 0.02;
    private static final double FULLSCREEN_TEXT_TITLE_SIZE_SCALE = 0.025;
    private static final double FULLSCREEN_TEXT_TITLE_LANDSCAPE_SIZE_SCALE = 0.045;

    public static void setLargeTextSize(Activity activity, int layoutType, TextView textView) {
        // Stays 0 for unsupported layout types, so the text size is set to 0 px. For example,
        // layout 0 on a 1920 px tall screen gives 1920 * 0.125 = 240 px.
        int textSize = 0;
        switch (layoutType) {
            case 0:
                textSize = (int)(LayoutScaler.getScreenHeight(activity) *
                        TEXT_LARGE_SIZE_SCALE);
                break;
            case 2:
                textSize = (int)(LayoutScaler.getScreenWidth(activity) *
                        TEXT_LARGE_SIZE_SCALE);
                break;
            default:
                break;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public static void setFullscreenTextSize(Activity activity, TextView textView) {
        boolean isLandscape = ScoreboardUtils.isLandscape(activity);
        // Width in landscape, height otherwise; the result is not truncated, so 1920 * 0.02 gives
        // 38.4 px.
        float screenMeasurement = (isLandscape ?
                LayoutScaler.getScreenWidth(activity) :
                LayoutScaler.getScreenHeight(activity));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                screenMeasurement * (float) FULLSCREEN_TEXT_SIZE_SCALE);
    }

    public static void setScaledTextSize(TextView textView, boolean isLandscape) {
        float factor = isLandscape ? 0.018F : 0.02F;
        // Takes the height from the view's own Context rather than an Activity, and the caller
        // chooses the orientation.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutScaler.getDisplayHeight(textView.getContext()) * factor);
    }

    public static void setTitleTextSize(Activity activity, TextView textView) {
        int screenHeightMeasurement = LayoutScaler.getScreenHeight(activity);
        boolean isLandscape = ScoreboardUtils.isLandscape(activity);
        // Always based on height. For example, a 1080 px height in landscape gives 1080 * 0.045 =
        // 48.6, truncated to 48 px.
        double factor = (isLandscape ? FULLSCREEN_TEXT_TITLE_LANDSCAPE_SIZE_SCALE : FULLSCREEN_TEXT_TITLE_SIZE_SCALE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(screenHeightMeasurement * factor));
    }

    public static void setMediumTextSize(Activity activity, int layoutType, TextView textView) {
        // Unlike setLargeTextSize, unsupported types leave the current text size untouched.
        switch (layoutType) {
            case 0:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(LayoutScaler.getScreenHeight(activity) *
                        TEXT_MEDIUM_SIZE_SCALE));
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(LayoutScaler.getScreenWidth(activity) *
                        TEXT_MEDIUM_SIZE_SCALE));
                break;
            default:
                break;
        }
    }

    // half the screen width in landscape, the full width in portrait
    public static int getColumnWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A square display counts as portrait. For example, 1920x1080 gives a column width of 960.
        return (metrics.widthPixels > metrics.heightPixels ?
                metrics.widthPixels / 2 : metrics.widthPixels);
    }

    /**
     * Width is used for layout 0 and height for layout 2, the reverse of most other methods here.
     */
    public static int getSmallSpacing(Activity activity, int layoutType) {
        switch (layoutType) {
            case 0:
                return (int)(LayoutScaler.getScreenWidth(activity) * SMALL_SPACING_SCALE);
            case 2:
                return (int)(LayoutScaler.getScreenHeight(activity) * SMALL_SPACING_SCALE);
            default:
                return 0;
        }
    }

    public static int getButtonSize(Activity activity) {
        int width = (int)(LayoutScaler.getColumnWidth(activity) * LayoutScaler.PLAY_BUTTONS_SIZE_SCALE);
        // For example, a 360 px column gives 360 * 0.085 = 30.6, truncated to 30, which is raised
        // to the 34 px floor.
        return width < PLAY_BUTTONS_MIN_WIDTH ? (int)PLAY_BUTTONS_MIN_WIDTH : width;
    }

    /**
     * Uses height for layout 0, unlike getHorizontalMargin; the result is the stroke width of the
     * circle drawables.
     */
    private static int getMarginUnit(Activity activity, int layoutType) {
        switch (layoutType) {
            case 0:
                return (int)(LayoutScaler.getScreenHeight(activity) * HORIZONTAL_MARGIN_SCALE);
            case 2:
                return (int)(LayoutScaler.getScreenWidth(activity) * HORIZONTAL_MARGIN_SCALE);
            default:
                return 0;
        }
    }

    public static int getHorizontalMargin(Activity activity, int layoutType) {
        switch (layoutType) {
            case 0:
                return (int) (LayoutScaler.getScreenWidth(activity) * HORIZONTAL_MARGIN_SCALE);
            case 2:
                // Layout 2 uses twice the fraction of layout 0, so a 1920 px width gives 38 px
                // instead of 19.
                return (int) (LayoutScaler.getScreenWidth(activity) * FULL_SCREEN_LANDSCAPE_MARGIN_SCALE);
            default:
                return 0;
        }
    }

    public static int getPaddingUnit(Activity activity, int layoutType) {
        switch (layoutType) {
            case 0:
                return (int) (LayoutScaler.getScreenWidth(activity) * HORIZONTAL_PADDING_SCALE);
            case 2:
                return (int) (LayoutScaler.getScreenWidth(activity) * FULL_SCREEN_LANDSCAPE_PADDING_SCALE);
            default:
                return 0;
        }
    }

    /**
     * The same pixel value that setSubTextSize applies.
     */
    public static int getTextSizeFor(Activity activity, int layoutType) {
        switch (layoutType) {
            case 0:
                return (int)(LayoutScaler.getScreenHeight(activity) * TEXT_SIZE_SCALE);
            case 2:
                return (int)(LayoutScaler.getScreenWidth(activity) * TEXT_SIZE_SCALE);
            default:
                return 0;
        }
    }


    public static int getSectionSpacing(Activity activity) {
        boolean isLandscape = ScoreboardUtils.isLandscape(activity);
        // Height in landscape, width otherwise, so 4% of that side; for example 1080 * 0.04 = 43.
        return (int)((isLandscape ?
                LayoutScaler.getScreenHeight(activity) :
                LayoutScaler.getScreenWidth(activity)) * SECTION_SPACING_SCALE);
    }

    public static int getDisplayHeight(Context context) {
        // Goes through the window service, so it works with any Context, such as a view's, not
        // only an Activity.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static int getDisplayWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static int getIconSize(Activity activity, int layoutType) {
        switch (layoutType) {
            case 0:
                return (int)(LayoutScaler.getScreenHeight(activity) * ICON_SIZE_SCALE);
            case 2:
                return (int)(LayoutScaler.getScreenWidth(activity) * ICON_SIZE_SCALE);
            default:
                return 0;
        }
    }

    public static int getHalfBoardHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For example, 1920 * 0.92 / 2 = 883.2, truncated to 883.
        return (int)(metrics.heightPixels * BACKGROUND_SCALE / 2);
    }

    public static int getHalfBoardWidth(Activity activity) {
        int columnWidth = getColumnWidth(activity);
        // A 960 px landscape column gives 960 * 0.92 / 2 = 441.6, truncated to 441.
        return (int) (columnWidth * BACKGROUND_SCALE/ 2);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // A new DisplayMetrics is filled on each call, so nothing is cached between calls.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Applies the background, then the margins, then the text size; an unsupported type still gets
     * the background and zero margins.
     */
    public static void applyCellStyle(Activity activity, int layoutType, String sportName, TextView textView) {
        // set image background
        textView.setBackground(createServeIndicator(activity, layoutType, sportName));

        // set margins
        int margin = LayoutScaler.getHorizontalMargin(activity, layoutType);
        // The cast requires the view to sit in a LinearLayout, and the existing params are edited
        // in place.
        LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
        cellParams.setMargins(margin, 0, margin, 0);

        // set size
        switch (layoutType) {
            case 0:
                // Both branches scale by height: 8% for layout 0 and 5% for layout 2.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(LayoutScaler.getScreenHeight(activity) *
                        0.08));
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(LayoutScaler.getScreenHeight(activity) *
                        0.05));
                break;
            default:
                break;
        }
    }

    private static LayerDrawable createServeIndicator(Activity activity, int layoutType, String sportName) {
        // The casts here and below require the resource to be a layer list whose background layer
        // is a GradientDrawable.
        LayerDrawable indicator = (LayerDrawable)activity.getResources().getDrawable(R.drawable.layerlist_serve_indicator);

        // set size
        GradientDrawable drawable = (GradientDrawable)indicator.findDrawableByLayerId(R.id.layerlist_background_serve_indicator);
        int iconSize = LayoutScaler.getIconSize(activity, layoutType);
        // The background shape is sized to the same square as the icon, so the icon fills it.
        drawable.setSize(iconSize, iconSize);

        // set image
        BitmapDrawable icon = (BitmapDrawable) ContextCompat.getDrawable(activity,
                sportName.equalsIgnoreCase("Volleyball") ?
                        R.drawable.volleyball_large_serve_indicator :
                        R.drawable.table_tennis_large_serve_indicator);
        // Rescales with filtering to the icon size, so the bitmap matches the circle exactly.
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon.getBitmap(),
                iconSize, // keep the same as circle
                iconSize,
                true);

        BitmapDrawable scaledIconDrawable = new BitmapDrawable(activity.getResources(), scaledIcon);

        // Replaces the image layer in the indicator with the rescaled icon.
        indicator.setDrawableByLayerId(R.id.layerlist_image_serve_indicator, scaledIconDrawable);
        return indicator;
    }

    /**
     * The fill is always the black50 color; the color argument sets only the stroke, whose width
     * comes from getMarginUnit.
     */
    private static GradientDrawable createCircleDrawable(Activity activity, int layoutType, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(activity.getResources().getColor(R.color.black50));
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(LayoutScaler.getMarginUnit(activity, layoutType), color);
        int iconSize = LayoutScaler.getIconSize(activity, layoutType);
        drawable.setSize(iconSize, iconSize);
        return drawable;
    }

    public static Drawable createButtonBackground(Activity activity, int layoutType) {
        GradientDrawable normal = createCircleDrawable(activity, layoutType, ContextCompat.getColor(activity, R.color.black));
        GradientDrawable pressed = createCircleDrawable(activity, layoutType, ContextCompat.getColor(activity, R.color.red));

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the empty catch-all set must
        // be added last. Selected, pressed and focused all share the red-stroked circle.
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        drawable.addState(new int[]{}, normal);

        // On Lollipop and later, the state list is wrapped in a red ripple; earlier versions get
        // the plain state list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red)),
                    drawable, null);
        }

        return drawable;
    }

    public static void setSubTextSize(Activity activity, int layoutType, TextView textView) {
        // Stays 0 for unsupported types, so the text size becomes 0 px, as in setLargeTextSize.
        int textSize = 0;
        switch (layoutType) {
            case 0:
                textSize = (int)(LayoutScaler.getScreenHeight(activity) *
                        TEXT_SIZE_SCALE);
                break;
            case 2:
                textSize = (int)(LayoutScaler.getScreenWidth(activity) *
                        TEXT_SIZE_SCALE);
                break;
            default:
                break;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * layoutType is ignored; every mode gets 14% of the screen height. The existing params are
     * edited in place.
     */
    public static void setRowHeight(Activity activity, int layoutType, LinearLayout row) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        // For example, 1920 * 0.14 = 268.8, truncated to 268 px.
        params.height = (int)(LayoutScaler.getScreenHeight(activity) * 0.14);
    }

    /**
     * Unsupported types leave the height unchanged. Layout 0 takes 10% of the height and layout 2
     * takes 10% of the width.
     */
    public static void setTextViewHeight(Activity activity, int layoutType, TextView textView) {
        switch (layoutType) {
            case 0:
                textView.setHeight((int)(getScreenHeight(activity) * 0.10));
                break;
            case 2:
                textView.setHeight((int)(getScreenWidth(activity) * 0.10));
                break;
            default:
                break;
        }
    }

    public static void applyButtonMargins(Activity activity, int layoutType) {
        // Computed before the switch; getHorizontalMargin returns 0 for unsupported types, which
        // then return without changes.
        int margin = LayoutScaler.getHorizontalMargin(activity, layoutType);
        switch (layoutType) {
            case 0:
                LinearLayout buttonsLayout = activity.findViewById(R.id.full_screen_minus_one_buttons_layout);
                // Pads the left, right and bottom of the container, leaving the top at 0.
                buttonsLayout.setPadding(margin, 0, margin, margin);
                break;
            case 2:
                TextView left = activity.findViewById(R.id.full_screen_left_minus_one);
                // The cast requires both buttons to sit in a FrameLayout, and their params are
                // edited in place.
                FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams)left.getLayoutParams();
                leftParams.setMargins(margin, 0, margin, 0);

                TextView right = activity.findViewById(R.id.full_screen_right_minus_one);
                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams)right.getLayoutParams();
                rightParams.setMargins(margin, 0, margin, 0);
                break;
            default:
                return;
        }
    }

    public static boolean isSupportedMode(int layoutType) {
        // Only 0 and 2 have branches in the methods above.
        return (layoutType == 0 ||
                layoutType == 2);
    }
}
