package net.pelvania.dash_poker;

import android.view.View;

import net.pelvania.dash_poker.b.RiseDialog;

class BetClickListener 
implements View.OnClickListener {

	final TableActivity activity;

	BetClickListener(TableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Table bet minus own bet plus the blind; 100 − 20 + 10 gives 90. The seat's cash caps it.
		Double initialRaise = 
			activity.tableState.getBet() - 
			activity.tableState.getMySeat().getBet() + 
			activity.tableState.getBlind();
		RiseDialog.getInstance().show(
			initialRaise.doubleValue(),
			activity.tableState.getMySeat().getCash(),
			activity);
	}

}
