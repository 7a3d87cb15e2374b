/*
 * Shows one of four breaker detail screens, chosen by an integer argument, each with a status
 * evaluation plus related counters, currents and load figures. onResume reads the type and tells
 * an InterpretationListener host. It hands dataRequester the list of record filters for that
 * screen, then fills fields from CommonCache and draws them. The on*Received handlers later
 * replace single fields as broadcast records arrive and call the matching refresh method. Each
 * refresh redraws from whatever fields are set and skips while its inputs are null.
 * interpretationType is shared state that decides which views most refresh methods touch.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import app.ui.fragments.BaseScreenFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.StringRes;
import analytics.AnalyticsManager;
import app.ble.listeners.RecordListener;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.materialui.widget.SEImageView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.ValueFormatter;
import app.breaker.data.refs.BreakerDataRefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TripInfoFragment extends BaseScreenFragment
{

	/**
	 * Argument key read in onResume. Its int value selects one of the four VALUE_INTERPRETATION_
	 * constants below. A missing key yields 0, which matches no screen.
	 */
	public static final String KEY_INTERPRETATION_TYPE = "interpretation type";
	public static final int VALUE_INTERPRETATION_LONGTIME = 1;
	public static final int VALUE_INTERPRETATION_RATED_CURRENT = 2;
	public static final int VALUE_INTERPRETATION_SHORTCIRCUIT = 3;
	public static final int VALUE_INTERPRETATION_ISOLATE = 4;

	/**
	 * Set from the arguments on every onResume. updateStatus, the eval refreshers,
	 * refreshNominalCurrent and refreshTripCurrents branch on it.
	 */
	public int interpretationType;

	public SETextView statusText;

	public SETextView mechanicalCounterText;
	public SETextView mechanicalCounterEndText;
	public SETextView electricalCounterText;
	public SETextView electricalCounterEndText;
	public SETextView longTimeTripCounterText;
	public SETextView longTimeCurrentText;
	public SEImageView statusImage;

	public SETextView nominalCurrentText;
	public SETextView shortTimeTripCounterText;
	public SETextView instantaneousTripCounterText;
	public SETextView longTimeCurrentEndText;
	public SETextView instantaneousCurrentText;
	public SETextView instantaneousCurrentEndText;
	public SETextView shortTimeCurrentText;
	public SETextView shortTimeCurrentEndText;

	public SETextView isolateAsgText;

	public SETextView nominalCurrentDetailText;
	
	public SETextView ratedCurrentText;
	public SETextView ratedPowerText;
	public SETextView loadProfileText;

	public LinearLayout overloadLayout;
	public LinearLayout ratedLayout;
	public LinearLayout isolateLayout;

	/**
	 * One evaluation per screen. Only the one matching interpretationType is passed to
	 * updateStatus, so the others are kept but never drawn.
	 */
	public tCdcEnsCapEval shortCircuitEval;
	public tCdcEnsCapEval longTimeEval;
	public tCdcEnsCapEval ratedEval;
	public tCdcEnsCapEval isolateEval;

	/**
	 * Receives the filter list built in onResume. It is dereferenced whenever arguments exist, so
	 * it must be assigned before onResume runs.
	 */
	public RecordListener dataRequester;


	/**
	 * Counter records. Trip counters are drawn alone. Mechanical and electrical operation counts
	 * are drawn only in pairs with their limit (End) records.
	 */
	public tCdcIns shortTimeTripIns;
	public tCdcIns instantaneousTripIns;
	public tCdcIns longTimeTripIns;
	public tCdcIns electricalCounterEndIns;
	public tCdcIns electricalCounterIns;
	public tCdcIns mechanicalCounterEndIns;
	public tCdcIns mechanicalCounterIns;

	/**
	 * Latest trip log entry. refreshTripCurrents reads its members for per-phase currents.
	 */
	public tCdcLogEntry lastTripLog;

	/**
	 * Its setting magnitude is shown as the nominal current and is also used as the scaling factor
	 * for the rated power text.
	 */
	public tCdcAsg loadProfileNominalCurrentAsg;
	public tCdcMv loadProfileMv;

	public tCdcAsg ratedAsg;


	public tCdcAsg isolateAsg;

	@Override
	public boolean onBackPressed2()
	{
		return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Without arguments nothing is requested and no view is filled.
		Bundle b = getArguments();
		if (b != null)
		{
			interpretationType = b.getInt(KEY_INTERPRETATION_TYPE);

			if (getActivity() instanceof InterpretationListener)
			{
				((InterpretationListener) getActivity()).onInterpretationChanged(interpretationType);
			}

			// Each filter pairs a CDC type with a reference built from a BreakerDataRefs entry.
			// For an unknown type the list stays empty and is still passed to dataRequester.
			List<CdcFilter> initialRequests = new ArrayList<>();
			switch (interpretationType)
			{
				case VALUE_INTERPRETATION_SHORTCIRCUIT:

					initialRequests.add(new CdcFilter(ePdmType.tCdcEns, buildReference(BreakerDataRefs.scbrOverCurrentTripCapEval), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.SHORT_CIRCUIT_INS), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcAsg, buildReference(BreakerDataRefs.piocStrVal), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcAsg, buildReference(BreakerDataRefs.ltPtocStrVal), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.tripGlogTripOpSTCnt), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.tripGlogTripOpICnt), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcLogEntry, buildReference(BreakerDataRefs.tripGlogLastEvt), null));

					break;
				case VALUE_INTERPRETATION_ISOLATE:
					initialRequests.add(new CdcFilter(ePdmType.tCdcEns, buildReference(BreakerDataRefs.scbrInsulationCapEval), null));
					break;
				case VALUE_INTERPRETATION_LONGTIME:
					initialRequests.add(new CdcFilter(ePdmType.tCdcEns, buildReference(BreakerDataRefs.scbrOpCapEval), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.scbrOpCnt), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.scbrOpCntHLim), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.scbrOpCntLoad), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.scbrOpCntLoadHLim), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcIns, buildReference(BreakerDataRefs.tripGlogTripOpLTCnt), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcLogEntry, buildReference(BreakerDataRefs.tripGlogLastEvt), null));

					break;
				case VALUE_INTERPRETATION_RATED_CURRENT:

					initialRequests.add(new CdcFilter(ePdmType.tCdcEns, buildReference(BreakerDataRefs.scbrFullLoadCapEval), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcAsg, buildReference(BreakerDataRefs.ltPtocStrVal), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcAsg, buildReference(BreakerDataRefs.lphdARtg), null));
					initialRequests.add(new CdcFilter(ePdmType.tCdcMv, buildReference(BreakerDataRefs.noneVllAvgLevel), null));

					break;
			}

			// The cache is read right after the request is sent. Values it already holds are shown
			// at once, and later values arrive through the on*Received handlers.
			dataRequester.onRecordsUpdated(initialRequests);

			CommonCache cache = CommonCache.getInstance();
			switch (interpretationType)
			{
				// The isolate and rated-current screens return here, so refreshTripCurrents only
				// runs for the other two.
				case VALUE_INTERPRETATION_ISOLATE:

					isolateEval = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrInsulationCapEval);
					refreshIsolateEval();

					return;
				case VALUE_INTERPRETATION_RATED_CURRENT:

					ratedEval = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrFullLoadCapEval);
					loadProfileNominalCurrentAsg = (tCdcAsg) cache.get(BreakerDataRefs.ltPtocStrVal);
					ratedAsg = (tCdcAsg) cache.get(BreakerDataRefs.lphdARtg);
					loadProfileMv = (tCdcMv) cache.get(BreakerDataRefs.noneVllAvgLevel);

					// Only the layout for the current screen is made visible here. The others keep
					// the visibility they already had.
					ratedLayout.setVisibility(View.VISIBLE);
					refreshRatedEval();
					refreshNominalCurrent();
					refreshRatedCurrent();
					refreshLoadProfile();

					return;
				case VALUE_INTERPRETATION_SHORTCIRCUIT:

					shortCircuitEval = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrOverCurrentTripCapEval);
					loadProfileNominalCurrentAsg = (tCdcAsg) cache.get(BreakerDataRefs.ltPtocStrVal);
					isolateAsg = (tCdcAsg) cache.get(BreakerDataRefs.piocStrVal);
					shortTimeTripIns = (tCdcIns) cache.get(BreakerDataRefs.tripGlogTripOpSTCnt);
					instantaneousTripIns = (tCdcIns) cache.get(BreakerDataRefs.tripGlogTripOpICnt);
					lastTripLog = (tCdcLogEntry) cache.get(BreakerDataRefs.tripGlogLastEvt);

					isolateLayout.setVisibility(View.VISIBLE);
					refreshShortCircuitEval();

					// Unlike most fields, which rely on a refresh method's null check, this value
					// is checked and formatted inline.
					if(isolateAsg != null){
						String text = CdcValueFormatter.formatCurrentSetMag(isolateAsg,getActivity(),true);
						isolateAsgText.setText(text);
					}

					refreshNominalCurrent();
					refreshShortTimeTripCounter();
					refreshInstantaneousTripCounter();

					break;
				case VALUE_INTERPRETATION_LONGTIME:

					longTimeEval = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrOpCapEval);
					mechanicalCounterIns = (tCdcIns) cache.get(BreakerDataRefs.scbrOpCnt);
					mechanicalCounterEndIns = (tCdcIns) cache.get(BreakerDataRefs.scbrOpCntHLim);
					electricalCounterIns = (tCdcIns) cache.get(BreakerDataRefs.scbrOpCntLoad);
					electricalCounterEndIns = (tCdcIns) cache.get(BreakerDataRefs.scbrOpCntLoadHLim);
					longTimeTripIns = (tCdcIns) cache.get(BreakerDataRefs.tripGlogTripOpLTCnt);
					lastTripLog = (tCdcLogEntry) cache.get(BreakerDataRefs.tripGlogLastEvt);

					overloadLayout.setVisibility(View.VISIBLE);

					refreshLongTimeEval();
					refreshMechanicalCounters();
					refreshElectricalCounters();
					refreshLongTimeTripCounter();

					break;
				// An unrecognised type shows nothing and skips refreshTripCurrents.
				default:
					return;
			}

			// only the long-time and short-circuit screens show the last trip currents
			refreshTripCurrents();
		}
	}

	// stVal: 0 = ok, 1 = notice, 2 = alarm
	public final void updateStatus(tCdcEnsCapEval evaluation,SETextView tv,SEImageView imageView)
	{
		// Callers check that evaluation is non-null. stVal picks the colour and icon, and
		// interpretationType picks the text. Any stVal outside 0 to 2 restores the ok colour and
		// icon without touching the text.
		switch (evaluation.getStVal())
		{
			case 0:

				tv.setTextColor(getResources().getColor(ColorRes.body_text));
				imageView.setImageResource(DrawableRes.state_ok);

				switch (interpretationType)
				{
					case VALUE_INTERPRETATION_LONGTIME:

						tv.setText(StringRes.operate_trip_overload_detail_ok);

						break;
					case VALUE_INTERPRETATION_RATED_CURRENT:

						tv.setText(StringRes.carry_rated_current_ok);

						break;
					case VALUE_INTERPRETATION_SHORTCIRCUIT:

						tv.setText(StringRes.trip_on_short_circuit_ok);

						break;
					case VALUE_INTERPRETATION_ISOLATE:

						tv.setText(StringRes.isolate_ok);

						break;
				}

				break;
			case 1:

				tv.setTextColor(getResources().getColor(ColorRes.orange));
				imageView.setImageResource(DrawableRes.notice_error);

				switch (interpretationType)
				{
					case VALUE_INTERPRETATION_LONGTIME:

						tv.setText(StringRes.operate_trip_overload_detail_notice);

						break;
					case VALUE_INTERPRETATION_RATED_CURRENT:

						tv.setText(StringRes.carry_rated_current_notice);

						break;
					case VALUE_INTERPRETATION_SHORTCIRCUIT:

						tv.setText(StringRes.trip_on_short_circuit_notice);

						break;
					// For stVal 1 on the isolate screen only the colour and icon change, and the
					// previous text stays.
					case VALUE_INTERPRETATION_ISOLATE:

						break;
				}

				break;
			case 2:

				tv.setTextColor(getResources().getColor(ColorRes.red));
				imageView.setImageResource(DrawableRes.critical_error);

				switch (interpretationType)
				{
					case VALUE_INTERPRETATION_LONGTIME:

						tv.setText(StringRes.operate_trip_overload_detail_alarm);

						break;
					case VALUE_INTERPRETATION_RATED_CURRENT:

						tv.setText(StringRes.carry_rated_current_alarm);

						break;
					case VALUE_INTERPRETATION_SHORTCIRCUIT:

						// This string is parsed as HTML, so any markup in it renders as styling
						// rather than literal text.
						tv.setText(Html.fromHtml(getString(StringRes.trip_on_short_circuit_alarm)));

						break;
					case VALUE_INTERPRETATION_ISOLATE:

						tv.setText(StringRes.isolate_alarm);

						break;
				}
				break;
			default:
				tv.setTextColor(getResources().getColor(ColorRes.body_text));
				imageView.setImageResource(DrawableRes.state_ok);

				break;
		}
	}

	/**
	 * Builds a reference filter from a CDC object reference.
	 */
	public final RefFilter buildReference(tCdcORef ref)
	{
		// The five reference parts are passed in this order: LD name, LN prefix, LN class, LN
		// instance, DO name.
		return new RefFilter(ref.getLDName(),ref.getLNPrefix(),ref.getLNClass(),ref.getLNInstance(),ref.getDOName());
	}

	public void onAssetReceived(Context ctx,Intent arrivedIntent)
	{
		// The record comes serialized in the intent extra. The first matching filter decides which
		// field it replaces, and a record matching none is ignored.
		tCdcAsg args = (tCdcAsg)arrivedIntent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

		if (CdcSourceFilters.matchesLphdARtg(args))
		{
			loadProfileNominalCurrentAsg = args;

			refreshNominalCurrent();
		}
		else if (CdcSourceFilters.matchesLtPtocStrVal(args))
		{
			ratedAsg = args;

			refreshRatedCurrent();
		}
		else if (CdcSourceFilters.matchesPiocStrValWithLdName(args))
		{
			isolateAsg = args;

			// The field is stored on every screen, but its text is only drawn on the short-circuit
			// screen.
			if (interpretationType == VALUE_INTERPRETATION_SHORTCIRCUIT)
			{
				isolateAsgText.setText(CdcValueFormatter.formatCurrentSetMag(isolateAsg,getActivity(),true));
			}
		}
	}

	public void onEnsReceived(Context ctx,Intent arrivedIntent)
	{
		// Matching records are cast to tCdcEnsCapEval. Each refresh re-checks interpretationType,
		// so evaluations for other screens are stored but not drawn.
		tCdcEns ens = (tCdcEns)arrivedIntent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

		if (CdcSourceFilters.matchesScbrInsulationCapEval(ens))
		{
			isolateEval = (tCdcEnsCapEval) ens;
			refreshIsolateEval();
		}
		else if (CdcSourceFilters.matchesScbrFullLoadCapEval(ens))
		{
			ratedEval = (tCdcEnsCapEval) ens;
			refreshRatedEval();
		}
		else if (CdcSourceFilters.matchesScbrOpCapEval(ens))
		{
			longTimeEval = (tCdcEnsCapEval) ens;

			refreshLongTimeEval();
		}
		else if (CdcSourceFilters.matchesScbrOverCurrentTripCapEval(ens))
		{
			shortCircuitEval = (tCdcEnsCapEval) ens;

			refreshShortCircuitEval();
		}
	}

	public void onMvReceived(Context ctx,Intent arrivedIntent)
	{
		// Only one source is accepted here, and every other measured value is dropped.
		tCdcMv mv = (tCdcMv)arrivedIntent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

		if (CdcSourceFilters.matchesLphdServiceLifeResRat(mv))
		{
			loadProfileMv = mv;

			refreshLoadProfile();
		}
	}

	public void onInsReceived(Context ctx,Intent arrivedIntent)
	{
		// Both halves of a counter pair call the same refresh, which draws once the second half is
		// known.
		tCdcIns ins = (tCdcIns)arrivedIntent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

		if (CdcSourceFilters.matchesTripGlogTripOpLTCnt(ins))
		{
			longTimeTripIns = ins;

			refreshLongTimeTripCounter();
		}
		else if (CdcSourceFilters.matchesTripGlogTripOpSTCnt(ins))
		{
			shortTimeTripIns = ins;

			refreshShortTimeTripCounter();
		}
		else if (CdcSourceFilters.matchesTripGlogTripOpICnt(ins))
		{
			instantaneousTripIns = ins;

			refreshInstantaneousTripCounter();
		}
		else if (CdcSourceFilters.matchesScbrOpCnt(ins))
		{
			mechanicalCounterIns = ins;

			refreshMechanicalCounters();
		}
		else if (CdcSourceFilters.matchesScbrOpCntHLim(ins))
		{
			mechanicalCounterEndIns = ins;

			refreshMechanicalCounters();
		}
		else if (CdcSourceFilters.matchesScbrOpCntLoad(ins))
		{
			electricalCounterIns = ins;

			refreshElectricalCounters();
		}
		else if (CdcSourceFilters.matchesScbrOpCntLoadHLim(ins))
		{
			electricalCounterEndIns = ins;

			refreshElectricalCounters();
		}
	}

	public void onLogEntryReceived(Context ctx,Intent arrivedIntent)
	{
		// Every log entry replaces lastTripLog without a source check. A null extra clears it, and
		// refreshTripCurrents then does nothing.
		lastTripLog = (tCdcLogEntry) arrivedIntent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

		refreshTripCurrents();
	}

	public final void refreshShortCircuitEval()
	{
		// short-circuit Eval

		if (shortCircuitEval != null)
		{
			if (interpretationType == VALUE_INTERPRETATION_SHORTCIRCUIT)
			{
				updateStatus(shortCircuitEval,statusText,statusImage);
			}
		}
	}

	public final void refreshRatedEval()
	{
		// rated current Eval

		if (ratedEval != null)
		{
			if (interpretationType == VALUE_INTERPRETATION_RATED_CURRENT)
			{
				updateStatus(ratedEval,statusText,statusImage);

				if (loadProfileNominalCurrentAsg != null)
				{
					// Reporting the nominal current setting is tied to the rated evaluation
					// refresh, so it happens only on the rated-current screen with both values
					// present.
					AnalyticsManager.getInstance().putDiagnosticFloat("RaterCurrent", loadProfileNominalCurrentAsg.getFloatSetMag());
				}
			}
		}
	}

	public final void refreshIsolateEval()
	{
		// isolate Eval

		if (isolateEval != null)
		{
			if (interpretationType == VALUE_INTERPRETATION_ISOLATE)
			{
				updateStatus(isolateEval,statusText,statusImage);
			}
		}
	}

	public final void refreshLongTimeEval()
	{
		// long-time eval

		if (longTimeEval != null)
		{
			if (interpretationType == VALUE_INTERPRETATION_LONGTIME)
			{
				updateStatus(longTimeEval,statusText,statusImage);
			}
		}
	}

	public final void refreshMechanicalCounters()
	{
		// Mechanical counter values

		if (mechanicalCounterIns != null && mechanicalCounterEndIns != null)
		{
			// For example, a count of 120 with a limit of 10000 is shown as "120" and "10000".
			String el = formatInt(mechanicalCounterIns.getStVal());

			mechanicalCounterText.setText(el);
			AnalyticsManager.getInstance().putDiagnosticInt("MechanicalCounter",
					mechanicalCounterIns.getStVal());

			mechanicalCounterEndText.setText(formatInt(mechanicalCounterEndIns.getStVal()));
		}
	}

	public final void refreshElectricalCounters()
	{
		// electrical counters

		if (electricalCounterIns != null && electricalCounterEndIns != null)
		{
			electricalCounterText.setText(formatInt(electricalCounterIns.getStVal()));
			AnalyticsManager.getInstance().putDiagnosticInt("ElectricalCounter",
					electricalCounterIns.getStVal());

			electricalCounterEndText.setText(formatInt(electricalCounterEndIns.getStVal()));
		}
	}

	public final void refreshLongTimeTripCounter()
	{
		if (longTimeTripIns != null)
		{
			longTimeTripCounterText.setText(formatInt(longTimeTripIns.getStVal()));
			AnalyticsManager.getInstance().putDiagnosticInt("LongTimeTripCounter",
					longTimeTripIns.getStVal());
		}
	}

	public final void refreshShortTimeTripCounter()
	{
		if (shortTimeTripIns != null)
		{
			shortTimeTripCounterText.setText(formatInt(shortTimeTripIns.getStVal()));
			AnalyticsManager.getInstance().putDiagnosticInt("ShortTimeTripCounter",
					shortTimeTripIns.getStVal());
		}
	}

	public final void refreshInstantaneousTripCounter()
	{
		if (instantaneousTripIns != null)
		{
			instantaneousTripCounterText.setText(formatInt(instantaneousTripIns.getStVal()));
			AnalyticsManager.getInstance().putDiagnosticInt("InstantaneousTripCounter",
					instantaneousTripIns.getStVal());
		}
	}

	public static String formatInt(int value)
	{
		// An int boxed for %s is printed through toString, so the locale adds no grouping. 12345
		// becomes "12345".
		return String.format(Locale.getDefault(),"%s",value);
	}

	public final void refreshLoadProfile()
	{
		if (loadProfileMv != null)
		{
			// The magnitude is treated as a fraction: 0.8734 becomes 87.34 before two-decimal
			// formatting and the percent label. Analytics gets the unscaled 0.8734.
			float val = loadProfileMv.getMag() * 100;

			AnalyticsManager.getInstance().putDiagnosticFloat("LoadProfile",
					loadProfileMv.getMag());

			String s = ValueFormatter.format2Decimals(val) + " " + getString(StringRes.percent);

			loadProfileText.setText(s);
		}
	}

	public final void refreshRatedCurrent()
	{
		// Both settings are needed because the nominal current magnitude is the factor used to
		// scale ratedAsg for the power text.
		if (ratedAsg != null && loadProfileNominalCurrentAsg != null)
		{
			String text = CdcValueFormatter.formatCurrentSetMag(ratedAsg,getActivity(),true);

			ratedCurrentText.setText(text);

			float factor = loadProfileNominalCurrentAsg.getFloatSetMag();

			String power = CdcValueFormatter.formatScaledByFactor(ratedAsg,factor);
			// The x_in string is parsed as HTML and then flattened to plain text, so only its
			// visible characters follow the power value.
			String x = HtmlCompat.fromHtml(getString(StringRes.x_in)).toString();

			String value = power + " " + x;

			ratedPowerText.setText(value);
		}
	}

	public final void refreshNominalCurrent()
	{
		if (loadProfileNominalCurrentAsg != null)
		{
			// The rated screen uses the detail view and reports analytics, and the short-circuit
			// screen uses nominalCurrentText. Other screens draw nothing.
			if (interpretationType == VALUE_INTERPRETATION_RATED_CURRENT)
			{
				String text = CdcValueFormatter.formatCurrentSetMag(
						loadProfileNominalCurrentAsg,getActivity(),true);

				nominalCurrentDetailText.setText(text);
				AnalyticsManager.getInstance().putDiagnosticFloat("NominalCurrent",
						loadProfileNominalCurrentAsg.getFloatSetMag());
			}
			else if (interpretationType == VALUE_INTERPRETATION_SHORTCIRCUIT)
			{
				String text = CdcValueFormatter.formatCurrentSetMag(
						loadProfileNominalCurrentAsg,getActivity(),true);
				nominalCurrentText.setText(text);
			}
		}
	}

	public final void refreshTripCurrents()
	{
		if (lastTripLog != null)
		{
			// Null members are logged and skipped. Only members accepted by isMmxu1 are examined,
			// and each is checked against phases A, B and C.
			tCdcCommon[] members = lastTripLog.getMembers();
			for(int x=0;x<members.length;x++)
			{
				tCdcCommon cdc = members[x];
				if (cdc == null)
				{
					Log.e("","members " + x + " of last trip context is NULL");
				}
				else if (CdcSourceFilters.isMmxu1(cdc))
				{
					if (CdcSourceFilters.matchesMmxuAPhsA(cdc))
					{
						// Members matching a phase filter are cast to tCdcCmv for their magnitude.
						float current = ((tCdcCmv) cdc).getMag();
						
						String text = formatRounded(current) + " " + getString(StringRes.amp_space);

						// On the long-time screen phases A, B and C fill longTimeCurrent,
						// instantaneousCurrent and shortTimeCurrent. On the short-circuit screen
						// they fill the matching End views, and other screens ignore them.
						if (interpretationType == VALUE_INTERPRETATION_LONGTIME)
						{
							longTimeCurrentText.setText(text);
						}
						else if (interpretationType == VALUE_INTERPRETATION_SHORTCIRCUIT)
						{
							longTimeCurrentEndText.setText(text);
						}
					}
					else if (CdcSourceFilters.matchesMmxuAPhsB(cdc))
					{
						float current = ((tCdcCmv) cdc).getMag();
						
						String text = formatRounded(current) + " " + getString(StringRes.amp_space);
						
						if (interpretationType == VALUE_INTERPRETATION_LONGTIME)
						{
							instantaneousCurrentText.setText(text);
						}
						else if (interpretationType == VALUE_INTERPRETATION_SHORTCIRCUIT)
						{
							instantaneousCurrentEndText.setText(text);
						}
					}
					else if (CdcSourceFilters.matchesMmxuAPhsC(cdc))
					{
						float current = ((tCdcCmv) cdc).getMag();
						
						String text = formatRounded(current) + " " + getString(StringRes.amp_space);
						
						if (interpretationType == VALUE_INTERPRETATION_LONGTIME)
						{
							shortTimeCurrentText.setText(text);
						}
						else if (interpretationType == VALUE_INTERPRETATION_SHORTCIRCUIT)
						{
							shortTimeCurrentEndText.setText(text);
						}
					}
				}
			}
		}
	}

	public static String formatRounded(float f)
	{
		// Math.round on a float returns the nearest int with halves rounded up: 12.5 gives "13",
		// 12.49 gives "12" and -2.5 gives "-2".
		return String.format(Locale.getDefault(),"%s",Math.round(f));
	}

	/**
	 * Implemented by a host activity to learn the selected screen type each time onResume reads
	 * the arguments.
	 */
	@FunctionalInterface
	public interface InterpretationListener
	{
		void onInterpretationChanged(int interpretationType);
	}
}
