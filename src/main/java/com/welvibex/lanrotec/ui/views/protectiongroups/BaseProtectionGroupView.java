package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SettingPair;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

import app.res.ColorRes;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.List;

/**
 * Common base of the protection group cards. Values are read through findValue, so a pending edit
 * is shown before the cached device value, and edited values are drawn in orange.
 */
public abstract class BaseProtectionGroupView extends LinearLayout
{
	/** A context. */
	public Context context;
	/** The head title edit image. */
	public ImageView
			editImage;
	/** The navigation to the chart view. */
	public View
			chartNavigationView;
	/** The cache. */
	public CommonCache
			cache;
	/** To block the edition of the values. */
	public boolean
			blockEdition;
	/** To block the chart navigation. */
	public boolean
			blockChartNavigation;

	/**
	 * Subclasses inflate their layout after this call and must assign editImage, because every
	 * refresh of the edit pencil dereferences it.
	 */
	public BaseProtectionGroupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The cache is the process-wide singleton, so every card reads the same data.
		this.cache = CommonCache.getInstance();
		this.blockEdition = false;
		this.blockChartNavigation = false;
		this.context = context;
	}

	/**
	 * Change the visibility of the edit pencil in the title.
	 */
	private void updateEditImageVisibility()
	{
		editImage.setVisibility(hasActiveSubmitManager() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Determine if there is one active submit manager for this view.
	 */
	private boolean hasActiveSubmitManager()
	{
		// Edition stays unavailable while transactions are not ready or the card is blocked,
		// whatever submit managers exist.
		if( !ProtectionTransactions.isReady() || blockEdition )
		{
			return false;
		}
		// One SGCB with a manager is enough. An empty array of editable oRefs means no edition.
		for( tCdcORef orefSgcb : getEditableSgcbOrefs() )
		{
			if( ProtectionTransactions.getInstance().getSubmitManager( orefSgcb ) != null )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the setting for the given values.
	 *
	 * @param oref
	 * 		The {@link tCdcORef oRef} of the SGCB for the given setting if not
	 * 		overridden.
	 * @param settingOref
	 * 		The {@link tCdcORef oRef} of the setting.
	 * @param settingGroupToIgnore
	 * 		The setting group to look in.
	 *
	 * @return The setting pair, if any.
	 */
	private SettingPair findValue(tCdcORef oref, tCdcORef settingOref, SettingGroup settingGroupToIgnore)
	{
		// A pending edit held by the submit manager wins over anything in the cache, so the card
		// shows what is about to be written.
		if( ProtectionTransactions.isEnabled() )
		{
			SubmitManager manager = ProtectionTransactions.getInstance().getSubmitManager( oref );
			if( manager != null )
			{
				SettingPair pair = manager.getSettingPair( settingOref );
				if( pair != null )
				{
					return pair;
				}
			}
		}
		// With a specific group, only that group's SGCB is searched. A missing SGCB ends the
		// lookup with null and does not fall back to the plain cache.
		if( settingGroupToIgnore != SettingGroup.NO_GROUP )
		{
			tCdcSgcb sgcb = (tCdcSgcb) CommonCache.getInstance().getForGroup( oref, settingGroupToIgnore );
			if( sgcb == null )
			{
				return null;//No concrete SGCB defined ?
			}
			{
				tCdcCommon setting = CdcSettingsLookup.findSettingForRef( sgcb, settingOref );
				if( setting != null )
				{
					return new SettingPair( setting, null );
				}
			}
		}
		else
		{
			// Without a group, the SGCB is taken from the cache with a null group.
			tCdcSgcb sgcb = (tCdcSgcb) CommonCache.getInstance().getForGroup( oref, null );
			if( sgcb != null )
			{
				tCdcCommon setting = CdcSettingsLookup.findSettingForRef( sgcb, settingOref );
				if( setting != null )
				{
					return new SettingPair( setting, null );
				}
			}
		}
		//Not in any SGCB
		tCdcCommon setting = CommonCache.getInstance().get( settingOref );
		// Settings outside any SGCB are looked up by their own oRef. The result is null when the
		// cache has none.
		return setting != null ? new SettingPair( setting, null ) : null;
	}

	/**
	 * Convert the binary state information to text for ON and OFF elements.
	 *
	 * @param eng
	 * 		The common element for which the value is retrieved
	 * @return The text corresponding to the actual value
	 */
	private String getStateText(tCdcEng eng)
	{
		// Only stVal 3 reads as ON and 2 as OFF. Any other value, including 0, shows N/A.
		return switch( eng.getStVal() )
		{
			case 3 -> context.getString( app.res.StringRes.on );
			case 2 -> context.getString( app.res.StringRes.off );
			default -> context.getString( app.res.StringRes.na );
		};
	}

	/**
	 * Get the index of a setting group.
	 *
	 * @param settingGroupToIgnore
	 * 		A setting group
	 *
	 * @return The setting group index
	 */
	public int getGroupIndex(SettingGroup settingGroupToIgnore)
	{
		// SETTING_GROUP_B gives 1, ERMS 2 and FALLBACK 3. NO_GROUP and any other group give 0.
		return switch( settingGroupToIgnore )
		{
			case SETTING_GROUP_B -> 1;
			case SETTING_GROUP_ERMS -> 2;
			case SETTING_GROUP_FALLBACK -> 3;
			default -> 0;
		};
	}

	/**
	 * Create the edition dialog with all the setting group depending on the CDC that are to be modified.
	 *
	 * @param settingGroupToShow
	 * 		The setting group to show.
	 *
	 * @return The popup dialog.
	 */
	public abstract EditionPopupDialog createDialog(SettingGroup settingGroupToShow);

	/** The current dialog. */
	public static PopupDialogHelper currentDialog;

	/**
	 * All the sgcb's that can be valued.
	 */
	public List<tCdcSgcb>
			sgcbList = null;

	/**
	 * Hide the values if they are determined as not active.
	 *
	 * @param orefSgcb
	 * 		The {@link tCdcORef oRef} of the SGCB where to look for the common.
	 * @param orefSetting
	 * 		The {@link tCdcORef oRef} of the setting to determine.
	 * @param settingGroupToIgnore
	 * 		A setting group to use for the common.
	 * @param activeSettingViews
	 * 		The views that depends on the same behavior.
	 */
	public void hideViewsUnlessActive(tCdcORef orefSgcb, tCdcORef orefSetting, SettingGroup settingGroupToIgnore, View[] activeSettingViews)
	{
		// Nothing changes when the setting is not found, so the views keep their current
		// visibility.
		SettingPair pair = findValue( orefSgcb, orefSetting, settingGroupToIgnore );
		if( pair != null )
		{
			// The effective value must be an ENG. Only stVal 3 counts as active.
			boolean isActive = ((tCdcEng) pair.getEffective()).getStVal() == 3;
			for( View view : activeSettingViews )
			{
				if( view == null )
				{
					continue;
				}
				// This method only ever hides views. It never makes one visible again.
				if( !isActive )
				{
					view.setVisibility( View.GONE );
				}
			}
		}
	}

	/**
	 * Determine if the chart navigation is blocked.
	 *
	 * @return The block status of the navigation to the chart.
	 */
	public boolean isBlockChartNavigation()
	{
		return blockChartNavigation;
	}

	/**
	 * Get the current instance of the dialog.
	 *
	 * @return The dialog.
	 */
	public abstract EditionPopupDialog getDialogInstance();

	/**
	 * Get all the SgcbORefs to write for this view.
	 */
	public abstract tCdcORef[] getEditableSgcbOrefs();

	/**
	 * Get the setting group to display.
	 * <p>By default, no group</p>.
	 *
	 * @return The setting group display in the view.
	 */
	public SettingGroup getGroupToDisplay()
	{
		return SettingGroup.NO_GROUP;
	}

	/**
	 * Refresh the displayed values.
	 */
	public abstract void refreshValues();

	/**
	 * Reset the view.
	 */
	public void reset()
	{
		// With sgcbList null, onCommonChanged swaps no entries until the list is filled again.
		sgcbList = null;
		// currentDialog is static, so this clears the dialog reference for every card, not just
		// this one.
		setDialog( null );
		// A null common is not an SGCB, so this only refreshes the edit pencil.
		onCommonChanged( null );
	}

	/**
	 * Set the current popup dialog.
	 *
	 * @param dialog
	 * 		The helper for the popup dialog.
	 */
	public static void setDialog(PopupDialogHelper dialog)
	{
		// currentDialog is static and shared by all cards, so at most one edition popup is tracked
		// at a time.
		currentDialog = dialog;
	}

	/**
	 * Set the visibility of the label and the value.
	 * <p>Will highlights the current parameters if the value is unsaved.</p>
	 *
	 * @param labelView
	 * 		The view of the label.
	 * @param currentValueView
	 * 		The view of the value.
	 * @param isEnabled
	 * 		If the value is to be displayed.
	 * @param isEdited
	 * 		If the value is unsaved.
	 */
	private void setValueVisibility(SETextView labelView, PerishableTextView currentValueView, boolean isEnabled, boolean isEdited)
	{
		// The label is optional. The value view is not checked and must be non-null.
		if( labelView != null )
		{
			labelView.setVisibility( isEnabled ? View.VISIBLE : View.GONE );
		}

		currentValueView.setVisibility( isEnabled ? View.VISIBLE : View.GONE );
		// The colour is only updated for shown values, so a hidden view keeps its last colour.
		if( isEnabled )
		{
			currentValueView
					.setTextColor( ContextCompat.getColor( context, isEdited ? ColorRes.orange : ColorRes.body_text ) );
		}
	}

	/**
	 * Set the voltage selection text to display.
	 *
	 * @param voltageText
	 * 		The text to change depending on the mode.
	 * @param mode
	 * 		The mode to determine how to set the text.
	 */
	public void setVoltageText(SETextView voltageText, tCdcSps mode)
	{
		// A null mode leaves the previous text in place.
		if( mode != null )
		{
			String text;
			if( mode.getStVal() )
			{
				text = context.getString( app.res.StringRes.voltage_selection_vln );
			}
			else
			{
				text = context.getString( app.res.StringRes.voltage_selection_vll );
			}
			voltageText.setText( text );
		}
	}

	/**
	 * Action to perform once a common on the card has changes.
	 *
	 * @param common
	 * 		The common that has been changed on the card.
	 */
	public void onCommonChanged(tCdcCommon common)
	{
		// Only SGCB updates while transactions are enabled can replace a list entry. Everything
		// else just refreshes the edit pencil.
		if( common instanceof tCdcSgcb sgcb && ProtectionTransactions.isEnabled() )
		{
			// An SGCB still being edited is not stored, so the list keeps the last unedited copy.
			if( sgcbList != null && !sgcb.isEdited() )
			{
				//only valid sgcb are set
				for( tCdcSgcb sgcbTemp : sgcbList )
				{
					// Entries are matched on their source with equalsIgnoreLdName, not by
					// identity.
					if( sgcbTemp.getSrc().equalsIgnoreLdName( sgcb.getSrc() ) )
					{
						// The replacement goes to the end of the list. Returning right after
						// changing the list stops the loop from going on over a modified list. It
						// also skips the edit pencil refresh below.
						sgcbList.remove( sgcbTemp );
						sgcbList.add( sgcb );
						return;
					}
				}
			}
		}
		updateEditImageVisibility();
	}

	/**
	 * Action to perform once the edit icon is pressed.
	 */
	public void showEditionDialog()
	{
		// A popup already showing on any card blocks a new one, since currentDialog is static.
		final boolean canShow = ProtectionTransactions.isReady() && (currentDialog == null || !currentDialog.isPopupShowing());
		if( canShow && hasActiveSubmitManager() )
		{
			EditionPopupDialog dialog = createDialog( getGroupToDisplay() );
			if( dialog != null )
			{
				dialog.show();
			}
			// Stored even when null, so a failed creation clears the old reference.
			setDialog( dialog );
		}
	}

	/**
	 * Set the edition mode.
	 *
	 * @param enabled
	 * 		If the edition mode is enabled.
	 */
	public void setEditionMode(boolean enabled)
	{
		//Nothing by default
	}

	/**
	 * Set the fast/standard mode text of the element.
	 */
	public void setModeText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcEng modeEng = (tCdcEng) pair.getEffective();
			// stVal 1 reads as standard and 0 as fast. Anything else shows N/A.
			String label = switch( modeEng.getStVal() )
			{
				case 1 -> context.getString( app.res.StringRes.standard );
				case 0 -> context.getString( app.res.StringRes.fast );
				default -> context.getString( app.res.StringRes.na );
			};
			currentValueView.setDisplay( label, modeEng );
		}
	}

	/**
	 * Set the value of the element scaled by the breaker current rating.
	 *
	 * @param labelView
	 * 		The label of the value.
	 * @param currentValueView
	 * 		The current value.
	 * @param oRefSgcb
	 * 		The oRef of the SGCB of the setting.
	 * @param oRefSetting
	 * 		The oRef of the setting.
	 * @param settingGroup
	 * 		The group to use for the setting.
	 */
	public void setSetMagText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroup)
	{
		// Without the breaker rating in the cache, the value and its label are hidden even when
		// the setting exists.
		tCdcAsg breakerCurrentRating = (tCdcAsg) cache.get( BreakerDataRefs.lphdARtg );
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroup );
		boolean isEnabled = pair != null && breakerCurrentRating != null;
		boolean isEdited = isEnabled && pair.hasEdited();
		setValueVisibility( labelView, currentValueView, isEnabled, isEdited );
		if( isEnabled )
		{
			tCdcAsg setting = (tCdcAsg) pair.getEffective();
			// The shown value is the setting scaled by the rating's magnitude, followed by the
			// x_in unit text.
			float pickupSetMag = breakerCurrentRating.getFloatSetMag();
			String value = CdcValueFormatter.formatScaledByFactor( setting, pickupSetMag );
			String upperBorder = HtmlCompat.fromHtml( context.getString( app.res.StringRes.x_in ) ).toString();
			String formattedValue = value + " " + upperBorder;
			currentValueView.setDisplay( formattedValue, setting );
		}
	}

	/**
	 * Set the iR value for the element.
	 * <p>The value displayed is scaled by the pickup setting.
	 *
	 * @param labelView
	 * 		The label of the value.
	 * @param currentValueView
	 * 		The current value.
	 * @param oRefSgcb
	 * 		The oRef of the SGCB of the setting.
	 * @param oRefSetting
	 * 		The oRef of the setting.
	 * @param settingGroupToIgnore
	 * 		The group to use for the setting.
	 */
	public void setImpedanceText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb,
	                      tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );

		// The pickup always comes from ltPtocSgcb with no group, whatever group the setting itself
		// uses.
		SettingPair pairIpu = findValue( BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.ltPtocStrVal, SettingGroup.NO_GROUP );
		boolean isEnabled = pair != null && pairIpu != null;
		boolean isEdited = isEnabled && pair.hasEdited();
		// When both the setting and the pickup are edited, the value counts as edited only if
		// their ratio moved by 0.01 or more. Example: 2/1 before and 4/2 after both give 2, so
		// nothing is highlighted. Going from 2/1 to 3/1 moves the ratio by 1, so it is
		// highlighted.
		if( isEdited && pairIpu.hasEdited() )
		{
			float oldIinv = ((tCdcAsg) pair.getOriginal()).getFloatSetMag();
			float newIinv = ((tCdcAsg) pair.getEdited()).getFloatSetMag();
			float oldIpu = ((tCdcAsg) pairIpu.getOriginal()).getFloatSetMag();
			float newIpu = ((tCdcAsg) pairIpu.getEdited()).getFloatSetMag();
			isEdited = !(Math.abs( newIinv / newIpu - (oldIinv / oldIpu) ) < 0.01);
		}
		setValueVisibility( labelView, currentValueView, isEnabled, isEdited );
		if( isEnabled )
		{
			tCdcAsg iInv = (tCdcAsg) pair.getEffective();
			float iPu = ((tCdcAsg) pairIpu.getEffective()).getFloatSetMag();
			String value = CdcValueFormatter.formatScaledByFactor( iInv, iPu );
			String label = HtmlCompat.fromHtml( context.getString( app.res.StringRes.x_ir ) ).toString();
			currentValueView.setDisplay( value + " " + label, iInv );
		}
	}

	/**
	 * Set the ON/OFF text of an ENG setting.
	 */
	public void setOnOffText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcEng modeEng = (tCdcEng) pair.getEffective();
			// Here stVal 5 reads as ON and 7 as OFF, unlike the 3/2 coding used by getStateText.
			String label = switch( modeEng.getStVal() )
			{
				case 5 -> context.getString( app.res.StringRes.on );
				case 7 -> context.getString( app.res.StringRes.off );
				default -> context.getString( app.res.StringRes.na );
			};
			currentValueView.setDisplay( label, modeEng );
		}
	}

	/**
	 * Set the value for the curve type of the element.
	 * <p>The "DT" means that the element will behave as Definite Time.</p>
	 *
	 * @param labelView
	 * 		The label of the value.
	 * @param currentValueView
	 * 		The current value.
	 * @param oRefSgcb
	 * 		The oRef of the SGCB of the setting.
	 * @param oRefSetting
	 * 		The oRef of the setting.
	 * @param settingGroupToIgnore
	 * 		The group to use for the setting.
	 */
	public void setInverseTimeText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcEng modeEng = (tCdcEng) pair.getEffective();
			String label;
			// stVal 1, 2, 3, 4 and 6 each have a curve label. 5 and any other value show N/A.
			switch( modeEng.getStVal() )
			{
				case 1 -> label = context.getString( app.res.StringRes.sit );
				case 2 -> label = context.getString( app.res.StringRes.vit );
				case 4 -> label = context.getString( app.res.StringRes.hvf );
				case 3 -> label = context.getString( app.res.StringRes.eit );
				case 6 -> label = context.getString( app.res.StringRes.dt );
				default -> label = context.getString( app.res.StringRes.na );
			}
			currentValueView.setDisplay( label, modeEng );
		}
	}

	/**
	 * Set the visibility of the navigation chart portion.
	 *
	 * @param blockChartNavigation
	 * 		The block status of the navigation to the chart.
	 */
	public void setBlockChartNavigation(boolean blockChartNavigation)
	{
		// The field is stored even when no chart view exists, so isBlockChartNavigation always
		// returns the last request.
		this.blockChartNavigation = blockChartNavigation;
		if( this.chartNavigationView != null )
		{
			this.chartNavigationView.setVisibility( blockChartNavigation ? View.GONE : View.VISIBLE );
		}
		if( this.chartNavigationView != null )
		{
			this.chartNavigationView.setVisibility( blockChartNavigation || hasActiveSubmitManager() ? View.GONE : View.VISIBLE );
		}
	}

	/**
	 * Lock the edition of the parameters.
	 *
	 * @param blockEdition
	 * 		If the parameters are to be changed or not.
	 */
	public void setBlockEdition(boolean blockEdition)
	{
		this.blockEdition = blockEdition;
		// blockEdition feeds hasActiveSubmitManager, so the pencil is refreshed right away.
		updateEditImageVisibility();
	}

	/**
	 * Update the color of the header. Nothing by default.
	 *
	 * @param isSI
	 * 		The header color option.
	 */
	public void setHeaderColor(boolean isSI)
	{
	}

	/** Listener when a header is pressed. */
	public HeaderClickListener headerClickListener;

	/** Set the listener for the header click event. */
	public void setOnHeaderClickedListener(HeaderClickListener headerClickListener)
	{
		this.headerClickListener = headerClickListener;
	}

	/**
	 * Set the inverse/definite time text of the element.
	 */
	public void setTimeModeText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcEng modeEng = (tCdcEng) pair.getEffective();
			String label;
			// Same 5/7 coding as setOnOffText: 5 is inverse time and 7 is definite time.
			switch( modeEng.getStVal() )
			{
				case 5 -> label = context.getString( app.res.StringRes.inverse_time );
				case 7 -> label = context.getString( app.res.StringRes.definite_time );
				default -> label = context.getString( app.res.StringRes.na );
			}
			currentValueView.setDisplay( label, modeEng );
		}
	}

	/**
	 * Set the values for the SPS On/Off logic.
	 */
	public void setOnOffSpsText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcSps modeSps = (tCdcSps) pair.getEffective();
			String label = modeSps.getStVal() ? context.getString( app.res.StringRes.on )
			                                  : context.getString( app.res.StringRes.off );
			currentValueView.setDisplay( label, modeSps );
		}
	}

	/**
	 * Set the values for the ENG State.
	 * <p> Will determine if the element is OFF, ON or N/A</p>.
	 *
	 * @param labelView
	 * 		The label of the value.
	 * @param currentValueView
	 * 		The current value.
	 * @param oRefSgcb
	 * 		The oRef of the SGCB of the setting.
	 * @param oRefSetting
	 * 		The oRef of the setting.
	 * @param settingGroupToIgnore
	 * 		The group to use for the setting.
	 */
	public void setStateText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcEng modeEng = (tCdcEng) pair.getEffective();
			currentValueView.setDisplay( getStateText( modeEng ), modeEng );
		}
	}

	/**
	 * Set the magnitude value of the element.
	 *
	 * @param labelView
	 * 		The label of the value.
	 * @param currentValueView
	 * 		The current value.
	 * @param oRefSgcb
	 * 		The oRef of the SGCB of the setting.
	 * @param oRefSetting
	 * 		The oRef of the setting.
	 * @param settingGroupToIgnore
	 * 		The group to use for the setting.
	 */
	public void setMagnitudeText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcAsg modeAsg = (tCdcAsg) pair.getEffective();
			String label = CdcValueFormatter.formatCurrentSetMag( modeAsg, context, true );
			currentValueView.setDisplay( label, modeAsg );
		}
	}

	/**
	 * Set the values to display for trip or alarm options.
	 *
	 * @param labelView
	 * 		The label of the value.
	 * @param currentValueView
	 * 		The current value.
	 * @param oRefSgcb
	 * 		The oRef of the SGCB of the setting.
	 * @param oRefSetting
	 * 		The oRef of the setting.
	 * @param settingGroupToIgnore
	 * 		The group to use for the setting.
	 */
	public void setTripAlarmText(SETextView labelView, PerishableTextView currentValueView, tCdcORef oRefSgcb, tCdcORef oRefSetting, SettingGroup settingGroupToIgnore)
	{
		SettingPair pair = findValue( oRefSgcb, oRefSetting, settingGroupToIgnore );
		setValueVisibility( labelView, currentValueView, pair != null, pair != null && pair.hasEdited() );
		if( pair != null )
		{
			final tCdcSps modeSps = (tCdcSps) pair.getEffective();
			String label = modeSps.getStVal() ? context.getString( app.res.StringRes.trip )
			                                  : context.getString( app.res.StringRes.alarm );
			currentValueView.setDisplay( label, modeSps );
		}
	}

	/**
	 * Listener when a header is pressed.
	 */
	@FunctionalInterface
	public interface HeaderClickListener
	{
		/**
		 * Action to perform once a header is pressed.
		 *
		 * @param headerTitle
		 * 		The header title that was pressed.
		 * @param image
		 * 		The image of this header.
		 */
		void onHeaderClicked(int headerTitle, int image);
	}

	/**
	 * Action to perform when the view is shown. Nothing by default.
	 */
	public void onShow()
	{
	}
}
