/*
 * Supplies the AMap info window for a marker by inflating a custom layout and filling it from JSON
 * stored in the marker's snippet. getInfoWindow reads the marker, initView builds the view and
 * keeps the entry's type, pid, desc and key, and onClick later sends those kept values to the map
 * activity when a window button is pressed. upView rewrites the fight label and distance text of
 * the last built window, so it relies on getInfoWindow having run first.
 */
package game.map;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.wwhd.cjxzxt.R;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StrokeTextView;

public class InfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {
    private String title, snippet;
    private LatLng latLng;

    /**
     * Captured by initView from the snippet's info object and read by onClick, so they always
     * describe the most recently built window.
     */
    private int type, pid;
    private String desc, markerKey;
    private ImageButton btnFight, btnFight2;
    /**
     * Public so that upView, or other code holding this adapter, can refresh the last window
     * without rebuilding it.
     */
    public TextView fightLabel;
    public StrokeTextView textDesc;

    private JSONObject content;

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);

        return initView();
    }

    @NonNull
    private View initView() {
        // Inflated with no parent because AMap places the returned view itself.
        View view = LayoutInflater.from(GameMap.mActivity).inflate(R.layout.infowindow_map, null);
        try {
            // The snippet must hold an info object plus distanceNum, descLabel, distanceDesc,
            // rewListName, rewListColor, btnFight and btnFight2 keys.
            JSONObject obj = new JSONObject(snippet);

            Log.e("地图个体详细信息", obj.toString());
            content = obj.getJSONObject("info");

            StrokeTextView itemName = view.findViewById(R.id.name_info);
            itemName.setText(content.getString("name"));
            // The entry's level is mapped through GameMap.GetColor, so level 7 shows the name in
            // red and an unmapped level shows green.
            itemName.getContentText().setTextColor(GameMap.GetColor(content.getInt("level")));

            desc = content.getString("desc");
            type = content.getInt("type");
            pid = content.getInt("pid");
            markerKey = content.getString("id");

            StrokeTextView distance = view.findViewById(R.id.distance);
            distance.setText(obj.getString("distanceNum"));

            StrokeTextView tips = view.findViewById(R.id.tips);
            tips.setText(obj.getString("descLabel"));

            textDesc = view.findViewById(R.id.tiemnum1);
            textDesc.setText(obj.getString("distanceDesc"));

            btnFight2 = view.findViewById(R.id.fight_info3);
            btnFight2.setOnClickListener(this);
            btnFight = view.findViewById(R.id.fight_info);
            btnFight.setOnClickListener(this);

            JSONArray rewListName = obj.getJSONArray("rewListName"); //名字
            JSONArray rewListColor = obj.getJSONArray("rewListColor"); //颜色

            // Fills exactly four reward slots, itemname1 to itemname4, so both reward arrays need
            // at least four entries, and the color entries must be integers for the cast.
            for (int i = 0; i < 4; i++) {
                int id = i == 0 ? R.id.itemname1 : i == 1 ? R.id.itemname2 : i == 2 ? R.id.itemname3 : i == 3 ? R.id.itemname4 : 0;
                StrokeTextView name = view.findViewById(id);
                name.getContentText().setTextColor(GameMap.GetColor((Integer) rewListColor.get(i)));
                name.setText((String) rewListName.get(i));
            }

            fightLabel = view.findViewById(R.id.fightlabel_info);

            int colorType = 1;
            btnFight.setVisibility(View.VISIBLE);
            fightLabel.setVisibility(View.VISIBLE);
            fightLabel.setText(obj.getString("btnFight"));
            TextView fightLabel2 = view.findViewById(R.id.fightlabel_info3);
            // An empty btnFight2 string hides the second button and its label, leaving only the
            // first action.
            if (obj.getString("btnFight2").equals("")) {
                fightLabel2.setVisibility(View.GONE);
                btnFight2.setVisibility(View.GONE);
            } else {
                fightLabel2.setVisibility(View.VISIBLE);
                btnFight2.setVisibility(View.VISIBLE);
                fightLabel2.setText(obj.getString("btnFight2"));
            }

            // Only types 7001 to 7101 inclusive can turn the label red (7) when desc is "fight",
            // and only they read the bool key; others keep white (1).
            if (content.getInt("type") >= 7001 && content.getInt("type") <= 7101) {
                if ("fight".equals(content.getString("desc"))) colorType = 7;

                // 更新城镇的个体的btnFight信息
                if (obj.getBoolean("bool")) {
                    // Builds a script call, for example pid 12, type 7005 and id 3 give
                    // "com.modules.controls.MapPopup.instance.isTownInfo(12,7005,3)", so id must
                    // be readable as an int here.
                    String params = "com.modules.controls.MapPopup.instance.isTownInfo(" + content.getInt("pid") + "," + content.getInt("type") + "," +
                            content.getInt("id") + ")";
                    ConchJNI.RunJS(params);
                }
            }
            fightLabel.setTextColor(GameMap.GetColor(colorType));

            return view;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Expects the same JSON layout as the snippet and recolors the label with the same fight rule,
     * but for every type, not only 7001 to 7101.
     */
    public void upView(String str) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(str);
            JSONObject info = obj.getJSONObject("info");
            fightLabel.setText(obj.getString("btnFight"));
            int colorType = 1;
            String desc = info.getString("desc");
            if (desc.equals("fight")) colorType = 7;

            fightLabel.setTextColor(GameMap.GetColor(colorType));
            textDesc.setText(obj.getString("distanceDesc"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning null here leaves AMap to use the full window from getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Both buttons pass the values kept by the last initView to the map activity, which must be
     * registered in GameMap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fight_info: // 派遣
                GameMap.mBaseMapActivity.startFight(markerKey, type, pid, desc);
                break;
            case R.id.fight_info3: //交易
                GameMap.mBaseMapActivity.mapTransaction(markerKey, type, pid, desc);
                break;
        }
    }

    /**
     * 数据赋值
     */
    private void initData(Marker marker) {
        // Position, snippet and title are copied per marker; only the snippet is read when the
        // view is built.
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        title = marker.getTitle();
    }
}
