/*
 * Caches the five text views of one table row, so a recycled row skips repeated view lookups.
 */
package net.pelvania.dash_poker.tables;

import android.widget.TextView;

class TableViewHolder {
    TextView nameView;
    TextView minBuyInView;
    TextView playersView;
    TextView blindsView;
    TextView rakeView;
}
