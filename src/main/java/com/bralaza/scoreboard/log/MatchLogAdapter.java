/*
 * Adapter that feeds a list of match log entries into list rows, each showing three text lines
 * plus delete and email buttons. getView ties each entry to its row's views through view tags, so
 * the single onClick and onLongClick handlers can recover the entry from whichever view was
 * touched. From there they open a delete confirmation, ask the hosting activity to email, or open
 * a move-data dialog. buildShareIntent joins every entry into one share text, optionally writing
 * one HTML file per match and attaching them as content URIs, while shareSingleMatch shares only
 * the entry most recently picked by onClick. The activity passed in must also be a
 * MatchLogListView, because the constructor casts it to that type.
 */
package com.bralaza.scoreboard.log;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.dialog.DeleteAllMatchesDialog;
import com.bralaza.scoreboard.dialog.DeleteSingleMatchDialog;
import com.bralaza.scoreboard.dialog.MoveMatchDataDialog;
import com.bralaza.scoreboard.database.ScoreboardDatabaseHelper;
import com.bralaza.scoreboard.preferences.ShareOptionPreferences;
import com.bralaza.scoreboard.sport.MatchStore;
import com.bralaza.scoreboard.sport.Sport;
import com.bralaza.scoreboard.sports.tabletennis.TableTennisSport;
import com.bralaza.scoreboard.sports.volleyball.VolleyballConfig;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter is its own click and long-click listener for every row, so the handlers depend on
 * the tags set in getView to know which entry was touched.
 */
