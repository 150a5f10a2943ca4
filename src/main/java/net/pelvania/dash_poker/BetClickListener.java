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
		// Stack minus seat bet plus minimum raise; 100 − 20 + 10 gives 90. The seat's stack limit
		// caps it.
		Double initialRaise = 
			activity.tableState.getStack() - 
			activity.tableState.getSeat().getBet() + 
			activity.tableState.getMinRaise();
		RiseDialog.getInstance().show(
			initialRaise.doubleValue(),
			activity.tableState.getSeat().getStackLimit(),
			activity);
	}

}
