/*
 * Backs a list of poker tables with a JSON array, one object per row. setTables swaps the array
 * and triggers a redraw. getView reads seats, title, buy-in, blinds, coin type and rake for each
 * row. It reuses a row's cached TableViewHolder when Android passes a recycled view and attaches a
 * TableClickListener that carries the table id.
 */
package net.pelvania.dash_poker.tables;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.pelvania.dash_poker.App;
import net.pelvania.dash_poker.c.StringResources;
import net.pelvania.dash_poker.lite.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableListAdapter extends BaseAdapter {
    private JSONArray items = new JSONArray();

    /**
     * Returns null for an index out of range or for an entry that is not a JSON object.
     */
    public JSONObject getTable(int pos) {
        return items.optJSONObject(pos);
    }

    /**
     * The array is kept by reference, and notifyDataSetChanged makes the list call getCount and
     * getView again.
     */
    public void setTables(JSONArray newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int i) {
        return this.getTable(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id refers to a different table once the array is
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A holder is created on every call, but when a recycled view is passed it is replaced by
        // the one from the view's tag.
        TableViewHolder holder = new TableViewHolder();
        // Missing fields fall back to 0 or an empty string through the opt getters; a non-object
        // entry makes getTable return null, and this line throws.
        int seatsUsed = this.getTable(i).optInt("Seats_used");
        int maxPlayers = this.getTable(i).optInt("Max_players");
        String id = this.getTable(i).optString("Id");
        String name = this.getTable(i).optString("Title");
        String minBuyInString = StringResources.getString(R.string.val_mdd,this.getTable(i).optInt("Min_buy_in"));
        // Example: 3 seats used of 9 gives 3/9.
        String playersString = String.valueOf(seatsUsed)+"/"+String.valueOf(maxPlayers);
        String blindsString = this.getTable(i).optString("Blinds");
        int coinType = this.getTable(i).optInt("Coin_type");
        int rakeInt = this.getTable(i).optInt("Rake");

        // Read as an int and widened to a double for the rake format string.
        double rakeMax = this.getTable(i).optInt("Rake_max");

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) App.getCurrentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means layout parameters on the row's root element are
            // not applied.
            view = inflater.inflate(R.layout.item_table_row, null);
            holder.nameView = (TextView) view.findViewById(R.id.txt_table_name);
            holder.minBuyInView = (TextView) view.findViewById(R.id.txt_min_buy_in);
            holder.playersView = (TextView) view.findViewById(R.id.txt_players);
            holder.blindsView = (TextView) view.findViewById(R.id.txt_blinds);
            holder.rakeView = (TextView) view.findViewById(R.id.txt_rake);
            view.setTag(holder);
        } else {
            holder = (TableViewHolder) view.getTag();
        }

        holder.nameView.setText(name);
        holder.minBuyInView.setText(minBuyInString);
        holder.playersView.setText(playersString);
        holder.blindsView.setText(blindsString);
        holder.rakeView.setText(StringResources.getString(R.string.val_rake, rakeInt, rakeMax));

        // Both branches set the background, so a recycled row does not keep the previous table's
        // look; the same holds for rake visibility below.
        if (seatsUsed>0) {
            view.setBackgroundResource(R.drawable.table_row_success);
        } else {
            view.setBackgroundResource(R.drawable.table_row);
        }

        // Coin type 1 hides the rake line; every other value shows it.
        if (coinType==1) {
            holder.rakeView.setVisibility(View.GONE);
        } else {
            holder.rakeView.setVisibility(View.VISIBLE);
        }

        // Binding a new listener replaces the one left from the view's previous table.
        view.setOnClickListener(new TableClickListener(this, id));
        return view;
    }
}
