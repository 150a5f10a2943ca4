/*
 * Runs the table list screen. onCreate picks a table type from the intent extras, or else the last
 * saved one, and points pendingUrl at the list for that type. handleMessage then fills the user
 * panel and tablesAdapter from each JSON message. Pull-to-refresh is wired to
 * TablesRefreshListener, and each message that parses ends the refresh spinner.
 */
package net.pelvania.dash_poker;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pelvania.dash_poker.c.GameConfig;
import net.pelvania.dash_poker.c.ImageLoader;
import net.pelvania.dash_poker.c.Prefs;
import net.pelvania.dash_poker.lite.R;
import net.pelvania.dash_poker.tables.TableListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TablesActivity extends WebSocketActivity{

    private TextView displayNameText;
    private ImageView avatarImage;
    private ListView tablesList;

    private TextView rakeText;
    private TableListAdapter tablesAdapter;
    private JSONObject data = new JSONObject();
    private SwipeRefreshLayout refreshLayout;

    private void updateTables(JSONArray currentTables)
    {
        tablesAdapter.setTables(currentTables);
    }
    /**
     * Wires pull-to-refresh.
     */
    private void attachListeners()
    {
        // Must run after refreshLayout is found in onCreate.
        refreshLayout.setOnRefreshListener(new TablesRefreshListener(this));
    }

    @Override
    public void handleMessage(String message)
    {
        super.handleMessage(message);
        JSONArray currentTables;
        JSONObject user;
            try {
                // Invalid JSON throws here and skips everything below, including stopping the
                // refresh spinner.
                data = new JSONObject(message);
                if (data.has("user")) {
                    user = data.getJSONObject("user");
                    if (user != null) {
                        displayNameText.setText(user.optString("Display_name"));
                        // The avatar name is the Id plus ".jpg"; for example, Id 7 gives "7.jpg".
                        ImageLoader.load(GameConfig.getHttpsUrl() + user.optString("Avatar"), String.valueOf(user.optInt("Id")) + ".jpg", avatarImage, 150);
                    }
                }

                if (data.has("tables")) {
                    // If "tables" is not an array, optJSONArray gives null and the list is left as
                    // it was.
                    currentTables = data.optJSONArray("tables");
                    if (currentTables != null) {
                        updateTables(currentTables);
                    }
                }

                // Called for every message that parses, whether or not it held tables.
                refreshLayout.setRefreshing(false);
            } catch (JSONException ignored) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tables);
        tablesAdapter = new TableListAdapter();

        displayNameText = (TextView) findViewById(R.id.txt_display_name);
        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        rakeText = (TextView) findViewById(R.id.txt_rake);
        tablesList = (ListView) findViewById(R.id.tables_table);
        tablesList.setAdapter(tablesAdapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);

        attachListeners();
        rootLayout = (RelativeLayout) findViewById(R.id.main_view);
        rootLayout.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        // Starts from the last saved type. When the intent has extras, their "type" replaces it
        // and is saved for next time.
        String type = Prefs.get("last_type", this);
        if(bundle != null)
        {

            type = bundle.getString("type");
            Prefs.put("last_type", type, this);
        }

        // The type is appended with no separator, so "free" gives "/user/tablesfree".
        this.pendingUrl = "/user/tables" + type;
        // The rake line is hidden only for the "free" type and shown for every other type.
        if(type.equals("free"))
            rakeText.setVisibility(View.GONE);
        else
            rakeText.setVisibility(View.VISIBLE);
    }
}
