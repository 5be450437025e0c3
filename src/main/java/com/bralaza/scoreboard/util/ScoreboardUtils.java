/*
 * Static helpers for the scoreboard screens. They convert between dp and pixels, size tiles and
 * popups from screen measurements and user preferences, build gradient and outline drawables from
 * a base color, build share, SMS and email intents, format times and durations, load a stored
 * match from SQLite, and compose the text summaries of match rules and results. The class keeps no
 * mutable state of its own. It reads settings through the AppPreferences and
 * ShareOptionPreferences singletons and shares a set of static date formatters. Every gradient
 * builder shades its stops with the darkenColor family. logMatchSummary builds its time line from
 * formatLocalDate, formatTimeOfDay and millisToMinutes. Helpers that measure views depend on
 * layout having run, and runAfterLayout delays work until it has.
 */
package com.bralaza.scoreboard.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.data.ConfigData;
import com.bralaza.scoreboard.data.MatchData;
import com.bralaza.scoreboard.data.TeamData;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.dialog.AboutDialogFragment;
import com.bralaza.scoreboard.dialog.PrivacyPolicyDialog;
import com.bralaza.scoreboard.gui.score.ScoreGrid;
import com.bralaza.scoreboard.log.MatchLogEntry;
import com.bralaza.scoreboard.preferences.AppPreferences;
import com.bralaza.scoreboard.preferences.ShareOptionPreferences;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sport.TeamStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Has only static members. Callers use the methods directly and never create an instance.
 */
public class ScoreboardUtils {

    /**
     * Shared unit constant, so callers can convert durations with MILLISECOND_UNIT.toSeconds(...)
     * and similar calls.
     */
    public static final TimeUnit MILLISECOND_UNIT = TimeUnit.MILLISECONDS;
    /**
     * The formatters are built once, when the class loads, using the default locale of that
     * moment. In the patterns, HH is the 0-23 hour, hh is the 1-12 hour, and aa adds the AM/PM
     * marker.
     */
    private static final SimpleDateFormat sdf24TimeWithSeconds = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat sdf12TimeWithSeconds = new SimpleDateFormat("hh:mm:ss aa");
    private static final SimpleDateFormat sdfDatePortion = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat sdfDefaultDateTime = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
    /**
     * The file-stamp patterns use only digits and underscores: year, month and day, then the
     * 24-hour hour and minute. The variant on the next line adds seconds. Stamps in this form sort
     * by time when compared as plain text.
     */
    private static final SimpleDateFormat sdfDateTimeFileStamp = new SimpleDateFormat("yyyyMMdd_HHmm");
    private static final SimpleDateFormat sdfDateTimeFileStampWithSeconds = new SimpleDateFormat("yyyyMMdd_HHmm_ss");
    private static final SimpleDateFormat sdfAlternateDateTime = new SimpleDateFormat("yyyy/MM/dd hh:mm aa");
    private static final SimpleDateFormat sdf12Time = new SimpleDateFormat("hh:mm aa");
    private static final SimpleDateFormat sdf24Time = new SimpleDateFormat("HH:mm");
    /**
     * Both directory names are the same. Images go in an "images" subfolder of the first, and HTML
     * output goes in an "html" subfolder of the second.
     */
    private static final String appDirectory = "MatchPointScoreboard";
    private static final String appDataDirectory = "MatchPointScoreboard";

