package com.bririrex.app.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;

/**
 * Displays ranking summary dialog for track scores, mileage, and time.
 * Formats rank positions and handles the close interaction.
 *
 * <p>Input: AllTrackRank data passed in the fragment arguments.</p>
 * <p>Output: Rendered rank dialog and dismissal callbacks.</p>
 */
public class RankDialogFragment extends DialogFragment {
	private Button closeButton;
	private TextView mileageView;
	private TextView scoreView;
	private TextView timeView;
	private AllTrackRank rankData;

	/**
	 * Inflates the rank dialog layout and binds UI elements.
	 *
	 * @param inflater source view inflater
	 * @param group parent container for the dialog
	 * @param bundle previous fragment state
	 * @return inflated rank dialog view
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle bundle) {
		// Requires arguments holding an AllTrackRank under All_Rank. bindRanks reads rankData's
		// lists without a null check on rankData itself.
		this.rankData = (AllTrackRank) this.getArguments().getParcelable("All_Rank");
		// The window background is set to transparent. The window feature has to be
		// requested before the dialog's content is set, which happens after onCreateView returns.
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.rank_dialog, group);
		// Views must be bound before bindRanks, which writes into them.
		this.bindViews(view);
		this.bindRanks();
		return view;
	}

	/**
	 * Fills the score, mileage and time rank views from the first entry of each list.
	 */
	private void bindRanks() {
		// Each list contributes only its first entry. A null or empty list is passed as rank 0,
		// which setRankText shows as the no-rank text. All three use the same suffix resource.
		if(this.rankData.scoreRank != null && this.rankData.scoreRank.size() > 0) {
			this.setRankText(this.scoreView, this.rankData.scoreRank.get(0).rank, R.string.rank_suffix);
		} else {
			this.setRankText(this.scoreView, 0, R.string.rank_suffix);
		}
		if(this.rankData.mileageRank != null && this.rankData.mileageRank.size() > 0) {
			this.setRankText(this.mileageView, this.rankData.mileageRank.get(0).rank, R.string.rank_suffix);
		} else {
			this.setRankText(this.mileageView, 0, R.string.rank_suffix);
		}
		if(this.rankData.timeRank != null && this.rankData.timeRank.size() > 0) {
			this.setRankText(this.timeView, this.rankData.timeRank.get(0).rank, R.string.rank_suffix);
		} else {
			this.setRankText(this.timeView, 0, R.string.rank_suffix);
		}
	}

	/**
	 * Formats a single ranking entry, highlighting the rank number.
	 *
	 * @param view target text view for the ranking
	 * @param rank ranking position (0 for none)
	 * @param suffixResId suffix string resource for the rank
	 */
	private void setRankText(TextView view, int rank, int suffixResId) {
		// Rank 0 means no ranking and shows a single fixed string with no spans. Any other value,
		// negative ones included, is formatted as a number.
		if(rank == 0) {
			view.setText(R.string.rank_none);
			return;
		}
		// For rank 5 this builds "5" at 18dp in one color, followed by the suffix at 12dp in
		// another. The size spans use dip units because their second argument is true.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String rankText = String.valueOf(rank);
		ForegroundColorSpan rankColorSpan = new ForegroundColorSpan(this.getContext().getResources()
				.getColor(R.color.theme_primary));
		AbsoluteSizeSpan rankSizeSpan = new AbsoluteSizeSpan(18, true);
		// The rank and the suffix are given the same span flags.
		this.appendStyled(builder, rankText, new Object[] { rankColorSpan, rankSizeSpan }, 33);
		String suffix = this.getString(suffixResId);
		ForegroundColorSpan suffixColorSpan = new ForegroundColorSpan(this.getContext().getResources()
				.getColor(R.color.text_secondary));
		AbsoluteSizeSpan suffixSizeSpan = new AbsoluteSizeSpan(12, true);
		this.appendStyled(builder, suffix, new Object[] { suffixColorSpan, suffixSizeSpan }, 33);
		view.setText(builder);
	}

	/**
	 * Appends styled text to the span builder.
	 *
	 * @param builder span builder accumulating the text
	 * @param text source text segment
	 * @param spans array of span styles to apply
	 * @param flags span application flags
	 */
	private void appendStyled(SpannableStringBuilder builder, CharSequence text, Object[] spans, int flags) {
		// start is read before appending, so the spans cover only this segment. If the builder
		// already holds "12" and a 3-character suffix is appended, the spans cover offsets 2 to 5.
		int start = builder.length();
		builder.append(text);
		int i = 0;
		int end;
		// Every span in the array gets the same range and flags.
		for(end = spans.length; i < end; ++i) {
			builder.setSpan(spans[i], start, builder.length(), flags);
		}

	}

	/**
	 * Caches view references and registers close listener.
	 *
	 * @param view inflated dialog root view
	 */
	private void bindViews(View view) {
		this.scoreView = (TextView) view.findViewById(R.id.score_view);
		this.mileageView = (TextView) view.findViewById(R.id.mileage_view);
		this.timeView = (TextView) view.findViewById(R.id.rank_dialog_time_view);
		this.closeButton = (Button) view.findViewById(R.id.rank_dialog_close_button);
		this.closeButton.setOnClickListener(new RankDismissListener(this));
	}

	/**
	 * Creates the dialog instance.
	 *
	 * @param savedInstanceState previous fragment state
	 * @return dialog instance for the fragment
	 */
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	/**
	 * Applies layout parameters once the dialog is displayed.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = this.getDialog();
		// getDialog is null when the fragment is not shown as a dialog. The values -1 and -2 are
		// the platform's match-parent width and wrap-content height.
		if(dialog != null) {
			dialog.getWindow().setLayout(-1, -2);
		}
	}
}
