/*
 * Builds a checkbox popup for choosing filter items: the given items are cloned, each clone gets a
 * checkbox whose changes are written straight back to it, and a Show All box above them checks or
 * unchecks every item at once. Confirming dismisses the popup and hands the whole cloned list,
 * with each item's current checked flag, to the callback along with the optional text value.
 * Cancelling dismisses the popup and reports only the view. Two flags stop the item listeners and
 * the Show All listener from setting each other off.
 */
package filter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvibex.ui.utils.LabelTranslator;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import filter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterPopup extends PopupDialogHelper
{
    public interface Callback
    {
        /**
         * checkedItems holds every cloned item, checked or not; textCheckBoxChecked is null unless
         * the text row is shown and its checkbox is ticked.
         */
        void onConfirm(View popup, List<FilterItem> checkedItems, String textCheckBoxChecked);
        void onCancel(View popup);
    }


    private final RelativeLayout demoIconLayout;
    private final TextView demoModeText;
    private final ImageView demoModeIcon;
    private final TextView titleText;
    /**
     * Item checkboxes in creation order, which is the reverse of their order on screen.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private CheckBox showAllBox = null;
    /**
     * Set while Show All pushes its state to every item, so each item's listener skips recomputing
     * Show All.
     */
    private boolean suppressItemUpdates = false;
    /**
     * Set while Show All is being unchecked because one item is unchecked, so its listener leaves
     * the other items alone.
     */
    private boolean suppressShowAll = false;
    private final View anchor;
    private CheckBox textCheckBox;
    private final EditText valueInput;

    public FilterPopup(Context context, View anchor, String title, String yesButtonText, List<FilterItem> items,
                       Callback callback, boolean isTextBoxVisible, String tagsText)
    {
        hideKeyboard(context);

        // Cloning keeps ticked boxes from changing the caller's list. The copy is reversed because
        // each checkbox is later inserted at index 0: items A,B,C become C,B,A, and prepending C,
        // then B, then A shows A,B,C again.
        List<FilterItem> copy = new ArrayList<>();
        for (FilterItem i : items) copy.add(i.clone());
        Collections.reverse(copy);

        this.anchor = anchor;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_checkable, null);
        LinearLayout checkBoxesLayout = contentView.findViewById(R.id.checkBoxes_layout);

        demoIconLayout = contentView.findViewById(R.id.lay_demo_icon);
        demoModeText = contentView.findViewById(R.id.tv_demo_mode);
        demoModeIcon = contentView.findViewById(R.id.iv_demo_mode);

        titleText = contentView.findViewById(R.id.title_text);
        titleText.setText(title);

        Button okBtn = contentView.findViewById(R.id.popup_checkable_yes);
        okBtn.setText(yesButtonText);

        LinearLayout textCheckBoxLayout = contentView.findViewById(R.id.text_checkbox_layout);
        valueInput = contentView.findViewById(R.id.text_checkbox_value);

        ImageButton cancelBtn = contentView.findViewById(R.id.popup_checkable_no);
        setupPopup(contentView);

        okBtn.setOnClickListener(v ->
        {
            popupWindow.dismiss();
            String selectedTag = null;
            // textCheckBox exists only when the text row is visible, so the visibility test must
            // come first.
            if (isTextBoxVisible)
                if (textCheckBox.isChecked())
                    selectedTag = valueInput.getText().toString();

            callback.onConfirm(v, copy, selectedTag);
        });

        cancelBtn.setOnClickListener(v ->
        {
            popupWindow.dismiss();
            callback.onCancel(v);
        });


        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(ll);

        // Add "Show All"
        showAllBox = new CheckBox(context);
        showAllBox.setText(R.string.show_all);
        showAllBox.setTextColor(ContextCompat.getColor(context, R.color.caption_grey));

        for (final FilterItem item : copy) {
            CheckBox cb = new CheckBox(context);
            cb.setText(LabelTranslator.translate(context, item.getKey()));
            cb.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            cb.setSelected(true);
            cb.setTextColor(ContextCompat.getColor(context, R.color.caption_grey));
            // The Boolean from getChecked() is unboxed here, so every item needs a non-null
            // checked value.
            cb.setChecked(item.getChecked());
            cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.setChecked(isChecked);
                updateShowAllState();
            });
            ll.addView(cb, 0);
            checkBoxes.add(cb);
        }

        // Runs before the Show All listener is attached, so setting its first state cannot push
        // that state onto the items.
        updateShowAllState();

        // Show All listener
        showAllBox.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (suppressShowAll) return;

            // Each item listener still stores the new state on its item, but updateShowAllState
            // returns early for each one.
            suppressItemUpdates = true;
            for (CheckBox cb : checkBoxes)
                cb.setChecked(isChecked);
            suppressItemUpdates = false;
        });
        ll.addView(showAllBox, 0);

        checkBoxesLayout.addView(scrollView);

        // When the row is hidden, textCheckBox stays null and the confirm handler never reads it.
        if (!isTextBoxVisible)
            textCheckBoxLayout.setVisibility(View.GONE);
        else
        {
            textCheckBox = new CheckBox(context);
            textCheckBoxLayout.addView(textCheckBox, 0);
            if(tagsText!=null)
                valueInput.setText(tagsText);
        }
    }
    /**
     * Checks Show All only when every item box is checked; with no items it ends up checked, since
     * the loop never clears allChecked.
     */
    private void updateShowAllState()
    {
        if (suppressItemUpdates) return;

        boolean allChecked = true;
        for (CheckBox cb : checkBoxes)
        {
            if (!cb.isChecked())
            {
                allChecked = false;
                break;
            }
        }

        // Unchecking "Show All" here must not uncheck every item
        if (!allChecked)
            suppressShowAll = true;
        // If this checks Show All, its listener sets every item to checked, which they already
        // are.
        showAllBox.setChecked(allChecked);
        suppressShowAll = false;
    }

    /**
     * visibility takes a View visibility constant for the demo-mode row; the text and icon are
     * replaced whatever its value.
     */
    public void setDemoMode(int visibility,String textToBeShown, Drawable iconToBeShown)
    {
        demoIconLayout.setVisibility(visibility);
        demoModeText.setText(textToBeShown);
        demoModeIcon.setImageDrawable(iconToBeShown);
    }

    public void setShowAllText(String text)
    {
        showAllBox.setText(text);
    }

    public void show()
    {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

}