    /**
     * densityDpi / 160 is the scale from dp to pixels. At 480 dpi, 10 dp becomes 30 px. pixelsToDp
     * does the reverse.
     */
    public static float dpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * layoutType picks the measure that gets scaled. Type 0 uses the full screen width, type 1
     * uses half the board width, and type 2 uses half the board height. Any other value throws.
     */
    public static int getTileNumberSize(Activity activity, int layoutType) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        int screenWidth = LayoutScaler.getScreenWidth(activity);
        // The size preference is stored as text and compared against the option strings in
        // resources. A blank value or one that matches no option falls back to the default factor.
        String pointNumberSize = appPrefs.getPointNumberSize(activity);
        float tileNumberSize;
        switch (layoutType) {
            case 0:
                if (ScoreboardUtils.isBlank(pointNumberSize) ||
                        activity.getResources().
                                getString(R.string.option_point_tile_number_size_default).
                                equals(pointNumberSize)) {
                    // For example, with a 1080 px screen width the default factor gives 291.6, and
                    // the cast in the return truncates that to 291. "big" gives 345.6, which
                    // becomes 345.
                    tileNumberSize = screenWidth * 0.27f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_big).
                        equals(pointNumberSize)) {
                    tileNumberSize = screenWidth * 0.32f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_bigger).
                        equals(pointNumberSize)) {
                    tileNumberSize = screenWidth * 0.37f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_biggest).
                        equals(pointNumberSize)) {
                    tileNumberSize = screenWidth * 0.42f;
                } else {
                    tileNumberSize = screenWidth * 0.27f;
                }
                break;
            case 1:
                if (ScoreboardUtils.isBlank(pointNumberSize) ||
                        activity.getResources().
                                getString(R.string.option_point_tile_number_size_default).
                                equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardWidth(activity) * 0.67f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_big).
                        equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardWidth(activity) * 0.71f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_bigger).
                        equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardWidth(activity) * 0.75f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_biggest).
                        equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardWidth(activity) * 0.79f;
                } else {
                    tileNumberSize = LayoutScaler.getHalfBoardWidth(activity) * 0.67f;
                }
                break;
            case 2:
                if (ScoreboardUtils.isBlank(pointNumberSize) ||
                        activity.getResources().
                                getString(R.string.option_point_tile_number_size_default).
                                equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardHeight(activity) * 0.7f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_big).
                        equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardHeight(activity) * 0.75f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_bigger).
                        equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardHeight(activity) * 0.8f;
                } else if (activity.getResources().
                        getString(R.string.option_point_tile_number_size_biggest).
                        equals(pointNumberSize)) {
                    tileNumberSize = LayoutScaler.getHalfBoardHeight(activity) * 0.85f;
                } else {
                    tileNumberSize = LayoutScaler.getHalfBoardHeight(activity) * 0.7f;
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected Layout Type!");
        }
        // The cast drops the fraction; it does not round.
        return (int) tileNumberSize;
    }

    /**
     * Only reads through the preferences singleton, so callers don't need to reach AppPreferences
     * themselves.
     */
    public static int getPortraitLayout(Context context) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        return appPrefs.getPortraitLayout(context);
    }

    /**
     * Measures the tight glyph bounds of the current text, using a fresh Paint set to the view's
     * typeface and pixel size. The result ignores padding and line spacing, and empty text gives
     * 0.
     */
    public static int getTextHeight(TextView tv) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();

        textPaint.setTypeface(tv.getTypeface());
        float textSize = tv.getTextSize();
        textPaint.setTextSize(textSize);

        String text = tv.getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.height();
    }

    /**
     * The calendar is set from a new Date and read straight back, so the result is the current
     * wall-clock time in milliseconds since the epoch.
     */
    public static long getCurrentTimeMillis() {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        Date date = new Date();
        gregorianCalendar.setTime(date);
        return gregorianCalendar.getTimeInMillis();
    }

    /**
     * Returns the bare send intent, not a chooser, so the caller starts it directly.
     * FLAG_ACTIVITY_NEW_TASK lets it start even from a context that has no task.
     */
    public static Intent createShareImageIntent(Activity activity, Sport sport, File toFile, String emailSubject, String emailBody) {
        Uri imageUri;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With a null file the intent carries text only. Otherwise the file is shared through a
        // content URI.
        if (toFile != null) {
            // The authority must match a FileProvider declared by the app. getUriForFile throws
            // IllegalArgumentException for a file outside the paths that provider is configured
            // for.
            imageUri = FileProvider.getUriForFile(
                    activity,
                    activity.getApplicationContext().getPackageName() + ".my.package.name.provider",
                    toFile);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        // The "address" extra carries the phone number for messaging apps. EXTRA_EMAIL must be a
        // String array, even when there is a single recipient.
        intent.putExtra("address", getDefaultPhone(activity, sport));
        String defaultEmail = getDefaultEmail(activity, sport);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{defaultEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        return intent;
    }

    /**
     * Builds the same kind of send intent as createShareImageIntent, but with a text type and a
     * caller-given email address, and wraps it in a chooser titled from resources.
     */
    public static Intent createShareTextChooser(Activity activity, Sport sport, File attachment, String defaultEmailAddress, String emailSubject, String emailBody) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (attachment != null) {
            // Only a new File object for the same path is made here. The file on disk is not
            // duplicated.
            File attachmentCopy = new File(attachment.getAbsolutePath());
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    activity,
                    activity.getApplicationContext().getPackageName() + ".my.package.name.provider",
                    attachmentCopy));
        }
        intent.setType("text/plain");
        intent.putExtra("address", getDefaultPhone(activity, sport));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{defaultEmailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        return Intent.createChooser(intent, activity.getResources().getString(R.string.match_log_adapter_share_match_results_via));
    }

    /**
     * Returns the view's bounds in absolute screen coordinates, so the position includes any
     * offset from the status bar and window. A null view gives null.
     */
    public static Rect getViewScreenRect(View view) {
        int[] coordinates = new int[2];

        Rect screenRect;
        if (view == null) {
            return null;
        }

        // A NullPointerException from getLocationOnScreen also gives null, so callers must handle
        // a null result in both cases.
        try {
            view.getLocationOnScreen(coordinates);
        } catch (NullPointerException npEx) {
            return null;
        }

        screenRect = new Rect();
        screenRect.left = coordinates[0];
        screenRect.top = coordinates[1];
        // Right and bottom come from the current width and height. A view that has not been laid
        // out yet gives a zero-size rectangle at its location.
        screenRect.right = screenRect.left + view.getWidth();
        screenRect.bottom = screenRect.top + view.getHeight();
        return screenRect;
    }

    /**
     * Seven stops that mirror around the center. Both ends are at 85% brightness, the next stops
     * in are at 95%, and the middle three are the base color. Laid along the top-left to
     * bottom-right diagonal, this darkens two opposite corners. No corner radius is set here;
     * callers add one.
     */
    public static GradientDrawable createBevelGradient(int baseColor) {

        int[] colors = {
                darkenColorSlight(baseColor),
                darkenColorSubtle(baseColor),
                baseColor,
                baseColor,
                baseColor,
                darkenColorSubtle(baseColor),
                darkenColorSlight(baseColor)
        };

        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, colors);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        return gradientDrawable;
    }

    /**
     * Passes a border color of 0, so no stroke is drawn. Despite the name, passing flat = true
     * gives square corners.
     */
    public static GradientDrawable createRoundedGradient(int baseColor, int leadColor, boolean flat) {
        return createStyledGradient(baseColor, leadColor, flat, 0, 0);
    }

    public static GradientDrawable createStyledGradient(int baseColor, int leadColor,
                                                        boolean flat, int borderColor, int borderWidth) {
        GradientDrawable gradientDrawable;
        // The radius is a raw pixel value (10 px), not scaled for density.
        int cornerRadius = !flat ? 10 : 0;

        // A lead color of 0 means "no lead", so this branch uses the bevel. As a result, fully
        // transparent black cannot be used as a lead color.
        if (leadColor == 0) {
            gradientDrawable = createBevelGradient(baseColor);
            gradientDrawable.setCornerRadius(cornerRadius);
            // In both branches a border color of 0 also disables the stroke.
            if (borderColor != 0) {
                gradientDrawable.setStroke(borderWidth, borderColor);
            }
            return gradientDrawable;
        }

        // With BR_TL, colors[0] sits at the bottom right. The bottom-right part shows the lead
        // color, starting slightly darkened. The rest shows the base color, which darkens slightly
        // toward the top-left corner.
        int[] colors = {
                darkenColorSlight(leadColor),
                leadColor,
                leadColor,
                baseColor,
                baseColor,
                baseColor,
                baseColor,
                darkenColorSubtle(baseColor),
                darkenColorSlight(baseColor)
        };

        gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BR_TL, colors);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        if (borderColor != 0) {
            gradientDrawable.setStroke(borderWidth, borderColor);
        }
        return gradientDrawable;
    }

    /**
     * Unlike createStyledGradient, this gets its corner radius from the screen size and always
     * applies the stroke.
     */
    public static GradientDrawable createTileGradient(Activity activity,
                                                      int baseColor,
                                                      int oppositeColor,
                                                      int borderColor,
                                                      boolean reverse,
                                                      int borderWidth) {

        GradientDrawable gradientDrawable;

        // With no opposite color, the tile gets 11 stops that fade horizontally, from half
        // brightness at both sides to the plain base color across the middle three stops.
        if (oppositeColor == 0) {

            // create list of gradient colors
            int[] colors = {
                    darkenColorHalf(baseColor),
                    darkenColorMedium(baseColor),
                    darkenColorSlight(baseColor),
                    darkenColorSubtle(baseColor),
                    baseColor,
                    baseColor,
                    baseColor,
                    darkenColorSubtle(baseColor),
                    darkenColorSlight(baseColor),
                    darkenColorMedium(baseColor),
                    darkenColorHalf(baseColor)
            };

            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        } else {

            // With an opposite color, the tile is split diagonally, with the same layout as the
            // lead-color gradient in createStyledGradient. reverse flips which corner the opposite
            // color starts from.
            int[] colors = {
                    darkenColorSlight(oppositeColor),
                    oppositeColor,
                    oppositeColor,
                    baseColor,
                    baseColor,
                    baseColor,
                    baseColor,
                    darkenColorSubtle(baseColor),
                    darkenColorSlight(baseColor)
            };

            gradientDrawable = new GradientDrawable(
                    reverse ? GradientDrawable.Orientation.BR_TL : GradientDrawable.Orientation.TL_BR, colors);
        }

        float cornerRadius = getTileCornerRadius(activity);
        gradientDrawable.setCornerRadius(cornerRadius);

        // define edge
        gradientDrawable.setStroke(borderWidth, borderColor);

        return gradientDrawable;
    }

    /**
     * The STROKE paint style draws only the rectangle's border, with thickness in pixels, and
     * leaves the inside see-through.
     */
    public static ShapeDrawable createOutlineShape(int color, int thickness) {
        ShapeDrawable outline = new ShapeDrawable(new RectShape());
        outline.getPaint().setColor(color);
        outline.getPaint().setStyle(Paint.Style.STROKE);
        outline.getPaint().setStrokeWidth(thickness);
        return outline;
    }

    public static ShapeDrawable createThinOutlineShape(int color) {
        return createOutlineShape(color, 1);
    }

    /**
     * Builds the grid and fills one row per team from the match's stored game scores plus the game
     * in progress.
     */
    public static ScoreGrid createScoreView(Context context, ConfigData configData, MatchData matchData, Sport sport, List<TeamData> teams) {
        // Results are shown in state 3 or 4. teams must hold at
        // least two entries; index 0 is team 1.
        boolean gameOver = matchData.getGameState() == 3;
        boolean matchOver = matchData.getGameState() == 4;

        ScoreGrid scoreGrid = new ScoreGrid(context, configData, matchData, sport, teams);
        // The trailing 1 and 2 pick which team's current-game score is read. Team 1's row uses
        // list index 0, and team 2's row uses index 1.
        scoreGrid.setScoreFrom(teams.get(0).getTeamName(), matchData.getListTeam1Scores(), matchData.getCurrentGameNumber(), matchData.getCurrentGameScore(1));
        scoreGrid.setScoreFrom(teams.get(1).getTeamName(), matchData.getListTeam2Scores(), matchData.getCurrentGameNumber(), matchData.getCurrentGameScore(2));
        // Winners are highlighted only when the game or the match has ended. Otherwise the grid is
        // shown without highlighting.
        scoreGrid.highlightWinners(matchData, gameOver || matchOver);
        return scoreGrid;
    }

    /**
     * Renders the view off-screen into an ARGB_8888 bitmap and writes it as a PNG under the public
     * "images" folder. The returned File is the target path, whether or not the write succeeded.
     */
    public static File saveViewAsImage(View view, String fileName) {
        Bitmap bitmap;
        FileOutputStream outputStream = null;
        File destFile;

        // The view is measured and then laid out at the origin with its measured size, so draw()
        // paints the whole content into the bitmap. A view that measures to zero width or height
        // makes createBitmap throw.
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(c);

        File myDir = Environment.getExternalStoragePublicDirectory(appDirectory + System.getProperty("file.separator") + "images");

        if (myDir != null && !myDir.exists()) {
            myDir.mkdirs();
        }

        destFile = new File(myDir.getAbsolutePath()
                + System.getProperty("file.separator") + fileName);

        // An existing file with the same name is removed first, so the output always replaces
        // earlier content.
        if (destFile.exists()) {
            destFile.delete();
        }

        try {
            try {
                outputStream = new FileOutputStream(myDir.getAbsolutePath() + System.getProperty("file.separator") + fileName);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if ( null != outputStream) {
                try {
                    outputStream.close();
                    outputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return destFile;
    }

    /**
     * Uses the default 12-hour month/day/year format, not the device's own date setting.
     * formatLocalDate and formatTimeOfDay follow the device.
     */
    public static String formatDateTime(long millis) {
        return sdfDefaultDateTime.format(Long.valueOf(millis));
    }

    /**
     * Only a sport id of exactly "Volleyball" reads the volleyball key. Every other sport reads
     * the table tennis key.
     */
    public static String getDefaultEmail(Activity activity, Sport sport) {
        ShareOptionPreferences shareOptionPrefs = ShareOptionPreferences.getInstance();
        String defaultEmail;
        if (sport.getSportId().equals("Volleyball")) {
            defaultEmail = (String) shareOptionPrefs.getShareSetting(activity, "Share match results, default email address - Volleyball");
        } else {
            defaultEmail = (String) shareOptionPrefs.getShareSetting(activity, "Share match results, default email address - Table Tennis");
        }
        return defaultEmail;
    }

    /**
     * Follows the device's short date format, so the field order and separators match the user's
     * settings.
     */
    public static String formatLocalDate(Context context, long millis) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        return dateFormat.format(Long.valueOf(millis));
    }

    /**
     * Builds a one- or two-line rules summary from resource strings. For example, a fixed number
     * of games with 2 games to play, 25 points and a cap of 27 gives "<match is> 2 games, <to> 25.
     * <cap at> 27."
     */
    public static String describeMatchRules(Context context, ConfigData configData, Sport sport) {
        StringBuilder descriptionText = new StringBuilder();

        int numGamesToWin = configData.getPlayXGames();
        boolean playXGames = !configData.isBestOfMatch();
        // In fixed-count mode the game label is plural only when more than one game is played. In
        // best-of mode the label is always plural.
        if (playXGames) {
            descriptionText.append(context.getString(R.string.tools_match_is));
            descriptionText.append(" ");
            descriptionText.append(numGamesToWin);
            descriptionText.append(" ");
            descriptionText.append(sport.getGameLabel(numGamesToWin > 1).toLowerCase(Locale.US));
        } else {
            descriptionText.append(context.getString(R.string.tools_best_of));
            descriptionText.append(" ");
            descriptionText.append(configData.getBestOfXMatch());
            descriptionText.append(" ");
            descriptionText.append(sport.getGameLabel(true).toLowerCase(Locale.US));
        }
        descriptionText.append(", ");
        descriptionText.append(context.getString(R.string.tools_to));
        descriptionText.append(" ");
        descriptionText.append(configData.getGameWinsAt());
        descriptionText.append(".");

        // Two spaces separate the cap sentence from the sentence before it.
        if (configData.isCapEnabled()) {
            descriptionText.append("  ");
            descriptionText.append(context.getString(R.string.tools_cap_at));
            descriptionText.append(" " + configData.getGameCap());
            descriptionText.append(".");
        }

        // The second line, for the deciding game's target and cap, appears only in best-of mode.
        // Its " to " is hard-coded English, not taken from resources.
        if (configData.isBestOfMatch()) {
            descriptionText.append("\n");
            descriptionText.append(context.getString(R.string.tools_tie_breaker));
            descriptionText.append(" ");
            descriptionText.append(sport.getGameLabel(false).toLowerCase(Locale.US));
            descriptionText.append(" to ");
            descriptionText.append(configData.getFinalGameWinsAt());
            descriptionText.append(".");

            if (configData.isTiebreakerCapEnabled()) {
                descriptionText.append("  ");
                descriptionText.append(context.getString(R.string.tools_cap_at));
                descriptionText.append(" ");
                descriptionText.append(configData.getFinalGameCap());
                descriptionText.append(".");
            }
        }

        return descriptionText.toString();
    }

    /**
     * Trims the input and splits on single spaces. For example, " 11 9 15 " gives [11, 9, 15]. An
     * empty string, or two spaces between numbers, produces an empty token that makes parseInt
     * throw NumberFormatException.
     */
    public static List<Integer> parseIntList(String spaceSeparatedString) {
        spaceSeparatedString = spaceSeparatedString.trim();
        String[] tokens = spaceSeparatedString.split(" ");
        List<Integer> intList = new ArrayList<Integer>();
        for (int i = 0; i < tokens.length; i++) {
            int value = Integer.parseInt(tokens[i]);
            intList.add(value);
        }
        return intList;
    }

    /**
     * Reads one match row of the given table into match (id, game scores, timeouts) and the two
     * teams (name, id, color as stored with the match). No row leaves them as they are.
     */
    public static void loadMatch(SQLiteDatabase db, String table, long matchId, MatchData match,
                                 TeamData team1, TeamData team2) {
        // Column indexes used below follow the order of this projection. For example, index 4 is
        // team1Name and index 9 is team2Color1.
        Cursor cursor = db.query(table, new String[]{"team1Scores", "team2Scores", "timeoutsUsedTeam1",
                        "timeoutsUsedTeam2", "team1Name", "team1ID", "team1Color1", "team2Name", "team2ID",
                        "team2Color1"}, "_id=?", new String[]{String.valueOf(matchId)}, null, null, null);
        try {
            // Only the first matching row is read. Fields are set only when a row exists, so
            // callers can tell nothing was found from the unchanged objects.
            if (cursor.moveToFirst()) {
                match.setMatchID(matchId);
                match.setListTeam1Scores(readIntList(cursor, 0));
                match.setListTeam2Scores(readIntList(cursor, 1));
                match.setTimeoutsUsed(1, readIntList(cursor, 2));
                match.setTimeoutsUsed(2, readIntList(cursor, 3));
                team1.setTeamName(cursor.getString(4));
                team1.setTeamID(cursor.getLong(5));
                team1.setColorPrimary(cursor.getInt(6));
                team2.setTeamName(cursor.getString(7));
                team2.setTeamID(cursor.getLong(8));
                team2.setColorPrimary(cursor.getInt(9));
            }
        } finally {
            // Closing in finally releases the cursor even if parsing a score list throws.
            cursor.close();
        }
    }

    /** A NULL column gives an empty list. */
    private static ArrayList<Integer> readIntList(Cursor cursor, int column) {
        // Each call returns a fresh ArrayList, so setters get their own list. An empty string that
        // is not NULL still reaches parseIntList and throws there.
        return cursor.isNull(column) ? new ArrayList<Integer>()
                : new ArrayList<Integer>(parseIntList(cursor.getString(column)));
    }

    /**
     * With the lock off, UNSPECIFIED hands orientation back to the system. With it on, a true
     * result from isPortraitOrLandscape pins portrait, and a false one pins landscape.
     */
    public static void lockOrientation(Activity activity) {

        AppPreferences appPrefs = AppPreferences.getInstance();
        if (appPrefs.isScreenRotationLocked(activity)) {
            if (appPrefs.isPortraitOrLandscape(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Only reads through the preferences singleton.
     */
    public static boolean isLargeServeIndicatorEnabled(Context context) {
        AppPreferences appPrefs = AppPreferences.getInstance();
        return appPrefs.isLargeServeIndicatorEnabled(context);
    }

    /**
     * Scales the HSV value (brightness) to 85% and keeps hue and saturation. For example, full red
     * at value 1.0 drops to 0.85. The color is rebuilt fully opaque, so any alpha in the input is
     * lost.
     */
    public static int darkenColorSlight(int color) {
        float[] hsvValues = new float[3];
        Color.colorToHSV(color, hsvValues);
        hsvValues[2] *= 0.85f; // value component
        return Color.HSVToColor(hsvValues);
    }

    /**
     * The landscape radius is 5% of screen height, and the portrait radius is 1% of screen width.
     * For example, a 1080 px height in landscape gives 54 px, and a 1080 px width in portrait
     * gives 10 px.
     */
    private static int getTileCornerRadius(Activity activity) {
        return isLandscape(activity)
                ? (int) (LayoutScaler.getScreenHeight(activity) * 0.05)
                : (int) (LayoutScaler.getScreenWidth(activity) * 0.01);
    }

    /**
     * The visible display frame leaves out system bars. A fraction of 0.8 on a 1080 px wide frame
     * sets a minimum width of 864 px.
     */
    public static void setMinimumWidthFraction(Activity activity, View view, float widthFraction) {
        Rect screenRect = new Rect();
        // Requires the activity's window to have a decor view, so this is for use after
        // setContentView.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(screenRect);
        view.setMinimumWidth((int) (screenRect.width() * widthFraction));
    }

    public static void sendSms(Activity activity, Sport sport, String matchResults) {
        Intent intent;

        // From KitKat on, the message goes through an smsto: URI and is limited to the default SMS
        // app when one is set. Without one, the system resolves the intent normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getDefaultPhone(activity, sport)));
            intent.putExtra("sms_body", matchResults);
            if (defaultSmsPackageName != null) {
                intent.setPackage(defaultSmsPackageName);
            }

        } else {
            // Before KitKat, the older mms-sms type is used, with the number carried in the
            // "address" extra.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("address", getDefaultPhone(activity, sport));
            intent.putExtra("sms_body", matchResults);
        }
        activity.startActivity(intent);
    }

    public static String formatFileStamp(long millis) {
        return sdfDateTimeFileStamp.format(Long.valueOf(millis));
    }

    public static String formatFileStampWithSeconds(long millis) {
        return sdfDateTimeFileStampWithSeconds.format(Long.valueOf(millis));
    }

    /**
     * Scales brightness to 75%. This sits between darkenColorSlight (85%) and darkenColorHalf
     * (50%).
     */
    public static int darkenColorMedium(int color) {
        float[] hsvValues = new float[3];
        Color.colorToHSV(color, hsvValues);
        hsvValues[2] *= 0.750f; // value component
        return Color.HSVToColor(hsvValues);
    }

    public static final void setKeepScreenOn(Activity activity, boolean isScoreScreen) {
        // While the timeout-disabled preference is on, the flag is only ever added, never cleared,
        // so an earlier score screen keeps it. Turning the preference off clears it.
        if (AppPreferences.getInstance().isScreenTimeoutDisabled(activity)) {
            // The scope is compared against the exact text "All".
            String keepOnScope = AppPreferences.getInstance().getKeepScreenOnScope(activity);
            // The score screen is kept on regardless of scope. Otherwise only the "All" scope
            // keeps it on.
            if (isScoreScreen || keepOnScope.equals("All")) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The market: scheme is handled by the installed app store, which opens the app's details
     * page.
     */
    public static final void openPlayStoreListing(Activity activity) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse("market://details?id=com.example.pro"));
        activity.startActivity(viewIntent);
    }

    /**
     * Each call makes its own player, and the completion listener releases it when playback ends.
     * Overlapping calls therefore play at the same time, and no player outlives its sound.
     */
    public static void playSound(Context context, int rawResourceId) {
        MediaPlayer mp = MediaPlayer.create(context, rawResourceId);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    @SuppressLint("RestrictedApi")
    public static void setTextIcon(TextView textView, int resourceId, int colorId) {
        // The drawable manager loads the icon, so vector resources work on older platform versions
        // too.
        Drawable menuDrawable = AppCompatDrawableManager.get()
                .getDrawable(textView.getContext(), resourceId);
        // mutate gives this drawable its own state, so the tint does not change other views that
        // use the same icon resource.
        Drawable menuDrawableWithTint = DrawableCompat.wrap(menuDrawable).mutate();
        DrawableCompat.setTint(menuDrawableWithTint.mutate(), ContextCompat.getColor(textView.getContext(), colorId));

        // The icon goes at the start (left) edge at its intrinsic size. The fixed 5 px padding set
        // below is raw pixels.
        textView.setCompoundDrawablesWithIntrinsicBounds(menuDrawableWithTint, null, null, null);
        textView.setCompoundDrawablePadding((int) textView.getContext().getResources().getDimension(R.dimen.overflow_svg_button_padding));
        textView.setBackground(ContextCompat.getDrawable(textView.getContext(), R.color.portrait_overflow_button_background));
        textView.setPadding(5, 5, 5, 5);
    }

    /**
     * The context must be an Activity, because it is cast for the orientation check. The popup's
     * size comes from the measured text, and the popup opens just under the anchor's bottom-left
     * corner.
     */
    public static void showTeamInfoPopup(Context context, PopupWindow popupInfoTeam, View.OnClickListener onClickListener, Sport sport, View anchorView, TeamData teamData) {
        TeamStore teamStore = sport.getTeamStore();
        String teamName = teamData.getTeamName();
        int teamColor = teamData.getColorPrimary();
        // The stored team supplies the logged record. Its name and color are then replaced with
        // the values passed in, so the popup shows what the match is using.
        TeamData team = teamStore.getTeam(ScoreboardDatabaseHelper.getInstance(context).openReadableDatabase(), teamData.getTeamID());
        team.setTeamName(teamName);
        team.setColorPrimary(teamColor);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_team_info, null, false);

        boolean landscape = isLandscape((Activity) context);
        // The text size is 3% of the display's long side, whichever orientation is current.
        double displayLongSide = landscape ? LayoutScaler.getDisplayWidth(context) : LayoutScaler.getDisplayHeight(context);

        int infoTxtWidth = 0;
        int infoTxtHeight = 0;
        double infoTxtSize = 0;
        GradientDrawable infoAnalyzerTxtBackground;
        TextView infoText = popupView.findViewById(R.id.popup_team_info_team_name);
        infoText.setText(team.getTeamName());
        infoText.setTextColor(infoText.getResources().getColor(R.color.white));
        infoText.setShadowLayer(1.5f, 2, 2, infoText.getResources().getColor(R.color.black));
        // The secondary color is used as the lead. If it is 0, the background falls back to the
        // plain bevel. flat = true keeps the corners square.
        infoAnalyzerTxtBackground = ScoreboardUtils.createRoundedGradient(team.getColorPrimary(), team.getColorSecondary(), true);
        ScoreboardUtils.applyTextStyle(context, infoText, team.getColorPrimary(), false);
        infoText.setBackgroundDrawable(infoAnalyzerTxtBackground);
        // The size is set after applyTextStyle, so this pixel size wins over any size in the
        // applied style.
        infoTxtSize = (int) (displayLongSide * 0.03);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) infoTxtSize);
        infoText.setOnClickListener(onClickListener);
        infoTxtWidth = ScoreboardUtils.getTextWidth(infoText);

        int nameTxtWidth = infoTxtWidth;

        infoText = popupView.findViewById(R.id.popup_team_info_record);
        // Shows match wins and losses, game wins and losses, then the point difference. For
        // example, "Record: 5-2, 12-7, 34".
        infoText.setText("Record: " + team.getLoggedMatchWins() + "-" + team.getLoggedMatchLosses() + ", " + team.getLoggedGameWins() + "-" + team.getLoggedGameLosses() + ", " + team.getLoggedPointDiff());
        infoText.setTextColor(infoText.getResources().getColor(R.color.black));
        infoText.setBackgroundColor(infoText.getResources().getColor(R.color.Beige));
        infoText.setShadowLayer(1.5f, 2, 2, infoText.getResources().getColor(R.color.white));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) infoTxtSize);
        infoText.setOnClickListener(onClickListener);
        int recordTxtWidth = ScoreboardUtils.getTextWidth(infoText);
        // The popup is as wide as the wider of the two lines, plus 20 px of margin.
        infoTxtWidth = recordTxtWidth > nameTxtWidth ? recordTxtWidth : nameTxtWidth;
        infoTxtWidth += 20;

        int nameHeight = getTextHeight(popupView.findViewById(R.id.popup_team_info_team_name));
        int recordHeight = getTextHeight(popupView.findViewById(R.id.popup_team_info_record));
        // The height is twice the sum of the two glyph heights, which leaves room for padding that
        // getTextHeight does not measure.
        infoTxtHeight = (nameHeight + recordHeight) * 2;

        popupInfoTeam = new PopupWindow(
                popupView, infoTxtWidth, infoTxtHeight);

        // A non-null background, together with outside touch and focus, lets a tap outside the
        // popup close it.
        popupInfoTeam.setBackgroundDrawable(new BitmapDrawable());

        popupInfoTeam.setOutsideTouchable(true);
        popupInfoTeam.setFocusable(true);

        Rect drawLoc = ScoreboardUtils.getViewScreenRect(anchorView);
        popupInfoTeam.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                drawLoc.left, drawLoc.bottom);
    }

    /**
     * Picks a text appearance that contrasts with the background. A light background gets black
     * text with a white shadow, and a dark one gets white text with a black shadow. Each has a
     * disabled variant.
     */
    public static void applyTextStyle(Context context, TextView textView, int backgroundColor, boolean disabled) {
        int styleId;
        if (isLightColor(backgroundColor)) {
            styleId = disabled ? R.style.BlackTextDisabledWithWhiteShadow : R.style.BlackTextWithWhiteShadow;
        } else {
            styleId = disabled ? R.style.WhiteTextDisabledWithBlackShadow : R.style.WhiteTextWithBlackShadow;
        }
        TextViewCompat.setTextAppearance(textView, styleId);
    }

    public static int millisToMinutes(long duration) {
        // Rounds to the nearest minute.
        double dDuration = duration;
        // For example, 90,000 ms is 1.5 minutes and rounds to 2. 89,999 ms rounds to 1, and
        // anything under 30,000 ms gives 0.
        return (int) Math.round(dDuration / 60000d);
    }


    /**
     * Uses the device's short time format, so the clock is 12-hour or 24-hour according to the
     * user's setting.
     */
    private static String formatTime(Context context, long millis) {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        return timeFormat.format(new Date(millis));
    }

    public static String formatTimeOfDay(Context context, long millis) {
        // Get device's short time format, to conform to user preference
        return formatTime(context, millis);
    }

    /**
     * Show a toast with the given duration and gravity.
     */

    public static void showToast(Context context, String message, int duration, int gravity) {
        // The x and y offsets are 0, so the toast sits exactly where gravity places it.
        Toast toast;
        toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Runs a custom Runnable after views have been laid out to ensure proper height and width
     * for subsequent processing.
     */

    public static void runAfterLayout(final View view, final boolean settled, final Runnable runnable) {
        // The listener stays registered through layout passes until one qualifies, then removes
        // itself.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean wasLaidOut = false;

            @Override
            public void onGlobalLayout() {
                // Guards against callbacks that arrive again before the removal takes effect, so
                // the runnable is queued only once.
                if (this.wasLaidOut) {
                    return;
                }
                // With settled = true, passes in which the view is still measured at zero width or
                // height are skipped. With settled = false, the first layout pass is enough.
                if (settled && (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0)) {
                    return;
                }
                this.wasLaidOut = true;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Posting, not running directly, lets the current layout pass finish before the
                // runnable reads sizes.
                view.post(runnable);
            }
        });
    }

    /**
     * Sets white, horizontally centered text with a small black drop shadow offset 2 px down and
     * to the right.
     */
    public static void styleCenteredShadowText(TextView textView) {
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setShadowLayer(1.5f, 2, 2, Color.BLACK);
    }

    /**
     * Shrinks and/or shortens the text until its glyph width fits containerWidth. Sizes are in
     * pixels, and the result is written back to the view.
     */
    public static void ellipsizeText(TextView tv, int containerWidth, boolean ellipsize, boolean reduceTextSize) {
        boolean truncated = false;
        float currentTextSize;
        Paint textPaint = new Paint();
        Rect bounds = new Rect();

        // With neither option on, the text and size stay as they are.
        if (!ellipsize && !reduceTextSize) {
            return;
        }

        textPaint.setTypeface(tv.getTypeface());
        currentTextSize = tv.getTextSize();
        textPaint.setTextSize(currentTextSize);

        String text = tv.getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Each pass re-measures the current text. With ellipsize on, the first trim drops one
        // character and adds "..."; later trims cut four (the old "..." plus one more), so
        // "Volleyball" becomes "Volleybal..." and then "Volleyba...". Trimming happens only while
        // the size is above 14 px; without size reduction the loop ends there.
        while (bounds.width() > containerWidth && (reduceTextSize || currentTextSize > 14)) {
            if (ellipsize && currentTextSize > 14) {
                // take out more characters for subsequent passes
                text = text.substring(0, truncated ? text.length() - 4 : text.length() - 1) + "...";
                truncated = true;
            }
            // Each pass lowers the size by 1 px. Without reduceTextSize the size stays fixed, and
            // only trimming changes the width.
            if (reduceTextSize) currentTextSize -= 1;
            textPaint.setTextSize(currentTextSize);
            textPaint.getTextBounds(text, 0, text.length(), bounds);
        }
        tv.setText(text);
        // The size is always written back in pixels, even when it did not change.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    /**
     * Same as the full overload, with shrinkText off.
     */
    public static void setupToolbar(AppCompatActivity activity, boolean showUpForDetail, boolean replaceAppIconWithText, String titleText) {
        setupToolbar(activity, showUpForDetail, replaceAppIconWithText, titleText, false);
    }

    @SuppressLint("RestrictedApi")
    public static void setupToolbar(AppCompatActivity activity, boolean showUpForDetail, boolean replaceAppIconWithText, String titleText, boolean shrinkText) {
        // The toolbar is taken from the layout by id. Activities without it keep whatever action
        // bar they already have.
        Toolbar myToolBar = activity.findViewById(R.id.mps_toolbar);
        if (myToolBar != null) {
            // The title and subtitle are fixed text. Only the custom title view below uses
            // titleText.
            myToolBar.setTitle("Match Point");
            myToolBar.setSubtitle("Scoreboard Pro");
            myToolBar.setSubtitleTextColor(ContextCompat.getColor(activity, R.color.white));
            myToolBar.setCollapsible(false);
            myToolBar.setVisibility(View.VISIBLE);
            activity.setSupportActionBar(myToolBar);
        }
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showUpForDetail);
            // When the up arrow is off, the next statement turns home display back on, so the app
            // icon is shown instead.
            activity.getSupportActionBar().setDisplayShowHomeEnabled(showUpForDetail);
            if (!showUpForDetail) {
                activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
                activity.getSupportActionBar().setIcon(R.drawable.mps_free_icon);
            }
            // Hides the built-in title and writes titleText into the custom toolbar_title view. A
            // blank title leaves that view unchanged.
            if (replaceAppIconWithText) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                if (myToolBar != null && !isBlank(titleText)) {
                    TextView tv = myToolBar.findViewById(R.id.toolbar_title);
                    tv.setText(titleText);
                }
            }
            // The smaller size applies to the custom title view, whether or not
            // replaceAppIconWithText is on.
            if (shrinkText && myToolBar != null && !isBlank(titleText)) {
                TextView tv = myToolBar.findViewById(R.id.toolbar_title);
                float textSize = activity.getResources().getDimension(R.dimen.toolbar_text_size_small);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            activity.getSupportActionBar().show();
        }
    }

    /**
     * True for null, for empty text and for text made only of whitespace or control characters,
     * since getTrimmedLength ignores characters up to and including the space.
     */
    public static boolean isBlank(CharSequence str) {
        return TextUtils.isEmpty(str) || TextUtils.getTrimmedLength(str) == 0;
    }

    public static void showAboutDialog(androidx.fragment.app.FragmentActivity activity) {
        AboutDialogFragment dialog = new AboutDialogFragment();
        // The tag identifies the dialog in the fragment manager.
        dialog.show(activity.getSupportFragmentManager(), "DialogAbout");
    }

    /**
     * Fills the log entry with times, team names, match score, per-game points, a "who leads or
     * won" sentence and a compact score line. matchState 4 reads as a finished match.
     */
    public static void logMatchSummary(MatchLogEntry curMatchLog, Context context, long matchStartMillis, long matchEndMillis, String team1Name, String team2Name, int team1MatchesWon, int team2MatchesWon, List<Integer> team1ScoreList, List<Integer> team2ScoreList, int matchState, String pointsTemplate) {
        // update current match log entry
        StringBuilder summary = new StringBuilder(ScoreboardUtils.formatLocalDate(context, matchStartMillis));
        summary.append(", ");
        summary.append(ScoreboardUtils.formatTimeOfDay(context, matchStartMillis));
        summary.append(" - ");
        summary.append(ScoreboardUtils.formatTimeOfDay(context, matchEndMillis));

        // The duration is shown only when it rounds to at least one minute. For example, a
        // 40-second match shows start and end times only.
        long durationInMillis = matchEndMillis - matchStartMillis;
        long duration = ScoreboardUtils.millisToMinutes(durationInMillis);
        if (duration > 0) {
            summary.append(" (");
            summary.append(duration);
            summary.append(" ");
            summary.append(context.getString(R.string.match_logger_min));
            summary.append(")");
        }

        curMatchLog.setStartTime(matchStartMillis);
        curMatchLog.setEndTime(matchEndMillis);
        curMatchLog.setTimeSummary(summary.toString());
        StringBuilder description = new StringBuilder();
        curMatchLog.setTeam1Name(team1Name);
        curMatchLog.setTeam2Name(team2Name);
        curMatchLog.setTeam1Score(team1MatchesWon);
        curMatchLog.setTeam2Score(team2MatchesWon);
        // Only games present in both lists are compared. The full lists are still stored
        // unchanged.
        int scoreTotals = Math.min(team1ScoreList.size(), team2ScoreList.size());
        curMatchLog.setTeam1Points(team1ScoreList);
        curMatchLog.setTeam2Points(team2ScoreList);
        StringBuilder scores1 = new StringBuilder();
        StringBuilder scores2 = new StringBuilder();
        int setsUp = 0;
        int setsDown = 0;
        // Each game is written from both teams' points of view. A tied game counts for neither
        // team.
        for (int i = 0; i < scoreTotals; i++) {
            scores1.append(team1ScoreList.get(i));
            scores1.append("-");
            scores1.append(team2ScoreList.get(i));
            scores1.append(", ");

            scores2.append(team2ScoreList.get(i));
            scores2.append("-");
            scores2.append(team1ScoreList.get(i));
            scores2.append(", ");

            if (team1ScoreList.get(i) > team2ScoreList.get(i)) {
                setsUp++;
            } else if (team1ScoreList.get(i) < team2ScoreList.get(i)) {
                setsDown++;
            }
        }

        String pointsDescription;
        // The leading team is named first, and the score line uses its point of view. For example,
        // team 1 [25, 20, 15] against team 2 [20, 25, 10] gives 2 - 1 and "25-20, 20-25, 15-10".
        if (setsUp > setsDown) {
            pointsDescription = scores1.toString();
            description.append(team1Name);
            description.append(" ");
            description.append(matchState == 4
                    ? context.getString(R.string.match_logger_beat)
                    : context.getString(R.string.match_logger_leads));
            description.append(" ");
            description.append(team2Name);
            description.append(", ");
            description.append(setsUp);
            description.append(" - ");
            description.append(setsDown);
            description.append(" ");
            description.append(pointsTemplate);
        } else if (setsDown > setsUp) {
            pointsDescription = scores2.toString();
            description.append(team2Name);
            description.append(" ");
            description.append((matchState == 4)
                    ? context.getString(R.string.match_logger_beat)
                    : context.getString(R.string.match_logger_leads));
            description.append(" ");
            description.append(team1Name);
            description.append(", ");
            description.append(setsDown);
            description.append(" - ");
            description.append(setsUp);
            description.append(" ");
            description.append(pointsTemplate);
        } else {
            pointsDescription = scores1.toString();
            description.append(team1Name);
            description.append(" ");
            description.append(context.getString(R.string.match_logger_and));
            description.append(" ");
            description.append(team2Name);
            // The "are" wording is added only while the match is still going.
            if ((matchState != 4)) {
                description.append(" ");
                description.append(context.getString(R.string.match_logger_are));
            }
            description.append(" ");
            description.append(context.getString(R.string.match_logger_tied_at));
            description.append(" ");
            description.append(setsUp);
            description.append(" - ");
            description.append(setsUp);
        }

        description.append(".");
        curMatchLog.setDescription(description.toString());
        // Removes the trailing ", " from the last game. An empty score line stays empty.
        if (pointsDescription.length() > 2) {
            pointsDescription = pointsDescription.substring(0, pointsDescription.length() - 2);
        }
        curMatchLog.setScores(pointsDescription);
    }

    /**
     * Creates or overwrites the file and writes the text as UTF-8. println adds a line separator
     * at the end.
     */
    public static void writeTextFile(String filePath, String textBody) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        PrintWriter pw = null;
        try {
            fOut = new FileOutputStream(filePath);
            osw = new OutputStreamWriter(fOut, "UTF8");
            pw = new PrintWriter(osw);
            pw.println(textBody);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sortTeams(List<TeamData> teams) {
        // Sorts the list in place using TeamComparator built with 0.
        Collections.sort(teams, new TeamComparator(0));
    }

    public static void showPrivacyPolicy(androidx.fragment.app.FragmentActivity activity) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.show(activity.getSupportFragmentManager(), "DialogPrivacyPolicy");
    }

    /**
     * sqlite_master also lists indexes and triggers under their table's name, so this is true
     * whenever any schema object names that table. The name is passed as a bound argument.
     */
    public static boolean tableExists(SQLiteDatabase db, String table) {
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(table)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * The inverse of dpToPixels. For example, 30 px at 480 dpi is 10 dp.
     */
    public static float pixelsToDp(float pixelValue, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return pixelValue / (metrics.densityDpi / 160f);
    }

    /**
     * Returns the tight glyph-bounds width, which can differ by a few pixels from the advance
     * width the view uses for layout.
     */
    public static int getTextWidth(TextView tv) {
        Paint textPaint = new Paint();
        Rect bounds = new Rect();

        textPaint.setTypeface(tv.getTypeface());
        float textSize = tv.getTextSize();
        textPaint.setTextSize(textSize);

        String text = tv.getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Makes sure the public "html" folder exists, then empties it before returning it.
     */
    public static File prepareHtmlDirectory() {
        File htmlFolder = Environment.getExternalStoragePublicDirectory(appDataDirectory + System.getProperty("file.separator") + "html");
        if (htmlFolder != null && !htmlFolder.exists()) {
            htmlFolder.mkdirs();
        }

        //clear out old files
        for (File file : htmlFolder.listFiles()) {
            file.delete();
        }
        return htmlFolder;
    }

    public static final void sendFeedbackEmail(Activity activity) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);

        // The mailto URI carries the recipient, subject and an empty body, each URI-encoded. With
        // ACTION_SENDTO, only email-capable apps match.
        String uriText =
                "mailto:" + Uri.encode("support@mail.example") + "?subject=" +
                        Uri.encode("Match Point Scoreboard") + "&body=" + Uri.encode("");

        intent.setData(Uri.parse(uriText));
        activity.startActivity(Intent.createChooser(intent, "Send Email..."));
    }

    /**
     * Vibrates for the given number of milliseconds.
     */
    public static void vibrate(Activity activity, int duration) {
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(duration);
    }

    /**
     * Scales brightness to 95%, the lightest of the darkening steps, used next to the base color
     * in gradients.
     */
    public static int darkenColorSubtle(int color) {
        float[] hsvValues = new float[3];
        Color.colorToHSV(color, hsvValues);
        hsvValues[2] *= 0.95f; // value component
        return Color.HSVToColor(hsvValues);
    }

    /**
     * Scales brightness to 50%, used at the outer edges of tile gradients.
     */
    public static int darkenColorHalf(int color) {
        float[] hsvValues = new float[3];
        Color.colorToHSV(color, hsvValues);
        hsvValues[2] *= 0.50f; // value component
        return Color.HSVToColor(hsvValues);
    }

    /**
     * Weighted brightness of the RGB channels, with green counted most. Alpha is ignored. For
     * example, pure yellow scores about 226 and is light, while pure green scores about 150 and is
     * dark.
     */
    public static boolean isLightColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        double avg = (0.299 * red + 0.587 * green + 0.114 * blue);
        return avg >= 180;
    }
    /**
     * Loads a vector resource, gives it its own state and tints it, so other users of the same
     * resource keep their color.
     */
    public static void tintImage(ImageView imageView, int sourceId, int tintId) {
        Drawable drawable = VectorDrawableCompat.create(imageView.getContext().getResources(),
                sourceId, null);
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(imageView.getContext(), tintId));
        imageView.setImageDrawable(wrappedDrawable);
    }

    public static boolean isTablet(Activity activity) {
        // The value comes from a boolean resource, so it follows whichever resource qualifiers
        // match the device.
        return activity.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Both orientation checks return false when the configuration's orientation is undefined.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Chooses the stored key in the same way as getDefaultEmail: "Volleyball" gets its own number,
     * and every other sport reads the table tennis number.
     */
    public static String getDefaultPhone(Activity activity, Sport sport) {
        ShareOptionPreferences shareOptionPrefs = ShareOptionPreferences.getInstance();
        String defaultPhone;
        if (sport.getSportId().equals("Volleyball")) {
            defaultPhone = (String) shareOptionPrefs.getShareSetting(activity, "Share match results, default phone number - Volleyball");
        } else {
            defaultPhone = (String) shareOptionPrefs.getShareSetting(activity, "Share match results, default phone number - Table Tennis");
        }
        return defaultPhone;
    }

}
