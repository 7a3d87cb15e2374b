package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SettingGroupTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The view with the tab layout to go into the setting groups to allow for transactions.
 */
public abstract class TabbedProtectionGroupView extends BaseProtectionGroupView implements SettingGroupTracker.SettingGroupListener, TabLayout.OnTabSelectedListener
{
	/** The tabs with their setting groups. */
	public final Map<TabLayout.Tab, SettingGroup>
			tabGroupMap;
	/** The helper to know in which group it is been on. */
	public SettingGroupTracker
			groupManager;
	/** The tab layout. */
	public TabLayout
			tabLayout;
	/** The title to display the currently active group. */
	public SETextView
			groupTitle;
	/** The view shown with the tabs when several groups are available. */
	public View
			contentView;
	/** The hint view, shown with the view and hidden on reset. */
	public View
			hintView;
	/** If the fallback option is enabled or not. */
	public boolean fallbackEnabled;

	/**
	 * tabGroupMap starts empty and is filled by setupTabs. The fallback group gets no tab until
	 * setEditionMode(true).
	 */
	public TabbedProtectionGroupView(Context context, AttributeSet attrs)
	{
		super( context, attrs );
		this.tabGroupMap = new HashMap<>();
		this.fallbackEnabled = false;
	}

	/**
	 * Get a tab that is associated to a given group.
	 *
	 * @param settingGroup
	 * 		The setting group to get the tab from.
	 *
	 * @return The tab if any related.
	 */
	private TabLayout.Tab findTab(SettingGroup settingGroup)
	{
		// A linear scan that compares groups by identity. It returns null when no tab carries the
		// group, for example a skipped fallback group.
		for( var entrySet : tabGroupMap.entrySet() )
		{
			if( entrySet.getValue() == settingGroup )
			{
				return entrySet.getKey();
			}
		}
		return null;
	}

	/**
	 * Set up the tabs for the setting groups.
	 *
	 * @param settingGroups
	 * 		The total groups.
	 * @param selectedGroup
	 * 		The currently active tab.
	 */
	private void setupTabs(SettingGroup[] settingGroups, SettingGroup selectedGroup)
	{
		tabLayout.clearOnTabSelectedListeners();
		tabLayout.removeAllTabs();
		// The map is rebuilt from scratch on every call, so tabs from earlier calls are never
		// found again.
		tabGroupMap.clear();
		TabLayout.Tab tabToBeSelected = null;

		// With one group or none, or with no selected group, the tabs and title are hidden and
		// only the edit pencil is refreshed.
		if( settingGroups == null || settingGroups.length <= 1 || selectedGroup == null )
		{
			contentView.setVisibility( View.GONE );
			groupTitle.setVisibility( View.GONE );

			onCommonChanged( null );
			return;
		}

		contentView.setVisibility( View.VISIBLE );
		groupTitle.setVisibility( View.VISIBLE );
		for( SettingGroup item : settingGroups )
		{
			// The fallback group gets no tab unless edition mode has enabled it.
			if( item == SettingGroup.SETTING_GROUP_FALLBACK && !fallbackEnabled )
			{
				continue;
			}
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setText( item.getCode() );
			tabLayout.addTab( tab );
			tabGroupMap.put( tab, item );

			// The selected tab keeps the default tab text. Only the other tabs get a dimmed custom
			// text.
			if( selectedGroup == item )
			{
				tabToBeSelected = tab;
				continue;
			}

			if( ProtectionTransactions.isEnabled() )
			{
				TextView textItem = (TextView) LayoutInflater.from( getContext() )
						.inflate( com.google.android.material.R.layout.design_layout_tab_text, this, false );
				textItem.setText( item.getCode() );
				// While transactions are enabled, every group other than the selected one is drawn
				// at 30% opacity.
				textItem.setAlpha( 0.3f );
				tab.setCustomView( textItem );
			}
		}

		// If the selected group got no tab, such as a fallback group while fallback is off, no tab
		// is selected here, but the listener is still added.
		if( tabToBeSelected != null )
		{
			tabToBeSelected.select();
		}
		tabLayout.addOnTabSelectedListener( this );
	}

	@Override
	public void onEditGroupSynced(SettingGroup newGroup)
	{
	}

	@Override
	public void onAvailableGroupsChanged(SettingGroup[] editGroups)
	{
		// The tracker's current edit group decides which tab is selected.
		setupTabs( editGroups, groupManager.getEditGroup() );
	}

	@Override
	public void onEditGroupChanged(SettingGroup editedGroup)
	{
		TabLayout.Tab tab = findTab( editedGroup );
		if( tab != null )
		{
			tab.select();
		}
		// Refreshes the edit pencil after the group is removed.
		onCommonChanged( null );
	}

	@Override
	public void onActiveGroupChanged(SettingGroup editedGroup)
	{
		groupTitle.setText( context.getString( app.res.StringRes.active_settings_group_2, editedGroup.getCode() ) );
	}

	/**
	 * Nothing to do.
	 *
	 * @param tab
	 * 		Ignored.
	 */
	@Override
	public void onTabReselected(TabLayout.Tab tab)
	{
	}

	@Override
	public SettingGroup getGroupToDisplay()
	{
		// Without a tracker, the card shows no group.
		return this.groupManager == null ? SettingGroup.NO_GROUP : this.groupManager.getEditGroup();
	}

	@Override
	public void reset()
	{
		super.reset();
		if( this.groupManager != null && this.groupManager.getAvailableGroups() != null )
		{
			setupTabs( this.groupManager.getAvailableGroups(), this.groupManager.getEditGroup() );
			// reset hides the hint and onShow shows it. Neither touches it when the tracker has no
			// groups.
			hintView.setVisibility( GONE );
		}
	}

	@Override
	public void onShow()
	{
		super.onShow();
		if( this.groupManager != null && this.groupManager.getAvailableGroups() != null )
		{
			setupTabs( this.groupManager.getAvailableGroups(), this.groupManager.getEditGroup() );
			hintView.setVisibility( VISIBLE );
		}
	}

	@Override
	public void setEditionMode(boolean editionMode)
	{
		// Takes effect at the next setupTabs call, which reads fallbackEnabled.
		fallbackEnabled = editionMode;
	}

	/**
	 * Nothing to do.
	 *
	 * @param tab
	 * 		Ignored.
	 */
	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{
	}

	/**
	 * Set the helper for the group segmentation
	 *
	 * @param groupManager
	 * 		The group manager for the view.
	 */
	public void setGroupManager(SettingGroupTracker groupManager)
	{
		this.groupManager = groupManager;
	}

	/**
	 * Switch to the setting group of the given tab, or select back the tab of the
	 * current group while transactions are enabled.
	 *
	 * @param tab
	 * 		The tab that has been selected.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		// groupManager must be set before any tab selection reaches here.
		final SettingGroup currentGroup = groupManager.getEditGroup();
		if( tabGroupMap.get( tab ) == currentGroup )
		{
			return;
		}

		// While transactions are enabled, a tab never switches the edit group. The tab of the
		// current group gets the call instead, as in remove.
		if( ProtectionTransactions.isEnabled() )
		{
			TabLayout.Tab currentTab = findTab( currentGroup );
			if( currentTab != null )
			{
				currentTab.select();
			}
		}
		else
		{
			// Without transactions, picking a tab changes the edit group directly.
			groupManager.setEditGroup( tabGroupMap.get( tab ) );
		}
	}
}
