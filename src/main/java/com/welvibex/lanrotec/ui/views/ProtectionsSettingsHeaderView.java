/*
 * Header row with a title, an edit button and a progress bar, inflated from a layout in the
 * constructor. setState shows the edit button only in EDITABLE and the progress bar only in
 * LOADING, so EMPTY hides both. Clicks on the button go to the optional OnEditClickListener. Two
 * lists of tCdcORef are held here and handed out through getters, and the title is read and
 * written directly on the title text view.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcORef;

import java.util.ArrayList;
import java.util.List;

public class ProtectionsSettingsHeaderView
  extends LinearLayout
{
  public ImageButton editButton;
  public ProgressBar progressBar;
  public SETextView titleView;
  public List<tCdcORef> oRefs = new ArrayList<>();
  public List<tCdcORef> noGroupOrefs = new ArrayList<>();
  public OnEditClickListener onEditClickListener;
  
  public ProtectionsSettingsHeaderView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setupViews(context);
  }
  
  private void onEditClicked(View view)
  {
    // With no listener set, a click does nothing.
    if (onEditClickListener != null) {
      onEditClickListener.onEditClick();
    }
  }
  
  private void setupViews(Context context)
  {
    setOrientation(VERTICAL);
    // The children have to exist before the findViewById calls below, so inflation comes first.
    inflate(getContext(), LayoutRes.view_protections_settings_header, this);
    titleView = ((SETextView)findViewById(ViewIds.protections_settings_header_tv));
    editButton = ((ImageButton)findViewById(ViewIds.protections_settings_header_btn));
    progressBar = ((ProgressBar)findViewById(ViewIds.protections_settings_header_progress_bar));
    editButton.setOnClickListener(view -> onEditClicked(view));
  }
  
  public void reset() {}
  
  public void setEditable(boolean editable)
  {
    if (editable)
    {
      editButton.setClickable(false);
      editButton.setAlpha(0.45F);
    } else
    {
      editButton.setClickable(true);
      editButton.setAlpha(1.0F);
    }
  }
  
  public void refresh() {}
  
  public List<tCdcORef> getNoGroupOrefs()
  {
    return noGroupOrefs;
  }
  
  public OnEditClickListener getOnEditClickListener()
  {
    return onEditClickListener;
  }
  
  public String getTitle()
  {
    // Returns the displayed text converted to a String.
    return titleView.getText().toString();
  }
  
  public List<tCdcORef> getoRefs()
  {
    // This returns the field's own list, so the caller's changes show up in this view, and the
    // same holds for getNoGroupOrefs.
    return oRefs;
  }
  
  public void setOnEditClickListener(OnEditClickListener onEditClickListener)
  {
    this.onEditClickListener = onEditClickListener;
  }
  
  public void setState(State state)
  {
    editButton.setVisibility(state == State.EDITABLE ? VISIBLE : GONE);
    progressBar.setVisibility(state == State.LOADING ? VISIBLE : GONE);
  }
  
  public void setTitle(String title)
  {
    titleView.setText(title);
  }
  
  @FunctionalInterface
  public interface OnEditClickListener
  {
    void onEditClick();
  }
  
  public enum State
  {
    EDITABLE,
    LOADING,
    EMPTY;
    
    private State() {}
  }
}
