/*
 * Shows a dialog of colour swatches built at runtime from COLORS, three to a row, and reports the
 * chosen colour to a listener. newInstance stores the colour slot under
 * TeamEditDialogFragment.COLOR_TYPE_KEY and can set a target fragment. onAttach resolves the
 * listener from that fragment or from the host activity. onCreateView sizes and fills the grid,
 * and onClick sends the slot, the colour resource id and the 1-based position to the listener
 * before dismissing.
 */
package com.bralaza.scoreboard.dialog;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bralaza.scoreboard.R;
import com.bralaza.scoreboard.util.LayoutScaler;
import com.bralaza.scoreboard.util.ScoreboardUtils;

import java.util.Arrays;
import java.util.List;

public class ColorChooserDialog extends DialogFragment implements View.OnClickListener {
    private ColorPickedListener listener;

    /**
     * Colour resource ids in display order. A position here, counted from 1, is both the number
     * shown on the swatch and the colorIndex reported. The grid builds size/3 full rows of three,
     * which for these nine ids gives three rows.
     */
    public static final Integer[] COLORS = new Integer[] {
            R.color.red_900, R.color.amber_900,
            R.color.yellow_500, R.color.light_green_800,
            R.color.indigo_900, R.color.purple_900,
            R.color.brown_800, R.color.grey_50, R.color.grey_900
    };
    /**
     * Fixed-size list view over COLORS from Arrays.asList. It is set in onCreateView and searched
     * by onClick, and it is null until onCreateView runs.
     */
    private List<Integer> colors;

    /**
     * Return a new instance of this dialog.
     */
    public static ColorChooserDialog newInstance(Fragment targetFragment, int colorType) {

        ColorChooserDialog dialog = new ColorChooserDialog();
        Bundle args = new Bundle();
        args.putInt(TeamEditDialogFragment.COLOR_TYPE_KEY, colorType);
        dialog.setArguments(args);
        // target fragment (caller) needs to implement ColorPickedListener to get callbacks
        if(targetFragment != null) dialog.setTargetFragment(targetFragment, 0);

        return dialog;
    }

    /**
     * Callback interface.
     */
    public interface ColorPickedListener {
        /**
         * type is the slot passed to newInstance, resId is the colour resource id, and colorIndex
         * is the 1-based position in COLORS.
         */
        void onColorPicked(int type, int resId, int colorIndex);
    }

    private void initColors() {
        colors = Arrays.asList(COLORS);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getContext(), R.color.black70)));
        getDialog().setCanceledOnTouchOutside(true);

        initColors();

        View rootView = inflater.inflate(R.layout.color_chooser_pro_new, container, false);

        final LinearLayout instructionLayout = rootView.findViewById(R.id.color_chooser_instruction_layout);
        int screenWidth = LayoutScaler.getScreenWidth(getActivity());
        // The grid takes 70% of the screen width in portrait and 35% in landscape, split into
        // three cells. For example, a 1080 px portrait width gives (0.7*1080)/3 = 252 px cells and
        // a 1008 px instruction row.
        double ratio = ScoreboardUtils.isPortrait(getActivity()) ? 0.7 : 0.35;
        // size of one color cell; the instruction row spans four cells
        final int paddedSize = (int)((ratio * screenWidth)/3);
        instructionLayout.setLayoutParams(new LinearLayout.LayoutParams(4 * paddedSize, LinearLayout.LayoutParams.WRAP_CONTENT));
        final TextView instructionText = rootView.findViewById(R.id.color_chooser_dialog_instructions);
        instructionText.setText(getResources().getString(R.string.color_prompt));

        TextView closeView = rootView.findViewById(R.id.color_chooser_dialog_close_button);
        ScoreboardUtils.isPortrait(getActivity());
        // The close button is one cell wide.
        closeView.setWidth(paddedSize);
        closeView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               dismiss();
           }
        });

        TableLayout table = rootView.findViewById(R.id.layout_color_chooser_pro);
        int count = 0;
        // count runs across all rows and gives each swatch's position in colors. The break stops a
        // row from reading past the end of the list.
        for (int i = 0; i < colors.size() / 3; i++) {
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < 3; j++) {
                if (count >= colors.size()) break;
                TextView button = new TextView(getActivity());
                button.setPadding(0,0,0,0);
                button.setMinimumWidth(0);
                button.setWidth(paddedSize);
                button.setHeight(paddedSize);
                button.setGravity(Gravity.CENTER);
                int id = colors.get(count++);
                int color = ContextCompat.getColor(getActivity(), id);
                // The tag holds the colour resource id that onClick reads back. The label uses
                // count after it was incremented, so the first swatch shows "1". The text size is
                // 40% of the cell, for example 100 px for a 252 px cell.
                button.setTag(id);
                button.setOnClickListener(this);
                button.setText(count + "");
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(paddedSize * 0.4));
                ScoreboardUtils.applyTextStyle(getContext(), button, color, false);
                button.setBackgroundColor(color);
                row.addView(button);
            }
            table.addView(row, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

        return rootView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The fragment from getTargetFragment() is tried first, then the host activity. If neither implements
        // ColorPickedListener, attaching throws ClassCastException.
        final Fragment fragment = this.getTargetFragment();

        // find target fragment that may implement ColorPickedListener
        if (fragment instanceof ColorPickedListener) {
            listener = (ColorPickedListener) fragment;

            // no target fragment, try activity instead
        } else {
            if (activity instanceof ColorPickedListener)
                listener = (ColorPickedListener) activity;
        }

        // if neither fragment nor activity implements ColorPickedListener this is a problem
        if(listener == null) throw new ClassCastException("Calling class must implement SimpleDialogListener!");
    }

    @Override
    public void onClick(View view) {
        // indexOf boxes resId and compares by equals, so it finds the tagged id. Adding 1 gives
        // the same number that is shown on the swatch.
        int resId = (int) view.getTag();
        int colorSlot = getArguments().getInt(TeamEditDialogFragment.COLOR_TYPE_KEY);
        int colorIndex = colors.indexOf(resId) + 1;
        listener.onColorPicked(colorSlot, resId, colorIndex);

        dismiss();
    }
}
