package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;

/**
 * A class to view the "frequency (F)" protection.
 */
public abstract class FrequencyProtectionGroupView extends BaseProtectionGroupView
{
	/**
	 * All views are looked up once in the constructor and are final, so the layout must contain
	 * every id.
	 */
	public final SETextView
			freqUnderLabel,
			timeUnderLabel,
			inhibitUnderLabel,
			behaviorUnderLabel,
			freqOverLabel,
			timeOverLabel,
			inhibitOverLabel,
			behaviorOverLabel,
			titleLabel,
			subtitleLabel1,
			subtitleLabel2,
			modeUnderLabel,
			modeOverLabel;
	public final PerishableTextView
			freqUnderText,
			timeUnderText,
			inhibitUnderText,
			behaviorUnderText,
			freqOverText,
			timeOverText,
			inhibitOverText,
			behaviorOverText,
			modeUnderText,
			modeOverText;

	public final LinearLayout
			overLayout,
			underLayout;
	public final View
			freqView;
	public final View[]
			underViews,
			overViews;

	public FrequencyProtectionGroupView(Context context, AttributeSet attrs)
	{
		super( context, attrs );
		// The layout is inflated with this view as its root. That is why the findViewById calls
		// below find its children, so they must run after this line.
		freqView = LinearLayout.inflate( context, app.res.LayoutRes.view_protection_group_freq, this );
		// editImage is needed by the base class, which dereferences it whenever the edit pencil is
		// refreshed.
		editImage = findViewById( app.res.ViewIds.image_edit );
		titleLabel = findViewById( app.res.ViewIds.title_prot_sets );
		subtitleLabel1 = findViewById( app.res.ViewIds.subtitle_prot_sets_1 );
		subtitleLabel2 = findViewById( app.res.ViewIds.subtitle_prot_sets_2 );
		underLayout = findViewById( app.res.ViewIds.lay_under );
		overLayout = findViewById( app.res.ViewIds.lay_over );
		modeUnderLabel = findViewById( app.res.ViewIds.lbl_mode_under );
		freqUnderLabel = findViewById( app.res.ViewIds.lbl_freq_under );
		timeUnderLabel = findViewById( app.res.ViewIds.lbl_t_under );
		behaviorUnderLabel = findViewById( app.res.ViewIds.lbl_beh_under );
		inhibitUnderLabel = findViewById( app.res.ViewIds.lbl_inh_under );
		modeOverLabel = findViewById( app.res.ViewIds.lbl_mode_over );
		freqOverLabel = findViewById( app.res.ViewIds.lbl_freq_over );
		timeOverLabel = findViewById( app.res.ViewIds.lbl_t_over );
		behaviorOverLabel = findViewById( app.res.ViewIds.lbl_beh_over );
		inhibitOverLabel = findViewById( app.res.ViewIds.lbl_inh_over );
		modeUnderText = findViewById( app.res.ViewIds.txt_mode_under );
		freqUnderText = findViewById( app.res.ViewIds.txt_freq_under );
		timeUnderText = findViewById( app.res.ViewIds.txt_t_under );
		behaviorUnderText = findViewById( app.res.ViewIds.txt_beh_under );
		inhibitUnderText = findViewById( app.res.ViewIds.txt_inh_under );
		modeOverText = findViewById( app.res.ViewIds.txt_mode_over );
		freqOverText = findViewById( app.res.ViewIds.txt_freq_over );
		timeOverText = findViewById( app.res.ViewIds.txt_t_over );
		behaviorOverText = findViewById( app.res.ViewIds.txt_beh_over );
		inhibitOverText = findViewById( app.res.ViewIds.txt_inh_over );
		//
		//Set the under values:
		//
		modeUnderLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.fmin_mode ) ) );
		freqUnderLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.f_min ) ) );
		timeUnderLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.t_f_min ) ) );
		behaviorUnderLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.fmin_action ) ) );
		inhibitUnderLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.fmin_inhib ) ) );
		//
		//Set the over values:
		//
		modeOverLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.fmax_mode ) ) );
		freqOverLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.f_max ) ) );
		timeOverLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.t_f_max ) ) );
		behaviorOverLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.fmax_action ) ) );
		inhibitOverLabel.setText( context.getString( app.res.StringRes.label_equal, context.getString( app.res.StringRes.fmax_inhib ) ) );
		//
		//Section to group the values by 'active':
		//
		underViews = new View[]{freqUnderLabel, freqUnderText, timeUnderLabel, timeUnderText, inhibitUnderLabel, inhibitUnderText,
				behaviorUnderLabel, behaviorUnderText};
		// Both groups leave out the mode label and value, so hiding a group by its active flag
		// keeps the mode row visible.
		overViews = new View[]{freqOverLabel, freqOverText, timeOverLabel, timeOverText, inhibitOverLabel, inhibitOverText,
				behaviorOverLabel, behaviorOverText};
	}

	/**
	 * Determine if the views are totally disabled or not.
	 *
	 * @return If the behavior is set to OFF or has not received any value.
	 */
	public boolean isOverFreqHidden()
	{
		// Hidden means not VISIBLE, so INVISIBLE counts too. Only the labels are checked, since
		// setValueVisibility toggles each label together with its value.
		return freqOverLabel.getVisibility() != VISIBLE && timeOverLabel.getVisibility() != VISIBLE;
	}

	/**
	 * Determine if the views are totally disabled or not.
	 *
	 * @return If the behavior is set to OFF or has not received any value.
	 */
	public boolean isOverModeHidden()
	{
		// All three labels, mode, behaviour and inhibit, must be non-visible for the over mode
		// part to count as hidden.
		return modeOverLabel.getVisibility() != VISIBLE && behaviorOverLabel.getVisibility() != VISIBLE
		       && inhibitOverLabel.getVisibility() != VISIBLE;
	}

	/**
	 * Determine if the views are totally disabled or not.
	 *
	 * @return If the behavior is set to OFF or has not received any value.
	 */
	public boolean isUnderFreqHidden()
	{
		return freqUnderLabel.getVisibility() != VISIBLE && timeUnderLabel.getVisibility() != VISIBLE;
	}

	/**
	 * Determine if the views are totally disabled or not.
	 *
	 * @return If the behavior is set to OFF or has not received any value.
	 */
	public boolean isUnderModeHidden()
	{
		return modeUnderLabel.getVisibility() != VISIBLE && behaviorUnderLabel.getVisibility() != VISIBLE
		       && inhibitUnderLabel.getVisibility() != VISIBLE;
	}

	/**
	 * Update the visibility of the parts of the over/under "frequency" based on if
	 * they are displayed or not.
	 */
	public void updateVisibility()
	{
		// A section is removed only when both its frequency and mode parts are hidden. This reads
		// the current label visibility, so it must run after the values are set.
		if( isUnderFreqHidden() && isUnderModeHidden() )
		{
			underLayout.setVisibility( GONE );
		}
		else
		{
			underLayout.setVisibility( VISIBLE );
		}

		if( isOverFreqHidden() && isOverModeHidden() )
		{
			overLayout.setVisibility( GONE );
		}
		else
		{
			overLayout.setVisibility( VISIBLE );
		}

		// The whole card goes when both sections are gone. This reads the visibilities set just
		// above.
		if( underLayout.getVisibility() == VISIBLE || overLayout.getVisibility() == VISIBLE )
		{
			setVisibility( VISIBLE );
		}
		else
		{
			setVisibility( GONE );
		}
	}

	@Override
	public void refreshValues()
	{
		// All ten value views are subscribed, including the mode rows that underViews and
		// overViews leave out.
		modeUnderText.subscribe();
		freqUnderText.subscribe();
		timeUnderText.subscribe();
		behaviorUnderText.subscribe();
		inhibitUnderText.subscribe();

		modeOverText.subscribe();
		freqOverText.subscribe();
		timeOverText.subscribe();
		behaviorOverText.subscribe();
		inhibitOverText.subscribe();
	}
}
