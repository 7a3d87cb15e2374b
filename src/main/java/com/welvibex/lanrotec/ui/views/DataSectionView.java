/*
 * Shows a titled block of measurement rows as HTML-styled text and turns the rows back into an
 * HTML fragment for mail. setSubtitle picks the title and wires the toggle that shows or hides
 * detailsLayout. setPrimaryRow, setExtendedRow and setExtraValue fill single text views and reveal
 * the row layouts that hold them. clearValues resets everything, and getDataForMail reads the
 * texts back. The public view fields are not assigned in this class and must be set before any of
 * these methods run.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvibex.ui.utils.HtmlCompat;

import app.res.LayoutRes;
import app.res.StringRes;

public class DataSectionView extends LinearLayout {

    /**
     * value1 to value6 are filled by setPrimaryRow and value7 to value14 by setExtendedRow, but
     * getDataForMail reads only extraText and value1 to value5.
     */
    public TextView extraText, value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14, title;
    public LinearLayout firstRowLayout, fourthRowLayout, secondRowLayout, fourthRowLayout2, sixthRowLayout, eighthRowLayout;
    public LinearLayout detailsLayout;
    public ToggleButton toggle;


    /**
     * Inflation attaches the layout's children to this view but leaves every public field null.
     */
    public DataSectionView(Context context, AttributeSet attr) {
        super(context, attr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.view_section_data, this, true);
    }


    /**
     * The toggle listener, registered in setSubtitle: checked shows the details, and unchecked
     * sets GONE so they also take no space.
     */
    private void toggleDetails(CompoundButton button, boolean isChecked) {
        detailsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * The arguments are text lengths, so 0 means an empty row.
     */
    private boolean areFirstThreeEmpty(int extraText, int value1, int value2) {
        return (extraText == 0 && value1 == 0 && value2 == 0);

    }

    private boolean areLastThreeEmpty(int value3, int value4, int value5) {
        return (value3 == 0 && value4 == 0 && value5 == 0);
    }


    /**
     * Row indexes 0 to 5 map to value1 to value6, and any other row changes no view. Only rows 0
     * and 3 change a layout's visibility (firstRowLayout and fourthRowLayout). Example: title
     * "Ia", value "12.3" and unit "A" give Ia = <FONT color="black"> <b>12.3</b></FONT> A, shown
     * with the value in bold black.
     */
    public void setPrimaryRow(String title, String value, String unit, int row) {
        String temp = title + " = <FONT color=\"black\"> <b>" + value + "</b></FONT> " + unit;
        TextView valueView = null;
        switch (row) {
            case 0:
                firstRowLayout.setVisibility(View.VISIBLE);
                valueView = value1;
                break;
            case 1:
                valueView = value2;
                break;
            case 2:
                valueView = value3;
                break;
            case 3:
                fourthRowLayout.setVisibility(View.VISIBLE);
                valueView = value4;
                break;
            case 4:
                valueView = value5;
                break;
            case 5:
                valueView = value6;
                break;
        }
        if (valueView != null) valueView.setText(HtmlCompat.fromHtml(temp));
    }

    /**
     * Rows 0 to 7 map to value7 to value14, and each even row also reveals one of four row
     * layouts; any other row value is ignored.
     */
    public void setExtendedRow(String title, String value, String unit, int row) {
        String temp = title + " = <FONT color=\"black\"> <b>" + value + "</b></FONT> " + unit;
        TextView valueView = null;
        switch (row) {
            case 0:
                secondRowLayout.setVisibility(View.VISIBLE);
                valueView = value7;
                break;
            case 1:
                valueView = value8;
                break;
            case 2:
                fourthRowLayout2.setVisibility(View.VISIBLE);
                valueView = value9;
                break;
            case 3:
                valueView = value10;
                break;
            case 4:
                sixthRowLayout.setVisibility(View.VISIBLE);
                valueView = value11;
                break;
            case 5:
                valueView = value12;
                break;
            case 6:
                eighthRowLayout.setVisibility(View.VISIBLE);
                valueView = value13;
                break;
            case 7:
                valueView = value14;
                break;

        }
        if (valueView != null) valueView.setText(HtmlCompat.fromHtml(temp));
    }

    /**
     * Unlike the row setters, this appends no unit and makes the view itself visible.
     */
    public void setExtraValue(String title, String value) {
        String temp = title + " = <FONT color=\"black\"> <b>" + value + "</b></FONT> ";
        extraText.setText(HtmlCompat.fromHtml(temp));
        extraText.setVisibility(View.VISIBLE);
    }

    /**
     * Empty text matters beyond display: getDataForMail skips any row whose text length is 0, so
     * cleared rows drop out of the mail.
     */
    public void clearValues() {
        firstRowLayout.setVisibility(View.GONE);
        fourthRowLayout.setVisibility(View.GONE);
        secondRowLayout.setVisibility(View.GONE);
        fourthRowLayout2.setVisibility(View.GONE);
        sixthRowLayout.setVisibility(View.GONE);
        eighthRowLayout.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        extraText.setText("");
        value1.setText("");
        value2.setText("");
        value3.setText("");
        value4.setText("");
        value5.setText("");
        value6.setText("");
        value7.setText("");
        value8.setText("");
        value9.setText("");
        value10.setText("");
        value11.setText("");
        value12.setText("");
        value13.setText("");
        value14.setText("");
    }

    /**
     * getText().toString() yields the displayed plain text, so the bold and colour markup from the
     * setters is not carried over; only the title gets new markup here.
     */
    public String getDataForMail() {
        String extraTextValue = extraText.getText().toString();
        String value1val = value1.getText().toString();
        String value2val = value2.getText().toString();
        String value3val = value3.getText().toString();
        String value4val = value4.getText().toString();
        String value5val = value5.getText().toString();

        int extraTextValueLength = extraTextValue.length();
        int value1valLength = value1val.length();
        int value2valLength = value2val.length();
        int value3valLength = value3val.length();
        int value4valLength = value4val.length();
        int value5valLength = value5val.length();

        // When all six texts are empty, nothing is returned, so an unused section adds no header
        // to the mail.
        if (areFirstThreeEmpty(extraTextValueLength, value1valLength, value2valLength) && areLastThreeEmpty(value3valLength, value4valLength, value5valLength)) {
            return "";
        }

        // The output starts with the green bold title and two breaks, then each non-empty text
        // followed by a break, then one closing break. For example, with only value1 set you get
        // title, break, break, value1, break, break.
        String titleText = "<b><font color=\"#4FA600\">" + title.getText().toString() + " :</font>" + "</b>";
        titleText = titleText.concat("<br //>");
        titleText = titleText.concat("<br //>");
        if (extraTextValueLength > 0) titleText = titleText.concat(extraTextValue).concat("<br //>");
        if (value1valLength > 0) titleText = titleText.concat(value1val).concat("<br //>");
        if (value2valLength > 0) titleText = titleText.concat(value2val).concat("<br //>");
        if (value3valLength > 0) titleText = titleText.concat(value3val).concat("<br //>");
        if (value4valLength > 0) titleText = titleText.concat(value4val).concat("<br //>");
        if (value5valLength > 0) titleText = titleText.concat(value5val).concat("<br //>");
        titleText = titleText.concat("<br //>");
        return titleText;
    }

    public void setSubtitle(int emskID) {
        // The listener is set here, so the toggle does nothing until setSubtitle has run; repeated
        // calls just replace it.
        toggle.setOnCheckedChangeListener(this::toggleDetails);
        // IDs 1 to 8 each pick a title string; any other ID leaves the previous title in place.
        switch (emskID) {
            case 1:
                title.setText(StringRes.current_rms_subtitle);
                break;
            case 2:
                title.setText(StringRes.interrupted_current_subtitle);
                break;
            case 3:
                title.setText(StringRes.unbalance_current_subtitle);
                break;
            case 4:
                title.setText(StringRes.rms_phase_to_phase_subtitle);
                break;
            case 5:
                title.setText(StringRes.rms_phase_to_phase_unbalance_subtitle);
                break;
            case 6:
                title.setText(StringRes.zsi_subtitle);
                break;
            case 7:
                title.setText(StringRes.network_frequency);
                break;
            case 8:
                title.setText(StringRes.parameters_protection_trip_subtitle);
                break;
        }
    }

}
