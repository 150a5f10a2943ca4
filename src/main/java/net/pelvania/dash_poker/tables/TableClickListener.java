/*
 * Click handler bound to one table row. On click it opens the table screen for the stored id and
 * finishes whichever activity App reports as current at that moment.
 */
package net.pelvania.dash_poker.tables;

import android.content.Intent;
import android.view.View;

import net.pelvania.dash_poker.App;
import net.pelvania.dash_poker.TableActivity;

class TableClickListener implements View.OnClickListener {
    final TableListAdapter adapter;
    final String tableId;

    TableClickListener(TableListAdapter adapter, final String tableId) {
        this.adapter=adapter;
        this.tableId = tableId;
    }

    @Override
    public void onClick(View v) {
        Intent tableIntent = new Intent(App.getCurrentActivity(), TableActivity.class);
        tableIntent.putExtra("id", tableId);
        App.getCurrentActivity().startActivity(tableIntent);
        // The new activity is started before the current one is finished.
        App.getCurrentActivity().finish();
    }
}
