/*
 * Drives the directional overcurrent trip recommendation screen. Each characteristic intent is
 * sorted into the trip, forward or reverse setting field, and every arrival reruns
 * updateRecommendation, which fills the title and two detail texts once the trip setting and the
 * matching direction's setting are both known. The three toggle handlers flip a toggle button
 * inside the tapped view and show or hide one detail text to match. bindSgcbMember lists a
 * settings group as rows in sgcbView, numbering them through lastRowCount.
 */
package app.ui.assistant;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.ble.listeners.RecordListener;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;

import analytics.AnalyticsTracker;

import java.util.Arrays;

public class DirectionalRecommendationFragment extends BaseRecommendationFragment {

  public SETextView titleView;
  public SETextView layoutCase1;
  public SETextView layoutCase2;
  public SETextView subtitleCase1;
  public SETextView subtitleCase2;
  public SETextView detailCase2;

  public SETextView detailCase2Alt;
  public SETextView sub3Detail;
  public SETextView layoutExtra;
  public LinearLayout layoutDate;
  public LinearLayout layoutTime;
  public LinearLayout causeText;
  public ERMSVisibilityTextView secondLayText;

  public String sourceName;

  public RecordListener viewModel;

  /**
   * Reads the serializable characteristic under the extra key and stores it in at most one field,
   * testing trip first, then forward, then reverse. An object with no source, or one matching no
   * filter, changes no field but still triggers a refresh.
   */
  public void onCharacteristicReceived(Context context, Intent intent) {
    tCdcAsg asg = (tCdcAsg) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

    if (asg.getSrc() != null && CdcSourceFilters.matchesLtPtocStrVal(asg)) {
      tripAsg = asg;
    } else if (asg.getSrc() != null && CdcSourceFilters.matchesFwdPtocStrVal(asg)) {
      forwardCurrent = asg;
    } else if (asg.getSrc() != null && CdcSourceFilters.matchesRvPtocStrVal(asg)) {
      reverseCurrent = asg;
    }
    updateRecommendation();
  }

  /**
   * Copies the reference's five name parts into a RefFilter, in the same order as the getters are
   * called.
   */
  public static RefFilter createReference(final tCdcORef oref) {
    return new RefFilter(oref.getLDName(), oref.getLNPrefix(), oref.getLNClass(), oref.getLNInstance(), oref.getDOName());
  }

  /**
   * Flips the toggle found inside the tapped view, then makes detailCase2 visible when it is now
   * checked and gone otherwise, so visibility always follows the button's new state.
   */
  public void onToggleCaseOne(View view) {
    ToggleButton button = view.findViewById(ViewIds.toggle_btn);
    button.setChecked(!button.isChecked());
    if (button.isChecked())
      detailCase2.setVisibility(View.VISIBLE);
    else
      detailCase2.setVisibility(View.GONE);
  }

  /**
   * Same flip-then-show pattern as onToggleCaseOne, here driving detailCase2Alt.
   */
  public void onToggleCaseTwo(View view) {
    ToggleButton button = view.findViewById(ViewIds.toggle_btn);
    button.setChecked(!button.isChecked());
    if (button.isChecked())
      detailCase2Alt.setVisibility(View.VISIBLE);
    else
      detailCase2Alt.setVisibility(View.GONE);
  }

  /**
   * Same flip-then-show pattern as onToggleCaseOne, here driving sub3Detail.
   */
  public void onToggleCaseThree(View view) {
    ToggleButton button = view.findViewById(ViewIds.toggle_btn);
    button.setChecked(!button.isChecked());
    if (button.isChecked())
      sub3Detail.setVisibility(View.VISIBLE);
    else
      sub3Detail.setVisibility(View.GONE);
  }

  /**
   * Last forward and reverse setting characteristics received. Each stays null until one arrives,
   * and while it is null updateRecommendation writes no texts for that direction.
   */
  public tCdcAsg forwardCurrent = null;
  public tCdcAsg reverseCurrent = null;

  // Picks the forward or reverse texts, then case 1 or 2 by comparing the current with five times the threshold
  public final void updateRecommendation() {
    tripLog = (tCdcLogEntry) requestCommonData(null, "Trip", "GLOG", 1, "LastEvt");

    // sourceName selects the direction; any source that is not forward overcurrent takes the
    // reverse branch.
    if (ProtectionMatcher.isForwardOvercurrent(sourceName)) {
      if (tripAsg != null && forwardCurrent != null) {
        // Both float settings are truncated to int before comparing, so 99.9 becomes 99.
        int defaultIThreshold_commissioning = (int) tripAsg.getFloatSetMag();
        int lastLevel = (int) forwardCurrent.getFloatSetMag();
        titleView.setText(StringRes.forward_directional_over_current_trip);
        // Example: a trip setting of 100 and a forward setting of 450 give 450 <= 500, so the case
        // 1 texts are shown; 501 would give case 2. The case 1 detail is read as HTML, with
        // newlines turned into br tags so its line breaks survive Html.fromHtml.
        if (lastLevel <= defaultIThreshold_commissioning * 5) {
          detailCase2.setText(Html.fromHtml(getString(StringRes.directional_fw_case1_sub1_detail).replace("\n", "<br/>")));
          sub3Detail.setText(StringRes.directional_fw_case1_sub3_detail);
        } else {
          detailCase2.setText(StringRes.directional_fw_case2_sub1_detail);
          sub3Detail.setText(StringRes.directional_fw_case2_sub3_detail);
        }
      }
    } else {
      // When either value is missing nothing is written, and the title and texts keep what they
      // showed before.
      if (tripAsg != null && reverseCurrent != null) {
        int defaultIThreshold_commissioning = (int) tripAsg.getFloatSetMag();
        int lastLevel = (int) reverseCurrent.getFloatSetMag();
        titleView.setText(StringRes.reverse_directional_over_current_trip);
        if (lastLevel <= defaultIThreshold_commissioning * 5) {
          detailCase2.setText(Html.fromHtml(getString(StringRes.directional_rv_case1_sub1_detail).replace("\n", "<br/>")));
          sub3Detail.setText(StringRes.directional_rv_case1_sub3_detail);
        } else {
          detailCase2.setText(StringRes.directional_rv_case2_sub1_detail);
          sub3Detail.setText(StringRes.directional_rv_case2_sub3_detail);
        }
      }
    }
  }

  @Override
  public boolean onBackPressed2() {
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so each return to the screen reports it again with the current
    // connection mode.
    AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(),"DirectionalRecommendation");
    AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
  }

  @Override
  public void bindSgcbMember(tCdcSgcb sgcbComponent) {

    for (tCdcCommon member : sgcbComponent.getSettings()) {

      String value = CdcValueFormatter.describeValue(member, false, appContext);

      // Labels containing "-" are cut before the first parenthesis
      String ns = CdcValueFormatter.getLabel(member, appContext).contains("-") ? "" + Arrays.asList(CdcValueFormatter.getLabel(member, appContext).split("\\(")).get(0) : "" + CdcValueFormatter.getLabel(member, appContext);
      String unit = CdcValueFormatter.getUnitName(member, appContext);
      // Rows with an empty label are skipped without advancing lastRowCount, so rows stay numbered
      // 0, 1, 2 with no gaps. Example: the label "Ir - Long (A)" contains a dash, so it is split
      // at the first "(" and "Ir - Long " is shown.
      if (!TextUtils.isEmpty(ns))
        sgcbView.setPrimaryRow(ns, value, unit, lastRowCount++);
    }
    // Resetting after the loop makes the next bind start again at row 0.
    lastRowCount = 0;
  }
}