public class MatchLogAdapter extends BaseAdapter implements android.view.View.OnClickListener,
        android.view.View.OnLongClickListener {
    private final AppCompatActivity activity;
    private MatchLogListView listView;
    private Sport sport;
    /**
     * Set by onClick from the tapped view's tag. shareSingleMatch reads it, so a click must happen
     * before a single-match share.
     */
    private MatchLogEntry selectedEntry;
    /**
     * The list the caller passed in, not a copy. removeAt and deleteAllMatches change it in place,
     * so the caller sees those changes too.
     */
    private List<MatchLogEntry> entries;
    private MatchStore matchStore;
    /**
     * Id of the protected match. onClick refuses to delete it, and deleteAllMatches keeps its
     * entry; deleteAllMatches treats 0 as no entry to keep.
     */
    private long matchId;

    public MatchLogAdapter(AppCompatActivity activity, Sport sport, List<MatchLogEntry> entries,
            MatchStore matchStore, long matchId) {
        this.activity = activity;
        // The same activity is cast to MatchLogListView, so construction throws ClassCastException
        // if the activity is not one.
        this.listView = (MatchLogListView) activity;
        this.sport = sport;
        this.entries = entries;
        this.matchStore = matchStore;
        this.matchId = matchId;
    }

    /**
     * Builds names such as mps_VB_<stamp>_RedSox_vs_BlueJays.html from a sport tag (VB, TT, or
     * none for other sports), a formatted timestamp, and both team names stripped to ASCII letters
     * and digits. Only the formats "html" and "csv" add the stamp and team part; any other format
     * returns just the prefix. includeSeconds picks the finer stamp, which buildShareIntent uses
     * when the coarser name is already taken.
     */
    private String buildFileName(Sport s, long stamp, String fileFormat, MatchLogEntry entry,
            boolean includeSeconds) {
        StringBuilder builder = new StringBuilder();
        builder.append("mps").append("_");
        if (s instanceof VolleyballConfig) {
            builder.append("VB").append("_");
        } else if (s instanceof TableTennisSport) {
            builder.append("TT").append("_");
        }

        String team1 = stripNonAlphanumeric(entry.getTeam1Name());
        String team2 = stripNonAlphanumeric(entry.getTeam2Name());

        if (fileFormat.equals("html")) {
            if (includeSeconds) {
                builder.append(ScoreboardUtils.formatFileStampWithSeconds(stamp));
            } else {
                builder.append(ScoreboardUtils.formatFileStamp(stamp));
            }
            builder.append("_");

            builder.append(team1).append("_vs_").append(team2).append(".html");
        }

        if (fileFormat.equals("csv")) {
            if (includeSeconds) {
                builder.append(ScoreboardUtils.formatFileStampWithSeconds(stamp));
            } else {
                builder.append(ScoreboardUtils.formatFileStamp(stamp));
            }
            builder.append("_");

            builder.append(team1).append("_vs_").append(team2).append(".csv");
        }

        return builder.toString();
    }

    /**
     * Caches one row's child views. It is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView firstLine;
        TextView secondLine;
        TextView thirdLine;
        ImageView deleteButton;
        ImageView emailButton;
    }

    /**
     * Sizes each line from the screen width: 5% in portrait and 3% in landscape, with the text at
     * 75% of that height in pixels. On a portrait screen 1080 px wide, the line is 54 px tall and
     * the text is 40 px (54 × 0.75 = 40.5, cut to 40).
     */
    private void applyRowHeight(TextView textView) {
        int height;
        if (ScoreboardUtils.isPortrait(activity)) {
            height = (int)(LayoutScaler.getScreenWidth(activity) * 0.05);
        } else {
            height = (int)(LayoutScaler.getScreenWidth(activity) * 0.03);
        }

        textView.setHeight(height);

        double ratio = 0.75;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * ratio));
    }

    private String stripNonAlphanumeric(String text) {
        // removes every character that is not a letter or a digit
        String result = text.replaceAll("[^a-zA-Z0-9]", "");
        // Only ASCII letters and digits survive, so a name written entirely in other scripts
        // becomes empty, leaving a bare "_vs_" part in the file name.
        result.trim();
        return result;
    }

    /**
     * Reads the default address for the current sport. Any sport other than Volleyball uses the
     * Table Tennis key.
     */
    private String defaultEmail() {
        return (String) ShareOptionPreferences.getInstance().getShareSetting(activity,
              isVolleyball()
                  ? "Share match results, default email address - Volleyball"
                  : "Share match results, default email address - Table Tennis");
    }

    /**
     * Uses the same per-sport key choice as defaultEmail, and unboxes the stored value as a
     * Boolean.
     */
    private boolean shouldAttachLogs() {
        return (Boolean) ShareOptionPreferences.getInstance().getShareSetting(activity,
            isVolleyball()
                    ? "Share match log, attach email game logs - Volleyball"
                    : "Share match log, attach email game logs - Table Tennis");
    }

    /**
     * Exact string match on the sport id. Any other id falls to the Table Tennis keys in the
     * lookups above.
     */
    private boolean isVolleyball() {
        return sport.getSportId().equals("Volleyball");
    }

    /**
     * Returns a chooser that wraps the share, or null after a centered toast when there are no
     * entries, so callers must check for null. The text lists each entry's three lines followed by
     * a blank line, then a hashtag line and the store URL.
     */
    Intent buildShareIntent() {
        if (entries == null || entries.size() == 0) {
            Toast toast = Toast.makeText(activity, R.string.match_log_adapter_no_match_results,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return null;
        }
        StringBuilder builder = new StringBuilder();

        Set<String> uriSet = new HashSet<>();
        File htmlDir = null;
        // htmlDir stays null when attachments are off. Every later use of it sits behind the same
        // setting check.
        if (shouldAttachLogs()) {
            htmlDir = ScoreboardUtils.prepareHtmlDirectory();
        }

        for(MatchLogEntry entry : entries) {
            builder
                .append(entry.getFirstLine())
                .append("\n")
                .append(entry.getSecondLine())
                .append("\n")
                .append(entry.getThirdLine())
                .append("\n")
                .append("\n");

            if (shouldAttachLogs()) {
                // write an HTML file per match and remember its path for the attachments
                StringBuilder html = new StringBuilder();
                // Each line is HTML-escaped, so characters such as < or & in team names cannot
                // break the markup.
                html.append("<html><body><p>")
                    .append(TextUtils.htmlEncode(entry.getFirstLine())).append("<br>")
                    .append(TextUtils.htmlEncode(entry.getSecondLine())).append("<br>")
                    .append(TextUtils.htmlEncode(entry.getThirdLine()))
                    .append("</p></body></html>");

                String fileName = buildFileName(sport, entry.getTimestamp(), "html", entry, false);
                String htmlFileWithFullPath = htmlDir.getAbsolutePath()
                        + System.getProperty("file.separator") + fileName;
                // add returns false when an earlier entry already produced this path, for example
                // two matches between the same teams with equal coarse stamps. The name is then
                // rebuilt with seconds.
                if (!uriSet.add(htmlFileWithFullPath)) {
                    fileName = buildFileName(sport, entry.getTimestamp(), "html", entry, true);
                    htmlFileWithFullPath = htmlDir.getAbsolutePath()
                            + System.getProperty("file.separator") + fileName;
                    uriSet.add(htmlFileWithFullPath);
                }
                ScoreboardUtils.writeTextFile(htmlFileWithFullPath, html.toString());
            }
        }
        String shareTextPreamble = builder
                .append("#matchpointscoreboard")
                .append("\n")
                .append("https://play.google.com/store/apps/details?id=com.example.scoreboard")
                .toString();

        String defaultEmail = (String) ShareOptionPreferences.getInstance().getShareSetting(activity,
                isVolleyball()
                        ? "Share match results, default email address - Volleyball"
                        : "Share match results, default email address - Table Tennis");
        // The subject is the tag string, a space, then the match results label.
        String subject = listView.getResources().getString(
                R.string.match_log_adapter_share_email_subject_tag)
                + " "
                + activity.getResources().getString(
                        R.string.match_log_adapter_match_results);

        Intent shareIntent;
        // Attaching several files requires ACTION_SEND_MULTIPLE, while text alone uses
        // ACTION_SEND.
        if (shouldAttachLogs()) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
        }
        shareIntent.setType("text/plain");
        // The "address" extra carries the sport's default phone number, set alongside EXTRA_EMAIL.
        shareIntent.putExtra("address",
            ScoreboardUtils.getDefaultPhone(listView, sport));
        shareIntent.putExtra(Intent.EXTRA_EMAIL,
            new String[] {
                defaultEmail
            });
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
            subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTextPreamble);

        if (shouldAttachLogs()) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Each written file becomes a content URI through the FileProvider authority built
            // from the package name, so receiving apps can read it. The attachment order follows
            // the HashSet, not the entry order.
            for (String filePathName : uriSet) {
                File file = new File(filePathName);
                Uri contentUri = FileProvider.getUriForFile(listView,
                        listView.getApplicationContext().getPackageName() + ".my.package.name.provider",
                        file);
                uris.add(contentUri);
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        return Intent.createChooser(
            shareIntent,
            activity.getResources().getString(
                    R.string.match_log_adapter_share_all_match_results_via));
    }

    /**
     * Removes by list index and refreshes the rows. position must be in range, or List.remove
     * throws IndexOutOfBoundsException.
     */
    public void removeAt(int position) {
        entries.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears the stored matches through the match store, then keeps only the entry whose id equals
     * matchId. A matchId of 0, or no matching entry, leaves the list empty. If several entries
     * share the id, the last one is kept.
     */
    public void deleteAllMatches() {
        // The stored matches are cleared first, and the in-memory list is then trimmed to match.
        matchStore.clearMatches(ScoreboardDatabaseHelper.getInstance(activity).openWritableDatabase());
        MatchLogEntry selectedEntry = null;
        if (this.matchId != 0) {
            for (MatchLogEntry entry : entries) {
                if (entry.getMatchId() == this.matchId) {
                    selectedEntry = entry;
                }
            }
        }
        entries.clear();
        if (selectedEntry != null) {
            entries.add(selectedEntry);
        }
        notifyDataSetChanged();
    }

    /**
     * Only shows the confirmation dialog; nothing is deleted here.
     */
    void confirmDeleteAll() {
        DeleteAllMatchesDialog dialog = DeleteAllMatchesDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "MatchLogAdapter_confirm_delete_all");
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int index) {
        return entries.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are row positions, so they change after a removal and are not stable.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;

        // A new row is inflated and its child views cached in a ViewHolder tag. A recycled row
        // reuses the holder it already carries.
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(R.layout.log_row, parent, false);
            holder = new ViewHolder();
            holder.deleteButton = (ImageView) v
                    .findViewById(R.id.button_delete_entry);
            holder.emailButton = (ImageView) v
                    .findViewById(R.id.button_email_entry);
            holder.firstLine = (TextView) v
                    .findViewById(R.id.log_row1);
            holder.secondLine = (TextView) v
                    .findViewById(R.id.log_row2);
            holder.thirdLine = (TextView) v
                    .findViewById(R.id.log_row3);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.firstLine.setText(entries.get(position).getFirstLine());
        holder.secondLine.setText(entries.get(position).getSecondLine());
        holder.thirdLine.setText(entries.get(position).getThirdLine());

        applyRowHeight(holder.firstLine);
        applyRowHeight(holder.secondLine);
        applyRowHeight(holder.thirdLine);

        // The row and its three lines share this adapter as listener. The row's tag is the
        // ViewHolder, while each line gets the entry as its tag below.
        v.setOnClickListener(this);
        holder.firstLine.setOnClickListener(this);
        holder.secondLine.setOnClickListener(this);
        holder.thirdLine.setOnClickListener(this);

        v.setOnLongClickListener(this);
        holder.firstLine.setOnLongClickListener(this);
        holder.secondLine.setOnLongClickListener(this);
        holder.thirdLine.setOnLongClickListener(this);

        // The entry tags on the lines and both buttons are what tell onClick and onLongClick which
        // entry was tapped.
        holder.firstLine.setTag(entries.get(position));
        holder.secondLine.setTag(entries.get(position));
        holder.thirdLine.setTag(entries.get(position));

        // Records the row index in the entry so the delete dialog can be told which position to
        // remove.
        entries.get(position).setPosition(position);

        holder.deleteButton.setTag(entries.get(position));
        holder.deleteButton.setOnClickListener(this);
        holder.emailButton.setOnClickListener(this);
        entries.get(position).setPosition(position);
        holder.emailButton.setTag(entries.get(position));
        return v;
    }

    /**
     * Depends on selectedEntry having been set by an earlier click. Only the first entry with that
     * match id is added, because the loop breaks after it. The same hashtag and URL lines follow,
     * and no files are attached.
     */
    void shareSingleMatch() {
        String subject = listView.getResources().getString(
                R.string.match_log_adapter_share_email_subject_tag)
                + " "
                + listView.getResources().getString(
                        R.string.match_log_adapter_match_results);
        StringBuilder builder = new StringBuilder();

        long id = selectedEntry.getMatchId();
        for(MatchLogEntry entry : entries) {
            if (entry.getMatchId() != id) {
                continue;
            }
            builder.append(entry.getFirstLine()).append("\n");
            builder.append(entry.getSecondLine()).append("\n");
            builder.append(entry.getThirdLine()).append("\n");
            builder.append("\n");
            break;
        }

        String shareTextPreamble = builder.append("#matchpointscoreboard")
                .append("\n")
                .append("https://play.google.com/store/apps/details?id=com.example.scoreboard")
                .toString();
        String defaultEmail = defaultEmail();
        Intent shareIntent = ScoreboardUtils.createShareTextChooser(
            listView,
            sport,
            null,
            defaultEmail,
            subject,
            shareTextPreamble);
        listView.startActivity(shareIntent);
    }

    @Override
    public void onClick(View v) {
        // A click on the row itself carries a ViewHolder tag, so the entry comes from its first
        // line; lines and buttons carry the entry directly. A view with no tag leaves
        // selectedEntry null and the click is ignored.
        selectedEntry = (MatchLogEntry) (v.getTag() instanceof ViewHolder ? ((ViewHolder) v.getTag()).firstLine.getTag() : v.getTag());
        if (selectedEntry == null) {
            return;
        }
        if (v.getId() == R.id.button_delete_entry) {
            // The entry whose match id equals matchId cannot be deleted, so a toast is shown
            // instead of the dialog.
            if (selectedEntry.getMatchId() == matchId) {
                Toast toast = Toast.makeText(activity, R.string.match_log_cannot_be_deleted, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            String dialogText = selectedEntry.getFirstLine() + "\n"
                    + selectedEntry.getSecondLine() + "\n"
                    + selectedEntry.getThirdLine() + "\n";

            // The dialog receives the sport name, match id, stored row position and the three
            // lines as its text.
            Bundle arguments = new Bundle();
            arguments.putString("key_sport_name", selectedEntry.getSportName());
            arguments.putLong("key_match_id", selectedEntry.getMatchId());
            arguments.putInt("key_position", selectedEntry.getPosition());
            arguments.putString("dialog_text", dialogText);
            DeleteSingleMatchDialog dialog = DeleteSingleMatchDialog.newInstance(arguments);

            dialog.show(activity.getSupportFragmentManager(), "MatchLogAdapter_confirm_delete");
            return;
        }
        // Email is requested from the hosting activity, and selectedEntry stays set from this
        // click for any later single-match share. Clicks on the row or its lines only update
        // selectedEntry.
        if (v.getId() == R.id.button_email_entry) {
            listView.requestAction(MatchLogListView.ACTION_EMAIL_MATCH_LOG);
            return;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the row layout or any of the three lines opens the move dialog for that
        // entry's sport and match id. Other views return false, so the event is not consumed.
        if (v.getId() == R.id.log_row_hsv
            || v.getId() == R.id.log_row1
            || v.getId() == R.id.log_row2
            || v.getId() == R.id.log_row3) {
            MatchLogEntry entry = (MatchLogEntry) (v.getTag() instanceof ViewHolder ? ((ViewHolder) v.getTag()).firstLine.getTag() : v.getTag());
            MoveMatchDataDialog dialog = new MoveMatchDataDialog();
            Bundle args = new Bundle();
            args.putString("Sport Name", entry.getSportName());
            args.putLong("Match ID", entry.getMatchId());
            dialog.setArguments(args);

            dialog.show(listView.getSupportFragmentManager(), "DialogEditMatchResultScores");
            return true;
        }
        return false;
    }
}
